/*
 * Lock-tag-out behavior for the draft and request statuses. Eighteen isolation, lock-number,
 * sanction-test, test-complete and de-isolation fields are reported read-only, and every other
 * attribute stays editable. None is required, and changes on the Mbo are allowed.
 */
package com.ibm.tivoli.maximo.oilandgas.plusgptw.strategy;

import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehavior;

import java.rmi.RemoteException;
import java.util.HashSet;
import java.util.Set;

import psdi.mbo.MboRemote;

public class PlusGPTWLckTgOpDraftBehavior extends PlusGMboBehavior {

	/**
	 * Holds the lower-case names of the attributes locked in this state; filled once in the
	 * constructor.
	 */
	protected Set<String> isolationFieldsReadOnly;
	
	public PlusGPTWLckTgOpDraftBehavior() {
		super();
		
		isolationFieldsReadOnly = new HashSet<String>();
		isolationFieldsReadOnly.add("isocomplete");
		isolationFieldsReadOnly.add("isocompletedate");
		isolationFieldsReadOnly.add("isocompleteauth");
		isolationFieldsReadOnly.add("isocompleteauthid");
		isolationFieldsReadOnly.add("locknumber");			
		isolationFieldsReadOnly.add("addlocknumber");		
		isolationFieldsReadOnly.add("sanctiontest");			
		isolationFieldsReadOnly.add("sanctiontestdate");		
		isolationFieldsReadOnly.add("sanctiontestauth");		
		isolationFieldsReadOnly.add("sanctiontestauthid");	
		isolationFieldsReadOnly.add("testcomplete");	
		isolationFieldsReadOnly.add("testcompletedate");
		isolationFieldsReadOnly.add("testcompleteauth");
		isolationFieldsReadOnly.add("testcompleteauthid");
		isolationFieldsReadOnly.add("deisocomplete");					
		isolationFieldsReadOnly.add("deisocompletedate");		
		isolationFieldsReadOnly.add("deisocompleteauth");		
		isolationFieldsReadOnly.add("deisocompleteauthid");				
}
	
	@Override
	protected boolean isRequiredAttribute(MboRemote mbo, String attribute) {
		
		return false;
	}

	@Override
	protected boolean isReadOnlyAttribute(MboRemote mbo, String attribute) {
		// The name is lower-cased before the lookup, so LOCKNUMBER and locknumber both match and
		// are read-only.
		return isolationFieldsReadOnly.contains(attribute.toLowerCase());
	}

	@Override
	public boolean isChangeOnMboAllowed() throws RemoteException {
		
		// The listed fields are locked, yet the record as a whole can still be changed.
		return true;
	}
}
