/*
 * On each change of the formula field, sets normformulaname on the same record to its driverid, or
 * clears it when the formula is emptied.
 */
package com.ibm.tivoli.maximo.assethealth;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.mbo.MboValueListener;
import psdi.util.MXException;

public class FldNormFormula extends MboValueAdapter implements MboValueListener
{
	public FldNormFormula(MboValue mbv)
	{
		super(mbv);
	}
	@Override
	public void action() throws MXException, RemoteException
	{
		// Keep normformulaname in step with the formula: cleared when empty, otherwise the driverid
		MboRemote thisMbo = getMboValue().getMbo();
		// For example, a formula entered on driver D1 gives a normformulaname of D1.
		if (getMboValue().isNull())
			thisMbo.setValueNull("normformulaname", 11L);
		else
			thisMbo.setValue("normformulaname",thisMbo.getString("driverid"), 11L);
		
	}
}
