package com.ibm.tivoli.maximo.oslc.provider.app;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;

/**
 * One line of OslcMethodNPMboSet: a service method with its signature option.
 */
public class OslcMethodNPMbo extends NonPersistentMbo {

	public OslcMethodNPMbo(MboSet ms) throws RemoteException {
		super(ms);
	}
}
