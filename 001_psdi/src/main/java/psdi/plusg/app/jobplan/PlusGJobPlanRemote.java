/*
 * Remote methods that callers use on a PlusGJobPlan: linking selected regulations, creating a risk
 * assessment, and copying a group's active standard actions, where the two-argument form names the
 * target relationship.
 */
package psdi.plusg.app.jobplan;

import java.rmi.RemoteException;

import psdi.app.jobplan.JobPlanRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public interface PlusGJobPlanRemote extends JobPlanRemote
{

	public abstract void copyRegulations(MboSetRemote regIDs) throws MXException, RemoteException;

	public abstract MboRemote createRiskAssessment() throws RemoteException, MXException;

	public abstract void copyStandardActionGroup(int iStandardActionGroupId) throws RemoteException, MXException;

	public abstract void copyStandardActionGroup(int iStandardActionGroupId, String action)throws RemoteException, MXException;

	public abstract void copyReviewActionGroup(int actionGrpId)throws RemoteException, MXException;
}
