/*
 * Stand-in for the maintenance host's REST authenticator: the session of a request's user, and
 * e-signatures. The host's servlet hands one in. A signature is verified as the host stand-in
 * logs users in (the login must be an active user; no password is compared) and must be the
 * set's own user's; each verification is logged (LOGINTRACKING: the user, the login, the result
 * ESIGSUCCESS or ESIGFAIL, the reason, the application and the time).
 */
package com.ibm.tivoli.maximo.oslc.provider;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.SecurityService;
import psdi.server.MXServer;
import psdi.util.MXAccessException;
import psdi.util.MXException;
import psdi.util.MXSession;

public interface MaximoAuthenticator
{
	MXSession authenticateRequest(OslcRequest request) throws MXException, RemoteException;

	default void verifySignature(javax.servlet.http.HttpServletRequest request, MboSetRemote set, String userName,
			String password, String reason) throws MXException, RemoteException
	{
		boolean ok = false;
		try
		{
			SecurityService security = (SecurityService) MXServer.getMXServer().lookup("SECURITY");
			ok = security.authenticateUser(userName, false).getUserName().equals(set.getUserInfo().getUserName());
		}
		catch (MXAccessException e)
		{
			ok = false;
		}
		logSignatureVerification(set, userName, reason, ok);
		if (!ok)
			throw new MXAccessException("access", "esignotauthorized", new Object[] { userName });
	}

	default void logSignatureVerification(MboSetRemote set, String userName, String reason, boolean authenticated)
			throws MXException, RemoteException
	{
		MXServer server = MXServer.getMXServer();
		MboSetRemote tracking = server.getMboSet("LOGINTRACKING", server.getSystemUserInfo());
		try
		{
			MboRemote row = tracking.add();
			row.setValue("userid", set.getUserInfo().getUserName(), 11L);
			row.setValue("loginid", userName, 11L);
			row.setValue("attemptresult", authenticated ? "ESIGSUCCESS" : "ESIGFAIL", 11L);
			if (reason != null)
				row.setValue("reason", reason, 11L);
			if (set.getApp() != null)
				row.setValue("app", set.getApp(), 11L);
			row.setValue("attemptdate", server.getDate(), 11L);
			tracking.save();
		}
		finally
		{
			tracking.close();
		}
	}
}
