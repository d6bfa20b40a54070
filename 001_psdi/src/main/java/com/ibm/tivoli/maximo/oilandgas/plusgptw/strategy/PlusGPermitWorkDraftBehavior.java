/*
 * Draft-stage permit behavior that leaves the record editable except for two fixed groups of
 * attributes: the toolbox-talk fields and the handback and closure fields. The constructor fills
 * both sets through protected methods, so a subclass can override either method to change which
 * names are locked. isReadOnlyAttribute then lowercases the requested name and checks it against
 * both sets.
 */
package com.ibm.tivoli.maximo.oilandgas.plusgptw.strategy;

import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehavior;

import java.rmi.RemoteException;
import java.util.HashSet;
import java.util.Set;

import psdi.mbo.MboRemote;

public class PlusGPermitWorkDraftBehavior extends PlusGMboBehavior {
	
	/**
	 * Lowercase attribute names that stay read-only in this stage; filled once in the constructor
	 * and only read afterwards.
	 */
	protected Set<String> toolboxFields = null;
	protected Set<String> handbackCancellationFields = null;
	
	public PlusGPermitWorkDraftBehavior() {
		super();
		// Both sets are created before the fill methods run, because those methods add into them
		// directly.
		this.toolboxFields = new HashSet<String>();
		this.handbackCancellationFields = new HashSet<String>();
		this.setToolBoxSectionFields();
		this.setHandbackCancelationFields();
	}
	
	/**
	 * Names are stored in lowercase because isReadOnlyAttribute lowercases the incoming name
	 * before lookup; an entry written with capitals would never match.
	 */
	protected void setToolBoxSectionFields() {
		this.toolboxFields.add("tbtcompleted");
		this.toolboxFields.add("tbtcompletedby");
		this.toolboxFields.add("tbtcompleteddate");
		this.toolboxFields.add("toolboxcomments");
		this.toolboxFields.add("hasld");
		this.toolboxFields.add("toolboxcomments_longdescription");
	}
	
	/**
	 * Each sign-off step adds four names sharing one stem, and the closure review fields follow.
	 */
	protected void setHandbackCancelationFields() {
		this.handbackCancellationFields.add("workcompleted");
		this.handbackCancellationFields.add("workcompletedauthid");
		this.handbackCancellationFields.add("workcompletedauth");
		this.handbackCancellationFields.add("workcompleteddate");
		
		this.handbackCancellationFields.add("safecondition");
		this.handbackCancellationFields.add("safeconditionauthid");
		this.handbackCancellationFields.add("safeconditionauth");
		this.handbackCancellationFields.add("safeconditiondate");
		
		this.handbackCancellationFields.add("isolationsremoved");
		this.handbackCancellationFields.add("isolationsremovedauthid");
		this.handbackCancellationFields.add("isolationsremovedauth");
		this.handbackCancellationFields.add("isolationsremoveddate");

		this.handbackCancellationFields.add("production");
		this.handbackCancellationFields.add("productionauthid");
		this.handbackCancellationFields.add("productionauth");
		this.handbackCancellationFields.add("productiondate");

		this.handbackCancellationFields.add("inhibitsremoved");
		this.handbackCancellationFields.add("inhibitsremovedauthid");
		this.handbackCancellationFields.add("inhibitsremovedauth");
		this.handbackCancellationFields.add("inhibitsremoveddate");
		
		this.handbackCancellationFields.add("closurereviewerid");
		this.handbackCancellationFields.add("closurereviewer");
		this.handbackCancellationFields.add("closurerevdate");
		this.handbackCancellationFields.add("closurecomments");
		this.handbackCancellationFields.add("closurecomments_longdescription");
		this.handbackCancellationFields.add("closurelessonslearned");
		this.handbackCancellationFields.add("closureauditrequired");
		this.handbackCancellationFields.add("closuresitecleared");
		this.handbackCancellationFields.add("closureenterpmtrgt");
	}

	protected boolean isRequiredAttribute(MboRemote mbo, String attributeName) {
		return false;
	}

	/**
	 * Example: "TBTCompleted" becomes "tbtcompleted", is found in the toolbox set and so is
	 * read-only; "description" is in neither set and stays editable. The name must not be null,
	 * since it is lowercased first.
	 */
	protected boolean isReadOnlyAttribute(MboRemote mbo, String attributeName) {
		return this.toolboxFields.contains(attributeName.toLowerCase()) ||
				this.handbackCancellationFields.contains(attributeName.toLowerCase());
	}

	public boolean isChangeOnMboAllowed() throws RemoteException {
		return true;
	}

}
