/*
 * Rejects a score map upper limit above 100. An empty value passes.
 */
package com.ibm.tivoli.maximo.assethealth;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 *  Validation on health score mapping upper limit
 */
public class FldAHScoreMapUpperLimit extends MboValueAdapter 
{
	public FldAHScoreMapUpperLimit(MboValue mbv)
	{
		super(mbv);
	}
	@Override
	public void validate() throws MXException, RemoteException
	{
		// nothing to validate when empty
		if (getMboValue().isNull()) return;

		int upperLimit = getMboValue().getInt();
		
		// For example, 101 is rejected and 100 is accepted.
		if (upperLimit > 100) {
			throw new MXApplicationException("assethealth", "upperLimitAboveHundred");
		}			
	}
}
