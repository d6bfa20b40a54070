package com.ibm.tivoli.maximo.iotf;

import com.ibm.tivoli.maximo.fdmbo.DefaultResourceProcessor;

import java.rmi.RemoteException;

import psdi.util.MXException;

/**
 * The processor of a JSON resource whose data are historian readings: it reads the resource as the
 * default processor does; a historian's own processor maps what it reads.
 */
public class HistorianProcessor extends DefaultResourceProcessor {
	public HistorianProcessor() throws MXException, RemoteException {
	}
}
