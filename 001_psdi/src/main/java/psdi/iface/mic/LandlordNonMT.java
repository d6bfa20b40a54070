package psdi.iface.mic;

import java.rmi.RemoteException;

import psdi.common.condition.CustomCondition;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * Custom condition whose where clause is always true, so only evaluateCondition restricts access.
 */
public class LandlordNonMT implements CustomCondition
{
	public LandlordNonMT()
	{
	}

	/** @return true when multi-tenancy is not enabled or the current context is the landlord (2). */
	@Override
	public boolean evaluateCondition(MboRemote mbo, Object param) throws MXException, RemoteException
	{
		return MXServer.isMTEnabled()
				? (MXServer.getTenantContext() == 2) 
				: true;
	}

	@Override
	public String toWhereClause(Object param, MboSetRemote msr) throws MXException, RemoteException
	{
		// An always-true clause leaves list queries unfiltered.
		return "1=1";
	}
}
