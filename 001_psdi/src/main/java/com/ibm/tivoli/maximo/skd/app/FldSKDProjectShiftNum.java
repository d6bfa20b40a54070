/*
 * Domain for a project's shift number. A value must match a shift in the same organization, and
 * the lookup list is narrowed to shifts with work periods in the project's calendar. On change, a
 * CGRPASSIGN project keeps one SKDPROJECTSHIFTS row that copies its name, shiftnum and orgid.
 */
package com.ibm.tivoli.maximo.skd.app;

import java.rmi.RemoteException;

import psdi.app.sla.SLAUtil;
import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldSKDProjectShiftNum extends MAXTableDomain {
	public FldSKDProjectShiftNum(MboValue mbv) throws MXException, RemoteException {
		super(mbv);
		mbv.setFlag(135L, false);
		setRelationship("shift", "shiftnum=:shiftnum and orgid=:orgid");
		setListCriteria("orgid=:orgid");
		setErrorMessage("calendar", "shiftnotexist");
	}

	public psdi.mbo.MboSetRemote getList() throws MXException, RemoteException {
		MboRemote projectmbo = getMboValue().getMbo();
		if (projectmbo != null) {
			String calendar = "calnum";           
			// When both orgid and calnum are set, the list keeps shifts whose shiftnum appears in
			// WORKPERIOD for that calnum. Otherwise the criteria, including the orgid filter from
			// the constructor, is replaced with an empty one.
			if (!SLAUtil.isNull(projectmbo.getString("orgid")) && !SLAUtil.isNull(projectmbo.getString(calendar))) {
				// Only shifts with work periods in the project's calendar and organization
				String addwhere = "shiftnum in (select distinct shiftnum from workperiod where calnum = :";
				addwhere += calendar;
				addwhere += ") and orgid = :";
				addwhere += "orgid";
				setListCriteria(addwhere);
			} else
				setListCriteria("");
		}
		return super.getList();
	}

	public void action() throws MXException, RemoteException {
		MboRemote projectmbo = getMboValue().getMbo();
		if (projectmbo.getString("usewith").equals("CGRPASSIGN")) {
			MboSetRemote skdProjectShiftSet = projectmbo.getMboSet("SKDPROJECTSHIFTS");
			MboRemote skdProjectShiftMbo = null;

			// Existing shift rows are deleted before the add, so a changed shiftnum replaces the
			// previous entry instead of adding to it.
			skdProjectShiftSet.deleteAll();
			skdProjectShiftMbo = skdProjectShiftSet.add();
			skdProjectShiftMbo.setValue("name", projectmbo.getString("name"), 11L);
			skdProjectShiftMbo.setValue("shiftnum", projectmbo.getString("shiftnum"), 11L);
			skdProjectShiftMbo.setValue("orgid", projectmbo.getString("orgid"), 11L);
		}
	}
}
