/*
 * Builds every record it holds as an ExpCondition, so each added condition is numbered in steps of
 * 10.
 */
package com.ibm.tivoli.maximo.expression.app;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class ExpConditionSet extends MboSet {

	public ExpConditionSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}
	
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new ExpCondition(ms);
	}
}
