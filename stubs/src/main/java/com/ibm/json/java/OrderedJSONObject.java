/*
 * Stand-in for the maker's ordered JSON object: a JSONObject that keeps its keys in the order
 * they were put (Jackson writes them in that order).
 */
package com.ibm.json.java;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class OrderedJSONObject extends JSONObject
{
	private final LinkedHashMap<Object, Object> order = new LinkedHashMap<Object, Object>();

	/** The text's object, with its objects ordered as the text writes their keys. */
	public static JSONObject parse(InputStream in) throws IOException
	{
		JSONArtifact artifact = JSON.parse(new InputStreamReader(in, StandardCharsets.UTF_8), true);
		if (!(artifact instanceof JSONObject))
			throw new IOException("not a JSON object");
		return (JSONObject) artifact;
	}

	@Override
	public Object put(Object key, Object value)
	{
		order.put(key, value);
		return super.put(key, value);
	}

	@Override
	public Object remove(Object key)
	{
		order.remove(key);
		return super.remove(key);
	}

	@Override
	public Set entrySet()
	{
		return order.entrySet();
	}

	@Override
	public Set keySet()
	{
		return order.keySet();
	}

	/** The keys in their order. */
	public Iterator getOrder()
	{
		return new ArrayList<Object>(order.keySet()).iterator();
	}
}
