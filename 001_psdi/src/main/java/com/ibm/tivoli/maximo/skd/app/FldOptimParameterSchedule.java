package com.ibm.tivoli.maximo.skd.app;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class FldOptimParameterSchedule extends MboValueAdapter {

	/**
	 * @param mbv
	 * @throws MXException
	 * @throws RemoteException
	 */
	public FldOptimParameterSchedule(MboValue mbv) throws MXException, RemoteException {
		super(mbv);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see psdi.mbo.MboValueAdapter#action()
	 */
	public void action() throws MXException, RemoteException {
		// A schedule was entered: fill in the schedule display text and
		// switch the schedule type to 'recurring'
		MboValue mbv = getMboValue();
		MboRemote Optimparamimputmbo = mbv.getMbo();
		// An empty schedule changes nothing.
		if (!mbv.isNull()) {
			// The display text comes from the REPORTSCHDISP domain row whose value is 'SELECTED'.
			// Only the first row is used.
			MboSetRemote description = Optimparamimputmbo.getMboSet("$FORDESC", "ALNDOMAIN", "value='SELECTED'"
					+ " and domainid='REPORTSCHDISP'");
			MboRemote descriptionsetmboremote = description.getMbo(0);
			// Without such a row, SCHEDULEDISP keeps its old text, but the type still becomes
			// 'recurring'.
			if (descriptionsetmboremote != null) {
				Optimparamimputmbo.setValue("SCHEDULEDISP", descriptionsetmboremote.getString("description"),
						NOVALIDATION_AND_NOACTION);
			}
			Optimparamimputmbo.setValue("SCHEDULETYPE", "recurring", NOACCESSCHECK);
		}
	}
}
