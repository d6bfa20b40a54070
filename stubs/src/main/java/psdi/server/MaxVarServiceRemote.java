/*
 * Stand-in for the maintenance host's settings-variable service (MAXVARS): system, organisation
 * and site level values.
 */
package psdi.server;

import java.rmi.RemoteException;

import psdi.util.MXException;

public interface MaxVarServiceRemote extends ServiceRemote
{
	String getString(String varName, String orgSite) throws MXException, RemoteException;

	boolean getBoolean(String varName, String orgSite) throws MXException, RemoteException;

	int getInt(String varName, String orgSite) throws MXException, RemoteException;

	long getLong(String varName, String orgSite) throws MXException, RemoteException;
}
