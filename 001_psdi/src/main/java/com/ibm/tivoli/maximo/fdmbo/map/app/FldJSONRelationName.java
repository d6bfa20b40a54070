package com.ibm.tivoli.maximo.fdmbo.map.app;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import psdi.iface.app.intobject.RelationNameComparator;
import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSetInfo;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.RelationInfo;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * The query where clause loader field for relationship name depending on the
 * 'objectname'.
 * 
 */
public class FldJSONRelationName extends MAXTableDomain {
    public FldJSONRelationName(MboValue mbv) {
        super(mbv);
        setRelationship("INTOBJRELATION", "");
        setLookupKeyMapInOrder(new String[] { getMboValue().getName() }, new String[] { "relation" });

    }

    @Override
    public void action() throws MXException, RemoteException {
        MboValue value = getMboValue();
        MboRemote thisMbo = value.getMbo();
        if (value.isNull()) {
            return;
        }
        if (!thisMbo.isNull("parentobjid")) {
            // append the relationname to the parent object hierarchy path
            thisMbo.setValue("hierarchypath", thisMbo.getString("hierarchypath") + "/" + value.getString(),
                    MboConstants.NOACCESSCHECK);
        }
    }

    @Override
    public void validate() throws MXException, RemoteException {
        MboValue value = getMboValue();
        if (value.isNull()) {
            return;
        }
        String relName = value.getString();
        relName = relName.toUpperCase();

        List relList = getAllowedTableList();
        for (int i = 0; i < relList.size(); i++) {
            RelationInfo relInfo = (RelationInfo) relList.get(i);
            if (relName.equalsIgnoreCase(relInfo.getName())) {
                return;
            }
        }
        // throw exception incase the entered relationshipname is not allowed.
        String[] params = { relName };
        throw new MXApplicationException("iface", "InvalidRelationshipName", params);
    }

    @Override
    public boolean hasList() {
        return true;
    }

    @Override
    public MboSetRemote getList() throws MXException, RemoteException {
        MboServerInterface service = getMboValue().getMbo().getMboServer();
        /** The whole idea is to create a INTOBJRELATION mboset and return it */
        MboSetRemote relationSet = service.getMboSet("INTOBJRELATION", getMboValue().getMbo().getUserInfo());
        /**
         * A temp sorted list of RelationInfo's is created for the allowed
         * relationships.
         */
        List<RelationInfo> tableList = getAllowedTableList();
        Collections.sort(tableList, new RelationNameComparator());
        /** This list of relations is now added to the mboSet */
        for (int i = 0; i < tableList.size(); i++) {
            RelationInfo relInfo = tableList.get(i);
            MboRemote relationMbo = relationSet.add();
            relationMbo.setValue("relation", relInfo.getName());
            relationMbo.setValue("relsqlwhere", relInfo.getSqlExpr());
        }
        return relationSet;
    }

    /**
     * It derives all the relations starting from the given parent object.
     * 
     * The destination table (for every relation) should be the same value that
     * is currently set in the "objectname" attribute.
     * 
     * @throws RemoteException
     * @throws MXException
     */
    private List<RelationInfo> getAllowedTableList() throws MXException, RemoteException {
        String currentTblName = getTbName();
        String currentParentTblName = getParentTbName();
        MboServerInterface service = getMboValue().getMbo().getMboServer();
        MboSetRemote structTablesSet = service.getMboSet(currentParentTblName, getMboValue().getMbo().getUserInfo());
        MboSetInfo setInfo = structTablesSet.getMboSetInfo();
        Iterator itr = setInfo.getRelationsInfo();

        List<RelationInfo> relList = new ArrayList<RelationInfo>();
        while (itr.hasNext()) {
            RelationInfo relInfo = (RelationInfo) itr.next();
            if (currentTblName.equalsIgnoreCase(relInfo.getDest())) {
                relList.add(relInfo);
            }
        }
        return relList;
    }

    /**
     * It fetches the name of the table, entered by the user in the "Object
     * Name".
     * 
     * @throws MXException
     * @throws RemoteException
     */
    private String getTbName() throws MXException, RemoteException {
        MboRemote thisMbo = getMboValue().getMbo();
        String tbname = thisMbo.getString("objectname");
        if (tbname == null || tbname.trim().length() == 0) {
            throw new MXApplicationException("iface", "entertbnamefirst");
        }
        return tbname;
    }

    /**
     * It fetches the name of the parent object (table) of the child object for
     * which record selection is being done.
     * 
     * For child objects, the objectid and parentobjectid will be set before
     * coming to this field.
     * 
     * Based on here, we will know the parentobjectname
     * 
     * @throws MXException
     * @throws RemoteException
     */
    private String getParentTbName() throws MXException, RemoteException {
        MboRemote thisMbo = getMboValue().getMbo();
        String tbname = thisMbo.getString("objectname");

        // if parentobjectid is not set (root object in hierarchy), return the
        // tbname.
        if (thisMbo.isNull("parentobjid")) {
            return tbname;
        }

        // if parentobjectid is set, then lets get the json-map childs
        int prntObjId = thisMbo.getInt("parentobjid");
        MboSetRemote msr = thisMbo.getThisMboSet();
        MboRemote detMbo = null;
        for (int i = 0; (detMbo = msr.getMbo(i)) != null; i++) {
            int objId = detMbo.getInt("objectid");
            if (objId == prntObjId) {
                return detMbo.getString("objectname");
            }
        }

        // fetch the parentobject DB details from DB
        MboSetRemote msr1 = MXServer.getMXServer().getMboSet("JSONMAPDETAIL", thisMbo.getUserInfo());
        try {
            SqlFormat sqf = new SqlFormat(thisMbo.getUserInfo(), " intobjectname =:1 and objectid=:2");
            sqf.setObject(1, "JSONMAPDETAIL", "INTOBJECTNAME", thisMbo.getString("intobjectname"));
            sqf.setObject(2, "JSONMAPDETAIL", "OBJECTID", String.valueOf(prntObjId));
            msr1.setWhere(sqf.format());
            msr1.reset();
            if (msr1.isEmpty() == false) {
                return msr1.getMbo(0).getString("objectname");
            }
        } finally {
            msr1.close();
        }

        return tbname;
    }
}
