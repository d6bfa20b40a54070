/*
 * Imports a data file sent as the request body into the requested object structure and returns
 * document counts as JSON. Request headers choose the file type, delimiter, text qualifier and
 * preview mode. A MAXIFACELOAD set is configured for the structure's primary object, and the
 * record from setup() receives these settings and the bytes. Its counters form the response, and
 * the set is closed in finally whether the import succeeds or throws.
 */
package com.ibm.tivoli.maximo.oslc.provider.action;

import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.oslc.OslcUtils;
import com.ibm.tivoli.maximo.oslc.provider.OslcRequest;
import com.ibm.tivoli.maximo.oslc.provider.OslcResourceResponse;
import com.ibm.tivoli.maximo.oslc.provider.RESTActionHandler;

import java.io.ByteArrayInputStream;
import java.rmi.RemoteException;

import psdi.iface.app.common.MaxIfaceLoadRemote;
import psdi.iface.app.common.MaxIfaceLoadSetRemote;
import psdi.iface.mos.ObjectStructureCache;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXFormat;
import psdi.mbo.MboConstants;

public class ImportFileActionHandler extends RESTActionHandler
{

	@Override
	public OslcResourceResponse action(OslcRequest request, byte[] actionData)
			throws MXException, RemoteException {
		String fileType = request.getHeader("filetype");
		
		// A missing filetype header defaults to FLAT.
		if (fileType == null) fileType = "FLAT";

		String delimiter = request.getHeader("delimiter");
		
		String textqualifier = request.getHeader("textqualifier");
		
		request.getHeader("action");
		
		request.getHeader("msgtype");
		
		// With no preview header the request is a real import; otherwise MXFormat.stringToBoolean
		// converts the header text.
		boolean preview = request.getHeader("preview")==null?false:MXFormat.stringToBoolean(request.getHeader("preview"));
		
		MaxIfaceLoadSetRemote importSet = (MaxIfaceLoadSetRemote)MXServer.getMXServer().getMboSet("MAXIFACELOAD", request.getUserInfo());
		try {

		String primatyObjName = ObjectStructureCache.getInstance().getMosInfo(osName.toUpperCase()).getPrimaryMosDetailInfo().getObjectName();
		importSet.setImportExport("IFIMPORT", osName, primatyObjName, true, 100);
		
		
		MaxIfaceLoadRemote mbo = (MaxIfaceLoadRemote) importSet.setup();
		mbo.setValue("ispreview", preview);
		mbo.setValue("intobjectname", osName);
		mbo.setValue("maxcount", 100, MboConstants.NOACCESSCHECK);
		
		// An empty or missing delimiter or qualifier header leaves the record's own value in
		// place.
		if (textqualifier != null && !textqualifier.isEmpty()) {
			mbo.setValue("textqualifier", textqualifier, MboConstants.NOACCESSCHECK);
		}
			
		if (delimiter != null && !delimiter.isEmpty()) {
			mbo.setValue("delimiter", delimiter, MboConstants.NOACCESSCHECK);
		}
		
		mbo.setValue("filetype", fileType);
		
		mbo.importData(new ByteArrayInputStream(actionData));
		
		JSONObject jo = new JSONObject();
		
		// A real import reports only validdoc, one more than the stored count, so a stored 4 is
		// sent as 5. A preview also reports invalid and total counts and the set's warnings as
		// status text.
		if (preview == false) jo.put("validdoc", mbo.getInt("validdoc")+1);
		else {
			jo.put("validdoc", mbo.getInt("validdoc"));
			jo.put("invaliddoc", mbo.getInt("invaliddoc"));
			jo.put("totaldoc", mbo.getInt("totaldoc"));

			jo.put("warningmsg", OslcUtils.createStatusText(mbo.getThisMboSet().getWarnings(), request));
		}
		
		return new OslcResourceResponse(jo);
		} finally {
			importSet.close();
		}
	}

}
