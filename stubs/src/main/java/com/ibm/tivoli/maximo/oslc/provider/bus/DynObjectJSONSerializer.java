/*
 * Stand-in for the maintenance host's bus serializer: a resource as JSON, its URI as href (lean)
 * or rdf:about, its properties (a nested resource as an object or, with a URI and no properties, a
 * link; a date as ISO-8601 text), a collection's members under member (lean) or rdfs:member. Lean
 * JSON names the properties without their namespace prefix (spi:taskName: taskName).
 */
package com.ibm.tivoli.maximo.oslc.provider.bus;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

public class DynObjectJSONSerializer
{
	private final boolean lean;

	public DynObjectJSONSerializer(BusRequest request)
	{
		lean = request.isLeanJson();
	}

	public JSONObject serialize(BusResource resource)
	{
		JSONObject jo = new JSONObject();
		if (resource == null)
			return jo;
		if (resource.getURI() != null)
			jo.put(lean ? "href" : "rdf:about", resource.getURI());
		for (Map.Entry<String, Object> e : resource.entrySet())
		{
			String name = lean && e.getKey().indexOf(':') > 0 ? e.getKey().substring(e.getKey().indexOf(':') + 1) : e.getKey();
			Object value = e.getValue();
			if (value instanceof BusResource)
				value = serialize((BusResource) value);
			else if (value instanceof java.util.Date)
				value = psdi.iface.mos.ConversionUtil.dateToString((java.util.Date) value);
			jo.put(name, value);
		}
		if (resource instanceof BusResourceCollection)
		{
			JSONArray members = new JSONArray();
			for (BusResource member : ((BusResourceCollection) resource).getMembers())
				members.add(serialize(member));
			jo.put(lean ? "member" : "rdfs:member", members);
		}
		return jo;
	}

	public byte[] convertJSONObjectToBytes(JSONObject jo)
	{
		return jo.serialize().getBytes(StandardCharsets.UTF_8);
	}
}
