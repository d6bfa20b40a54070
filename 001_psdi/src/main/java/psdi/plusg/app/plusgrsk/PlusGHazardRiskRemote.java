/*
 * Remote interface for hazard-risk rows, letting other objects recompute mitigated rank and
 * priority, read lock status, list consequence risks and check duplicates.
 */
package psdi.plusg.app.plusgrsk;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public interface PlusGHazardRiskRemote extends MboRemote {

	void initMitigatedRiskRankAndRiskPriority() throws RemoteException, MXException;

	boolean isMboInReadOnlyStatus() throws RemoteException, MXException; 
	
	MboSetRemote getRisksForConsequence() throws RemoteException, MXException;

	void validateKey() throws MXException, RemoteException;

}
