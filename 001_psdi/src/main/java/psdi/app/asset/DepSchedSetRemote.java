/*
 * Remote interface over MboSetRemote that declares four operations for a depreciation-schedule
 * set. Each throws RemoteException, and every one except getRecalcPointMbo also throws
 * MXException.
 */
package psdi.app.asset;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public interface DepSchedSetRemote extends MboSetRemote
{

	boolean generateDepSchedule(MboRemote asset, boolean previewAction)
			throws MXException, RemoteException;
	boolean haveSchedGenParamsChanged() throws MXException, RemoteException;
	void setSchedGenerationParamsUsed(boolean originalValues)throws MXException, RemoteException;
	public MboRemote getRecalcPointMbo()throws RemoteException;

}//DepSchedSetRemote
