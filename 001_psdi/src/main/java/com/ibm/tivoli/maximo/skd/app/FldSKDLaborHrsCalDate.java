package com.ibm.tivoli.maximo.skd.app;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * The SKDLaborHrsCalDate field for Resource Calendar data
 */

public class FldSKDLaborHrsCalDate extends MAXTableDomain {

	/**
	 * @param mbv
	 * @throws MXException
	 */
	public FldSKDLaborHrsCalDate(MboValue mbv) throws MXException {
		super(mbv);
	}

	/**
	 * Initialize skdlaborhrscaldate field to the create date of the first
	 * SKDLABORHRS record
	 */
	public void initValue() throws MXException, RemoteException {
		MboRemote skdProject = getMboValue().getMbo();
		/** if this mbo is to be added, do nothing and return */
		if (skdProject.toBeAdded()) {
			return;
		}
		/** get the skdlaborhrs mboset */
		MboSetRemote skdLaborHrsSet = skdProject.getMboSet("SKDLABORHRS");
		/** set the value */
		if (!skdLaborHrsSet.isEmpty() && skdLaborHrsSet.getMbo(0) != null) {
			skdProject.setValue("skdlaborhrscaldate",
					skdLaborHrsSet.getMbo(0).getDate("createdate"),
					11L);
		}
		/** close the mboset */
		skdLaborHrsSet.close();
	}
}
