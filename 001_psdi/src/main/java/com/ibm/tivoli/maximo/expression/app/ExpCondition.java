/*
 * Holds an expression condition record. When added, it takes a conditionseq 10 above the highest
 * in its set; for example, the maximum 30 gives 40.
 */
package com.ibm.tivoli.maximo.expression.app;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class ExpCondition extends Mbo {

	public ExpCondition(MboSet ms) throws RemoteException {
		super(ms);
	}
	
	public void add() throws psdi.util.MXException,java.rmi.RemoteException {
		setValue("conditionseq", ((int) getThisMboSet().max("conditionseq")) + 10, 11L);
	}

}
