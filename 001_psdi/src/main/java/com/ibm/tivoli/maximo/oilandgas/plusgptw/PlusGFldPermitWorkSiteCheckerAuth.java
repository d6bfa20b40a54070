/*
 * Field for the site-checker person: after the inherited action, it resets the owning record's
 * sitechecked flag to 0.
 */
package com.ibm.tivoli.maximo.oilandgas.plusgptw;

import com.ibm.tivoli.maximo.oilandgas.person.PlusGFldBasicPerson;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldPermitWorkSiteCheckerAuth extends PlusGFldBasicPerson {

	public PlusGFldPermitWorkSiteCheckerAuth(MboValue mbv) throws MXException {
		
		super(mbv);
	}

	public void action() throws MXException, RemoteException {
		super.action();
		
        // This runs after super.action, so any change of checker clears an earlier site check;
        // NOACCESSCHECK lets the reset bypass access rules.
        mboValue.getMbo().setValue(
                PlusGIPermitWorkConstants.ATTRIBUTE_SITECHECKED,
                0,
                NOACCESSCHECK);
	}
}
