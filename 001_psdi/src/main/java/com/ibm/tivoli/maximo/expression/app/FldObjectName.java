/*
 * Checks a value against MAXOBJECT by objectname, and offers all MAXOBJECT rows sorted by
 * objectname as the list.
 */
package com.ibm.tivoli.maximo.expression.app;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldObjectName extends MAXTableDomain {

	public FldObjectName(MboValue mbv) {
		super(mbv);
		setRelationship("MAXOBJECT", "objectname=:objectname");
		setErrorMessage("common", "InvalidObjectName");
	}
	
	public MboSetRemote getList() throws MXException, RemoteException {
		Mbo thisMbo = getMboValue().getMbo();
        MboServerInterface service = thisMbo.getMboServer();
        // The list set is opened through the record's server with the record's user, and no filter
        // criteria are applied.
        MboSetRemote set = service.getMboSet("MAXOBJECT", thisMbo.getUserInfo());
        set.setOrderBy("objectname asc");
        // moveNext places the set on its first row before the set is returned.
        set.moveNext();
		return set;
	}

}
