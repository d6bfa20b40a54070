/*
 * Copies a work order's own physical percent complete into the PCPHYS property of its Gantt
 * activity. updatePercentCompleteItem finds the WORKORDER row by the activity's WONUM and reads
 * its PCPHYS value. It closes the work order set and stores the value after the cap.
 * Work-in-approval items, missing work orders and caught exceptions leave the activity unchanged
 * and return false.
 */
package com.ibm.tivoli.maximo.skd.model;

import com.ibm.tivoli.maximo.skd.util.GanttModelUtil;
import com.ibm.tivoli.maximo.skd.util.Log;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

public class PhysicalPercentCompleteMethod implements IPercentCompleteMethod {
	private UserInfo userInfo;

	private boolean over100PercentEnable = false;

	public boolean isOver100PercentEnable() {
		return over100PercentEnable;
	}

	public void setOver100PercentEnable(boolean over100PercentEnable) {
		this.over100PercentEnable = over100PercentEnable;
	}

	public PhysicalPercentCompleteMethod(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public PhysicalPercentCompleteMethod(UserInfo userInfo,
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

		try {
			MboRemote wo = getWO(item);
			if (wo == null) {
				Log.debug("Nothing found for {}", item.getString("_OBJECTID"));
				return false;
			}
			double value;
			// The inner finally closes the set even when reading PCPHYS throws; the outer catch
			// then logs and returns false.
			try {
				value = getPhysicalValue(wo);
			} finally {
				wo.getThisMboSet().close();
			}
			// PCPHYS is capped at 100 unless over100PercentEnable is set.
			if (!over100PercentEnable && value > 100)
				value = 100;
			// For example, a stored 120 becomes 100 here unless over-100 is enabled;
			// updateProperty's result is returned as the change flag.
			return GanttModelUtil.updateProperty(item, "PCPHYS", value);

		} catch (Throwable t) {
			Log.debug("Failed to get actuals for " + item.getID(), t);
		}
		return false;
	}

	MboRemote getWO(IMXActivity item) throws RemoteException, MXException {
		MXServer mxServer = getMXServer();
		MboSetRemote woset = mxServer.getMboSet("WORKORDER", userInfo);
		// quotes in the work order number are doubled to keep the literal intact
		String wonum = String.valueOf(item.getString("WONUM")).replace("'", "''");
		// If several rows match this where clause, only the first one returned is used.
		woset.setWhere("wonum = '" + wonum + "'");
		woset.reset();
		MboRemote wo = woset.getMbo(0);
		if (wo == null)
			woset.close();
		return wo;
	}

	MXServer getMXServer() throws RemoteException {
		return MXServer.getMXServer();
	}

	double getPhysicalValue(MboRemote wo) throws RemoteException, MXException {
		double planned = 0.0;
		// Returns 0.0 for a null work order, though the caller returns early before ever passing
		// null.
		if (wo != null) {
			planned = wo.getDouble("PCPHYS");
		}
		return planned;
	}

}
