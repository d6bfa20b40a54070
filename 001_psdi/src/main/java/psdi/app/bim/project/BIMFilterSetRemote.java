/*
 * Remote marker interface for a set of filters; it declares no methods.
 */
package psdi.app.bim.project;

import psdi.mbo.MboSetRemote;

public interface BIMFilterSetRemote extends MboSetRemote {


}
