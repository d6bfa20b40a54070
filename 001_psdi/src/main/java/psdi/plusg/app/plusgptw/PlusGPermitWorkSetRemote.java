/*
 * Remote interface for the permit work set, adding nothing to MboSetRemote.
 */
package psdi.plusg.app.plusgptw;

import psdi.mbo.MboSetRemote;

public interface PlusGPermitWorkSetRemote extends MboSetRemote {
	
}
