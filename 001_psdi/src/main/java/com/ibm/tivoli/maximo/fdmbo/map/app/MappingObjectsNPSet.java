package com.ibm.tivoli.maximo.fdmbo.map.app;

import com.ibm.tivoli.maximo.fdmbo.JSONObjectInfo;
import com.ibm.tivoli.maximo.fdmbo.JSONPropertyInfo;
import com.ibm.tivoli.maximo.fdmbo.JSONResourceInfo;

import java.rmi.RemoteException;

import psdi.iface.mos.MosDetailInfo;
import psdi.iface.mos.MosInfo;
import psdi.iface.mos.ObjectStructureCache;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMbo;
import psdi.mbo.NonPersistentMboSet;
import psdi.util.MXException;

/**
 * The lists that the JSON mapping application picks from (JSONMAPPINGOBJECTS): the properties of a
 * JSON object, the objects of the mapping's object structure, the objects of its JSON data.
 */
public class MappingObjectsNPSet extends NonPersistentMboSet {

	public MappingObjectsNPSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new NonPersistentMbo(ms);
	}

	/** A row for each property of the object (propertyname, its path before it when one is given). */
	public void fillProperties(JSONObjectInfo objectInfo, String path, String direction) throws MXException, RemoteException {
		for (JSONPropertyInfo prop : objectInfo.getPropertyMap().values()) {
			MboRemote row = add();
			row.setValue("propertyname", path == null ? prop.getName() : path + "." + prop.getName(), 11L);
		}
	}

	/** A row for each object of the mapping's object structure: its hierarchy path and name. */
	public void fillOSPath(MboSetRemote detailSet, MboRemote detail) throws MXException, RemoteException {
		MosInfo mosInfo = ObjectStructureCache.getInstance().getMosInfo(detail.getString("intobjectname"));
		if (mosInfo == null)
			return;
		for (MosDetailInfo info : mosInfo.getMosDetails()) {
			MboRemote row = add();
			row.setValue("hierarchypath", info.getObjectPath(), 11L);
			row.setValue("objectname", info.getObjectName(), 11L);
		}
	}

	/** A row for each object of the mapping's JSON data: its path and the property that holds it. */
	public void fillPropertyPath(MboSetRemote detailSet, MboRemote detail) throws MXException, RemoteException {
		JSONResourceInfo resourceInfo = ((JSONMapping) detail.getOwner()).getResourceInfo();
		add(resourceInfo.getRootObject());
	}

	private void add(JSONObjectInfo objectInfo) throws MXException, RemoteException {
		MboRemote row = add();
		row.setValue("relproppath", objectInfo.getHPath(), 11L);
		row.setValue("propertyname", objectInfo.getRelationPropName(), 11L);
		for (JSONObjectInfo child : objectInfo.getChildrenMap().values())
			add(child);
	}
}
