package com.ibm.tivoli.maximo.iotf;

import java.rmi.RemoteException;

import psdi.mbo.ALNDomain;
import psdi.mbo.ALNDomainCache;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * The FldGroupLevel class validates the group level field and sets the aggregate level accordingly.
 */
public class FldGroupLevel extends ALNDomain {

	public FldGroupLevel(MboValue mbv) throws MXException {
		super(mbv);
		// Values are checked against the GROUPLEVEL domain.
		setDomainId("GROUPLEVEL");
	}

	/**
	 * @throws psdi.util.MXException When Domain validation fails
	 * @throws java.rmi.RemoteException When there is a remote access issue
	 * @see psdi.mbo.MboValue#validate()
	 */
	public void validate() throws MXException, RemoteException {
		// A group level means aggregated readings, no group level means all readings.
		if (getMboValue().isNull()) {
			ALNDomainCache.getInstance().getDescForValue("AGGREGATELEVEL", null, null, "ALLREADINGS", getMboValue().getMbo().getUserInfo());
			// A null group level sets aggregatelevel to ALLREADINGS. Any value sets it to
			// AGGREGATED.
			getMboValue().getMbo().setValue("aggregatelevel", "ALLREADINGS", 11L);
		} else {
			ALNDomainCache.getInstance().getDescForValue("AGGREGATELEVEL", null, null, "AGGREGATED", getMboValue().getMbo().getUserInfo());
			getMboValue().getMbo().setValue("aggregatelevel", "AGGREGATED", 11L);
		}

		if (!getMboValue().isNull() && getMboValue().getString().indexOf(",") > -1) {
			return;
		}
	}

	public MboSetRemote getList() throws MXException, RemoteException {
		return super.getList();
	}

}
