package psdi.common.condition;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * Condition that is true unless multi-tenancy is enabled and the tenant id is above 2
 */
public class IsNotRegularTenantCondition implements CustomCondition 
{

	/**
	 * evaluate the condition. Should catch any exceptions and throw MXApplicationException
	 */
	public boolean evaluateCondition(MboRemote mbo,Object param) throws MXException, RemoteException
	{
		// Without multi-tenancy, every caller counts as not regular.
		if (!MXServer.isMTEnabled()) {
			return true;
		}
		// The tenant comes from the mbo's user when an mbo is given, otherwise from the current
		// tenant context. Ids up to 2 are not regular.
		if (mbo != null) {
			if (mbo.getUserInfo().getTenantID()<=2) {
				return true;
			}
			return false;
		}
		if (MXServer.getTenantContext()<=2) {
			return true;
		}
		return false;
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
