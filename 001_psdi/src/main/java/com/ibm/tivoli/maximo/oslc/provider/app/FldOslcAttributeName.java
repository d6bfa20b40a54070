/*
 * Field logic that checks attribute names against the data dictionary of an object chosen from
 * context, and lists the persistent attributes of that object. getObjectName picks the object:
 * from the resource's object structure, from the owning mapping's source or target object for key
 * maps, or from the last segment of a mapping's hierarchy path. validate and getList both rely on
 * it. Search attribute lists are checked token by token, and the attributename field must also
 * name a persistent attribute.
 */
package com.ibm.tivoli.maximo.oslc.provider.app;

import java.util.StringTokenizer;

import psdi.iface.mos.ObjectStructureCache;
import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueInfo;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Field class for attribute names in OSLC resources and mappings.
 */
/* CHECKSTYLE:OFF */
public class FldOslcAttributeName extends MAXTableDomain
{
    /**
     * Constructor
     * 
     * @param mbv the mboValue this field is related to
     */
    public FldOslcAttributeName(MboValue mbv)
    {
        super(mbv);
        // "1=1" puts no filter on the relation; getList narrows the lookup to one object.
        this.setRelationship("MAXATTRIBUTE", "1=1");
        setLookupKeyMapInOrder(new String[] {getMboValue().getName()}, new String[] {"attributename"});
    }
    
    /**
     * Override validate from super to implement custom functionality.
     */
    @Override
    public void validate() throws MXException, java.rmi.RemoteException
    {
    	MboValue value = getMboValue();
    	MboRemote thisMbo = value.getMbo();
    	if (value.isNull()) {
    		return;
    	}
    	// A new resource with no object structure yet is accepted here, because getObjectName
    	// would otherwise throw missingrequired.
    	if (thisMbo.toBeAdded() && thisMbo.getName().equals("OSLCRESOURCE") && thisMbo.isNull("intobjectname")) {
    		// Object structure not yet set on a new resource
    		return;
    	}
    	if (thisMbo.getName().equals("OSLCKEYMAP") && value.getName().equals("SOURCEATTRIBUTE")) {
    		// Source attributes are not validated
    		return;
    	}
    	
    	String val = value.getString();
    	String objectName = getObjectName();
    	MboValueInfo info = null;
    	String attributeName = null;
    	// For OSLCSEARCHATTRS, such as "STATUS,DESCRIPTION", each token must be an attribute of
    	// the object with search type 2. The first token that fails is named in the error.
    	if (thisMbo.getName().equals("OSLCRESOURCE") && value.getName().equals("OSLCSEARCHATTRS")) {
    		// Comma separated list; every attribute must exist and have search type 2
    		StringTokenizer strtk = new StringTokenizer(val,",");
    		boolean found = true;
    		while (strtk.hasMoreTokens()) {
    			attributeName = strtk.nextToken();
    		    info = MXServer.getMXServer().getMaximoDD().getMboSetInfo(objectName).getAttribute(attributeName);
   		    	if (info == null) {
   		    		found=false;
   			    	break;
   		    	}
    		    if (info.getSearchTypeAsInt()!=2) {
    		    	found = false;
    		    	break;
    		    }
    		}
    		if (!found) {
    			String[] params = {attributeName};
    	        throw new MXApplicationException("iface", "InvalidColumn", params);
    		}
    	} else {
    		attributeName = val;
    		info = MXServer.getMXServer().getMaximoDD().getMboSetInfo(objectName).getAttribute(val);
    	}
    	
    	// A list with no tokens, such as ",", leaves info null and is rejected here, as is a
    	// single value that names no attribute.
    	if (info == null) {
    		String[] params = {attributeName};
            throw new MXApplicationException("iface", "InvalidColumn", params);
    	}
    	// Only the field named attributename must be persistent; other fields may name
    	// non-persistent attributes.
    	if (value.getName().equalsIgnoreCase("attributename") && !info.isPersistent()) {
    		String[] params = {value.getString()};
            throw new MXApplicationException("iface", "InvalidColumn", params);
    	}
 
    }

    /**
     * get object attributes list
     * @return an mbosetRemote object
     * @exception MXException any exception
     * @exception java.rmi.RemoteException on remote error
     */
    @Override
    public MboSetRemote getList() throws MXException, java.rmi.RemoteException
    {
    	String objectName = getObjectName();

    	MboServerInterface service = getMboValue().getMbo().getMboServer();
        MboSetRemote set = service.getMboSet("MAXATTRIBUTE", getMboValue().getMbo().getUserInfo());
        SqlFormat sqf = new SqlFormat(getMboValue().getMbo().getUserInfo(),
        		"objectname = :1 and persistent = 1");
        // The object name is bound by SqlFormat rather than joined into the where clause.
        sqf.setObject(1, "MAXATTRIBUTE","OBJECTNAME", objectName);
        set.setWhere(sqf.format());
        set.setOrderBy("attributename asc");
        // moveNext fetches the set and moves to its first row before the set is returned.
        set.moveNext();
        return set;
    }
	
    private String getObjectName() throws MXException, java.rmi.RemoteException 
    {
    	String objectName = null;
    	MboValue value = getMboValue();
    	MboRemote thisMbo = value.getMbo();
    	// For OSLCRESOURCE, intobjectname is required; without it the missingrequired error names
    	// that field's title.
    	if (thisMbo.getName().equals("OSLCRESOURCE")) {
	        if (value.getMbo().isNull("intobjectname")) {
		        String[] params = {value.getMbo().getMboValueInfoStatic("intobjectname").getTitle()};
		        throw new MXApplicationException("oslc", "missingrequired", params);
	        }
	        objectName = ObjectStructureCache.getInstance().getMosInfo(thisMbo.getString("intobjectname")).getPrimaryMosDetailInfo().getObjectName();
    	} else if (thisMbo.getName().equals("OSLCKEYMAP")) {
        	MboRemote owner = thisMbo.getOwner();
        	// Under an OSOSLCMAP owner, only SOURCEATTRIBUTE and TARGETATTRIBUTE pick an object,
        	// and any other field leaves objectName null.
        	if (owner.getName().equals("OSOSLCMAP")) {
	        	if (value.getName().equals("SOURCEATTRIBUTE")) {
	        		objectName = thisMbo.getOwner().getString("sourceobject");
	        	} else if (value.getName().equals("TARGETATTRIBUTE")) {
	        		objectName = thisMbo.getOwner().getString("targetobject");
	        	} 
        	} else {
        		// Under any other owner, the key map's own intobjectname names the structure.
        		objectName = ObjectStructureCache.getInstance().getMosInfo(thisMbo.getString("intobjectname")).getPrimaryMosDetailInfo().getObjectName();
        	}
    	} else if (thisMbo.getName().equals("OSOSLCMAP")) {
        	// Same rule as for link relations, so the path "WORKORDER/WOACTIVITY" yields
        	// "WOACTIVITY".
        	String path = thisMbo.getString("hierarchypath");
        	if (path.indexOf('/') == -1) {
        		objectName = path;
        	} else {
        		objectName = path.substring( path.lastIndexOf('/') + 1);
        	} 
    	}
    	// Records of any other type return null.
    	return objectName;
    }

}
/* CHECKSTYLE:ON */
