/*
 * Approver lookup that validates a person id against active persons flagged as solution approvers.
 * It also manages the owner approval: PLUSGOWNERAPP is editable only while PLUSGOWNER is set.
 * Changing the owner withdraws the approval and its date.
 */
package psdi.plusg.app.solution;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldSolutionApprovalBy extends MAXTableDomain {
	public PlusGFldSolutionApprovalBy(MboValue mbv) {
		super(mbv);
		String mv_SUPERVISOR = this.getMboValue().getAttributeName();
		// The relationship uses this field's own attribute name, so a subclass bound to another
		// approver attribute validates its own value.
		this.setRelationship("PERSON", "personid=:" + mv_SUPERVISOR);
		setListCriteria("status in (select value from synonymdomain where maxvalue='ACTIVE' and domainid='PERSONSTATUS')and plusgsolnapprover = :yes");
		this.setErrorMessage("plusgsol", "InvalidSolutionApproval");
	}

	public void init() throws MXException, RemoteException {
		super.init();
		Mbo mbo = getMboValue().getMbo();
		// An empty owner locks the owner approval flag when the field is initialised.
		if (!mbo.getMboValue("PLUSGOWNER").isNull())
			mbo.setFieldFlag("PLUSGOWNERAPP", READONLY, false);
		else
			mbo.setFieldFlag("PLUSGOWNERAPP", READONLY, true);
	}
	
	/**
	 * Clears the owner approval when the owner has been changed.
	 */
	public void action() throws MXException, RemoteException {
		super.action();
		Mbo mbo = getMboValue().getMbo();
		// The check is on PLUSGOWNER, not on this field, so any action here resets the approval
		// while the owner is modified.
		if (getMboValue("PLUSGOWNER").isModified()) {
			// reset Owner Approval
			mbo.setValueNull("PLUSGOWNERAPPDATE", 11L);
			mbo.setValue("PLUSGOWNERAPP", false, 11L);
		}
	}
}
