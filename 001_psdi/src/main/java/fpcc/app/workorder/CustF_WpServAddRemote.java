/*
 * Remote interface for CustF_WpServAdd; it adds nothing to MboRemote.
 */
package fpcc.app.workorder;

import psdi.mbo.MboRemote;

public interface CustF_WpServAddRemote extends MboRemote {

}
