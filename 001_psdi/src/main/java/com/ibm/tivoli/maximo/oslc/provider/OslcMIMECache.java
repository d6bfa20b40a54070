package com.ibm.tivoli.maximo.oslc.provider;

import java.util.HashMap;
import java.util.Map;

/**
 * Static lookup from response MIME type to the format name used by the OSLC provider, plus a
 * comma-joined list of those MIME types built once at class load.
 */
public class OslcMIMECache {

	public static final Map<String, String> formatMIMETypeMap = new HashMap<String, String>();
	
	static String supportedResponseMimeTypes;
	
	/**
	 * Initialize the MIME type 
	 */
	static {
		supportedResponseMimeTypes = "";
		formatMIMETypeMap.put("application/rdf+xml", "rdfxml");
		formatMIMETypeMap.put("application/json", "oslcjson");
		formatMIMETypeMap.put("application/x-oslc-compact+xml", "oslccompactxml");

		formatMIMETypeMap.keySet();
		for (String mimeType : formatMIMETypeMap.keySet()) {
			supportedResponseMimeTypes += mimeType + ",";
		}
		// Drops the trailing comma, e.g. "a,b,c," becomes "a,b,c". Order follows HashMap
		// iteration, not insertion. Entries added to the map later never reach this string.
		supportedResponseMimeTypes = supportedResponseMimeTypes.substring(0,	supportedResponseMimeTypes.length() - 1);
	}
	
	/**
	 * Given a mime type return the associated format type
	 * @param mimeType
	 * @return null if the type could not be found
	 */
	public static String getFormat(String mimeType) {
		// Exact, case-sensitive key match, so a value carrying parameters such as "; charset"
		// returns null.
		return formatMIMETypeMap.get(mimeType);
	}
	
	/**
	 * A Map containing (mimeType,formatType)
	 * @return
	 */
	public static Map<String, String> getFormatMimeTypeMap() {
		return formatMIMETypeMap;
	}
	
	/**
	 * Get a string seperated by ',' of all the supported mime types 
	 * @return
	 */
	public static String getSupportedResponseMimeTypes() {
		return supportedResponseMimeTypes;
	}
}
