/*
 * Field class for the business object name of a JSON mapping, checked against MAXOBJECT. On new
 * mappings it replaces the detail rows with a single row for the chosen object.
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

public class FldJSONMapObjectName extends MAXTableDomain {

	public FldJSONMapObjectName(MboValue mbv) {
        super(mbv);
        setRelationship("MAXOBJECT", "objectname=:objectname");
        setErrorMessage("common", "InvalidObjectName");
    }

	public void action() throws MXException, RemoteException
    {
        MboRemote mbo = getMboValue().getMbo();
        // Saved mappings keep their details; only new ones are rebuilt.
        if (!mbo.toBeAdded()) return;
        MboSetRemote detset = mbo.getMboSet("JSONMAPDETAIL");
        detset.deleteAndRemoveAll();
		if (getMboValue().isNull()) {
			// Without a business object, the object structure field becomes available again.
			mbo.setFieldFlag("intobjectname", READONLY, false);	
			return;
		}
		// One detail row is created for the chosen object. The object-structure field stays locked
		// while a business object is set.
		MboRemote detail = detset.add();
        detail.setValue("objectname", getMboValue().getString());
		mbo.setFieldFlag("intobjectname", READONLY, true);	
    }

    @Override
    public MboSetRemote getList() throws MXException, RemoteException {
        Mbo mbo = getMboValue().getMbo();
        MboServerInterface ms = mbo.getMboServer();    
        MboSetRemote mos = ms.getMboSet("MAXOBJECT", mbo.getUserInfo());
        mos.setOrderBy("objectname asc");
        mos.moveNext();
        return mos;
    }
  
}
