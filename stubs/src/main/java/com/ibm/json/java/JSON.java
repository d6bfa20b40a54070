/*
 * Stand-in for the maker's JSON library: parses JSON text with Jackson into JSONObject (a HashMap)
 * and JSONArray (an ArrayList); whole numbers read as Long, others as Double.
 */
package com.ibm.json.java;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

public class JSON
{
	static final ObjectMapper MAPPER = new ObjectMapper().enable(DeserializationFeature.USE_LONG_FOR_INTS);

	public static JSONArtifact parse(InputStream in) throws IOException
	{
		return parse(new InputStreamReader(in, StandardCharsets.UTF_8));
	}

	public static JSONArtifact parse(String text) throws IOException
	{
		return parse(new StringReader(text));
	}

	public static JSONArtifact parse(Reader reader) throws IOException
	{
		return parse(reader, false);
	}

	/** ordered: objects are OrderedJSONObjects in the text's key order. */
	static JSONArtifact parse(Reader reader, boolean ordered) throws IOException
	{
		Object value = convert(MAPPER.readValue(reader, Object.class), ordered);
		if (!(value instanceof JSONArtifact))
			throw new IOException("not a JSON object or array");
		return (JSONArtifact) value;
	}

	/** Jackson's maps (in the text's order) and lists as this library's objects and arrays. */
	static Object convert(Object value, boolean ordered)
	{
		if (value instanceof Map)
		{
			JSONObject object = ordered ? new OrderedJSONObject() : new JSONObject();
			for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet())
				object.put(e.getKey(), convert(e.getValue(), ordered));
			return object;
		}
		if (value instanceof List)
		{
			JSONArray array = new JSONArray();
			for (Object item : (List<?>) value)
				array.add(convert(item, ordered));
			return array;
		}
		return value;
	}

	static String write(Object value)
	{
		try
		{
			return MAPPER.writeValueAsString(value);
		}
		catch (JsonProcessingException e)
		{
			throw new IllegalArgumentException(e);
		}
	}
}
