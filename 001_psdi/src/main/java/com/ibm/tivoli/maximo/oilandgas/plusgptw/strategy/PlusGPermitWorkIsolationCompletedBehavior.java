/*
 * Behavior after isolation is completed: the record refuses changes, none of its attributes is
 * required, and every attribute is read-only apart from a small allow-list of audit, site-check
 * and toolbox-talk fields.
 */
package com.ibm.tivoli.maximo.oilandgas.plusgptw.strategy;

import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehavior;

import java.rmi.RemoteException;
import java.util.HashSet;
import java.util.Set;

import psdi.mbo.MboRemote;

public class PlusGPermitWorkIsolationCompletedBehavior extends PlusGMboBehavior {

	/**
	 * Lowercase allow-list; an attribute is editable only if its lowercased name appears here.
	 */
	Set<String> editableFields = null;

	public PlusGPermitWorkIsolationCompletedBehavior() {
		super();
		editableFields = new HashSet<String>();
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
		// Example: "SiteChecked" lowercases to "sitechecked" and is editable; "hasld" is absent
		// from this set, so it is read-only in this stage.
		return !editableFields.contains(attributeName.toLowerCase());
	}

	@Override
	public boolean isChangeOnMboAllowed() throws RemoteException {
		return false;
	}

}
