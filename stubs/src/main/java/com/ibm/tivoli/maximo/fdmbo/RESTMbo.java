/*
 * Stand-in for the maintenance host's REST record: a record of an object made for a JSON resource.
 * Its JSON is its attributes' values under their properties; saving sends it to the resource's
 * endpoint: a new record with POST (createDocument), a changed one with PUT (updateDocument), a
 * deleted one with DELETE (deleteDocument).
 */
package com.ibm.tivoli.maximo.fdmbo;

import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.oslc.OslcUtils;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

import psdi.iface.router.HTTPHandler;
import psdi.iface.router.Router;
import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;
import psdi.util.MXException;

public class RESTMbo extends NonPersistentMbo
{
	public RESTMbo(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	public HTTPHandler getHandler() throws MXException
	{
		return (HTTPHandler) Router.getHandler(((RESTMboSet) getThisMboSet()).getEndPointName());
	}

	protected void save() throws MXException, RemoteException
	{
		super.save();
		if (toBeDeleted())
			deleteDocument();
		else if (toBeAdded())
			createDocument();
		else if (isModified())
			updateDocument();
	}

	private void send(String method, JSONObject json) throws MXException
	{
		Map<String, Object> metaData = new HashMap<String, Object>();
		metaData.put("HTTPMETHOD", method);
		metaData.put("HEADERS", "content-type:application/json");
		getHandler().invoke(metaData, json == null ? null : OslcUtils.jsonToBytes(json));
	}

	public void createDocument() throws MXException, RemoteException
	{
		send("POST", toJSON());
	}

	public void updateDocument() throws MXException, RemoteException
	{
		send("PUT", toJSON());
	}

	public void deleteDocument() throws MXException, RemoteException
	{
		send("DELETE", null);
	}

	/** The record's values under the resource's properties. */
	public JSONObject toJSON() throws RemoteException, MXException
	{
		JSONObject jo = new JSONObject();
		JSONResourceInfo info = ((RESTMboSet) getThisMboSet()).getResourceInfo();
		Map<String, String> attributes = info == null ? null : info.getAttributesForObject(getName());
		if (attributes != null)
			for (Map.Entry<String, String> a : attributes.entrySet())
				if (!isNull(a.getKey()))
				{
					int type = getMboValueInfoStatic(a.getKey()).getTypeAsInt();
					jo.put(a.getValue(), type == 12 ? (Object) getBoolean(a.getKey()) : type == 6 || type == 7 || type == 19
							? (Object) getLong(a.getKey()) : type >= 8 && type <= 11 ? (Object) getDouble(a.getKey()) : getString(a.getKey()));
				}
		return jo;
	}
}
