package psdi.iface.mic;

import java.rmi.RemoteException;

import psdi.common.condition.CustomCondition;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * Same as LandlordNonMT except that the condition is false when multi-tenancy is off.
 */
public class LandlordOnly implements CustomCondition
{
	public LandlordOnly()
	{
	}

	/** @return true only when multi-tenancy is enabled and the current context is the landlord (2). */
	@Override
	public boolean evaluateCondition(MboRemote mbo, Object param) throws MXException, RemoteException
	{
		return MXServer.isMTEnabled()
				? (MXServer.getTenantContext() == 2) 
				: false;
	}

	@Override
	public String toWhereClause(Object param, MboSetRemote msr) throws MXException, RemoteException
	{
		// An always-true clause means queries are not filtered by tenant here.
		return "1=1";
	}	
}
