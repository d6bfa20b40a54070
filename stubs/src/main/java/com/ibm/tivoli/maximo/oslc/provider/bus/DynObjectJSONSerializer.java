/*
 * Stand-in for the maintenance host's bus serializer: a resource as JSON, its URI as href (lean)
 * or rdf:about, its properties as they are (a nested resource as an object or, with a URI and no
 * properties, a link), a collection's members under member (lean) or rdfs:member.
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
			jo.put(e.getKey(), e.getValue() instanceof BusResource ? serialize((BusResource) e.getValue()) : e.getValue());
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
