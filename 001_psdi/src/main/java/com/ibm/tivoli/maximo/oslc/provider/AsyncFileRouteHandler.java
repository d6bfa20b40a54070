/*
 * Serves the status and content of an asynchronous file export request held in FILEEXPORTREQQUEUE.
 * The second path segment must be the numeric unique id of the queue row; a third segment "file"
 * returns the exported file from the global directory as an attachment, otherwise genStatus builds
 * a JSON status of the row. getPathTokensMeta and isPathTokensOptional advertise the path token
 * and mark it as required.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.oslc.OslcUtils;

import java.io.File;
import java.io.FileInputStream;
import java.rmi.RemoteException;
import java.util.LinkedHashMap;
import java.util.Map;

import psdi.iface.mic.MicUtil;
import psdi.iface.mos.ConversionUtil;
import psdi.iface.util.XMLUtils;
import psdi.mbo.MboRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class AsyncFileRouteHandler extends AbstractRouteHandler 
{
	
	/**
	 * Insertion-ordered description of the path token, built once in the static block and shared
	 * by every instance.
	 */
	private static Map<String, String> map = null;
	
	static 
	{
		   map = new LinkedHashMap<String, String>();
		   map.put("{osname}","Object Structure name. Only of type INTEGRATION or OSLC are supported for this api.");		   
	}
	
	@Override
	public Map<String, String> getPathTokensMeta() 
	{	
		return map;
	}
	
	public OslcResourceResponse handleRequest(OslcRequest request) throws MXException, RemoteException 
	{	
		
		if(this.resPath.size() == 1)		
			throw new MXApplicationException("oslc", "missingasyncfileid");			
		
		String fileId = this.resPath.get(1);
		
		long asyncFileId;
		try
		{
			// A non-numeric id is reported as not found, the same error as a missing row, rather
			// than as a parse error.
			asyncFileId = Long.parseLong(fileId);
		}
		catch(NumberFormatException e)
		{
			String params[] = {"FILEEXPORTREQQUEUE", fileId};
			
			throw new MXApplicationException("oslc","osresourcenotfound",params);
		}
		
		MboRemote mbo = MXServer.getMXServer().getMboSet("FILEEXPORTREQQUEUE", request.getUserInfo()).getMboForUniqueId(asyncFileId);
		if(mbo == null)
		{	
			String params[] = {"FILEEXPORTREQQUEUE", fileId};
			
			throw new MXApplicationException("oslc","osresourcenotfound",params);			
		}		
		
		// Only exactly three segments with "file" last (any case), such as fileasync/42/file,
		// download the file; every other request with a valid id gets the status JSON.
		if(this.resPath.size() == 3 && this.resPath.get(2).equalsIgnoreCase("file"))
		{		
			// The file name is the id plus .csv when the row's format is CSV, otherwise .xml; id
			// 42 in CSV format reads 42.csv and is served as text/csv.
			String fileName = fileId;
			
			boolean csv = mbo.getString("format").equals("CSV");
			
			if(csv)
				fileName += ".csv";
			else
				fileName += ".xml";

			File f = new File(MicUtil.getMeaGlobalDir() + File.separator + fileName);
						
			try 
			{		
				byte data[] = XMLUtils.readBinaryData(new FileInputStream(f));
								
				OslcResourceResponse resp = new OslcResourceResponse(data, csv ? "text/csv" : "application/xml+mif",null);
				
				resp.addHeader("Content-Disposition","attachment; filename=\"" + fileName + "\"");			
		
				return resp;
			}
			catch(Exception e)
			{
				// Any failure while reading, including a file that is not there yet, becomes a
				// filereaderror.
				throw new MXApplicationException("oslc", "filereaderror", e);			
			}
		}
				
		return okJSONResponse(genStatus(mbo));
	}	
	
	private JSONObject genStatus(MboRemote mbo) throws RemoteException, MXException
	{
		JSONObject jo = new JSONObject();
		
		jo.put("pindex", mbo.getInt("pindex"));
		jo.put("totalcount", mbo.getInt("totalcount"));
		jo.put("iscancelled", mbo.getBoolean("iscancelled"));
		jo.put("iscomplete", mbo.getBoolean("iscomplete"));
		jo.put("name", mbo.getString("name"));
		// recdatetime may be null and is then written as JSON null, while reqdatetime is always
		// formatted.
		jo.put("recdatetime", mbo.isNull("recdatetime") ? null : ConversionUtil.dateToString(mbo.getDate("recdatetime")));
		jo.put("reqdatetime", ConversionUtil.dateToString(mbo.getDate("reqdatetime")));
		jo.put("requser", mbo.getString("requser"));
		jo.put("format", mbo.getString("format"));
		jo.put("uploadstatus", mbo.getString("uploadstatus"));
		jo.put("uploadprogress", mbo.getDouble("uploadprogress"));
		jo.put("fileexportreqqueueid", mbo.getUniqueIDValue());
		// The href points at this handler's download path, so a client can fetch the file once
		// iscomplete is true.
		jo.put("filehref",OslcUtils.getOslcWebAppURL()+"fileasync/"+mbo.getUniqueIDValue()+"/file");
		
		return jo;
	}
	
	@Override
	public boolean isPathTokensOptional() 
	{	
		return false;
	}
}
