/*
 * Loads a delimited flat file, sent as bytes, into the object structure in osName one record at a
 * time, and returns a JSON array with one result entry per record. loadFlatData reads its parsing
 * and behavior options from query parameters and checks that the structure accepts flat data. It
 * then pulls records from a FlatFileParser and hands each one to processFlatData, which converts
 * the record to XML and sends it through the MIC service. With allornone, every record shares one
 * MXTransaction that is committed after the loop and rolled back on the first failure; otherwise
 * each failure is recorded in its entry and loading goes on.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.oslc.OslcUtils;
import com.ibm.tivoli.oslc.error.OslcErrorResponse;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import psdi.iface.intertables.FlatFileRowSet;
import psdi.iface.intertables.FlatRowSet;
import psdi.iface.intertables.FlatToXMLConverter;
import psdi.iface.load.FlatFileParser;
import psdi.iface.mic.IntegrationContext;
import psdi.iface.mic.MicService;
import psdi.iface.mic.MicUtil;
import psdi.iface.mos.MosInfo;
import psdi.iface.mos.ObjectStructureCache;
import psdi.server.MXServer;
import psdi.txn.MXTransaction;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FlatFileLoadHandler {

	private String osName;

	public FlatFileLoadHandler(String osName) {
		this.osName = osName;
	}

	public JSONArray loadFlatData(byte flatRawData[],OslcRequest oslcRequest) throws MXException, RemoteException  {

		int countValidDoc = 0;
		MXTransaction mxtrans = null;

		boolean importPreview = oslcRequest.getBooleanQueryParam("importpreview", false);

		String osaction = oslcRequest.getQueryParam("osaction");

		// When osaction is absent, the action falls back to the mxe.int.defaultaction system
		// property.
		if (osaction==null) {
			osaction = MicUtil.getProperty("mxe.int.defaultaction");
		}

		String delim = oslcRequest.getQueryParam("delim", ",");
		
			// Only the first character of the text qualifier is passed to the parser.
			String textQualifier = oslcRequest.getQueryParam("textqualifier", "\"");
		
		String messageType = oslcRequest.getQueryParam("messagetype", "Sync");
		
		String qpmaxCount = oslcRequest.getQueryParam("maxcount");
		
		boolean allOrNone = oslcRequest.getBooleanQueryParam("allornone", false);
		
		Connection conn=null;
		try {


			BufferedReader reader =  new BufferedReader(new InputStreamReader(new ByteArrayInputStream(flatRawData),"UTF-8"));
			int startIndex = 0;
			FlatFileParser parser = new FlatFileParser(reader, osName, osaction, oslcRequest.getUserInfo().getLangCode(), delim, textQualifier.charAt(0), startIndex );

			MosInfo mInfo = ObjectStructureCache.getInstance().getMosInfo(osName);

			// The test reduces to: not flat-supported, or flat-supported with an alias conflict;
			// either case raises iface/noflatoraliasexists before any record is processed.
			if (!mInfo.isFlatSupported() || ((mInfo.isFlatSupported())&&((mInfo.hasAliasConflict())))) {
				String[] params = {osName};
				throw new MXApplicationException("iface", "noflatoraliasexists", params);
			}


			List flatResource = parser.nextRecord();

			// The preview flag lives on the shared integration context for the whole load and is
			// reset to 0 in the finally block, even when the load fails.
			if (importPreview) {
				IntegrationContext.getCurrentContext().setIntegerProperty("preview", 1);
			}

			if (allOrNone) {
				try {
					// The transaction is passed to every processFlatData call; the connection is
					// held only for the load and is released by connection key in finally.
					mxtrans = MXServer.getMXServer().createMXTransaction();
					conn = MXServer.getMXServer().getDBManager().getConnection(oslcRequest.getUserInfo().getConnectionKey());
				} catch (RemoteException re) {
					throw new MXApplicationException("system", "major");
				}
			}

			int i=0;
			int size = 0;
			Integer mc = 0;

			if(qpmaxCount != null){
				mc = Integer.parseInt(qpmaxCount);
				size = mc.intValue();	
			}

			JSONArray ja = new JSONArray();
			// i is incremented on every test, so with maxcount=3 the loop runs for i=0, 1 and 2
			// and stops when i reaches 3; with no maxcount, or maxcount=0, size is 0 and every
			// record is read.
			while ((flatResource != null) &&( (i++ != mc.intValue()) || (size == 0) )) {
				JSONObject rjo = new JSONObject();
				ja.add(rjo);
				JSONObject rjoMeta = new JSONObject();
				rjo.put("_responsemeta", rjoMeta);
				try {

					processFlatData(parser, flatResource, messageType,oslcRequest,mxtrans);
					rjoMeta.put("status", "200");
					
				} catch (Exception e) {
					// The record's own entry gets the error: its status code goes into
					// _responsemeta and the error JSON into _responsedata.
					OslcErrorResponse errResp = new OslcErrorHandler(oslcRequest != null ? oslcRequest.getUserInfo():null).handleError(e, null, null);

					JSONObject joErr = errResp.toJsonError();
					
					rjoMeta.put("status", errResp.getStatusCode());
					rjo.put("_responsedata", joErr);

					if (allOrNone) { /* for all or none, need to throw the exception to rollback */
						throw e;
					}
				}

				flatResource = parser.nextRecord();
			}

			if (allOrNone) {
				mxtrans.commit();
				mxtrans.clear();
			}
			
			return ja;

		} catch (Exception mxe) {
			// Reached by a record error rethrown under allornone, a non-numeric maxcount or a
			// setup failure; MXExceptions pass through, and anything else is wrapped as
			// oslc/fileloaderror.
			if (mxtrans != null) {
				mxtrans.rollback(); 
			}

			if (mxe instanceof MXException) {
				throw (MXException)mxe;
			} else {
				throw new MXApplicationException("oslc", "fileloaderror", mxe);
			}
		} finally {
			if (importPreview) {
				IntegrationContext.getCurrentContext().setIntegerProperty("preview", 0);
			}
			
			if (conn!=null) { 
				MXServer.getMXServer().getDBManager().freeConnection(oslcRequest.getUserInfo().getConnectionKey());
			}
		}
	}
	
    /**
     * Wraps the record's row list as the only row set given to the converter, which uses the
     * action and language the parser resolved; the resulting XML is processed with the caller's
     * transaction, which is null unless allornone is set.
     */
    private void  processFlatData(FlatFileParser parser, List flatResource,  String messageType, OslcRequest oslcRequest, MXTransaction mxtrans) throws RemoteException, MXException {
		FlatFileRowSet rowSet = new FlatFileRowSet(flatResource.iterator());
		
		List<FlatRowSet> lst = new ArrayList<FlatRowSet>();
		lst.add(rowSet);
		
		FlatToXMLConverter xmlConverter = new FlatToXMLConverter(lst,osName,parser.getAction(),parser.getTransLanguage(),messageType);
		
		byte[] btxml = xmlConverter.convert();
				
		if (OslcUtils.getLogger().isDebugEnabled()) {
			OslcUtils.getLogger().debug("API Flat data load - flat2xml===" + new String(btxml));
		}
		
		((MicService) MXServer.getMXServer().lookup("MIC")).processObjectStructureService(btxml, osName , messageType, oslcRequest.getUserInfo(), mxtrans);
		
		long idJustInserted = IntegrationContext.getCurrentContext().getLongProperty("uniqueid");
    }
}
