/*
 * Stand-in for the maintenance host's cache of expression functions (EXPFUNCTION: FUNCTIONNAME,
 * CLASSNAME, IMPLNAME, NUMPARAMS), registered with the server as "EXPFUNC".
 */
package com.ibm.tivoli.maximo.expression;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

import psdi.mbo.MaximoCache;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class ExpFunctionCache implements MaximoCache
{
	private static ExpFunctionCache instance;

	private final Map<String, FunctionInfo> functions = new HashMap<String, FunctionInfo>();

	public static synchronized ExpFunctionCache getInstance()
	{
		if (instance == null)
		{
			try
			{
				ExpFunctionCache cache = new ExpFunctionCache();
				cache.init();
				MXServer.getMXServer().addToMaximoCache(cache.getName(), cache);
				instance = cache;
			}
			catch (MXException | RemoteException e)
			{
				throw new IllegalStateException(e.getMessage(), e);
			}
		}
		return instance;
	}

	public String getName()
	{
		return "EXPFUNC";
	}

	public synchronized void init() throws MXException
	{
		functions.clear();
		try
		{
			UserInfo system = MXServer.getMXServer().getSystemUserInfo();
			Connection con = MXServer.getMXServer().getDBManager().getConnection(system.getConnectionKey());
			try (Statement s = con.createStatement();
					ResultSet rs = s.executeQuery("select functionname, classname, implname, numparams from expfunction"))
			{
				while (rs.next())
					functions.put(rs.getString(1).toUpperCase(), new FunctionInfo(rs.getString(1), rs.getString(2),
							rs.getString(3), rs.getObject(4) == null ? -1 : rs.getInt(4)));
			}
		}
		catch (SQLException | RemoteException e)
		{
			throw new MXSystemException("system", "sql", new Object[] { e.getMessage() }, e);
		}
	}

	public void reload() throws MXException
	{
		init();
	}

	public void reload(String key) throws MXException
	{
		init();
	}

	/** The function of that name (any case), or null. */
	public synchronized FunctionInfo getFunction(String name)
	{
		return functions.get(name.toUpperCase());
	}
}
