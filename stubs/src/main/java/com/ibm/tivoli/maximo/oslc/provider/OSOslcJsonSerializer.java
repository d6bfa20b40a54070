/*
 * Stand-in for the maintenance host's REST serializer of an object structure's records: a record
 * is the attributes its select clause names (oslc.select, else oslc.properties; "*" or none: all)
 * and its href (the request's path, or the URI overrideResourceURI gives); a collection is "member"
 * (lean) or "rdfs:member", with its response info. The stand-in writes no collection references
 * and no prefix metadata, so ignoring them changes nothing.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import java.rmi.RemoteException;
import java.util.Iterator;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

public class OSOslcJsonSerializer
{
	private final String osName;
	private final OslcRequest request;
	private String resourceURI;
	private boolean ignoreCollectionRefs;
	private boolean ignorePrefixMeta;

	public OSOslcJsonSerializer(String osName, OslcRequest request, Object queryTemplate)
	{
		this.osName = osName;
		this.request = request;
	}

	private String select()
	{
		String select = request.getQueryParam("oslc.select");
		if (select == null)
			select = request.getQueryParam("oslc.properties");
		return select == null ? "*" : select;
	}

	public JSONObject serializeResourceAsObject(Mbo mbo) throws MXException, RemoteException
	{
		JSONObject ojo = new JSONObject();
		java.util.Map<String, OslcResourceProperty> props = com.ibm.tivoli.maximo.oslc.OslcUtils.parseSelect(select());
		if (props.containsKey("*"))
			OslcSerializationUtil.serializeAllMboAttributes(ojo, mbo, null, request.isDropNulls(), request.isShowHidden(),
					request.internalValues(), false, false);
		for (OslcResourceProperty p : props.values())
		{
			psdi.mbo.MboValueInfo mvi = mbo.getMboSetInfo().getMboValueInfo(p.getName());
			if (mvi != null)
				OslcSerializationUtil.setMboColumnValue(ojo, mvi, mbo, p.getAlias(), request.internalValues(), false, false);
		}
		ojo.put(request.isLeanJSON() ? "href" : "rdf:about",
				resourceURI != null ? resourceURI : OslcSerializationUtil.resPathToURI(request.getAbsolutePath()));
		return ojo;
	}

	/** The href of the record serialized, instead of the request's path. */
	public void overrideResourceURI(String resourceURI)
	{
		this.resourceURI = resourceURI;
	}

	public void setIgnoreCollectionRefs(boolean ignore)
	{
		ignoreCollectionRefs = ignore;
	}

	public void setIgnorePrefixMeta(boolean ignore)
	{
		ignorePrefixMeta = ignore;
	}

	/** A child record of the structure, serialized as a resource of its own (its href: the request's path). */
	public OslcResourceResponse serializeWalkUpChildMbo(Mbo mbo) throws MXException, RemoteException
	{
		return serializeResource(mbo);
	}

	public OslcResourceResponse serializeResource(Mbo mbo) throws MXException, RemoteException
	{
		return new OslcResourceResponse(serializeResourceAsObject(mbo));
	}

	public OslcResourceResponse serializeResource(Iterator<MboRemote> records) throws MXException, RemoteException
	{
		JSONObject root = new JSONObject();
		JSONArray members = new JSONArray();
		int count = 0;
		while (records.hasNext())
		{
			members.add(serializeResourceAsObject((Mbo) records.next()));
			count++;
		}
		root.put(request.isLeanJSON() ? "member" : "rdfs:member", members);
		OslcSerializationUtil.createResponseInfo(request, root, count, false, true, true, false, 0);
		return new OslcResourceResponse(root);
	}
}
