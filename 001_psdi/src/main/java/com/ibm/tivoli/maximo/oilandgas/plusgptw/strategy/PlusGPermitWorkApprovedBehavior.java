/*
 * Approved-state answers for a permit work record: every attribute is read-only except the fixed
 * list held in editableFields, nothing is required, and isChangeOnMboAllowed reports false.
 */
package com.ibm.tivoli.maximo.oilandgas.plusgptw.strategy;

import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehavior;

import java.rmi.RemoteException;
import java.util.HashSet;
import java.util.Set;

import psdi.mbo.MboRemote;

public class PlusGPermitWorkApprovedBehavior extends PlusGMboBehavior {

	/**
	 * Holds the lowercase names that stay editable; the constructor fills it, and lookups
	 * lower-case the incoming name so it can match.
	 */
	Set<String> editableFields = new HashSet<>();
	
	public PlusGPermitWorkApprovedBehavior() {
		editableFields.add("plusgauditid");
		editableFields.add("auditnum");
		editableFields.add("sitecheckedbyid");
		editableFields.add("sitecheckedby");
		editableFields.add("sitechecked");
		editableFields.add("tbtcompleted");
		editableFields.add("tbtcompletedby");
		editableFields.add("tbtcompleteddate");
		editableFields.add("toolboxcomments");
		editableFields.add("toolboxcomments_longdescription");
	}
	
	@Override
	protected boolean isRequiredAttribute(MboRemote mbo, String attributeName) {
		return false;
	}

	@Override
	protected boolean isReadOnlyAttribute(MboRemote mbo, String attributeName) {
		// For example, "TBTCOMPLETED" lowercases to a member and returns false (editable), while
		// "DESCRIPTION" is absent and returns true.
		return !editableFields.contains(attributeName.toLowerCase());
	}

	@Override
	public boolean isChangeOnMboAllowed() throws RemoteException {
		return false;
	}
}
