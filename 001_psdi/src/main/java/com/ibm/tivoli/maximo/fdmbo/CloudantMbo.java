package com.ibm.tivoli.maximo.fdmbo;

import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.oslc.OslcUtils;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

import psdi.iface.mic.MicUtil;
import psdi.iface.router.HTTPHandler;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * Extension to the REST persistent MBO and MBO set to handle Cloudant specific
 * data structures and HTTP headers for GET, POST, PUT, and DELETE of JSON REST
 * calls.
 */
public class CloudantMbo extends RESTMbo {
	
	private String uri;
	private String _id;
	private String _rev;

	public CloudantMbo(MboSet ms) throws RemoteException {
		super(ms);
	}

	@Override
	public void createDocument() throws MXException, RemoteException {
		HTTPHandler handler = getHandler();
		Map<String,Object> metaData = new HashMap<String,Object>();
		Map<String,String> responseHeaderMap = new HashMap<String,String>();
		// The key is seeded with null and read back at line 51 after invoke. uri stays null if the
		// call puts no value there.
		responseHeaderMap.put("Location",null);
		metaData.put("RESPONSE_HEADERS", responseHeaderMap);
		metaData.put("HTTPMETHOD", "POST");
		metaData.put("HEADERS", "content-type:application/json");

		JSONObject ojo = toJSON();

		// The collection name goes inside the POST body. The PUT in updateDocument sends toJSON
		// alone.
		ojo.put("collectionName", getName());

		byte[] response = handler.invoke(metaData, OslcUtils.jsonToBytes(ojo));

		JSONObject responseOjo = OslcUtils.bytesToJSONObject(response);

		// The id and rev come from the response body, and the uri from the Location response
		// header.
		_id = (String) responseOjo.get("id");
		_rev = (String) responseOjo.get("rev");
		uri = responseHeaderMap.get("Location");
	}

	@Override
	public void updateDocument() throws MXException, RemoteException {
		HTTPHandler handler = getHandler();
		Map<String,Object> metaData = new HashMap<String,Object>();
		String url = handler.getUrl();
		// The document id is appended directly to the endpoint URL, so that URL must end with a
		// separator: ".../db/" plus "abc" gives ".../db/abc".
		url += _id;
		if (MicUtil.INTEGRATIONLOGGER.isDebugEnabled()) {
			MicUtil.INTEGRATIONLOGGER.debug("CloudantMbo.updateDocument() url = "+url);
		}
		Map<String,String> responseHeaderMap = new HashMap<String,String>();
		responseHeaderMap.put("Location",null);
		metaData.put("RESPONSE_HEADERS", responseHeaderMap);
		metaData.put("URL", url);
		metaData.put("HTTPMETHOD", "PUT");
		// The If-Match value is the revision held now. Lines 76-77 replace it from the response,
		// so the next PUT or DELETE sends the newest revision instead of a stale one.
		metaData.put("HEADERS", "if-match:"+_rev+",content-type:application/json");

		JSONObject ojo = toJSON();

		byte[] response = handler.invoke(metaData, OslcUtils.jsonToBytes(ojo));

		JSONObject responseOjo = OslcUtils.bytesToJSONObject(response);

		_id = (String) responseOjo.get("id");
		_rev = (String) responseOjo.get("rev");
		uri = responseHeaderMap.get("Location");
	}

	@Override
	public void deleteDocument() throws MXException, RemoteException {
		HTTPHandler handler = getHandler();
		Map<String,Object> metaData = new HashMap<String,Object>();
		String url = handler.getUrl();
		url += _id;
		metaData.put("URL", url);
		metaData.put("HTTPMETHOD", "DELETE");
		metaData.put("HEADERS", "if-match:"+_rev+",content-type:application/json");

		// A delete sends no body; only the URL and the If-Match revision identify the document.
		handler.invoke(metaData, null);
	}

	/**
	 * Get the document's ID value.
	 * 
	 * @return the document's ID value
	 */
	public String getDocumentIDValue() {
		return _id;
	}

	/**
	 * Set the document's ID value.
	 * 
	 * @param _id
	 */
	void setDocumentIDValue(String _id) {
		this._id = _id;
	}

	/**
	 * Get the document revision value.
	 * 
	 * @return document revision value
	 */
	public String getDocumentRevValue() {
		return _rev;
	}

	/**
	 * Set the document revision value.
	 * 
	 * @param _rev
	 */
	void setDocumentRevValue(String _rev) {
		this._rev = _rev;
	}

	/**
	 * Get the Uniform Resource Indicator (URI) for the document if it exists.
	 * 
	 * @return uri
	 */
	public String getURI() {
		return uri;
	}
	
	@Override
	public JSONObject toJSON() throws RemoteException, MXException {
		// A row marked for deletion becomes only the stub {_deleted, _id, _rev}, which is the form
		// a bulk-docs request needs. A row with no _id carries no _id or _rev, so the server
		// assigns them.
		JSONObject ojo = null;
		if (toBeDeleted()) {
			ojo = new JSONObject();
			ojo.put("_deleted", true);
			ojo.put("_id", _id);
			ojo.put("_rev", _rev);
		}
		else {
			if (_id != null) {
				ojo = super.toJSON();
				ojo.put("_id", _id);
				ojo.put("_rev", _rev);
			}
			else {
				ojo = super.toJSON();
			}
		}
		return ojo;
	}

}
