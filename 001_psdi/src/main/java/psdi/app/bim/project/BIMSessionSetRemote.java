/*
 * Remote type for the import session set; it declares nothing of its own.
 */
package psdi.app.bim.project;

import psdi.mbo.MboSetRemote;

public interface BIMSessionSetRemote extends MboSetRemote {

}
