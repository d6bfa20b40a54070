/*
 * Field behavior for a suspended permit. The record as a whole refuses changes and no attribute is
 * required. The handback and cancellation fields, collected in a set at construction, stay
 * editable, and every other attribute is read-only. The constructor fills the set, and
 * isReadOnlyAttribute lowercases each field name before looking it up there.
 */
package com.ibm.tivoli.maximo.oilandgas.plusgptw.strategy;

import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehavior;

import java.rmi.RemoteException;
import java.util.HashSet;
import java.util.Set;

import psdi.mbo.MboRemote;

public class PlusGPermitWorkSuspendedBehavior extends PlusGMboBehavior {

	/**
	 * Holds lowercase attribute names only, because lookups lowercase the incoming name; an entry
	 * added with capitals would never match.
	 */
	protected Set<String> handbackCancellationFields = new HashSet<String>();

	public PlusGPermitWorkSuspendedBehavior(){
		
		super();
		
		// Filled here so the set is ready before any read-only check; if a subclass overrides the
		// filler method, that override runs at this point.
		setHandbackCancelationFields();
		
	}

	protected void setHandbackCancelationFields(){
		handbackCancellationFields.add("workcompleted");
		handbackCancellationFields.add("workcompletedauthid");
		handbackCancellationFields.add("workcompletedauth");
		handbackCancellationFields.add("workcompleteddate");
		handbackCancellationFields.add("safecondition");
		handbackCancellationFields.add("safeconditionauthid");
		handbackCancellationFields.add("safeconditionauth");
		handbackCancellationFields.add("safeconditiondate");
		handbackCancellationFields.add("isolationsremoved");
		handbackCancellationFields.add("isolationsremovedauthid");
		handbackCancellationFields.add("isolationsremovedauth");
		handbackCancellationFields.add("isolationsremoveddate");
		handbackCancellationFields.add("production");
		handbackCancellationFields.add("productionauthid");
		handbackCancellationFields.add("productionauth");
		handbackCancellationFields.add("productiondate");
		handbackCancellationFields.add("inhibitsremoved");
		handbackCancellationFields.add("inhibitsremovedauthid");
		handbackCancellationFields.add("inhibitsremovedauth");
		handbackCancellationFields.add("inhibitsremoveddate");
		handbackCancellationFields.add("closurereviewerid");
		handbackCancellationFields.add("closurereviewer");
		handbackCancellationFields.add("closurerevdate");
		handbackCancellationFields.add("closurecomments");
		handbackCancellationFields.add("closurecomments_longdescription");
		handbackCancellationFields.add("closurelessonslearned");
		handbackCancellationFields.add("closureauditrequired");
		handbackCancellationFields.add("plusgauditid");
		handbackCancellationFields.add("auditnum");
		handbackCancellationFields.add("closuresitecleared");
		handbackCancellationFields.add("closureenterpmtrgt");
	}

	@Override
	protected boolean isRequiredAttribute(MboRemote mbo, String field) {
		return false;
	}

	@Override
	protected boolean isReadOnlyAttribute(MboRemote mbo, String field) {
		// For example WORKCOMPLETED becomes workcompleted, is found, and stays editable, while
		// DESCRIPTION is absent and reads as read-only; a null field name throws here.
		return !this.handbackCancellationFields.contains(field.toLowerCase());
	}

	@Override
	public boolean isChangeOnMboAllowed() throws RemoteException {
		return false;
	}
}
