/*
 * Stand-in for the maintenance host's application service: the MboServerInterface that each
 * MboSet is built with. MXServer.lookup(NAME) gives the service the metadata registers under that
 * name; objects without a service= share one plain AppService.
 */
package psdi.server;

import java.rmi.RemoteException;

import psdi.mbo.MaximoDD;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSetRemote;
import psdi.security.ProfileRemote;
import psdi.security.UserInfo;
import psdi.util.MXException;

public class AppService implements AppServiceRemote, MboServerInterface
{
	private MXServer mxServer;
	private String name;

	public AppService() throws RemoteException
	{
	}

	public AppService(MXServer mxServer) throws RemoteException
	{
		this.mxServer = mxServer;
	}

	void setUp(MXServer server, String serviceName)
	{
		mxServer = server;
		name = serviceName;
	}

	public String getName()
	{
		return name;
	}

	public MXServer getMXServer()
	{
		return mxServer;
	}

	public MboSetRemote getMboSet(String objectName, UserInfo userInfo) throws MXException, RemoteException
	{
		return mxServer.getMaximoDD().createMboSet(objectName, this, userInfo);
	}

	/** The where clause of the CRITERIA record of that name (a field's stored list criteria), or null. */
	public String getCriteria(String name) throws MXException, RemoteException
	{
		MboSetRemote criteria = getMboSet("CRITERIA", mxServer.getSystemUserInfo());
		criteria.setWhere("criterianame = '" + name.replace("'", "''") + "'");
		return criteria.isEmpty() ? null : criteria.getMbo(0).getString("whereclause");
	}

	public MaxVarServiceRemote getMaxVar() throws RemoteException
	{
		try
		{
			return (MaxVarServiceRemote) mxServer.lookup("MAXVARS");
		}
		catch (MXException e)
		{
			throw new RemoteException(e.getMessage(), e);
		}
	}

	public java.sql.Connection getDBConnection(psdi.security.ConnectionKey key) throws MXException
	{
		return mxServer.getDBManager().getConnection(key);
	}

	public MaximoDD getMaximoDD() throws RemoteException
	{
		return mxServer.getMaximoDD();
	}

	public ProfileRemote getProfile(UserInfo userInfo) throws MXException, RemoteException
	{
		return mxServer.getProfile(userInfo);
	}

	/** Runs once the service is made and registered (its lookup). */
	public void init()
	{
	}

	/** Runs when the host stops the service. */
	public void destroy()
	{
	}

	/** Runs when the host restarts the service. */
	public void restart() throws RemoteException
	{
	}

	/** Whether one instance serves the whole host (the stand-in makes one of every service). */
	public boolean isSingletonService()
	{
		return true;
	}
}
