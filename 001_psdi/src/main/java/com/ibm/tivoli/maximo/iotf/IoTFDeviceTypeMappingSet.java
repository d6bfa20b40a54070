package com.ibm.tivoli.maximo.iotf;

import java.rmi.RemoteException;
import java.util.HashSet;
import java.util.Set;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * The meter mappings of a device type (IOTFDEVICETYPEMAP); inst holds the historian cron task
 * instances that the mappings being saved have already created or updated.
 */
public class IoTFDeviceTypeMappingSet extends MboSet {
	Set<String> inst = new HashSet<String>();

	public IoTFDeviceTypeMappingSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new IoTFDeviceTypeMapping(ms);
	}
}
