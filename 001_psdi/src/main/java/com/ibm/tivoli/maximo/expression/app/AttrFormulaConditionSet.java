/*
 * Builds every record it loads or adds as an AttrFormulaCondition, so those rows get the
 * condition's ordering, its copying of owner keys and its formula validation.
 */
package com.ibm.tivoli.maximo.expression.app;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class AttrFormulaConditionSet extends MboSet {

	public AttrFormulaConditionSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}
	
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new AttrFormulaCondition(ms);
	}

}
