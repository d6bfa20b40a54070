/*
 * Remote set interface for service lines; it adds nothing to MboSetRemote.
 */
package fpcc.app.workorder;

import psdi.mbo.MboSetRemote;

public interface CustF_WpServAddSetRemote extends MboSetRemote {

}
