package com.ibm.tivoli.maximo.skd.app;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/*
 * The FldOptimParameterAsync is used to automatically update the required field property of toEmailaddr field depending of the value of the Run Scenario Asynchronously
 * check 
 */
public class FldOptimParameterAsync extends psdi.mbo.MboValueAdapter {
	public FldOptimParameterAsync(psdi.mbo.MboValue mbo) throws psdi.util.MXException, java.rmi.RemoteException {
		super(mbo);
	}

	public void action() throws MXException, java.rmi.RemoteException {
		MboValue mbv = getMboValue();
		MboRemote Optimparamimputmbo = mbv.getMbo();
		// When the run is asynchronous, an e-mail address becomes mandatory.
		if (mbv.getBoolean()) {
			Optimparamimputmbo.setFieldFlag("TOEMAILADDR", MboConstants.REQUIRED, true);
		} else {
			// When asynchronous is turned off, the address is no longer required, and any value
			// already entered is cleared so a stale address is not kept.
			Optimparamimputmbo.setFieldFlag("TOEMAILADDR", MboConstants.REQUIRED, false);
			Optimparamimputmbo.setValueNull("TOEMAILADDR", 11L);
		}
	}
}
