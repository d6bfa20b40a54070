package com.ibm.tivoli.maximo.skd.app;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * This Is used to Resource Calendar Start Date End Date fields
 */

public class FldSKDProjectCalEndDate extends MboValueAdapter {

	/**
	 * Constructor for class
	 * 
	 * @param mbv
	 * @throws MXException
	 */
	public FldSKDProjectCalEndDate(MboValue mbv) throws MXException {
		super(mbv);
	}

	/**
	 * Method to test for valid date range
	 */
	public void validate() throws MXException, RemoteException {
		super.validate();
		// Get the mbo
		SKDProjectRemote skdProject = (SKDProjectRemote) getMboValue().getMbo();
		if (skdProject == null) {
			return;
		}
		// if no exception so far, make sure the dates are okay
		if (!skdProject.isNull("CALSTARTDATE")
				&& !skdProject.getDate("CALSTARTDATE").equals("")
				&& (!skdProject.isNull("CALENDDATE")
						&& !skdProject.getDate("CALENDDATE").equals(""))) {
			// Make sure that the end date is not before the start date
			if (skdProject.getDate("CALENDDATE").compareTo(
					skdProject.getDate("CALSTARTDATE")) < 0) {
				throw new MXApplicationException("calendar", "startenddate");
			}
		}
	}
}
