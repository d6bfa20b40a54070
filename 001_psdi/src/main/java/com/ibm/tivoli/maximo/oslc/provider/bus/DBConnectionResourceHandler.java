/*
 * Lists every connection tracked by DbConnectionWatchDog as a resource keyed by its reference id.
 * Each resource carries the SPID, the creation time, the creation stack trace, the close time once
 * closed, and a link to the classinfo resource of the class that created it. Connections open
 * longer than one minute, measured against the server date, are also flagged as long running.
 */
package com.ibm.tivoli.maximo.oslc.provider.bus;

import com.ibm.tivoli.maximo.oslc.OslcUtils;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import psdi.iface.mos.ConversionUtil;
import psdi.server.DbConnectionWatchDog;
import psdi.server.DbConnectionWatchDog.ConnectionData;
import psdi.server.MXServer;
import psdi.util.MXException;

public class DBConnectionResourceHandler extends BaseResourceHandler
{
	public DBConnectionResourceHandler(BusResourceInfo resInfo, String contextURI)
	{
		super (resInfo, contextURI);
	}

	@Override
	public BusResource handleRequest(ResourceContext resCtx, BusRequest request) throws MXException, RemoteException
	{
		Map<Integer, ConnectionData> connDataMap = DbConnectionWatchDog.getWatchDogConnectionData();
		BusResourceCollection mapC = (BusResourceCollection) createThisResource(true);

		Set<Map.Entry<Integer, ConnectionData>> set = connDataMap.entrySet();

		for (Entry<Integer, ConnectionData> entry : set)
		{
			ConnectionData connData = entry.getValue();
			mapC.addResource(getConnectionInfo(connData, request));
		}

		return (mapC);
	}

	private BusResource getConnectionInfo(ConnectionData connData, BusRequest request)
			throws RemoteException, MXException
	{
		// Member URI is handlerResourceURI, a slash, then the connection reference id, which is
		// not encoded.
		BusResource res = new BusResource(this.handlerResourceURI + "/" + connData.getConRefId());

		res.setProperty(request.isLeanJson() ? "spId" : "spi:spId", connData.SPID);
		// The flag set next needs an age above 60000 ms; a connection created 90000 ms before the
		// server date gets longRunning true, and one at exactly 60000 ms gets nothing.
		res.setProperty(request.isLeanJson() ? "created" : "dcterms:created", ConversionUtil.dateToString(new Date(connData.getCreateTime())));

		// if this is a long running connection, then set the "flag"
		if((MXServer.getMXServer().getDate().getTime()-connData.getCreateTime()) > 60000)
			res.setProperty(request.isLeanJson() ? "longRunning" : "spi:longRunning", true);
			
		res.setProperty(request.isLeanJson() ? "creationStackTrace" : "spi:creationStackTrace", BusMemberService.stackTraceToString(connData.getStackTrace()));

		// A close time of zero or less means the connection is still open, so no closeTime is
		// reported.
		if (connData.getCloseTime() > 0)
		{
			res.setProperty(request.isLeanJson() ? "closeTime" : "spi:closeTime", ConversionUtil.dateToString(new Date(connData.getCloseTime())));
		}
		
		// link to the class info of the class that created the connection
		String clazzId = OslcUtils.encodeResourceId(getLongRunningCreator(connData));
		// The classinfo link is an absolute URL built from the OSLC web app URL, "members/", this
		// member's id and the encoded class name.
		String memberId1 = ((BusMemberService) MXServer.getMXServer().lookup("BUSMEMBER")).getMemberId();
		res.setProperty(request.isLeanJson() ? "creationClass" : "spi:creationClass", new BusResource(OslcUtils.getOslcWebAppURL()+"members/"+memberId1+"/classinfo/"+clazzId));

		return (res);
	}

	public String getLongRunningCreator(ConnectionData connData)
	{
		StackTraceElement[] steA = connData.getStackTrace();

		// The sixth frame (index 5) of the creation stack is taken as the creator, so the stored
		// trace needs at least six elements.
		return (steA[5].getClassName());
	}
}
