/*
 * Contract for a count of new records, narrowed by a caller-supplied where clause.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import java.rmi.RemoteException;

import psdi.util.MXException;

public interface CountNew {

	public int countNew(String customWhere) throws RemoteException, MXException;
	
}
