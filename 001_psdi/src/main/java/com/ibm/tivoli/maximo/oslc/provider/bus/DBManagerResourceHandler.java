/*
 * Reports the DB manager's free, total and used connection counts, together with the number of
 * watchdog-tracked connections open longer than 60 seconds, as a single resource at the handler
 * URI.
 */
package com.ibm.tivoli.maximo.oslc.provider.bus;

import java.rmi.RemoteException;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import psdi.server.DbConnectionWatchDog;
import psdi.server.DbConnectionWatchDog.ConnectionData;
import psdi.server.MXServer;
import psdi.util.MXException;

public class DBManagerResourceHandler extends BaseResourceHandler
{
	public DBManagerResourceHandler(BusResourceInfo resInfo, String contextURI)
	{
		super(resInfo, contextURI);
	}

	@Override
	public BusResource handleRequest(ResourceContext resCtx, BusRequest request) throws MXException, RemoteException
	{
		int dbConnFree = MXServer.getMXServer().getDBManager().getDBConnFree();
		int dbConnTotal = MXServer.getMXServer().getDBManager().getDBConnTotal();
		int dbConnUsed = MXServer.getMXServer().getDBManager().getDBConnUsed();
		BusResource map = new BusResource(this.handlerResourceURI);

		map.setProperty(request.isLeanJson() ? "dbConnenctionFree" : "spi:dbConnenctionFree", dbConnFree);
		map.setProperty(request.isLeanJson() ? "dbConnenctionTotal" : "spi:dbConnenctionTotal", dbConnTotal);
		map.setProperty(request.isLeanJson() ? "dbConnenctionUsed" : "spi:dbConnenctionUsed", dbConnUsed);
		map.setProperty(request.isLeanJson() ? "longRunningConnections" : "spi:longRunningConnections", getLongRunningConnectionCount());
		
		return map;
	}

	private int getLongRunningConnectionCount()
	{
		Map<Integer, ConnectionData> connDataMap = DbConnectionWatchDog.getWatchDogConnectionData();
		// Stays 0 when the watchdog map is null or empty.
		int lrc = 0;
		
		// no entries in the map?
		if (connDataMap != null && connDataMap.size()>0)
		{
			Set<Map.Entry<Integer, ConnectionData>> set = connDataMap.entrySet();

			for (Entry<Integer, ConnectionData> entry : set)
			{
				long ct;
				long timeOpen;
				
				ConnectionData connData = entry.getValue();
				ct = connData.getCreateTime();
				// Age is measured against the local system clock, not the server date. For
				// example, a connection created 61000 ms ago is counted, while one created exactly
				// 60000 ms ago is not, because the test is strictly greater.
				timeOpen = System.currentTimeMillis() - ct;

				// Has the connection been open for more than 60 secs?
				if (timeOpen > 60*1000)
					lrc++;
			}
		}
		
		return(lrc);
	}
}
