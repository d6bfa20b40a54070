/*
 * Domain for the preserve-dates field, checked against SKDPROJECT with an always-true condition.
 * On initialization, new projects skip the check, and an existing project whose dates were already
 * updated raises skdproject datesupdated.
 */
package com.ibm.tivoli.maximo.skd.app;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldSKDProjectPreserveDates extends MAXTableDomain {
	public FldSKDProjectPreserveDates(MboValue mbv) throws MXException {
		super(mbv);
		setRelationship("SKDPROJECT", "1=1");
	}

	public void initValue() throws MXException, RemoteException {
		SKDProject skdProject = (SKDProject)getMboValue().getMbo();
		if(skdProject.toBeAdded()) {
			return;
		}
		else if(skdProject.hasDatesBeenUpdated()) {
			throw new MXApplicationException("skdproject", "datesupdated");
		}
	}
}
