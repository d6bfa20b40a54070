package com.ibm.tivoli.maximo.oslc.provider.app;

import psdi.iface.mos.ObjectStructureCache;
import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

/**
 * Field class for the workflow process name of an OSLC action.
 */
/* CHECKSTYLE:OFF */
public class FldOslcActionProcessName extends MAXTableDomain
{
    /**
     * Constructor
     * 
     * @param mbv the mboValue this field is related to
     */
    public FldOslcActionProcessName(MboValue mbv)
    {
        super(mbv);
        String thisAttr = getMboValue().getAttributeName();
        // The where clause binds to this field's own attribute, so only an active process with the
        // entered name validates; otherwise NotActiveProcessName is raised.
        this.setRelationship("WFPROCESS", "active = 1 and processname = :" + thisAttr);
        setErrorMessage("workflow", "NotActiveProcessName");
        setLookupKeyMapInOrder(new String[] {getMboValue().getName()}, new String[] {"processname"});
        setListOrderBy("processname");
    }
    
    /**
     * Override validate from super to implement custom functionality.
     */
    @Override
    public void validate() throws MXException, java.rmi.RemoteException
    {
            super.validate();
            // The record is marked modified only after domain validation passes.
            getMboValue().getMbo().setModified(true);
    }

    /**
     * get workflow process list
     * @return an mbosetRemote object
     * @exception MXException any exception
     * @exception java.rmi.RemoteException on remote error
     */
    @Override
    public MboSetRemote getList() throws MXException, java.rmi.RemoteException
    {
    	MboValue value = getMboValue();
    	MboRemote thisMbo = value.getMbo();
    	 
    	MboServerInterface service = getMboValue().getMbo().getMboServer();
    	MboSetRemote relationSet = service.getMboSet("WFPROCESS", getMboValue().getMbo().getUserInfo());
    	MboRemote owner = getMboValue().getMbo().getOwner();
        // Outside an object structure, "1=2" plus reset gives an empty list.
        if (!owner.getName().equals("MAXINTOBJECT")) {
        	relationSet.setWhere("1=2");
        	relationSet.reset();
        	return relationSet;
        }
        
        String objectName = ObjectStructureCache.getInstance().getMosInfo(owner.getString("intobjectname")).getPrimaryMosDetailInfo().getObjectName();
        
        // Only active processes for the structure's main object are listed; the name is bound
        // using the type of WFPROCESS.OBJECTNAME.
        SqlFormat sqf1 = new SqlFormat(thisMbo.getUserInfo(), "active = 1 and objectname = :1");
        sqf1.setObject(1, "WFPROCESS","OBJECTNAME", objectName);
        relationSet.setWhere(sqf1.format());
    	return relationSet;
    }
}
/* CHECKSTYLE:ON */
