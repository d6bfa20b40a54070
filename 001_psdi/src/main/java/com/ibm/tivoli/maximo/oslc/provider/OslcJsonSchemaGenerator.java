package com.ibm.tivoli.maximo.oslc.provider;

import java.io.UnsupportedEncodingException;
import java.rmi.RemoteException;

import psdi.iface.mos.MosInfo;
import psdi.iface.mos.ObjectStructureCache;
import psdi.mbo.MboRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * The JSON schema of an object structure's resource: its primary object's, or, for a related
 * resource ("PRIMARY/rel1/rel2"), the object that the relationships lead to from the primary one.
 */
public class OslcJsonSchemaGenerator {
	private final OslcRequest request;
	private final String osName;
	private final String relatedResource;

	public OslcJsonSchemaGenerator(OslcRequest request, String osName, String relatedResource) {
		this.request = request;
		this.osName = osName;
		this.relatedResource = relatedResource;
	}

	public byte[] getShape() throws MXException, RemoteException, UnsupportedEncodingException {
		MosInfo mosInfo = ObjectStructureCache.getInstance().getMosInfo(osName);
		if (mosInfo == null)
			throw new MXApplicationException("oslc", "osresourcenotfound", new Object[] { osName });
		String objectName = mosInfo.getPrimaryMosDetailInfo().getObjectName();
		if (relatedResource == null)
			return new OslcMboJsonSchemaGenerator(request, objectName).getShape();
		String[] path = relatedResource.split("/");
		MboRemote owner = MXServer.getMXServer().getMboSet(objectName, request.getUserInfo()).getZombie();
		for (int i = 1; i < path.length - 1; i++)
			owner = owner.getMboSet(path[i]).getZombie();
		String relation = path[path.length - 1];
		return new OslcMboJsonSchemaGenerator(request, owner.getMboSet(relation).getName(), owner, relation).getShape();
	}
}
