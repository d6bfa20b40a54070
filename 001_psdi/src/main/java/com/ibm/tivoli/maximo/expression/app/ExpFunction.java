/*
 * Holds an expression function record that can be deleted only when its userdefined flag is true.
 * Deleting any other function raises exp/internaldel.
 */
package com.ibm.tivoli.maximo.expression.app;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class ExpFunction extends Mbo {

	public ExpFunction(MboSet ms) throws RemoteException {
		super(ms);
	}
	
	public void canDelete() throws MXException,java.rmi.RemoteException {
		if (getBoolean("userdefined") != true)
			throw new MXApplicationException("exp", "internaldel");
	}

}
