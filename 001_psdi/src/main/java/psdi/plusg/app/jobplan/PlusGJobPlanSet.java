/*
 * Job plan set whose rows are built as PlusGJobPlan objects, so rows it loads or adds get that
 * class's regulation, action and risk logic.
 */
package psdi.plusg.app.jobplan;

import java.rmi.RemoteException;

import psdi.app.jobplan.JobPlanSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGJobPlanSet extends JobPlanSet implements PlusGJobPlanSetRemote
{

	public PlusGJobPlanSet(MboServerInterface ms) throws MXException, RemoteException
	{
		super(ms);
	}

	/**
	 * @see psdi.mbo.MboSet#getMboInstance(psdi.mbo.MboSet)
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new PlusGJobPlan(ms);
	}

}
