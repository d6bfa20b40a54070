package com.ibm.tivoli.maximo.skd.app;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/*
 * This field listener is used to validate the content of the optsndbport, it
 * should contain an integer
 */
public class FldMXODMAppPort extends MboValueAdapter {

	/**
	 * @param mbv
	 * @throws MXException
	 */
	public FldMXODMAppPort(MboValue mbv) throws MXException {
		super(mbv);
	}

	/*
	 * validate that the optsndbport field contain a number
	 */
	public void validate() throws MXException, RemoteException {
		// The cast assumes this listener is attached only to MXODMApp records; on any other object
		// it fails with ClassCastException.
		MXODMApp mxODMApp = (MXODMApp) getMboValue().getMbo();
		String port = mxODMApp.getString("optsndbport");
		try {
			// Only whether the text parses as an int is checked. Blank, non-numeric or
			// out-of-range text such as "99999999999" is rejected.
			Integer.parseInt(port);
		} catch (NumberFormatException e) {
			Object[] param = { port };
			throw new MXApplicationException("system", "invalidamount", param);
		}
	}
}
