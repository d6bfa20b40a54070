/*
 * Backs a hierarchy-path field on a mapping row with a lookup and a check against the object
 * structure. getList builds a JSONMAPPINGOBJECTS set filled from the sibling rows, and choosing a
 * row copies its hierarchypath into this field. validate resolves the entered path against the
 * cached structure named by the row's intobjectname. It then copies the object name, the object id
 * and the parent id into the row, and the parent name when there is a parent.
 */
package com.ibm.tivoli.maximo.fdmbo.map.app;

import com.ibm.tivoli.maximo.fdmbo.JSONResourceInfo;

import java.rmi.RemoteException;

import psdi.iface.mos.MosDetailInfo;
import psdi.iface.mos.MosInfo;
import psdi.iface.mos.ObjectStructureCache;
import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * This class is responsible for lookup and fetch the path given by user.
 * 
 */
public class FldJSONObjectPath extends MAXTableDomain
{

    public FldJSONObjectPath(MboValue mbv) throws MXException
    {

        super(mbv);

        // sets MboSet from where the records will populate in dialog, with an
        // empty where clause
        setRelationship("JSONMAPPINGOBJECTS", "");

        // Set the MboValue that fetches the data from the populated record,
        // i.e. set the filter and target attributes from related MboSet
        setLookupKeyMapInOrder(new String[]
        { getMboValue().getName() }, new String[]
        { "hierarchypath" });
    }

    @Override
    public void validate() throws MXException, java.rmi.RemoteException
    {
        MboValue value = getMboValue();
        MboRemote thisMbo = value.getMbo();

        // With no cached structure for the row's intobjectname, validation returns at once and any
        // entered path is accepted.
        MosInfo mosInfo = ObjectStructureCache.getInstance().getMosInfo(thisMbo.getString("intobjectname"));
        if (mosInfo == null)
        {
            return;
        }

        // The field's own text is the key into the structure's details; a miss raises
        // fdmbo/norelpath with the entered value and the row's relproppath.
        MosDetailInfo objectInfo = mosInfo.getMosDetailInfo(value.getString());
        if (objectInfo == null)
        {
            String[] params =
            {
                    value.getString(), thisMbo.getString("relproppath") };
            throw new MXApplicationException("fdmbo", "norelpath", params);
        }

        thisMbo.setValue("objectname", objectInfo.getObjectName(), 11L);
        thisMbo.setValue("objectid", objectInfo.getObjectId(), 11L);
        thisMbo.setValue("parentobjid", objectInfo.getParentObjId(), 11L);

        // parentobjname is written only for a positive parent id, so a row whose parent id is 0 or
        // less keeps its current parentobjname.
        if (objectInfo.getParentObjId() > 0)
        {
            thisMbo.setValue("parentobjname", objectInfo.getParentObjName(), 11L);
        }
    }

    @Override
    public MboSetRemote getList() throws MXException, java.rmi.RemoteException
    {
        MboValue value = getMboValue();
        MboRemote thisMbo = value.getMbo();

        MboServerInterface service = getMboValue().getMbo().getMboServer();
        // The returned set is cast to MappingObjectsNPSet, so JSONMAPPINGOBJECTS must resolve to
        // that set class or a ClassCastException is thrown.
        MappingObjectsNPSet npSet = (MappingObjectsNPSet) service.getMboSet("JSONMAPPINGOBJECTS",
                getMboValue().getMbo().getUserInfo());

        // The row's owner must be a JSONMapping; without resource info the set is returned
        // unfilled and the lookup shows no rows.
        JSONResourceInfo resourceInfo = ((JSONMapping) thisMbo.getOwner()).getResourceInfo();
        if (resourceInfo == null)
        {
            return npSet;
        }

        npSet.fillOSPath(thisMbo.getThisMboSet(), thisMbo);

        return npSet;
    }
}
