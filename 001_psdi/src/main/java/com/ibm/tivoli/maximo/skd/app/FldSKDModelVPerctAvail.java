/*
 * Rejects a percent-availability value outside 0 to 100, raising the scheduler invalidPerctAvail
 * message for either bound. The value is read from the record's vperctavail attribute, not from
 * the bound field.
 */
package com.ibm.tivoli.maximo.skd.app;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * The SKDModel Percent Availibility value
 */

public class FldSKDModelVPerctAvail extends MboValueAdapter {

	/**
	 * Constructor
	 */
	public FldSKDModelVPerctAvail(MboValue mbo) throws MXException
			, RemoteException {
		super(mbo);
	
	}

	/**
	 * The updated value will be between 0 to 100
	 */
	public void validate() throws MXException, RemoteException {
		super.validate();
		MboRemote mboRemote = getMboValue().getMbo();
		if (mboRemote != null) {
			// Both ends are allowed: 0 and 100 pass, while -1 and 101 fail.
			if (mboRemote.getInt("vperctavail") < 0 )
			{
				throw new MXApplicationException("scheduler", "invalidPerctAvail");
			}
			else if (mboRemote.getInt("vperctavail") > 100 )
			{
				throw new MXApplicationException("scheduler", "invalidPerctAvail");
			}
		}	
	}
}
