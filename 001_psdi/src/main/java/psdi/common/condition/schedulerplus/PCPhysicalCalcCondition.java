/*
 * Returns true for a record whose PROJECALCMETHOD is PHYSICAL, but only when the SCHEDULER_PLUS
 * license is present. The license check runs first, so an unlicensed system never reads the
 * record.
 */
package psdi.common.condition.schedulerplus;

import com.ibm.tivoli.maximo.skd.service.SKDAppService;

import java.rmi.RemoteException;

import psdi.common.condition.CustomCondition;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class PCPhysicalCalcCondition implements CustomCondition,PCCalcMethod
{
    /**
     * Returns {@code true} if the license is present and the calculation method is Physical.
     */
	public boolean evaluateCondition(MboRemote mbo, Object obj) throws MXException, RemoteException 
	{
	    boolean result = true;
	    if (!SKDAppService.isLicensePresent("SCHEDULER_PLUS"))
	    {
	    	result = false;
	    }

	    // A null record with the license present yields true without looking at the calculation
	    // method.
	    if (result && mbo != null)
	    {
	    	result = checkCalcMethod(mbo);
	    }
	    return result;
	}
	/**
	 * Not used
	 */
	public String toWhereClause(Object param, MboSetRemote msr) throws MXException, RemoteException {
		return null;
	}
	
	private boolean checkCalcMethod(MboRemote mbo) throws MXException, RemoteException
	{
		String method = mbo.getString("PROJECALCMETHOD");
		// Case-sensitive comparison with the PHYSICAL code, so any other value, including TASK or
		// ACTUAL, gives false.
		if(method.equals(CALCMETHOD_PHYSICAL))
			return true;
		else
			return false;
	}
}
