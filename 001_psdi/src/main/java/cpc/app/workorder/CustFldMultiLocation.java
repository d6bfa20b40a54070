/*
 * Narrows the location lookup list so that locations typed storeroom, courier or labor are left
 * out.
 */
package cpc.app.workorder;

import java.rmi.RemoteException;

import psdi.app.workorder.FldMultiLocation;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class CustFldMultiLocation extends FldMultiLocation {
	
	public CustFldMultiLocation(MboValue mbv) throws MXException { 
		super(mbv); 
	}

	public MboSetRemote getList()throws MXException,RemoteException{
		String criteriaTmp = " 1=1 ";
		String typeInvalid[] = {"STOREROOM","COURIER","LABOR"};
		// The internal LOCTYPE values are turned into the matching external values, and that list
		// goes straight into the NOT IN clause.
		String typeList = getTranslator().toExternalList("LOCTYPE",typeInvalid);
		criteriaTmp += " and type not in ("+ typeList + ")";
	    MboSetRemote locationSet = super.getList();
	    // The where clause is set after the base list is fetched, so the returned set is filtered
	    // by type.
	    locationSet.setWhere(criteriaTmp);
	    return locationSet;
	}
}
