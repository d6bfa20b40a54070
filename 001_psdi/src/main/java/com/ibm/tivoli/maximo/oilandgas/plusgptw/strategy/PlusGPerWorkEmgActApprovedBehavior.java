/*
 * Behavior in which only five fields stay editable: completed and the action-by person and group
 * names and ids. Nothing is required, and changes on the Mbo are refused.
 */
package com.ibm.tivoli.maximo.oilandgas.plusgptw.strategy;

import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehavior;

import java.rmi.RemoteException;
import java.util.HashSet;
import java.util.Set;

import psdi.mbo.MboRemote;

public class PlusGPerWorkEmgActApprovedBehavior extends PlusGMboBehavior {

	Set<String> editableFields;
	
	public PlusGPerWorkEmgActApprovedBehavior() {
		super();
		
		editableFields = new HashSet<String>();
		editableFields.add("completed");
		editableFields.add("actionby");
		editableFields.add("actionbyid");
		editableFields.add("actionbygroup");
		editableFields.add("actionbygroupid");
	}

	@Override
	protected boolean isRequiredAttribute(MboRemote mbo, String attribute) {
		return false;
	}

	@Override
	protected boolean isReadOnlyAttribute(MboRemote mbo, String attribute) {
		// Lower-casing the name first makes the check case-insensitive, so COMPLETED is editable
		// and every attribute outside the five is read-only.
		return !editableFields.contains(attribute.toLowerCase());
	}
	
	@Override
	public boolean isChangeOnMboAllowed() throws RemoteException {
		return false;
	}
}
