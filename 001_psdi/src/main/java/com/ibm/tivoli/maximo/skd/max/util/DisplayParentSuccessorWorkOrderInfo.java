/*
 * Custom condition that is true only when the record is not null, its "from" flag is true and
 * parentSuccWonum has a value; it contributes no where clause.
 */
package com.ibm.tivoli.maximo.skd.max.util;

import java.rmi.RemoteException;

import psdi.common.condition.CustomCondition;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class DisplayParentSuccessorWorkOrderInfo implements CustomCondition{
	public DisplayParentSuccessorWorkOrderInfo(){};
	public boolean evaluateCondition(MboRemote mbo, Object param) throws MXException, RemoteException {
		boolean result = false;
		if(mbo != null){
			if(mbo.getBoolean("from") && !mbo.isNull("parentSuccWonum")){
				result = true;
			}
		}

		return result;
	}
	
	public String toWhereClause(Object param, MboSetRemote msr) throws MXException, RemoteException {
		return null;
	}

}
