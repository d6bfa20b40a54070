/*
 * On each change of the formula field, sets curvalformulaname on the same record to driverid plus
 * VAL, or clears it when the formula is emptied.
 */
package com.ibm.tivoli.maximo.assethealth;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.mbo.MboValueListener;
import psdi.util.MXException;

public class FldValueFormula extends MboValueAdapter implements MboValueListener
{
	public FldValueFormula(MboValue mbv)
	{
		super(mbv);
	}
	@Override
	public void action() throws MXException, RemoteException
	{
		// Keep curvalformulaname in step with the formula: cleared when empty, otherwise driverid + "VAL"
		MboRemote thisMbo = getMboValue().getMbo();
		// For example, a formula entered on driver D1 gives a curvalformulaname of D1VAL.
		if (getMboValue().isNull())
			thisMbo.setValueNull("curvalformulaname", 11L);
		else
			thisMbo.setValue("curvalformulaname", thisMbo.getString("driverid") + "VAL", 11L);
	}
}
