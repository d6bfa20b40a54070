/*
 * Receives callbacks while an inbound XML document is split into fragments, and runs each fragment
 * through the MIC object structure service for one object structure. splitStart comes first, then
 * splitPerformed once per fragment, then one of the splitEnd variants. Every processed fragment
 * appends a result entry to the caller's response array. In all-or-none mode the fragments share
 * one MXTransaction and a database connection opened at start. The transaction is committed on a
 * normal end or rolled back on error, and the connection is freed in both cases.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.oslc.OslcUtils;
import com.ibm.tivoli.oslc.error.OslcErrorResponse;

import java.rmi.RemoteException;
import java.sql.Connection;

import javax.xml.stream.XMLStreamException;

import psdi.iface.mic.MicService;
import psdi.iface.mic.MicUtil;
import psdi.iface.stax.XMLSplitErrorListener;
import psdi.iface.stax.XMLSplitListener;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.txn.MXTransaction;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;

public class APIInboundXMLSplitter implements XMLSplitListener, XMLSplitErrorListener
{
	/**
	 * When true, fragments run in one shared transaction and a failing fragment's error is
	 * rethrown. When false, each fragment runs without that transaction and errors are only
	 * recorded.
	 */
	private boolean allOrNone = false;

	private String msgType;

	private String osName;

	private String errorMsg = null;

	private UserInfo userInfo;

	private static final MXLogger integrationLogger = OslcUtils.getLogger();

	private MXTransaction mxtrans = null;

	private Connection conn = null;

	/**
	 * Highest split index processed; zero or less means no limit.
	 */
	private int maxProcessCount = 0;

	/**
	 * Caller-owned array that receives one entry per processed fragment.
	 */
	private JSONArray responseJa = null;
	
	public APIInboundXMLSplitter(String osName, UserInfo userInfo, String msgType, boolean allOrNone
			, int maxProcessCount, JSONArray responseJa) throws MXException
	{
		this.allOrNone = allOrNone;
		this.msgType = msgType;
		this.osName = osName;
		this.userInfo = userInfo;
		this.maxProcessCount = maxProcessCount;
		this.responseJa = responseJa;
	}

	@Override
	public void splitStart() throws MXException
	{
		if (allOrNone)
		{
			try
			{
				mxtrans = MXServer.getMXServer().createMXTransaction();
				conn = MXServer.getMXServer().getDBManager().getConnection(userInfo.getConnectionKey()); 
			}
			catch (RemoteException re)
			{
				throw new MXApplicationException("system", "major");
			}
		}
	}

	@Override
	public boolean splitPerformed(byte[] splitXMLData, int splitIndex) throws MXException
	{
		// Example: with maxProcessCount 5, index 6 returns false without adding a response entry;
		// with 0 every fragment is processed.
		if (this.maxProcessCount > 0 && splitIndex > this.maxProcessCount)
		{
			return false;
		}
		// Each entry is {"_responsemeta":{"status":...}}, with "_responsedata" added on error.
		JSONObject rjo = new JSONObject();
		responseJa.add(rjo);
		JSONObject rjoMeta = new JSONObject();
		rjo.put("_responsemeta", rjoMeta);
		try
		{
			MicService mExport = (MicService) MXServer.getMXServer().lookup("MIC");
			// mxtrans is null unless all-or-none mode is on, so fragments outside that mode are
			// not tied to a shared transaction.
			mExport.processObjectStructureService(splitXMLData, osName, msgType,
					userInfo, mxtrans);
			rjoMeta.put("status", "200");
		} catch (Exception e) {
			// The error is turned into its OSLC status and JSON body before any rethrow, so the
			// failing fragment still appears in the response.
			OslcErrorHandler errHandler = new OslcErrorHandler(userInfo);
			OslcErrorResponse errResp = errHandler.handleError(e, null, null);
			JSONObject joErr = errResp.toJsonError();
			rjoMeta.put("status", errResp.getStatusCode());
			rjo.put("_responsedata", joErr);
			if (allOrNone)
			{
				if (e instanceof MXException)
				{
					throw (MXException) e;
				}
				// Non-MX errors are wrapped with the fragment index in front, e.g. "3. message".
				String[] params = { String.valueOf(splitIndex) + ". " + e.getMessage()};
				throw new MXApplicationException("iface", "import_xml_processing_error", params, e);
			}			
		}
		return true;
	}

	@Override
	public void splitEnd() throws MXException
	{
		if (allOrNone)
		{
			try
			{
				mxtrans.commit();
				mxtrans.clear();
			} catch (RemoteException re)
			{
				throw new MXApplicationException("system", "major");
			}
		}
		processEnd();
	}

	@Override
	public void splitEnd(Throwable t) throws MXException
	{
		if (allOrNone)
		{
			try
			{
				// mxtrans may be null when splitStart failed before creating it.
				if (mxtrans != null)
				{
					mxtrans.rollback();
				}
			} catch (RemoteException re)
			{
				throw new MXApplicationException("system", "major");
			}
		}
		if (integrationLogger.isInfoEnabled())
		{
			integrationLogger.info(t.getMessage(), t);
		}
		// The connection is freed before the error is rethrown. The method always ends by
		// throwing: XMLStreamException maps to xmlstrm, MXException passes through, and anything
		// else is wrapped as system major.
		processEnd();
		if (t instanceof XMLStreamException)
		{
			throw new MXApplicationException("iface", "xmlstrm", t);
		}
		if (t instanceof MXException)
		{
			throw (MXException) t;
		}
		throw new MXApplicationException("system", "major", t);
	}
	
	/**
	 * Frees the connection under the user's connection key only when splitStart obtained one.
	 * Failures are logged, not thrown, so they cannot replace the outcome of the split.
	 */
	private void processEnd() throws MXException
	{
		try
		{
			if (conn != null)
			{
				MXServer.getMXServer().getDBManager().freeConnection(userInfo.getConnectionKey());
			}
		} catch (Exception e)
		{
			MicUtil.INTEGRATIONLOGGER.error(e.getMessage(), e);
		}
	}

	
}
