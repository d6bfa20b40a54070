/*
 * Field behavior for a scheduling project's frequency. Validation rejects an empty value with the
 * system null message, naming the column and the object. Each accepted change makes the owning
 * project recompute its next due date.
 */
package com.ibm.tivoli.maximo.skd.app;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldSKDProjectFrequency extends MboValueAdapter {

	public FldSKDProjectFrequency(MboValue mbv) throws MXException {
		super(mbv);
	}

	public void validate() throws MXException, RemoteException {
		MboValue freq = getMboValue();
		if (freq.isNull())
			throw new MXApplicationException("system", "null",
					new String[]{ freq.getColumnTitle(), getMboValue().getMbo().getName() });
	}

	public void action() throws MXException, RemoteException {
		SKDProject skdProject = (SKDProject) getMboValue().getMbo();
		// Recalculate the due date whenever the frequency changes
		skdProject.setNextDueDate();
	}
}
