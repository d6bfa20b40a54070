/*
 * Remote type for the system map entry set; it declares nothing of its own.
 */
package psdi.app.bim.project;

import psdi.mbo.MboSetRemote;

public interface BIMSystemMapEntrySetRemote extends MboSetRemote {

}
