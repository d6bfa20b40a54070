/*
 * Builds every record it holds as an ObjectFormulaCondition, so evaluation ordering, copying of
 * owner keys and formula checks apply to its rows.
 */
package com.ibm.tivoli.maximo.expression.app;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class ObjectFormulaConditionSet extends MboSet {

	public ObjectFormulaConditionSet(MboServerInterface ms)
			throws RemoteException {
		super(ms);
	}
	
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new ObjectFormulaCondition(ms);
	}

}
