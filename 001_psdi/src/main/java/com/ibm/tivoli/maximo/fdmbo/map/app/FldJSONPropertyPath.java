package com.ibm.tivoli.maximo.fdmbo.map.app;

import com.ibm.tivoli.maximo.fdmbo.JSONObjectInfo;
import com.ibm.tivoli.maximo.fdmbo.JSONResourceInfo;

import java.rmi.RemoteException;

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
public class FldJSONPropertyPath extends MAXTableDomain
{

    public FldJSONPropertyPath(MboValue mbv) throws MXException
    {

        super(mbv);

        // sets MboSet from where the records will populate in dialog, with an
        // empty where clause
        setRelationship("JSONMAPPINGOBJECTS", "");

        // Set the MboValue that fetches the data from the populated record,
        // i.e. set the filter and target attributes from related MboSet
        setLookupKeyMapInOrder(new String[]
        { getMboValue().getName() }, new String[]
        { "relproppath" });
    }

    @Override
    public void validate() throws MXException, java.rmi.RemoteException
    {
        MboValue value = getMboValue();
        MboRemote thisMbo = value.getMbo();

        // The owner must be a JSONMapping. Without resource info, any path is accepted.
        JSONResourceInfo resourceInfo = ((JSONMapping) thisMbo.getOwner()).getResourceInfo();
        if (resourceInfo == null)
        {
            return;
        }

        // The path is resolved from the root object of the resource. A path that does not resolve
        // is rejected with the norelpath message.
        JSONObjectInfo objectInfo = ((JSONMappingDetail) thisMbo).findObjectInfo(resourceInfo.getRootObject(), getMboValue().getString());
        if (objectInfo == null)
        {
            String[] params =
            {
                    value.getString(), thisMbo.getString("relproppath") };
            throw new MXApplicationException("fdmbo", "norelpath", params);
        }

        // The resolved object is kept on the detail row so that later getObjectInfo() calls see
        // the new path.
        thisMbo.setValue("relpropname", objectInfo.getRelationPropName(), 11L);
        ((JSONMappingDetail) thisMbo).setObjectInfo(objectInfo);
    }

    @Override
    public MboSetRemote getList() throws MXException, RemoteException
    {
        MboValue value = getMboValue();
        MboRemote thisMbo = value.getMbo();

        MboServerInterface service = getMboValue().getMbo().getMboServer();
        MappingObjectsNPSet npSet = (MappingObjectsNPSet) service.getMboSet("JSONMAPPINGOBJECTS",
                getMboValue().getMbo().getUserInfo());

        // Without resource info, the lookup is the empty set.
        JSONResourceInfo resourceInfo = ((JSONMapping) thisMbo.getOwner()).getResourceInfo();
        if (resourceInfo == null)
        {
            return npSet;
        }

        npSet.fillPropertyPath(thisMbo.getThisMboSet(), thisMbo);

        return npSet;
    }
}
