/*
 * Condition that holds only while the SCHEDULER_PLUS license is absent. The record and the extra
 * argument are ignored, and toWhereClause builds no where clause.
 */
package psdi.common.condition.schedulerplus;

import com.ibm.tivoli.maximo.skd.service.SKDAppService;

import java.rmi.RemoteException;

import psdi.common.condition.CustomCondition;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class SchedulerDashboardCalcCondition implements CustomCondition
{
    /**
     * Returns {@code true} unless the license is present.
     */
	public boolean evaluateCondition(MboRemote mbo, Object obj) throws MXException, RemoteException 
	{
		// Inverted license test: on a licensed system this is false for every record.
		return !SKDAppService.isLicensePresent("SCHEDULER_PLUS");
	}
	/**
	 * Not used
	 */
	public String toWhereClause(Object param, MboSetRemote msr) throws MXException, RemoteException {
		return null;
	}
}
