package com.ibm.tivoli.maximo.appt.app;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * <br>
 * This class controls workzone values assigned to an appointment
 */

public class FldApptAssignWorkZone extends MAXTableDomain {

	/**
	 * constructor for FldApptAssignWorkZone.
	 * @param mbo mbo value controlling this field
	 */

	public FldApptAssignWorkZone(MboValue mbo) {
		super(mbo);
		// The value must match a workzone row in the same org, or the notvalidworkzone message is
		// raised.
		setRelationship("workzone", "workzone=:workzone and orgid=:orgid");
		String targetFields[] = { "workzone", "orgid" };
		String sourceFields[] = { "workzone", "orgid" };
		setLookupKeyMapInOrder(targetFields, sourceFields);
		setErrorMessage("workzone", "notvalidworkzone");

	}

	public void validate() throws MXException, RemoteException {
		
		super.validate();
		
	}
	
	public MboSetRemote getList() throws MXException, RemoteException {
		Mbo appt = getMboValue().getMbo();
		// A zombie mbo only lists workzones that are used by appointment books.
		if(appt.isZombie()) {
				// Zombie mbos skip the relationship lookup and list every workzone referenced by
				// any appointment book, in any org.
				String theWhere = " workzone in (select workzone from apptbook)";
				return  appt.getMboSet("$ActiveWorkZone", "WORKZONE", theWhere);
		}
		else {
			return super.getList();
		}
			
		
	}

}
