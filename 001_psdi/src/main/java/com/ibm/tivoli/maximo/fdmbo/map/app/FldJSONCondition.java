/*
 * Field class for a mapping condition value on JSON map detail, property and property-value
 * records. It offers a lookup whose source depends on the mapping direction, which is read from
 * the top-level mapping record. Outbound lookups list MAXATTRIBUTE rows of the mapped object and
 * store names with an attr$ prefix. Other directions list JSONMAPPINGOBJECTS rows built from the
 * detail's JSON object info. setValueFromLookup records the picked row so validate can tell a pick
 * from typed text, and validate then rewrites the stored value, appending picks to any earlier
 * value to build an expression.
 */
package com.ibm.tivoli.maximo.fdmbo.map.app;

import com.ibm.tivoli.maximo.fdmbo.JSONObjectInfo;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldJSONCondition extends MAXTableDomain {
    /**
     * Direction of the owning mapping, fixed in the constructor and compared against Outbound and
     * Inbound by validate and by the constructor's relationship choice.
     */
    private String direction = null;
    /**
     * Row picked in the last lookup. setValueFromLookup sets it and validate clears it once used;
     * null means the value was typed rather than picked.
     */
    private MboRemote lookupMbo = null;

    public FldJSONCondition(MboValue mbv) throws MXException {
		super(mbv);
        MboValue mbv2 = getMboValue();
        MboRemote mbo2  = mbv2.getMbo();
		try {
			// The mapping record holding direction sits one, two or three owner levels up,
			// depending on which of the three record types holds this field.
			if (mbo2.getName().equals("JSONMAPDETAIL")){
			    direction = mbo2.getOwner().getString("direction");
			} else if (mbo2.getName().equals("JSONMAPPROPS")){
			    direction = mbo2.getOwner().getOwner().getString("direction");
			} else if (mbo2.getName().equals("JSONMAPPROPVALUES")){
			    direction = mbo2.getOwner().getOwner().getOwner().getString("direction");
			}
		} catch (RemoteException e) {
			throw new MXApplicationException("system", "remoteexception");
		}
	    // The lookup key map copies the picked row's attributename, or propertyname for other
	    // directions, into this field.
	    if (direction.equals("Outbound")) {
		    //this is our relationship
		    setRelationship("MAXATTRIBUTE", "");
		    setLookupKeyMapInOrder(new String[] {
		            getMboValue().getName()
		        }, new String[] {
		            "attributename"
		        });	    	
	    } else {
		    //this is our relationship
		    setRelationship("JSONMAPPINGOBJECTS", "");
		    setLookupKeyMapInOrder(new String[] {
		            getMboValue().getName()
		        }, new String[] {
		            "propertyname"
		        });    	
	    }
    }
    
    @Override
    public void setValueFromLookup(MboRemote mbo) throws MXException, RemoteException {
        // Stored before the superclass call so that validate can see the pick.
        lookupMbo = mbo;
        super.setValueFromLookup(mbo);
    }
    
	@Override
    public void validate() throws MXException, RemoteException {
        MboValue mbv = getMboValue();
        MboRemote mbo  = mbv.getMbo();
        String propName = getMboValue().getString();
        
        // Typed values that are empty or contain [, / or a double quote are kept unchanged as
        // expressions, with no prefixing.
        if (lookupMbo == null && (propName.equals("") || propName.indexOf("[") > -1 || propName.indexOf("/") > -1 || propName.indexOf("\"") > -1)) {
        	return;
        }
        // With an earlier value, a lookup pick is appended instead of replacing it. For example,
        // outbound with previous 'status=' and picked attribute STATUS, the result is
        // 'status=attr$STATUS'. A typed change to a non-empty field is left as entered.
        if (!mbv.getPreviousValue().isNull()) {
            if (lookupMbo != null){
            	String picked = direction.equals("Outbound") ? "attr$" + lookupMbo.getString("attributename") : lookupMbo.getString("propertyname");
            	mbo.setValue(getMboValue().getName(), getMboValue().getPreviousValue().asString() + picked, 11L);
            	lookupMbo = null;
            }
            return;
        } 
        lookupMbo = null;
        if (direction.equals("Inbound")) {
        	if (! getMboValue().getPreviousValue().isNull()) {
        		mbo.setValue(getMboValue().getName(), getMboValue().getPreviousValue().asString() + propName, 11L);
        	}
        } else {
        	// Only a first value reaches here. Outbound it is given exactly one attr$ prefix, so
        	// both 'DESC' and 'attr$DESC' are stored as 'attr$DESC'.
        	if (propName.startsWith("attr$")) {
        		propName = propName.substring(5);
        	}
            if (getMboValue().getPreviousValue().isNull()) {
            	mbo.setValue(getMboValue().getName(), "attr$" + propName, 11L);
            } else {
        		mbo.setValue(getMboValue().getName(), getMboValue().getPreviousValue().asString() + "attr$" + propName, 11L);            	
            }
        }
    }
    
    @Override
    public MboSetRemote getList() throws MXException, RemoteException {
        // Object name, direction and object info are resolved from the same owner level as in the
        // constructor; the local direction hides the field of the same name.
        String objectName = null;
        String direction = null;
        JSONObjectInfo objectInfo = null;
        MboValue mbv = getMboValue();
        MboRemote mbo  = mbv.getMbo();
        MboServerInterface mbs = getMboValue().getMbo().getMboServer(); 
        if (mbo.getName().equals("JSONMAPDETAIL")){
        	objectName = mbo.getString("objectname");
		    direction = mbo.getOwner().getString("direction");
		    objectInfo = ((JSONMappingDetail)mbo).getObjectInfo();
		} else if (mbo.getName().equals("JSONMAPPROPS")){
			objectName = mbo.getOwner().getString("objectname");
		    direction = mbo.getOwner().getOwner().getString("direction");
		    objectInfo = ((JSONMappingDetail)mbo.getOwner()).getObjectInfo();
		} else if (mbo.getName().equals("JSONMAPPROPVALUES")){
			objectName = mbo.getOwner().getOwner().getString("objectname");
		    direction = mbo.getOwner().getOwner().getOwner().getString("direction");
		    objectInfo = ((JSONMappingDetail)mbo.getOwner().getOwner()).getObjectInfo();
		}
	    // Outbound lists the attributes of the mapped object ordered by name; moveNext positions
	    // the set on its first row.
	    if (direction.equals("Outbound")) {
	        MboSetRemote attrset = mbs.getMboSet("MAXATTRIBUTE", mbo.getUserInfo());
	        SqlFormat sqlf = new SqlFormat(attrset.getUserInfo(), "objectname = :1");
	        sqlf.setObject(1, "MAXATTRIBUTE", "OBJECTNAME", objectName);
	        attrset.setWhere(sqlf.format());
	        attrset.setOrderBy("attributename asc");
	        attrset.moveNext();
	        return attrset;
	    } else {
	        // Otherwise the non-persistent set is filled with properties from the detail's JSON
	        // object info, or returned unfilled when the detail has none attached.
	        MappingObjectsNPSet propset = (MappingObjectsNPSet)mbs.getMboSet("JSONMAPPINGOBJECTS", getMboValue().getMbo().getUserInfo());
	        if (objectInfo == null) {
	        	return propset;
	        }
	        propset.fillProperties(objectInfo, null, direction);
	        return propset;
	    }
    }
  
}
