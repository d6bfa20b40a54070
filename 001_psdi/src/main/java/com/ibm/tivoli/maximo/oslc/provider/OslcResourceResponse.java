package com.ibm.tivoli.maximo.oslc.provider;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONArtifact;
import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.oslc.OslcUtils;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import psdi.util.MXException;

/**
 *
 * OSLC GET Resource response object for a resource.
 *
 * Contains the mimetype, headers, cache settings and resource data for REST responses.
 *
 */
public class OslcResourceResponse {

	// Store the byte[] resource data.
	private byte[] resourceData;

	// Stream instead of data
	private InputStream resourceDataStream;

	// Mime-Type of the resource data.
	private String mimeType;


	// Resource location / URI.
	private String resourceURI;

	/**
	 * Headers are built once, in the constructor, from these fields. Changing a field afterwards
	 * does not update them, except through setMaxAge.
	 */
	private boolean disableCache = true;

	private int maxAge = 0; // in seconds

	private String eTag;

	private boolean modified = true;

	private Map<String, String> headers = new HashMap<String,String>();

	private int responseCode = HttpServletResponse.SC_OK;

	private JSONArtifact origData;

	private Map<String, String> respCookies;

	/**
	 * Returned to the caller by getFileToDelete; this class only holds the reference.
	 */
	private File fileToDelete = null;

	/**
	 * Default constructor
	 */
	public OslcResourceResponse(){
		// No mime type is set here, so no Content-Type header is added, and Cache-Control becomes
		// "no-cache".
		prepareHeaders();
	}

	/**
	 * Changes only the field. Content-Type was already fixed by prepareHeaders and is not updated.
	 */
	public void setMimeTypeJSON() {
		this.mimeType = "application/json";
	}

	/**
	 * Always writes a private Cache-Control, even when caching is disabled. Example: setMaxAge(60)
	 * gives "max-age=60, private".
	 */
	public void setMaxAge( int age) {
		this.maxAge = age;
		headers.put("Cache-Control", "max-age=" + this.maxAge + ", private");
	}

	/**
	 * Constructor with json array data.
	 * @param jsonArray
	 * @throws MXException
	 */
	public OslcResourceResponse(JSONArray jsonArray) throws MXException {
		// The JSON is kept for getJSONData; the byte and stream constructors leave it null.
		this.origData = jsonArray;
		this.resourceData = OslcUtils.jsonarrayToBytes(jsonArray);
		this.mimeType = "application/json";
		prepareHeaders();
	}



	/**
	 * Constructor with json data and resourceURI.
	 * @param jsonObject
	 * @throws MXException
	 */
	public OslcResourceResponse(JSONObject jsonObject, String resourceURI) throws MXException {
		this.origData = jsonObject;
		this.resourceData = OslcUtils.jsonToBytes(jsonObject);
		this.mimeType = "application/json";
		this.resourceURI = resourceURI;
		prepareHeaders();
	}

	/**
	 * Constructor with json data.
	 * @param jsonObject
	 * @throws MXException
	 */
	public OslcResourceResponse(JSONObject jsonObject) throws MXException {
		this.origData = jsonObject;
		this.resourceData = OslcUtils.jsonToBytes(jsonObject);
		this.mimeType = "application/json";
		prepareHeaders();
	}

	/**
	 * Constructor for single resource with the resoruceURI specified.
	 * @param resourceData
	 * @param mimeType
	 * @param resourceURI
	 */
	public OslcResourceResponse(byte[] resourceData, String mimeType, String resourceURI) {
		this.resourceData = resourceData;
		this.mimeType = mimeType;
		this.resourceURI = resourceURI;
		prepareHeaders();
	}

	/**
	 * using the stream instead of byte array.
	 * @param resourceDataStream
	 * @param mimeType
	 * @param resourceURI
	 * @param fileToDelete - not null parameter when need to del the file
	 */
	public OslcResourceResponse(InputStream resourceDataStream, String mimeType, String resourceURI, File fileToDelete) {
		// Stream form: resourceData stays null, so getResourceData returns null here.
		this.resourceDataStream = resourceDataStream;
		this.mimeType = mimeType;
		this.resourceURI = resourceURI;
		this.fileToDelete = fileToDelete;
		prepareHeaders();
	}

	/**
	 * add a cookie to be added to response header
	 * @param cookie
	 * @param cookieValue
	 */
	public void addCookie(String cookie, String cookieValue) {
		// Created lazily, so getCookies returns null until a cookie is added or a map is set.
		if (this.respCookies == null) {
			this.respCookies = new HashMap<String,String>();
		}
		this.respCookies.put(cookie, cookieValue);
	}
	
	/**
	 * set the map of cookies
	 * @param cookies
	 */
	public void setCookies(Map<String,String> cookies) {
		this.respCookies = cookies;
	}
	
	/**
	 * get the map of cookies
	 * @return
	 */
	public Map<String,String> getCookies() {
		return this.respCookies;
	}
	
	public JSONArtifact getJSONData() {
		return this.origData;
	}

	/**
	 * Add all expected pre-determined headers with specific values.
	 */
	private void prepareHeaders() {

			if (getMimeType()!=null) {
				headers.put("Content-Type", getMimeType());
			}

			if (getResourceURI()!=null) {
				headers.put("Content-Location", getResourceURI());
			}
			// Example: disabled with maxAge 300 gives "max-age=300, no-cache"; enabled with maxAge
			// 0 gives "private".
			if (isDisableCache()) {
				if (this.maxAge == 0) {
					headers.put("Cache-Control", "no-cache");
				} else {
					headers.put("Cache-Control", "max-age=" + getMaxAge() + ", no-cache");
				}
			} else {
				if (this.maxAge == 0) {
					headers.put("Cache-Control", "private");
				} else {
					headers.put("Cache-Control", "max-age=" + getMaxAge() + ", private");
				}
			}

			if (getETag()!=null) {
				headers.put("ETag", getETag());
			}

	}

	/**
	 * Constructor with eTag.
	 * @param resourceData
	 * @param mimeType
	 * @param maxAge
	 * @param eTag
	 */
	public OslcResourceResponse(byte[] resourceData, String mimeType, int maxAge, String eTag) {
		// disableCache keeps its default of true, so a nonzero maxAge yields "max-age=N,
		// no-cache".
		this.resourceData = resourceData;
		this.mimeType = mimeType;
		this.maxAge = maxAge;
		this.eTag = eTag;
		prepareHeaders();
	}


	public OslcResourceResponse(byte[] resourceData, String mimeType) {
		this.resourceData = resourceData;
		this.mimeType = mimeType;
		prepareHeaders();
	}


	/**
	 * Constructor with all
	 * @param resourceData
	 * @param mimeType
	 * @param resourceURI
	 * @param disableCache
	 * @param maxAge
	 * @param eTag
	 */
	public OslcResourceResponse(byte[] resourceData, String mimeType, String resourceURI, boolean disableCache, int maxAge, String eTag ) {
		this.resourceData = resourceData;
		this.mimeType = mimeType;
		this.resourceURI = resourceURI;
		this.disableCache = disableCache;
		this.maxAge = maxAge;
		this.eTag = eTag;
		prepareHeaders();
	}

	public Map<String, String> getHeaders() {
		return headers;
	}

	/**
	 * Replaces the whole map, prepared headers included. Later addHeader and setMaxAge calls write
	 * into the new map.
	 */
	public void setHeaders(Map<String, String> headers) {
		this.headers = headers;
	}

	public int getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}

	/**
	 * Add a specific header. EX: content-location.
	 * @param header
	 * @param value
	 */
	public void addHeader(String header, String value) {
		headers.put(header, value);
	}

	/**
	 * The response code becomes 304 and isResourceModified then returns false.
	 */
	public void setResourceNotModifed() {
		this.modified = false;
		this.setResponseCode(HttpServletResponse.SC_NOT_MODIFIED);
	}

	public boolean isResourceModified() {
		return this.modified;
	}

	public byte[] getResourceData() {
		return resourceData;
	}
	
	public InputStream getResourceStream() {
		return this.resourceDataStream;
	}

	public String getMimeType() {
		return mimeType;
	}

	public String getResourceURI() {
		return resourceURI;
	}

	public boolean isDisableCache() {
		return disableCache;
	}

	public String getETag() {
		return eTag;
	}

	public int getMaxAge() {
		return maxAge;
	}
	
	/**
	 * The key is lower case. Map keys are case-sensitive, so adding "Content-Disposition" through
	 * addHeader creates a separate entry.
	 */
	public void setContentDisposition(String contentDisposition) {
		headers.put("content-disposition", contentDisposition);
	}
	
	public File getFileToDelete () {
		return this.fileToDelete;
	}
}
