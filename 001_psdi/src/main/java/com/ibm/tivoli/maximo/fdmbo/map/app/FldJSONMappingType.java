/*
 * Field class for a JSON property's data type, checked against the JSONTYPE domain, that controls
 * whether the date-format fields can be edited.
 */
package com.ibm.tivoli.maximo.fdmbo.map.app;

import java.rmi.RemoteException;

import psdi.configure.UpgConstants;
import psdi.mbo.ALNDomain;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldJSONMappingType extends ALNDomain implements UpgConstants, MboConstants {
	public FldJSONMappingType(MboValue mbv) 
    {
        super(mbv);
        setDomainId("JSONTYPE");
    }
    
    public void action() throws MXException, RemoteException
    {
    	super.action();
        MboRemote mbo = getMboValue().getMbo();
        // With no type, the date-format fields are cleared and locked.
        if (getMboValue().isNull()) {
        	mbo.setValueNull("dateformattype", 11L);
        	mbo.setValueNull("dateformat", 11L);
        	mbo.setFieldFlag("dateformattype", READONLY, true);
        	mbo.setFieldFlag("dateformat", READONLY, true);
        	return;
        }
        String type = getMboValue().getString();
        // DATETIME unlocks dateformattype and defaults it to ISO 8601, while dateformat stays
        // locked. Any other type clears and locks both fields.
        if (type.equals("DATETIME")) {
        	mbo.setFieldFlag("dateformattype", READONLY, false);
        	mbo.setValue("dateformattype", "ISO 8601", 11L);
        	mbo.setFieldFlag("dateformat", READONLY, true);
        } else {
        	mbo.setValueNull("dateformattype", 11L);
        	mbo.setValueNull("dateformat", 11L);
        	mbo.setFieldFlag("dateformattype", READONLY, true);
        	mbo.setFieldFlag("dateformat", READONLY, true);
        }
        
    }
}
