/*
 * Stand-in for the maintenance host's graphical scheduler: reads a schedule's rows (SKDACTIVITY of
 * the project, ID and PARENTID making the tree) a page at a time, with the data spec's filters and
 * sorts. Each row becomes an Activity with its id, name, parent, object, times and number of
 * children (Count), and, unless only the ids are asked for, the values of the spec's columns.
 */
package com.ibm.tivoli.maximo.skd.max.service;

import com.ibm.json.java.JSONArray;
import com.ibm.tivoli.maximo.skd.max.model.Activity;
import com.ibm.tivoli.maximo.skd.max.model.Filter;
import com.ibm.tivoli.maximo.skd.max.model.Schedule;
import com.ibm.tivoli.maximo.skd.max.model.Sort;
import com.ibm.tivoli.maximo.skd.max.model.SortOrder;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import psdi.security.UserInfo;
import psdi.server.DBManager;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class ActivityMaxDataManager
{
	private static final String NAME = "[A-Za-z0-9_]+";

	public JSONArray loadDataObjects(Schedule schedule, DataSpec dataSpec, long offsetRecord, boolean idsOnly) throws RemoteException, MXException
	{
		return query(schedule, dataSpec, "PARENTID is null", null, offsetRecord, idsOnly);
	}

	public JSONArray fetchChildren(Schedule schedule, DataSpec dataSpec, String internalID, Long offset) throws RemoteException, MXException
	{
		return query(schedule, dataSpec, "PARENTID = ?", internalID, offset == null ? 0 : offset, false);
	}

	public int getRowCount(Schedule schedule, DataSpec dataSpec, boolean rootsOnly) throws RemoteException, MXException
	{
		List<Object> params = new ArrayList<Object>();
		String sql = "select count(*) from SKDACTIVITY where SKDPROJECTID = ? and PARENTID is " + (rootsOnly ? "null" : "not null") + where(dataSpec, params);
		params.add(0, Long.valueOf(schedule.getProjectId()));
		return (Integer) run(schedule.getProjectMbo().getUserInfo(), sql, params, new RowReader()
		{
			public Object read(ResultSet rs) throws SQLException
			{
				rs.next();
				return rs.getInt(1);
			}
		});
	}

	private JSONArray query(final Schedule schedule, final DataSpec dataSpec, String parentClause, String parentId, final long offset, final boolean idsOnly) throws RemoteException, MXException
	{
		List<Object> params = new ArrayList<Object>();
		StringBuilder sql = new StringBuilder("select a.*, (select count(*) from SKDACTIVITY c where c.SKDPROJECTID = a.SKDPROJECTID and c.PARENTID = a.ID) as CHILDCOUNT from SKDACTIVITY a where SKDPROJECTID = ? and ").append(parentClause);
		sql.append(where(dataSpec, params));
		params.add(0, Long.valueOf(schedule.getProjectId()));
		if (parentId != null)
			params.add(1, parentId);
		String order = "";
		if (dataSpec.getSorts() != null)
			for (Sort s : dataSpec.getSorts())
				if (s.getColumn().matches(NAME))
					order += (order.length() == 0 ? " order by " : ", ") + s.getColumn() + (s.getOrder() == SortOrder.DESCENDING ? " desc" : "");
		sql.append(order.length() == 0 ? " order by ID" : order);
		return (JSONArray) run(schedule.getProjectMbo().getUserInfo(), sql.toString(), params, new RowReader()
		{
			public Object read(ResultSet rs) throws SQLException
			{
				JSONArray arr = new JSONArray();
				for (long row = 0; rs.next() && arr.size() < dataSpec.getPageSize(); row++)
					if (row >= offset)
						arr.add(activity(rs, dataSpec, idsOnly));
				return arr;
			}
		});
	}

	private static Activity activity(ResultSet rs, DataSpec dataSpec, boolean idsOnly) throws SQLException
	{
		Activity a = new Activity(rs.getString("ID"));
		a.setName(rs.getString("NAME"));
		a.setParentID(rs.getString("PARENTID"));
		a.setObjectName(rs.getString("OBJECTNAME"));
		a.setObjectID(rs.getLong("OBJECTID"));
		if (rs.getTimestamp("STARTTIME") != null)
			a.setStartTime(rs.getTimestamp("STARTTIME"));
		if (rs.getTimestamp("ENDTIME") != null)
			a.setEndTime(rs.getTimestamp("ENDTIME"));
		a.put("Count", rs.getLong("CHILDCOUNT"));
		if (!idsOnly)
			for (String column : dataSpec.getColumns())
				if (column.matches(NAME))
				{
					Object v = rs.getObject(column);
					a.put(column, v instanceof Date ? Long.valueOf(((Date) v).getTime()) : v);
				}
		return a;
	}

	/** The spec's filters as " and ..." terms, their values added to the parameters. */
	private static String where(DataSpec dataSpec, List<Object> params)
	{
		StringBuilder sb = new StringBuilder();
		if (dataSpec.getFilters() == null)
			return "";
		for (Filter f : dataSpec.getFilters())
		{
			if (!f.getColumn().matches(NAME))
				continue;
			String v = f.getValue();
			String term;
			switch (f.getOperation())
			{
			case Equal: term = "= ?"; break;
			case NotEqual: term = "<> ?"; break;
			case Less: term = "< ?"; break;
			case LessOrEqual: term = "<= ?"; break;
			case Greater: term = "> ?"; break;
			case GreaterOrEqual: term = ">= ?"; break;
			case StartsWith: term = "like ?"; v = v + "%"; break;
			case NotStartsWith: term = "not like ?"; v = v + "%"; break;
			case EndsWith: term = "like ?"; v = "%" + v; break;
			case NotEndsWith: term = "not like ?"; v = "%" + v; break;
			case Contains: term = "like ?"; v = "%" + v + "%"; break;
			case NotContains: term = "not like ?"; v = "%" + v + "%"; break;
			case IsNull: term = "is null"; v = null; break;
			default: continue;
			}
			sb.append(" and ").append(f.getColumn()).append(' ').append(term);
			if (v != null)
				params.add(v);
		}
		return sb.toString();
	}

	interface RowReader
	{
		Object read(ResultSet rs) throws SQLException;
	}

	static Object run(UserInfo ui, String sql, List<Object> params, RowReader reader) throws RemoteException, MXException
	{
		DBManager db = MXServer.getMXServer().getDBManager();
		Connection con = db.getConnection(ui.getConnectionKey());
		try
		{
			PreparedStatement ps = con.prepareStatement(sql);
			for (int i = 0; i < params.size(); i++)
				ps.setObject(i + 1, params.get(i));
			ResultSet rs = ps.executeQuery();
			Object result = reader.read(rs);
			ps.close();
			return result;
		}
		catch (SQLException e)
		{
			throw new MXApplicationException("system", "sql", e);
		}
		finally
		{
			db.freeConnection(ui.getConnectionKey());
		}
	}
}
