/*
 * Stand-in for the maintenance host's REST helper (com.ibm.tivoli.maximo.oslc.OslcUtils).
 */
package com.ibm.tivoli.maximo.oslc;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import com.ibm.json.java.JSONObject;

import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class OslcUtils
{
	/** The JSON object that the UTF-8 bytes hold. */
	public static JSONObject bytesToJSONObject(byte[] data) throws MXException
	{
		try
		{
			return JSONObject.parse(new ByteArrayInputStream(data));
		}
		catch (IOException e)
		{
			throw new MXApplicationException("oslc", "invalidjson", new Object[] { e.getMessage() }, e);
		}
	}

	/** The JSON object as UTF-8 bytes. */
	public static byte[] jsonToBytes(JSONObject json)
	{
		return json.serialize().getBytes(java.nio.charset.StandardCharsets.UTF_8);
	}
}
