/*
 * Stand-in for the maintenance host's graphical scheduler: reads the precedences between a
 * schedule's rows (WOTASKRELATION: the work order WONUM after PREDWONUM, RELATIONTYPE, LAGHOURS)
 * and adds each, between two rows that carry those work orders (WONUM), to the predecessor's
 * from-constraints and the successor's to-constraints.
 */
package com.ibm.tivoli.maximo.skd.max.service;

import com.ibm.json.java.JSONArray;
import com.ibm.tivoli.maximo.skd.max.model.Activity;
import com.ibm.tivoli.maximo.skd.max.model.Constraint;
import com.ibm.tivoli.maximo.skd.max.model.Schedule;

import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public class ConstraintMaxDataManager
{
	/** The constraints between the rows of the schedule's pages read so far. */
	public JSONArray loadDataObjects(Schedule schedule, DataSpec dataSpec, long offsetRecord, boolean idsOnly) throws RemoteException, MXException
	{
		JSONArray rows = new JSONArray();
		for (Page p : schedule.getPagingManager().pages.values())
			if (p.items != null)
				rows.addAll(p.items);
		return link(rows, schedule.getProjectMbo());
	}

	/** The constraints between the given rows. */
	public JSONArray loadDataObjects(JSONArray activities, MboRemote projectMbo, DataSpec dataSpec, long offsetRecord) throws RemoteException, MXException
	{
		return activities == null ? new JSONArray() : link(activities, projectMbo);
	}

	private JSONArray link(JSONArray rows, MboRemote projectMbo) throws RemoteException, MXException
	{
		final Map<String, Activity> byWonum = new HashMap<String, Activity>();
		for (Object o : rows)
		{
			Activity a = (Activity) o;
			if (a.get("WONUM") != null)
				byWonum.put(String.valueOf(a.get("WONUM")), a);
		}
		final JSONArray constraints = new JSONArray();
		if (byWonum.isEmpty())
			return constraints;
		ActivityMaxDataManager.run(projectMbo.getUserInfo(), "select WONUM, PREDWONUM, RELATIONTYPE, LAGHOURS from WOTASKRELATION", new ArrayList<Object>(), new ActivityMaxDataManager.RowReader()
		{
			public Object read(ResultSet rs) throws SQLException
			{
				while (rs.next())
				{
					Activity to = byWonum.get(rs.getString("WONUM"));
					Activity from = byWonum.get(rs.getString("PREDWONUM"));
					if (to == null || from == null)
						continue;
					Constraint c = new Constraint(from, to, rs.getString("RELATIONTYPE"), rs.getDouble("LAGHOURS"));
					constraints.add(c);
					if (from.getFromConstraints().contains(c))
						continue;
					from.getFromConstraints().add(c);
					to.getToConstraints().add(c);
				}
				return constraints;
			}
		});
		return constraints;
	}
}
