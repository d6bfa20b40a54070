package com.ibm.tivoli.maximo.oilandgas.plusgstdact;

import com.ibm.tivoli.maximo.oilandgas.person.PlusGFldBasicPerson;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.plusg.app.asset.PlusGAssFailureMode;
import psdi.plusg.app.location.PlusGLocFailureMode;
import psdi.util.MXException;

public class PlusGFldStdActActionBy extends PlusGFldBasicPerson  {

	/**
	 * Constructor for StdAct action by ID
	 * @param mbv
	 * @throws MXException
	 */
	public PlusGFldStdActActionBy(MboValue mbv) throws MXException {
		super(mbv);
	}

	/**
	 * Clears the action-by group when a person is entered,
	 * otherwise clears the action-by person ID
	 *
	 * @throws MXException, RemoteException
	 */
	public void action() throws MXException, RemoteException {
		super.action();
		// A person on a record other than a failure mode clears the group and group id, so only
		// one of person or group stays set. Every other case, including a person on a failure
		// mode, clears actionbyid.
		if (!getMboValue().isNull() && !(getMboValue().getMbo() instanceof PlusGLocFailureMode)&& !(getMboValue().getMbo() instanceof PlusGAssFailureMode)) {
			MboValue mbvGroup = getMboValue("actionbygroup");
			mbvGroup.setValueNull(11L);
			getMboValue("actionbygroupid").setValueNull(11L);
		} else {
			getMboValue().getMbo().setValueNull("actionbyid");
		}
	}

}
