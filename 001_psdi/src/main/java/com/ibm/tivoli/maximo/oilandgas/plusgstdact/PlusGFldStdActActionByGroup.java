package com.ibm.tivoli.maximo.oilandgas.plusgstdact;

import com.ibm.tivoli.maximo.oilandgas.persongroup.PlusGFldBasicPersonGroup;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.plusg.app.jobplan.PlusGJobPlan;
import psdi.plusg.app.plusgrsk.PlusGHazardRisk;
import psdi.util.MXException;

public class PlusGFldStdActActionByGroup extends PlusGFldBasicPersonGroup  {

	/**
	 * Constructor for StdAct action by Group ID
	 * @param mbv
	 * @throws MXException
	 */
	public PlusGFldStdActActionByGroup(MboValue mbv) throws MXException {
		super(mbv);
	}

	/**
	 * Clears the action-by person when a group is entered,
	 * or clears the action-by group ID when the group is emptied
	 *
	 * @throws MXException, RemoteException
	 */
	public void action() throws MXException, RemoteException {
		// The owner is read before super.action() runs.
		MboRemote parentMbo = mboValue.getMbo().getOwner();
		super.action();
		// A group entered under an owner that is neither a job plan nor a hazard risk clears the
		// person and person id.
		if (!getMboValue().isNull() && !(parentMbo instanceof PlusGJobPlan)&& !(parentMbo instanceof PlusGHazardRisk)) {
			MboValue mbvGroup = getMboValue("actionby");
			mbvGroup.setValueNull(11L);
			getMboValue("actionbyid").setValueNull(11L);
		} else if (getMboValue().isNull()) {
			getMboValue().getMbo().setValueNull("actionbygroupid");
		}
	}

}
