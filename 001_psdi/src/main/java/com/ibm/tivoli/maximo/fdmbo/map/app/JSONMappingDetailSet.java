/*
 * A set of JSONMappingDetail rows. canAdd blocks a new row while any row not marked for deletion
 * lacks objectname or relproppath. addMoreObjects and addMoreRelProp each append one row and copy
 * chosen attributes from the current row of another set: the first copies object identity and
 * parent id, the second copies relationship property paths.
 */
package com.ibm.tivoli.maximo.fdmbo.map.app;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;

/**
 * JSONMappingDetailSet MboSet Class definition.
 * <p>
 * This class represents the JSONMappingDetail set.
 */
public class JSONMappingDetailSet extends MboSet {

    /**
     * Constructor to create this class based on the parent mbo set.
     * 
     * @param ms
     *            the parent mboset server interface
     * @throws MXException
     * @throws RemoteException
     */
    public JSONMappingDetailSet(MboServerInterface ms) throws MXException, RemoteException {
        super(ms);
    }

    @Override
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
        return new JSONMappingDetail(ms);
    }

    /**
     * Rows marked for deletion are ignored. For the first incomplete row, objectname is checked
     * before relproppath, and the error carries that field's title. A RemoteException is wrapped
     * as an MXSystemException.
     */
    @Override
    public void canAdd() throws MXException {
        try {
            MboRemote mbo = null;
            for (int i = 0; (mbo = getMbo(i)) != null; i++) {
                if (!mbo.toBeDeleted()) {
                    if (mbo.isNull("objectname")) {
                        String[] params = { getMboValueInfoStatic("objectname").getTitle() };
                        throw new MXApplicationException("oslc", "missingrequired", params);
                    }
                    if (mbo.isNull("relproppath")) {
                        String[] params = { getMboValueInfoStatic("relproppath").getTitle() };
                        throw new MXApplicationException("oslc", "missingrequired", params);
                    }
                }
            }
        } catch (RemoteException re) {
            throw new MXSystemException("system", "unknownobject", re);
        }
    }// can add
    
    /**
     * The source is detailSet's current row. addAtEnd goes through the set's add handling, so
     * canAdd and JSONMappingDetail.add run before these values are copied.
     */
    public void addMoreObjects(MboSetRemote detailSet) throws MXException, RemoteException{
        MboRemote mdi = detailSet.getMbo();
        MboRemote mapDetail = addAtEnd();
        mapDetail.setValue("objectname",mdi.getString("objectname"));
        mapDetail.setValue("hierarchypath",mdi.getString("hierarchypath"));
        mapDetail.setValue("objectid",mdi.getInt("objectid"));
        mapDetail.setValue("parentobjid",mdi.getInt("parentobjid"));
    }
    
    /**
     * Copies the relationship property name and paths from detailSet's current row. isarray is
     * carried across as its string value.
     */
    public void addMoreRelProp(MboSetRemote detailSet) throws MXException, RemoteException {
        MboRemote mdi = detailSet.getMbo();
        MboRemote mapDetail = addAtEnd();
        mapDetail.setValue("relpropname",mdi.getString("relpropname"));
        mapDetail.setValue("relproppath",mdi.getString("relproppath"));
        mapDetail.setValue("parentproppath",mdi.getString("parentproppath"));
        mapDetail.setValue("isarray",mdi.getString("isarray"));
        
    }

}
