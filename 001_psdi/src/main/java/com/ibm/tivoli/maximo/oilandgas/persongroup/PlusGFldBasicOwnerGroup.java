/*
 * Validates a person group attribute with the inherited person group logic, and when a group is
 * set, clears the record's owner attribute right after that validation.
 */
package com.ibm.tivoli.maximo.oilandgas.persongroup;

import java.rmi.RemoteException;

import psdi.app.persongroup.FldPersonGroup;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldBasicOwnerGroup extends FldPersonGroup {

	/**
	 * Constructor
	 * @param plusgmbovalue
	 * @throws MXException
	 */
	public PlusGFldBasicOwnerGroup(MboValue plusgmbovalue) throws MXException {
		super(plusgmbovalue);
	}
	
	
	@Override
	public void action() throws MXException, RemoteException {
		super.action();
		// An empty group leaves owner untouched.
		if (!getMboValue().isNull()){
			this.getMboValue("owner").setValueNull(11L);
		}
	}
}
