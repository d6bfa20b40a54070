package com.ibm.tivoli.maximo.skd.app;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

/**
 * Origin-Destination Matrix Travel Time
 */

public class FldSKDOriginDestMatrixTravelTime extends MboValueAdapter {

	/**
	 * FldSKDOriginDestMatrixTravelTime constructor
	 * 
	 * @param mbv
	 *            MboValue
	 */
	public FldSKDOriginDestMatrixTravelTime(MboValue mbv) {
		super(mbv);
	}

	/**
	 * action on the travel time: marks the source of the entry as USER.
	 */
	public void action() throws MXException, RemoteException {
		MboRemote tmbo;
			MboValue mbv = getMboValue();
			tmbo = mbv.getMbo();
			MboRemote inputowner = tmbo.getOwner();
			// Only rows with an owner are marked; a row without an owner keeps its source. USER is
			// translated to the external value of the SOURCE domain.
			if (inputowner != null) {
				tmbo.setValue("source",
						getTranslator().toExternalDefaultValue("SOURCE","USER", tmbo),
						11L);
		}
	}
}
