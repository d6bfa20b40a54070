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
