package com.ibm.tivoli.maximo.skd.app;

import java.rmi.RemoteException;

import psdi.app.calendar.FldCalNum;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * The FldSKDProjectCalNum calendar number of the project
 */
public class FldSKDProjectCalNum extends FldCalNum {

	public FldSKDProjectCalNum(MboValue mbv) throws MXException {
		super(mbv);
	}

	/**
	 * When a calendar is set, the organization becomes read-only. When the
	 * calendar is cleared, the shift and organization are cleared as well,
	 * and for an existing project its shifts are deleted.
	 */
	public void action() throws MXException, RemoteException {
		MboValue thisValue = getMboValue();
		MboRemote mbo = thisValue.getMbo();
		SKDProjectRemote skdProject = (SKDProjectRemote) getMboValue().getMbo();
		// Once a calendar is set, the organization is locked, and a shift is no longer required.
		if (!getMboValue().isNull()) {
			// a calendar is set: the organization can no longer be modified
			skdProject.setFieldFlag("orgid", MboConstants.READONLY, true);
			skdProject
					.setFieldFlag("shiftnum", MboConstants.REQUIRED, false);
		} else {
			// On a saved project, clearing the calendar deletes all of its shifts. That deletion
			// is saved at once through the shift set, separately from the project.
			if (!mbo.toBeAdded() && getMboValue().isNull()) {
				// if project already saved then delete all shifts associated
				// with this project
				// when calnum field is removed
				SKDProject skdproject = (SKDProject) getMboValue().getMbo();
				MboSetRemote skdprojectshifts = skdproject.getMboSet(
						"SKDPROJECTSHIFTS");
				skdprojectshifts.deleteAll(MboConstants.NOACCESSCHECK);
				skdProject.setFieldFlag("shiftnum", MboConstants.REQUIRED,
						false);
				// setting shiftnum and orgid fields as null
				skdProject.setValueNull("shiftnum",
						11L);
				// The organization is unlocked before it is cleared, so another organization can
				// be chosen with a new calendar.
				skdProject.setFieldFlag("orgid", MboConstants.READONLY,
						false);
				skdProject.setValueNull("orgid", 11L);
				// save changes into database
				skdprojectshifts.save();
			}
			// A new project has no saved shifts, so only the shift and organization fields are
			// reset.
			if (mbo.toBeAdded() && getMboValue().isNull()) {
				skdProject.setFieldFlag("shiftnum", MboConstants.REQUIRED,
						false);
				// setting shiftnum and orgid fields as null
				skdProject.setValueNull("shiftnum",
						11L);
				skdProject.setFieldFlag("orgid", MboConstants.READONLY,
						false);
				skdProject.setValueNull("orgid", 11L);
			}
		}
	}
}
