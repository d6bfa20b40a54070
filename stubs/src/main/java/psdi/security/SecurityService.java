/*
 * Stand-in for the maintenance host's security service (lookup "SECURITY"). Sign-in is not
 * rebuilt: a login is valid when MAXUSER holds it with status ACTIVE; no password is kept or
 * compared.
 */
package psdi.security;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import psdi.server.AppService;
import psdi.server.DBManager;
import psdi.server.MXServer;
import psdi.util.MXAccessException;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class SecurityService extends AppService implements SecurityServiceRemote
{
	public SecurityService(MXServer mxServer) throws RemoteException
	{
		super(mxServer);
	}

	/** The tenant's code; the stand-in has one tenant, 0. */
	public String getTenantCode(UserInfo userInfo)
	{
		return String.valueOf(userInfo.getTenantID());
	}

	public UserInfo getSystemUserInfo() throws MXException, RemoteException
	{
		return getMXServer().getSystemUserInfo();
	}

	public void validateRepositotyUser(String loginID, String password, boolean userOnly)
			throws MXException, RemoteException
	{
		DBManager dbm = getMXServer().getDBManager();
		Connection con = dbm.getConnection(dbm.getSystemConnectionKey());
		try (PreparedStatement s = con.prepareStatement("select status from maxuser where upper(loginid) = upper(?)"))
		{
			s.setString(1, loginID);
			try (ResultSet rs = s.executeQuery())
			{
				if (!rs.next() || !"ACTIVE".equalsIgnoreCase(rs.getString(1)))
					throw new MXAccessException("access", "invaliduser", new Object[] { loginID });
			}
		}
		catch (SQLException e)
		{
			throw new MXSystemException("system", "sql", new Object[] { e.getMessage() }, e);
		}
	}

	/** The user of the login, once validateRepositotyUser accepts it (no password is compared). */
	public UserInfo authenticateUser(String loginID, boolean localSession) throws MXException, RemoteException
	{
		validateRepositotyUser(loginID, null, true);
		DBManager dbm = getMXServer().getDBManager();
		Connection con = dbm.getConnection(dbm.getSystemConnectionKey());
		try (PreparedStatement s = con.prepareStatement("select userid from maxuser where upper(loginid) = upper(?)"))
		{
			s.setString(1, loginID);
			try (ResultSet rs = s.executeQuery())
			{
				rs.next();
				UserInfo user = getMXServer().getUserInfo(rs.getString(1));
				user.setLocalSession(localSession);
				return user;
			}
		}
		catch (SQLException e)
		{
			throw new MXSystemException("system", "sql", new Object[] { e.getMessage() }, e);
		}
	}

	public UserInfo authenticateUser(String loginID, String password, Object context) throws MXException, RemoteException
	{
		return authenticateUser(loginID, false);
	}

	/** Login details: the login first (then tenant details, there being no tenants). */
	public UserInfo authenticateUserM(String[] loginDetails, String password, Object context) throws MXException, RemoteException
	{
		return authenticateUser(loginDetails[0], false);
	}

	public UserInfo authenticateUserForLoginID(String loginID, boolean localSession) throws MXException, RemoteException
	{
		return authenticateUser(loginID, localSession);
	}

	public UserInfo authenticateUserForLoginID(String[] loginDetails, boolean localSession) throws MXException, RemoteException
	{
		return authenticateUser(loginDetails[0], localSession);
	}

	public UserInfo authenticateUserForLoginIDAndTenantID(String[] loginDetails, boolean localSession)
			throws MXException, RemoteException
	{
		return authenticateUser(loginDetails[0], localSession);
	}

	/** Sessions are not kept: nothing to end. */
	public void disconnectUser(UserInfo userInfo, int reason) throws MXException, RemoteException
	{
	}

	/** Whether the user is the system user. */
	public boolean isSystemUserInfo(UserInfo userInfo) throws MXException, RemoteException
	{
		return userInfo != null && userInfo.getUserName().equalsIgnoreCase(getSystemUserInfo().getUserName());
	}

	/** A multi-tenant host's upkeep of a consultant's e-mail across tenants: no multi-tenancy here, nothing to do. */
	public void processConsultant(psdi.mbo.MboRemote email, boolean isConsultant, boolean deleted) throws MXException, RemoteException
	{
	}
}
