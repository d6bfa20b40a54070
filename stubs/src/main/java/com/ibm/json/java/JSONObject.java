/*
 * Stand-in for the maker's JSON object: a HashMap whose text Jackson reads and writes.
 */
package com.ibm.json.java;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.HashMap;

public class JSONObject extends HashMap implements JSONArtifact
{
	public static JSONObject parse(InputStream in) throws IOException
	{
		return cast(JSON.parse(in));
	}

	public static JSONObject parse(String text) throws IOException
	{
		return cast(JSON.parse(text));
	}

	public static JSONObject parse(Reader reader) throws IOException
	{
		return cast(JSON.parse(reader));
	}

	private static JSONObject cast(JSONArtifact artifact) throws IOException
	{
		if (!(artifact instanceof JSONObject))
			throw new IOException("not a JSON object");
		return (JSONObject) artifact;
	}

	public String serialize()
	{
		return JSON.write(this);
	}

	public void serialize(java.io.OutputStream out) throws IOException
	{
		out.write(serialize().getBytes(java.nio.charset.StandardCharsets.UTF_8));
	}

	public String serialize(boolean verbose) throws IOException
	{
		return serialize();
	}

	public String toString()
	{
		return serialize();
	}
}
