/*
 * Loads the condition table into a map from condition number to MaxCondition pointer. Each row's
 * MaxConditionBase is added to the shared cached-object repository first, so the pointer can
 * resolve it by id. init must run before reload or get, because it creates the map. reload refills
 * everything, reload(key) refreshes or drops one number, and get falls back to reload(key) on a
 * miss.
 */
package psdi.common.condition;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import psdi.mbo.MaximoCache;
import psdi.security.ConnectionKey;
import psdi.server.MXServer;
import psdi.util.CachedObject;
import psdi.util.CachedObjectRepositoryFactory;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.util.logging.FixedLoggers;

/**
 * Per-tenant cache of the condition table
 */
public class MaxConditionCache implements MaximoCache, FixedLoggers
{
	private HashMap<String,MaxCondition> conditions=null;
	/**
	 * Static, so one ExpressionCondition serves every expression condition in every tenant's
	 * cache.
	 */
	static ExpressionCondition expressionEvaluator = new ExpressionCondition();

	MaxConditionCache()
	{
	}

	public static ExpressionCondition getExpressionEvaluator() {
		return expressionEvaluator;
	}

	public String getName() {
		return "MaxConditionCache";
	}
	/**
	 * initialize the cache
	 */

	public void init() throws MXException {
		conditions = new HashMap<String,MaxCondition>();
	}
	/**
	 * reload everything
	 */
	public void reload() throws MXException
	{
		int tenantId = 0;
		// Clearing the map first makes rows deleted from the table disappear;
		// MaxConditionCacheFactory.reload clears the repository before calling this.
		conditions.clear();
		PreparedStatement s = null;
		ResultSet rs = null;
		Connection con = null;
		ConnectionKey sKey = null;
		boolean isExp = false;

		try
		{
			sKey = MXServer.getMXServer().getDBManager().getSystemConnectionKey();
			con = MXServer.getMXServer().getDBManager().getConnection(sKey);
			// With no connection nothing is loaded and the map stays empty.
			if (con != null) {
			    s = con.prepareStatement("select * from condition");
			    rs = s.executeQuery();
			
			    while (rs.next()) 
			    {
			    	String conditionNum = rs.getString("conditionnum");
			    	String exp = rs.getString("expression");
			    	String className = rs.getString("classname");
			    	//cachable is default
					boolean cachable = rs.getInt("nocaching")!=1;
			    	long uniqueId = rs.getLong( "conditionid" );
			    	// Without multi-tenancy, tenantId stays 0 for every row.
			    	if (MXServer.isMTEnabled())
					{
			    		tenantId = rs.getInt("tenantid");
					}
			    	
			    	CachedObject info = null;
			
			    	// A null or blank class name marks the row as an expression whose value is the
			    	// expression column; with a class name, the expression column becomes the
			    	// value passed to that class.
			    	if ((className == null) || (className.trim().equals(""))) 
			    	{
			    		info = new MaxConditionBase(conditionNum, exp, tenantId, uniqueId);
			    		isExp = true;
				    }
			    	else 
			    	{
			    		info = new MaxConditionBase(conditionNum, className, exp, false, tenantId, uniqueId);
				    	isExp = false;
				    }
			    	
				    ((MaxConditionBase)info).setMboCachable( cachable );
				    // The base must be in the repository before the wrapper is built, because the
				    // wrapper holds only the id.
				    info.addToRepository(); 
			
			    	MaxCondition wrapperInfo = new MaxCondition( uniqueId, isExp );
								    
			    	conditions.put(conditionNum,wrapperInfo);
			    }
			}
		} catch (SQLException sqlEx)
		{
			Object [] params = { new Integer(sqlEx.getErrorCode()).toString()};
			MAXIMOLOGGER.error(sqlEx);
			// Only the SQL error code is passed on; the exception itself goes to the log.
			throw new MXSystemException("system", "sql", params);
		} catch (RemoteException remoteEx)
		{
			if (DDLOGGER.isErrorEnabled()) {
				DDLOGGER.error(remoteEx);
			}
			throw new MXApplicationException("system", "remoteexception");
		}
		finally
		{
			// Each close has its own try so one failure does not stop the rest, and the connection
			// key is freed whenever a connection was obtained.
			try
			{
				if (rs != null)
					rs.close();
			} catch (SQLException ex)
			{
			}
			try
			{
				if (s != null)
					s.close();
			} catch (SQLException ex)
			{
			}
			try
			{
				if (con != null) {
					MXServer.getMXServer().getDBManager().freeConnection(sKey);
				}

			} catch (Exception ex)
			{
			}
		}
	}

	/**
	 * reload one entry
	 */
	public void reload(String key) throws MXException {
		int tenantId = 0;
		ResultSet rs = null;
		PreparedStatement s = null;
		Connection con = null;
		ConnectionKey sKey = null;
		boolean isExp = false;

		try
		{
			sKey = MXServer.getMXServer().getDBManager().getSystemConnectionKey();
			con = MXServer.getMXServer().getDBManager().getConnection(sKey);
		    
			s = con.prepareStatement("select * from condition where conditionnum=?");
			s.setString(1, key);
		    
			rs = s.executeQuery();
		
			boolean found = false;

			// Any row for the number replaces the cached entry. If there is none and the number
			// was cached, the entry is removed and the repository is cleared for its id, so a
			// deleted condition stops resolving. A number that was never cached and is not in the
			// table leaves everything unchanged.
			while (rs.next())
			{
				found = true;
				String className = rs.getString("classname");
				boolean cachable= rs.getInt("nocaching")!=1;
				long uniqueId = rs.getLong( "conditionid" );
		    	if (MXServer.isMTEnabled())
				{
		    		tenantId = rs.getInt("tenantid");
				}
	
				CachedObject info = null;
				
				if ((className == null) || (className.trim().equals("")))
				{
					info = new MaxConditionBase(key, rs.getString("expression"), tenantId, uniqueId);
					isExp = true;
			    }
				else 
				{
					info = new MaxConditionBase(key, className, rs.getString("expression"), false, tenantId, uniqueId);
			    	isExp = false;
			    }
				((MaxConditionBase)info).setMboCachable( cachable );
			    info.addToRepository();
			    MaxCondition wrapperInfo = new MaxCondition( uniqueId, isExp );
			    
			    conditions.put(key,wrapperInfo);
			}
			if (found) return;
			
			// the condition no longer exists: drop it from the cache and the repository
			MaxCondition fnd = conditions.get(key);
			if (fnd != null)
			{
				long id = get(key).getID();
				conditions.remove(key);
				CachedObjectRepositoryFactory.getInstance().getRepository("BMX.MaxConditionCache.MAXCONDITION").clearTenant(id);
				return;
			}

		} catch (SQLException sqlEx)
		{
			Object [] params = { new Integer(sqlEx.getErrorCode()).toString()};
			MAXIMOLOGGER.error(sqlEx);
			throw new MXSystemException("system", "sql", params);
		} catch (RemoteException remoteEx)
		{
			if (DDLOGGER.isErrorEnabled()) {
				DDLOGGER.error(remoteEx);
			}
			throw new MXApplicationException("system", "remoteexception");
		}
		finally
		{
			try
			{
				if (rs != null)
					rs.close();
			} catch (SQLException ex)
			{
			}
			try
			{
				if (s != null)
					s.close();
			} catch (SQLException ex)
			{
			}
			try
			{
				if (con != null) {
					MXServer.getMXServer().getDBManager().freeConnection(sKey);
				}

			} catch (Exception ex)
			{
			}
		}
	}
	/**
	 * get value for a condition 
	 */
	public MaxCondition get(String key) {
		// A miss queries the table once per call; if the row is still absent or the reload fails,
		// null is returned, so each lookup of an unknown number costs a query.
		MaxCondition found = conditions.get(key);
		if (found == null) {
			try {
				reload(key);
				return  conditions.get(key);
			}
			catch (Exception e) {
				return null;
			}
		}
		return found;
	}
}
