/*
 * Remote type for the spec map entry set; it declares nothing of its own.
 */
package psdi.app.bim.project;

import psdi.mbo.MboSetRemote;

public interface BIMSpecMapEntrySetRemote extends MboSetRemote {

}
