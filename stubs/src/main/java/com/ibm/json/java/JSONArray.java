/*
 * Stand-in for the maker's JSON array: an ArrayList whose text Jackson reads and writes.
 */
package com.ibm.json.java;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class JSONArray extends ArrayList implements JSONArtifact
{
	public static JSONArray parse(InputStream in) throws IOException
	{
		JSONArtifact artifact = JSON.parse(in);
		if (!(artifact instanceof JSONArray))
			throw new IOException("not a JSON array");
		return (JSONArray) artifact;
	}

	public String serialize()
	{
		return JSON.write(this);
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
