/*
 * Field class for the object structure name of a JSON mapping. Both the validation relationship
 * and the lookup list limit it to object structures whose usewith value maps to INTEGRATION or
 * OSLC. Changing it on a new mapping discards that mapping's detail rows.
 */
package com.ibm.tivoli.maximo.fdmbo.map.app;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldJSONMapIntObjectName extends MAXTableDomain {

	public FldJSONMapIntObjectName(MboValue mbv) {
        super(mbv);
        setRelationship("MAXINTOBJECT", "intobjectname=:intobjectname and usewith in (select value from synonymdomain where domainid='INTUSEWITH' and maxvalue in ('INTEGRATION', 'OSLC'))");
        setErrorMessage("common", "InvalidObjectName");
    }
	
	public void action() throws MXException, RemoteException
	{
        MboRemote mbo = getMboValue().getMbo();
        // Only new mappings are rebuilt; saved mappings keep their details.
        if (!mbo.toBeAdded()) return;
        MboSetRemote detset = mbo.getMboSet("JSONMAPDETAIL");
        detset.deleteAndRemoveAll();
		// Clearing the structure unlocks objectname; choosing one clears the JSON sample instead.
		if (getMboValue().isNull()) {
			mbo.setFieldFlag("objectname", READONLY, false);	
			return;
		}
		mbo.setValueNull("jsondata");
	}
	  
    @Override
    public MboSetRemote getList() throws MXException, RemoteException {
        Mbo mbo = getMboValue().getMbo();
        MboServerInterface ms = mbo.getMboServer();    
        MboSetRemote mis = ms.getMboSet("MAXINTOBJECT", mbo.getUserInfo());
        // Uses the same usewith filter as the relationship, so the list offers only values that
        // pass validation.
        mis.setWhere("usewith in (select value from synonymdomain where domainid='INTUSEWITH' and maxvalue in ('INTEGRATION', 'OSLC'))");
        mis.setOrderBy("intobjectname asc");
        mis.moveNext();
        return mis;
    }
  
}
