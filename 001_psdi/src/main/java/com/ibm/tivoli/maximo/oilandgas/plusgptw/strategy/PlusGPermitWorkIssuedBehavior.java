/*
 * Behavior for issued or active permits: changes on the record are refused and nothing is
 * required. Every attribute is read-only except a lowercase allow-list of toolbox-talk and audit
 * fields, which stay editable.
 */
package com.ibm.tivoli.maximo.oilandgas.plusgptw.strategy;

import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehavior;

import java.rmi.RemoteException;
import java.util.HashSet;
import java.util.Set;

import psdi.mbo.MboRemote;

public class PlusGPermitWorkIssuedBehavior extends PlusGMboBehavior {

	protected Set<String> editableFields = null;

	public PlusGPermitWorkIssuedBehavior() {
		super();
		this.editableFields = new HashSet<String>();
		this.editableFields.add("tbtcompleted");
		this.editableFields.add("tbtcompletedby");
		this.editableFields.add("tbtcompleteddate");
		this.editableFields.add("toolboxcomments");
		this.editableFields.add("hasld");
		this.editableFields.add("toolboxcomments_longdescription");
		this.editableFields.add("plusgauditid");
		this.editableFields.add("auditnum");
	}

	protected boolean isRequiredAttribute(MboRemote mbo, String attributeName) {
		return false;
	}

	/**
	 * The name is lowercased before lookup, so "AuditNum" matches "auditnum" and is editable; it
	 * must not be null.
	 */
	protected boolean isReadOnlyAttribute(MboRemote mbo, String attributeName) {
		return !this.editableFields.contains(attributeName.toLowerCase());
	}

	public boolean isChangeOnMboAllowed() throws RemoteException {
		return false;
	}

}
