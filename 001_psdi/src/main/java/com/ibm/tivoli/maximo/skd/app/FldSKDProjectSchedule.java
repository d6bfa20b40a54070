package com.ibm.tivoli.maximo.skd.app;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Date;

import psdi.app.system.CrontaskInstanceSet;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.mbo.SqlFormat;
import psdi.security.ConnectionKey;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;

/**
 * Schedule field of an SKDProject. Setting it starts automatic compliance by inserting a start and
 * an end cron task instance for the project.
 */
public class FldSKDProjectSchedule extends MboValueAdapter {

	public FldSKDProjectSchedule(MboValue mbv) throws MXException {
		super(mbv);
	}

	public void action() throws MXException, RemoteException {
		Connection con = null;
		ConnectionKey conKey = null;
		PreparedStatement ps = null;
		SKDProject skdProject = (SKDProject) getMboValue().getMbo();
		String app = skdProject.originalAppName(skdProject.getThisMboSet().getApp());
		//If this action is called from applications like RLASSIGN, SCHEDACM
		//then return back. We donot allow automatic compliance in these applications
		if ((app.equalsIgnoreCase("RLASSIGN")) || (app.equalsIgnoreCase("SCHEDACM"))) {
			return;
		}
		//To implement automatic compliance we need following attributes

		// 1. skdcompstart. This is the start date for the compliance
		// 2. skdcompend. This is the end date fo the compliance
		// 3. frequency
		// 4. frequnit. This is the time unit for frequency

		// We start the compliance only if below are true
		// 1. Both skdcompstart and skdcompend are not null
		// 2. Schedule is not null

		Date compstart = skdProject.getDate("skdcompstart");
		Date compend = skdProject.getDate("skdcompend");

		// Both compliance dates are required even when the schedule is being cleared, because this
		// check runs before the null test on schedule.
		if ((compstart == null) || (compend == null)) {
			throw new MXApplicationException("calendar", "startEndDateNotNull");
		}

		if ((!skdProject.isNull("frequency")) && (skdProject.getInt("frequency") == 0)) {

		}

		if (skdProject.isNull("frequnit")) {

		}

		MboValue schedule = getMboValue();
		if (!schedule.isNull()) {
			CrontaskInstanceSet crontaskInstanceSet = (CrontaskInstanceSet) MXServer.getMXServer()
					.getMboSet("CRONTASKINSTANCE", skdProject.getUserInfo());
			SqlFormat sqf = new SqlFormat("instancename = :1");
			sqf.setObject(1, "CRONTASKINSTANCE", "instancename", skdProject.getString("skdprojectid"));
			crontaskInstanceSet.setWhere(sqf.format());
			// Instances are created only when no CRONTASKINSTANCE has this project's skdprojectid
			// as its instance name.
			if (crontaskInstanceSet.isEmpty()) {
				/* Insert the compliance start and end records into the crontaskinstance table */
				if (con == null) {
					conKey = skdProject.getUserInfo().getConnectionKey();
					con = skdProject.getMboServer().getDBConnection(conKey);
				}
				String nextVal = "crontaskinstanceseq.nextval";
				// The row id comes from the sequence inside the statement, so only the ten
				// placeholders are bound.
				String insStmt = "insert into crontaskinstance "
						+ "(crontaskname, instancename, description, schedule, active, hasld, autoremoval,"
						+ "keephistory,langcode,runasuserid,crontaskinstanceid)"
						+ "values (?,?,?,?,?,?,?,?,?,?," + nextVal + ")";

				try {
					// Start and end instances share instance name, description and schedule. Only
					// the start task is inserted active.
					ps = con.prepareStatement(insStmt);
					ps.setString(1, "SKDComplianceStartCronTask");
					ps.setString(2, new Long(skdProject.getUniqueIDValue()).toString());
					ps.setString(3, skdProject.getString("description"));
					ps.setString(4, getMboValue().getString());
					ps.setBoolean(5, true);
					ps.setBoolean(6, false);
					ps.setBoolean(7, false);
					ps.setBoolean(8, true);
					ps.setString(9, "EN");
					ps.setString(10, "MAXADMIN");

					ps.executeUpdate();

					ps.close();
					ps = con.prepareStatement(insStmt);
					ps.setString(1, "SKDComplianceEndCronTask");
					ps.setString(2, new Long(skdProject.getUniqueIDValue()).toString());
					ps.setString(3, skdProject.getString("description"));
					ps.setString(4, getMboValue().getString());
					ps.setBoolean(5, false);
					ps.setBoolean(6, false);
					ps.setBoolean(7, false);
					ps.setBoolean(8, true);
					ps.setString(9, "EN");
					ps.setString(10, "MAXADMIN");

					ps.executeUpdate();
					con.commit();

				} catch (SQLException e) {
					try {
						con.rollback();
					} catch (SQLException re) {
					}
					throw new MXSystemException("system", "sql", e);
				} finally {
					if (ps != null) {
						try {
							ps.close();
						} catch (SQLException ce) {
						}
					}
					MXServer.getMXServer().getDBManager().freeConnection(conKey);
				}
				// SKDCOMPLASTSTART starts at the compliance start date, and autocompliance is
				// switched on once both instances are committed.
				skdProject.setValue("SKDCOMPLASTSTART", compstart, NOACCESSCHECK);
				skdProject.setValue("isautocompliance", true, 11L);
			}
		}
	}
}
