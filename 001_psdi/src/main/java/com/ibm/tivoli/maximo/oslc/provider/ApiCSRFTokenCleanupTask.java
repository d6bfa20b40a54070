/*
 * Runs as a scheduled cron task that deletes rows from apicsrftoken whose last access is older
 * than an expiry window. cronAction gets a new UserInfo, borrows a database connection keyed by
 * it, runs one delete with a computed cutoff timestamp and commits. On any exception it logs and
 * rolls back, and the finally block closes the statement and frees the connection. getParameters
 * returns the static params field, which the shown code leaves null.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;

import psdi.app.system.CrontaskParamInfo;
import psdi.iface.mic.MicUtil;
import psdi.iface.util.SecurityUtil;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.server.SimpleCronTask;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

public class ApiCSRFTokenCleanupTask extends SimpleCronTask
{
	
	private static CrontaskParamInfo[] params = null;
	
	final protected static MXLogger integrationLogger = MXLoggerFactory.getLogger("maximo.integration");
		
	public void cronAction() 
	{	
		Connection conn = null;
		
		PreparedStatement ps = null;
		
		UserInfo userInfo = null;
		
		try
		{		
			userInfo = SecurityUtil.getNewUserInfo();
		
			conn = MXServer.getMXServer().getDBManager().getConnection(userInfo.getConnectionKey());

			String expiryTime = MicUtil.getProperty("mxe.apicsrftoken.expiry");
			// The expiry defaults to 6 hours when mxe.apicsrftoken.expiry is unset or empty; a
			// non-numeric value makes parseInt throw, which falls into the catch and rolls back.
			int expiryHrs = 6;
			
			if(expiryTime != null && !expiryTime.isEmpty())
				expiryHrs = Integer.parseInt(expiryTime);
			
			ps = conn.prepareStatement("delete from apicsrftoken where lastaccess<?");
			
			Date d = MXServer.getMXServer().getDate();

			java.util.Calendar cal = Calendar.getInstance();
			cal.setTime(d);
			// The cutoff is server time minus the expiry hours; with server time 12:00 and
			// expiryHrs 6 the cutoff is 06:00, so tokens last accessed before 06:00 are deleted.
			cal.add(Calendar.HOUR, -1*expiryHrs);

			ps.setTimestamp(1, new java.sql.Timestamp(cal.getTimeInMillis()));
			
			ps.executeUpdate();
			
			conn.commit();		
		}
		catch (Exception e)
		{
			MicUtil.INTEGRATIONLOGGER.error(e.getMessage(),e);
			
			if (conn != null)
			{
				try
				{
					conn.rollback();
				}
				catch (SQLException sqlerror)
				{
					sqlerror.printStackTrace();
				}
			}
		}
		finally
		{
			if(ps != null)
			{
				try
				{
					ps.close();
				}
				catch (SQLException sqlerror)
				{
					sqlerror.printStackTrace();
				}
			}
			// The connection is released through the user's connection key rather than conn.close,
			// and only when a UserInfo was obtained.
			if(userInfo != null)
			{
				try 
				{
					MXServer.getMXServer().getDBManager().freeConnection(userInfo.getConnectionKey());
				} 
				catch (RemoteException error) 
				{
					error.printStackTrace();
				}		
			}
		}		
	}

	public CrontaskParamInfo[] getParameters() throws MXException, RemoteException 
	{
		return params;
	}
		
}
