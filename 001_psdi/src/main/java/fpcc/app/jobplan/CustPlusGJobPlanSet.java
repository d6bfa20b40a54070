/*
 * Job plan set that builds CustPlusGJobPlan records and clears a plan's work request links before
 * deleting the plan.
 */
package fpcc.app.jobplan;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.SQLException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.plusg.app.jobplan.PlusGJobPlanSet;
import psdi.util.MXException;

public class CustPlusGJobPlanSet extends PlusGJobPlanSet implements CustPlusGJobPlanSetRemote {

	private static final long serialVersionUID = 1L;

	public CustPlusGJobPlanSet(MboServerInterface ms) throws MXException, RemoteException {
		super(ms);
	}

	/**
	 * Every record this set creates is a CustPlusGJobPlan, which is what brings in the work
	 * request handling on save and duplicate.
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new CustPlusGJobPlan(ms);
	}

	protected void deleteMbo(Connection con, Mbo mbo) throws MXException, RemoteException, SQLException {
		MboSetRemote workRequestSet = mbo.getMboSet("F_WORK_REQUEST");

		// Linked rows are deleted first, then the inherited delete runs on the same connection; a
		// plan with no links skips deleteAll.
		if (!workRequestSet.isEmpty())
			workRequestSet.deleteAll();

		super.deleteMbo(con, mbo);
	}
	
	
	
	
	

}
