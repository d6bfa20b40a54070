/*
 * Sets the owning record's ifacename from this IOTUSEWITH domain value: IOTLOCATIONS for
 * LOCATIONS, IOTASSET for any other value.
 */
package com.ibm.tivoli.maximo.iotf;

import java.rmi.RemoteException;

import psdi.mbo.ALNDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldIoTUseWith extends ALNDomain {

	public FldIoTUseWith(MboValue mbv) throws MXException {
		super(mbv);
		setDomainId("IOTUSEWITH");
	}

	@Override
	public void action() throws MXException, RemoteException {
		// A null value returns early and leaves ifacename unchanged.
		if(getMboValue().isNull()) {
			return;
		}

		if (getMboValue().getString().equals("LOCATIONS"))
			getMboValue().getMbo().setValue("ifacename", "IOTLOCATIONS", 11L);
		else
			getMboValue().getMbo().setValue("ifacename", "IOTASSET", 11L);
	}
}
