/*
 * Field class for the mapping type, checked against the JSONMAPTYPE domain. Depending on the type,
 * it makes either the object structure field or the business object field editable.
 */
package com.ibm.tivoli.maximo.fdmbo.map.app;

import java.rmi.RemoteException;

import psdi.configure.UpgConstants;
import psdi.mbo.ALNDomain;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldJSONMapMapType extends ALNDomain implements UpgConstants, MboConstants {
	public FldJSONMapMapType(MboValue mbv) 
    {
        super(mbv);
        setDomainId("JSONMAPTYPE");
    }
    
    public void action() throws MXException, RemoteException
    {
    	super.action();
        MboRemote mbo = getMboValue().getMbo();
        // With no type, both object fields are cleared and locked.
        if (getMboValue().isNull()) {
        	mbo.setValueNull("intobjectname", 11L);
        	mbo.setValueNull("objectname", 11L);
			mbo.setFieldFlag("intobjectname", READONLY, true);	
			mbo.setFieldFlag("objectname", READONLY, true);	
        	return;
        }
        String type = getMboValue().getString();
        // Object Structure keeps intobjectname editable and clears and locks the business object
        // field.
        if (type.equals("Object Structure")) {
        	mbo.setValueNull("objectname", 11L);
			mbo.setFieldFlag("intobjectname", READONLY, false);	
			mbo.setFieldFlag("objectname", READONLY, true);	
        } else if (type.equals("Business Object")) {
        	mbo.setValueNull("intobjectname", 11L);
        	mbo.setValue("direction", "Outbound", 11L);
			mbo.setFieldFlag("intobjectname", READONLY, true);	
			mbo.setFieldFlag("direction", READONLY, true);	
			mbo.setFieldFlag("objectname", READONLY, false);	
        }
        
    }
}
