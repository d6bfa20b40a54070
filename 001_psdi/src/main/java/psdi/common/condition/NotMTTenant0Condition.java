package psdi.common.condition;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * Condition that is true when multi-tenancy is enabled and the tenant is not tenant 0
 */
public class NotMTTenant0Condition implements CustomCondition 
{

	/**
	 * evaluate the condition. Should catch any exceptions and throw MXApplicationException
	 */
	public boolean evaluateCondition(MboRemote mbo,Object param) throws MXException, RemoteException
	{
		// Without multi-tenancy, the condition is always false.
		if (!MXServer.isMTEnabled()) {
			return false;
		}
		// The tenant comes from the mbo's user when given, otherwise from the tenant context. Only
		// tenant 0 is excluded.
		if (mbo != null) {
			if (mbo.getUserInfo().getTenantID()==0) {
				return false;
			}
			return true;
		}
		if (MXServer.getTenantContext()==0) {
			return false;
		}
		return true;
	}

	/**
	 * turn the condition to a sql string to be used to query the database for objects
	 */
	public String toWhereClause(Object param,MboSetRemote msr) throws MXException,RemoteException
	{
		// All rows or none, decided once by the zombie's tenant.
		if (evaluateCondition(msr.getZombie(),param)) {
			return "1=1";
		}
		return "1=2";
	}
}
