/*
 * Gives a permit lock-tag-out record a behavior in which every attribute is reported read-only
 * except twelve sanction-test, test-complete and de-isolation fields. No attribute is required,
 * and changes on the Mbo are refused. The set of editable names is filled once in the constructor
 * and afterwards only read by isReadOnlyAttribute.
 */
package com.ibm.tivoli.maximo.oilandgas.plusgptw.strategy;

import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehavior;

import java.rmi.RemoteException;
import java.util.HashSet;
import java.util.Set;

import psdi.mbo.MboRemote;

/**
 * In Active, all the fields are readonly except for the fields below.
 * Changes on the Mbo are not allowed.
 */
public class PlusGPTWLckTgOpActiveBehavior extends PlusGMboBehavior {

	/**
	 * Have a list of fields that can be changed
	 */
	protected Set<String> isolationFieldsNotReadOnly;
	
	public PlusGPTWLckTgOpActiveBehavior() {
		super();
		
		isolationFieldsNotReadOnly = new HashSet<String>();
		isolationFieldsNotReadOnly.add("sanctiontest");
		isolationFieldsNotReadOnly.add("sanctiontestdate");
		isolationFieldsNotReadOnly.add("sanctiontestauth");
		isolationFieldsNotReadOnly.add("sanctiontestauthid");
		isolationFieldsNotReadOnly.add("testcomplete");
		isolationFieldsNotReadOnly.add("testcompletedate");
		isolationFieldsNotReadOnly.add("testcompleteauth");
		isolationFieldsNotReadOnly.add("testcompleteauthid");
		isolationFieldsNotReadOnly.add("deisocomplete");
		isolationFieldsNotReadOnly.add("deisocompletedate");
		isolationFieldsNotReadOnly.add("deisocompleteauth");
		isolationFieldsNotReadOnly.add("deisocompleteauthid");
	}
	
	@Override
	protected boolean isRequiredAttribute(MboRemote mbo, String attribute) {
		
		return false;
	}

	@Override
	protected boolean isReadOnlyAttribute(MboRemote mbo, String attribute) {
		// The lookup is exact and case-sensitive, so only lower-case names match. For example,
		// SANCTIONTEST is not found and is reported read-only, while sanctiontest stays editable.
		return !isolationFieldsNotReadOnly.contains(attribute);
	}

	@Override
	public boolean isChangeOnMboAllowed() throws RemoteException {
		return false;
	}
}
