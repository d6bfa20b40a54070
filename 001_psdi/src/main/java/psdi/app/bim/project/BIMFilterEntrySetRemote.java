/*
 * Remote marker interface for a set of filter entries; it declares no methods.
 */
package psdi.app.bim.project;

import psdi.mbo.MboSetRemote;

public interface BIMFilterEntrySetRemote extends MboSetRemote {
    
}
