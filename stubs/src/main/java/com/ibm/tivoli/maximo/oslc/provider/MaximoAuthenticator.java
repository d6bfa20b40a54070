/*
 * Stand-in for the maintenance host's REST authenticator: the session of a request's user.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import java.rmi.RemoteException;

import psdi.util.MXException;
import psdi.util.MXSession;

public interface MaximoAuthenticator
{
	MXSession authenticateRequest(OslcRequest request) throws MXException, RemoteException;
}
