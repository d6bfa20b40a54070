/*
 * Person-group field for the solution's owner group. It keeps the owner-group approval flag
 * editable only while a group is set. Changing the group withdraws any existing owner-group
 * approval: approver and date are cleared, the flag is set false, and the approver field becomes
 * read-only and optional.
 */
package psdi.plusg.app.solution;

import java.rmi.RemoteException;

import psdi.app.persongroup.FldPersonGroup;
import psdi.mbo.Mbo;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldOwnerGroup extends FldPersonGroup {

	public PlusGFldOwnerGroup(MboValue mbo) throws MXException, RemoteException {
		super(mbo);
	}

	public void init() throws MXException, RemoteException {
		super.init();
		Mbo mbo = getMboValue().getMbo();
		if (!mbo.getMboValue("PLUSGOWNERGROUP").isNull())
			mbo.setFieldFlag("PLUSGOWNERGROUPAPP", READONLY, false);
		else
			mbo.setFieldFlag("PLUSGOWNERGROUPAPP", READONLY, true);
	}
	
	public void action() throws MXException, RemoteException {
		super.action();
		Mbo mbo = getMboValue().getMbo();
		// The reset runs only when isModified reports the group as changed.
		if (getMboValue().isModified()) {
			// reset Owner Group Approval
			mbo.setValueNull("PLUSGAPPBYOWNGRP", 11L);
			mbo.setValueNull("PLUSGOWNGRPAPPDATE", 11L);
			mbo.setValue("PLUSGOWNERGROUPAPP", false, 11L);
			mbo.setFieldFlag("PLUSGAPPBYOWNGRP", REQUIRED, false);
			mbo.setFieldFlag("PLUSGAPPBYOWNGRP", READONLY, true);
		}
		// This runs whether or not the group changed, so clearing the group also locks the
		// approval flag.
		mbo.setFieldFlag("PLUSGOWNERGROUPAPP", READONLY, getMboValue().isNull());
	}

}
