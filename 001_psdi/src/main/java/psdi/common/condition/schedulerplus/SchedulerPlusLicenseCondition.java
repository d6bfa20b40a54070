/*
 * Same test as the dashboard condition: true only without the SCHEDULER_PLUS license, whatever
 * record is passed.
 */
package psdi.common.condition.schedulerplus;

import com.ibm.tivoli.maximo.skd.service.SKDAppService;

import java.rmi.RemoteException;

import psdi.common.condition.CustomCondition;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class SchedulerPlusLicenseCondition implements CustomCondition
{
    /**
     * Returns {@code true} unless the license is present.
     */
	public boolean evaluateCondition(MboRemote mbo, Object obj) throws MXException, RemoteException 
	{
		// Neither mbo nor obj is read, so the result depends on the license lookup alone.
		return !SKDAppService.isLicensePresent("SCHEDULER_PLUS");
	}
	/**
	 * Not used
	 */
	public String toWhereClause(Object param, MboSetRemote msr) throws MXException, RemoteException {
		return null;
	}
}
