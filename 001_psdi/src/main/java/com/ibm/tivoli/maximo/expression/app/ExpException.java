/*
 * Holds an expression exception record. Its exceptionname is filled from the autokey only for a
 * new record that has no name yet.
 */
package com.ibm.tivoli.maximo.expression.app;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXAccessException;
import psdi.util.MXException;

public class ExpException extends Mbo {

	public ExpException(MboSet ms) throws RemoteException {
		super(ms);
	}
	
	public void generateAutoKey() throws java.rmi.RemoteException, psdi.util.MXException {
		// A saved record, or a new one whose name is already set, cannot take a key. Either case
		// fails with access/CantGenAutoKey, naming this object.
		if(toBeAdded() && isNull("exceptionname"))
			getMboValue("exceptionname").autoKey();
		else
		{
			Object param[] = {
					getName()
			};
			throw new MXAccessException("access", "CantGenAutoKey", param);
		}
	}
}
