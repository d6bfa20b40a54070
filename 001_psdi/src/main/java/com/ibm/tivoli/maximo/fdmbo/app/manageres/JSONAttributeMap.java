/*
 * Record mapping an attribute of objectname to a JSON property. When an existing record loads, its
 * identity fields become read-only, maxtype is refreshed from the data dictionary, and the date
 * format fields are editable only for date and time types. A new record copies objectname,
 * relproppath and resourcename from its owner in add. Any change to the record also calls modify
 * on the owner.
 */
package com.ibm.tivoli.maximo.fdmbo.app.manageres;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboValueInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class JSONAttributeMap extends Mbo {

	public JSONAttributeMap(MboSet ms) throws MXException, RemoteException {
		super(ms);
		
	}
	
    public void init()
    throws MXException
    {
        super.init();
        // A new record has no objectname or attributename yet, so it keeps its fields editable and
        // skips the dictionary lookup.
        if(toBeAdded())
            return;
        try
        {
            String readOnlyAttrs[] = {
                "attributename", "propertyname", "relproppath", "objectname", "maxtype"
            };
            setFieldFlag(readOnlyAttrs, READONLY, true);
            MXServer mxServer = MXServer.getMXServer();
            // Any failure here, including an object or attribute missing from the dictionary, is
            // turned into cannot_initialise_structure by the catch below.
            MboValueInfo mboValueInfo = mxServer.getMaximoDD()
            		.getMboSetInfo(getString("objectname")).getMboValueInfo(getString("attributename"));
            
            String maxType = mboValueInfo.getMaxType();
            setValue("maxtype", maxType, 11L);
            // date formatting is only editable for date attributes
            if (maxType.equals("DATETIME") || maxType.equals("DATE") || maxType.equals("TIME")) {
            	setFieldFlag("dateformattype",READONLY, false);
            	// The free-text dateformat can be edited only when dateformattype is "Custom
            	// Format".
            	if (getString("dateformattype").equals("Custom Format"))
            		setFieldFlag("dateformat", READONLY, false);
            	else 
            		setFieldFlag("dateformat", READONLY, true);
            	
            } else {
            	setFieldFlag("dateformattype",READONLY, true);
            	setFieldFlag("dateformat", READONLY, true);
            }

        }
        catch(Exception ex)
        {
            throw new MXApplicationException("iface", "cannot_initialise_structure");
        }
        return;
    }
	
    public void add() throws MXException, RemoteException {

        MboRemote owner = getOwner();
        // Without an owner the copied fields stay empty.
        if(owner == null)
            return;
        setValue("objectname",owner.getString("objectname"), 11L);
        setValue("relproppath",owner.getString("relproppath"), 11L);
        setValue("resourcename",owner.getString("resourcename"),  11L);
        
    }	

    public void modify() throws MXException, RemoteException {

        // Calls modify on the owner too, so the owner is marked as changed whenever a child record
        // changes.
        if(getOwner() != null)
            ((Mbo)getOwner()).modify();
    }	
    
}
