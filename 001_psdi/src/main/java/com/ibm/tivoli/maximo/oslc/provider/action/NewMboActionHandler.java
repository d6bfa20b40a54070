/*
 * Adds a new blank record at the end of the inherited set and returns it serialized, as a GET
 * action; processNEW does the work.
 */
package com.ibm.tivoli.maximo.oslc.provider.action;

import com.ibm.tivoli.maximo.oslc.provider.LocalURIGenerator;
import com.ibm.tivoli.maximo.oslc.provider.OSOslcJsonSerializer;
import com.ibm.tivoli.maximo.oslc.provider.OslcRequest;
import com.ibm.tivoli.maximo.oslc.provider.OslcResourceCache;
import com.ibm.tivoli.maximo.oslc.provider.OslcResourceResponse;
import com.ibm.tivoli.maximo.oslc.provider.RESTActionHandler;

import java.rmi.RemoteException;
import java.util.List;

import psdi.mbo.Mbo;
import psdi.util.MXException;

public class NewMboActionHandler extends RESTActionHandler
{

	@Override
	public OslcResourceResponse action(OslcRequest request, byte[] actionData)
			throws MXException, RemoteException {
		return processNEW(request, actionData);
	}

	public boolean isGET()
	{
		return true;
	}

	/**
	 * Outside edit mode, the serializer's resource URI is replaced with one that LocalURIGenerator
	 * builds from the new record and the structure's cached resource info. A two-segment request
	 * path such as os/myos serializes the record as a top-level resource. Any other path length
	 * goes through serializeWalkUpChildMbo instead.
	 */
	private OslcResourceResponse processNEW(OslcRequest request, byte[] actionData) throws RemoteException, MXException
	{
		List<String> path = request.getAbsolutePath();
		Mbo mboNew = (Mbo) mboSet.addAtEnd();
		OSOslcJsonSerializer osSerializer = new OSOslcJsonSerializer(osName, request, null);

		if (!request.isEditMode()) {
			LocalURIGenerator lug = new LocalURIGenerator();
			String resURI = lug.getURI(mboNew, OslcResourceCache.getInstance().getOslcResourceInfo(osName.toUpperCase()));
			osSerializer.overrideResourceURI(resURI);
		}

		if (path.size() == 2) return osSerializer.serializeResource(mboNew);
		else return osSerializer.serializeWalkUpChildMbo(mboNew);
	}
}
