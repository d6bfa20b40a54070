/*
 * Behavior in which only the confirmed and notapplicable checkboxes stay editable. Nothing is
 * required, and changes on the Mbo are refused.
 */
package com.ibm.tivoli.maximo.oilandgas.plusgptw.strategy;

import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehavior;

import java.rmi.RemoteException;
import java.util.HashSet;
import java.util.Set;

import psdi.mbo.MboRemote;

public class PlusGPerWorkHazRevApprovedBehavior extends PlusGMboBehavior {

	protected Set<String> notReadOnlyCheckboxes;
	
	public PlusGPerWorkHazRevApprovedBehavior() {
		super();
		
		notReadOnlyCheckboxes = new HashSet<String>();
		notReadOnlyCheckboxes.add("confirmed");
		notReadOnlyCheckboxes.add("notapplicable");
	}

	@Override
	protected boolean isRequiredAttribute(MboRemote mbo, String attribute) {		
		return false;
	}

	@Override
	protected boolean isReadOnlyAttribute(MboRemote mbo, String attribute) {
		// The name is not lower-cased, so the match is case-sensitive: confirmed is editable, but
		// CONFIRMED is reported read-only.
		return !notReadOnlyCheckboxes.contains(attribute);
	}
	
	@Override
	public boolean isChangeOnMboAllowed() throws RemoteException {
		return false;
	}
}
