package com.ibm.tivoli.maximo.skd.app;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

/**
 * An optimization application (MXODMAPP): its name, package and scenario database settings.
 */
public class MXODMApp extends Mbo {

	public MXODMApp(MboSet ms) throws RemoteException {
		super(ms);
	}
}
