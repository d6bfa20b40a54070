/*
 * Stand-in for the maintenance host's REST link maker: the URI of a record of an object structure,
 * <mxe.oslc.webappurl>/os/<structure>/_<key values, '/'-joined, base64url>.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import java.nio.charset.StandardCharsets;
import java.rmi.RemoteException;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;

import psdi.server.MXServer;

public class LocalURIGenerator
{
	/** The record's id in a URI: "_" and the base64url of its key values ('/'-joined; the unique id without key attributes). */
	public String getEncodedMboID(psdi.mbo.Mbo mbo, OslcResourceInfo resourceInfo) throws psdi.util.MXException, RemoteException
	{
		String[] keys = mbo.getMboSetInfo().getKeyAttributes();
		StringBuilder key = new StringBuilder();
		if (keys.length == 0)
			key.append(mbo.getUniqueIDValue());
		for (String k : keys)
			key.append(key.length() == 0 ? "" : "/").append(mbo.getString(k));
		return "_" + Base64.getUrlEncoder().withoutPadding().encodeToString(key.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** The URI of the record as a resource of the structure: <mxe.oslc.webappurl>/os/<structure>/<encoded id>. */
	public String getURI(psdi.mbo.Mbo mbo, OslcResourceInfo resourceInfo) throws psdi.util.MXException, RemoteException
	{
		return com.ibm.tivoli.maximo.oslc.OslcUtils.getOslcWebAppURL() + "os/" + resourceInfo.getOsName().toLowerCase() + "/"
				+ getEncodedMboID(mbo, resourceInfo);
	}

	/** The record's id in clear text: its key values, '/'-joined (the unique id without key attributes). */
	public String getClearTextMboID(psdi.mbo.MboRemote mbo, OslcResourceInfo resourceInfo) throws psdi.util.MXException, RemoteException
	{
		String[] keys = mbo.getThisMboSet().getMboSetInfo().getKeyAttributes();
		StringBuilder key = new StringBuilder();
		if (keys.length == 0)
			key.append(mbo.getUniqueIDValue());
		for (String k : keys)
			key.append(key.length() == 0 ? "" : "/").append(mbo.getString(k));
		return key.toString();
	}

	/** The key values are taken in the order of their names. */
	public String getURI(Map<String, Object> keyValueMap, String osName) throws RemoteException
	{
		String base = MXServer.getMXServer().getProperty("mxe.oslc.webappurl");
		StringBuilder key = new StringBuilder();
		for (Object value : new TreeMap<String, Object>(keyValueMap).values())
			key.append(key.length() == 0 ? "" : "/").append(value);
		return (base == null ? "http://localhost/maximo/oslc" : base) + "/os/" + osName.toLowerCase() + "/_"
				+ Base64.getUrlEncoder().withoutPadding().encodeToString(key.toString().getBytes(StandardCharsets.UTF_8));
	}
}
