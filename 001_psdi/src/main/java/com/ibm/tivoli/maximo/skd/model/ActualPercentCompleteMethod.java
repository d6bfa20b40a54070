/*
 * Computes a labour-based percent complete for a Gantt activity and stores it in the activity's
 * PCACTHRS property. The work order is found by matching WORKORDERID to the activity's _OBJECTID.
 * Planned hours come from WPLABOR and actual regular hours from SHOWACTUALLABOR, and their ratio
 * becomes a whole percentage.
 */
package com.ibm.tivoli.maximo.skd.model;

import com.ibm.tivoli.maximo.skd.util.GanttModelUtil;
import com.ibm.tivoli.maximo.skd.util.Log;
import com.ibm.tivoli.maximo.util.mbo.IterableMboSet;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

public class ActualPercentCompleteMethod implements IPercentCompleteMethod {
	private UserInfo userInfo;

	/**
	 * When false, percentages above 100 are clamped to 100; when true, they are stored as
	 * computed.
	 */
	private boolean over100PercentEnable = false;

	public boolean isOver100PercentEnable() {
		return over100PercentEnable;
	}

	public void setOver100PercentEnable(boolean over100PercentEnable) {
		this.over100PercentEnable = over100PercentEnable;
	}

	public ActualPercentCompleteMethod(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public ActualPercentCompleteMethod(UserInfo userInfo,
			boolean over100PercentEnable) {
		this.userInfo = userInfo;
		this.over100PercentEnable = over100PercentEnable;
	}

	@Override
	public boolean updatePercentCompleteItem(IMXActivity item) {
		if (item == null)
			return false;
		if ("WAPPR".equals(item.getString("_INTERNALSTATUS"))) {
			// if the status is WAPPR, then skip it
			// as we don't want to show the % complete for this bar
			return false;
		}

		MboRemote wo = null;
		try {
			wo = getWO(item);
			if (wo == null) {
				Log.debug("Nothing found for {}", item.getString("_OBJECTID"));
				return false;
			}
			double totalPlanned = getPlannedHours(wo);
			// Zero planned hours would make the ratio undefined, so the property is set to 0 and
			// actual hours are never read.
			if (totalPlanned == 0.0) {
				// no planned data, so, no percent complete
				return GanttModelUtil.updateProperty(item, "PCACTHRS", 0);
			}

			double totalActual = getActualHours(wo);

			int percentComplete = 0;

			if (totalActual != 0.0) {
				// need to calculate
				percentComplete = (int) ((totalActual / totalPlanned) * 100.0);
				percentComplete = this.isOver100PercentEnable() ? percentComplete
						: (percentComplete <= 100) ? percentComplete : 100;
			}
			return GanttModelUtil.updateProperty(item, "PCACTHRS",
					percentComplete);

		} catch (Throwable t) {
			Log.debug("Failed to get actuals for " + item.getID(), t);
		} finally {
			// Runs after success, failure and the early return alike; a null wo means getWO
			// already closed its own empty set.
			closeWOSet(wo);
		}
		return false;
	}

	private void closeWOSet(MboRemote wo) {
		if (wo == null)
			return;
		try {
			wo.getThisMboSet().close();
		} catch (Throwable t) {
			Log.debug("Failed to close work order set", t);
		}
	}

	/**
	 * Returns the first matching row, or null after closing the set when none matches; a non-null
	 * result leaves its set open for the caller to close.
	 */
	MboRemote getWO(IMXActivity item) throws RemoteException, MXException {
		MXServer mxServer = getMXServer();
		MboSetRemote woset = mxServer.getMboSet("WORKORDER", userInfo);
		woset.setQbe("WORKORDERID", item.getString("_OBJECTID"));
		woset.reset();
		MboRemote wo = woset.getMbo(0);
		if (wo == null)
			woset.close();
		return wo;
	}

	MXServer getMXServer() throws RemoteException {
		return MXServer.getMXServer();
	}

	double getPlannedHours(MboRemote wo) throws RemoteException, MXException {
		double planned = 0.0;

		for (MboRemote r : new IterableMboSet(wo.getMboSet("WPLABOR"))) {
			// Each planned labour line adds quantity times hours, so 2 workers at 4 hours add 8.
			planned += r.getDouble("quantity") * r.getDouble("laborhrs");
		}

		return planned;
	}

	double getActualHours(MboRemote wo) throws RemoteException, MXException {
		double hours = 0.0;

		for (MboRemote r : new IterableMboSet(wo.getMboSet("SHOWACTUALLABOR"))) {
			hours += r.getDouble("regularhrs");
		}

		return hours;
	}
}
