/*
 * Rejects a score map lower limit below zero. An empty value passes.
 */
package com.ibm.tivoli.maximo.assethealth;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 *  Validation on health score mapping lower limit
 */
public class FldAHScoreMapLowerLimit extends MboValueAdapter 
{
	public FldAHScoreMapLowerLimit(MboValue mbv)
	{
		super(mbv);
	}
	@Override
	public void validate() throws MXException, RemoteException
	{
		// nothing to validate when empty
		if (getMboValue().isNull()) return;

		int lowerLimit = getMboValue().getInt();
		
		// For example, -1 is rejected and 0 is accepted.
		if (lowerLimit < 0) {
			throw new MXApplicationException("assethealth", "lowerLimitBelowZero");
		}			
	}
}
