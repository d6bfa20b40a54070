/*
 * Stand-in for the maintenance host's automation-script cache: the scripts of AUTOSCRIPT with
 * their variables (AUTOSCRIPTVARS) and launch points (SCRIPTLAUNCHPOINT), read from the database
 * when asked for. An object launch point (OBJECTNAME, OBJECTEVENT) of the event DUPLICATE runs its
 * script after a record of the object is duplicated, with the record as mbo and the duplicate as
 * dupmbo.
 */
package com.ibm.tivoli.maximo.script;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import psdi.security.UserInfo;
import psdi.server.MXServer;

public class ScriptCache
{
	private static final ScriptCache instance = new ScriptCache();

	public static ScriptCache getInstance()
	{
		return instance;
	}

	private static Connection connection() throws RemoteException, psdi.util.MXException
	{
		UserInfo system = MXServer.getMXServer().getSystemUserInfo();
		return MXServer.getMXServer().getDBManager().getConnection(system.getConnectionKey());
	}

	/** The script of that name, or null. */
	public ScriptInfo getScriptInfo(String scriptName)
	{
		Map<String, ScriptInfo> scripts = read(scriptName);
		return scripts.get(scriptName.toUpperCase());
	}

	/** Runs the scripts of the object's DUPLICATE launch points. */
	public void fireAfterDuplicateEvent(psdi.mbo.MboRemote mbo, psdi.mbo.Mbo dupMbo) throws psdi.util.MXException, RemoteException
	{
		List<String> scripts = new ArrayList<String>();
		try
		{
			Connection con = connection();
			try (PreparedStatement s = con.prepareStatement(
					"select autoscript from scriptlaunchpoint where objectname = ? and objectevent = 'DUPLICATE'"))
			{
				s.setString(1, mbo.getName());
				try (ResultSet rs = s.executeQuery())
				{
					while (rs.next())
						scripts.add(rs.getString(1));
				}
			}
		}
		catch (SQLException e)
		{
			throw new psdi.util.MXSystemException("system", "sql", new Object[] { e.getMessage() }, e);
		}
		for (String script : scripts)
		{
			Map<String, Object> context = new java.util.HashMap<String, Object>();
			context.put("mbo", mbo);
			context.put("dupmbo", dupMbo);
			ScriptDriverFactory.getInstance().getScriptDriver(script).runScript(script, context);
		}
	}

	public Map<String, ScriptInfo> getAllScripts()
	{
		return read(null);
	}

	private Map<String, ScriptInfo> read(String scriptName)
	{
		Map<String, ScriptInfo> scripts = new LinkedHashMap<String, ScriptInfo>();
		try
		{
			Connection con = connection();
			try (PreparedStatement s = con.prepareStatement(
					"select autoscript, source, scriptlanguage, loglevel from autoscript" + (scriptName == null ? "" : " where autoscript = ?")))
			{
				if (scriptName != null)
					s.setString(1, scriptName.toUpperCase());
				try (ResultSet rs = s.executeQuery())
				{
					while (rs.next())
					{
						String name = rs.getString(1);
						scripts.put(name, new ScriptInfo(name, rs.getString(2), rs.getString(3), rs.getString(4), params(con, name),
								launchPoints(con, name)));
					}
				}
			}
		}
		catch (SQLException | RemoteException | psdi.util.MXException e)
		{
			throw new IllegalStateException(e.getMessage(), e);
		}
		return scripts;
	}

	private static Map<String, ScriptParamInfo> params(Connection con, String name) throws SQLException
	{
		Map<String, ScriptParamInfo> params = new LinkedHashMap<String, ScriptParamInfo>();
		try (PreparedStatement s = con.prepareStatement(
				"select varname, varbindingtype, varbindingvalue, vartype from autoscriptvars where autoscript = ?"))
		{
			s.setString(1, name);
			try (ResultSet rs = s.executeQuery())
			{
				while (rs.next())
					params.put(rs.getString(1).toLowerCase(), new ScriptParamInfo(rs.getString(2), rs.getString(3), rs.getString(4)));
			}
		}
		return params;
	}

	private static List<String> launchPoints(Connection con, String name) throws SQLException
	{
		List<String> points = new ArrayList<String>();
		try (PreparedStatement s = con.prepareStatement("select launchpointname from scriptlaunchpoint where autoscript = ?"))
		{
			s.setString(1, name);
			try (ResultSet rs = s.executeQuery())
			{
				while (rs.next())
					points.add(rs.getString(1));
			}
		}
		return points;
	}
}
