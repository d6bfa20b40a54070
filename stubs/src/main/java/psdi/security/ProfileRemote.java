/*
 * Stand-in for the maintenance host's security profile of a user: default site and organisation.
 */
package psdi.security;

import java.rmi.Remote;
import java.rmi.RemoteException;

import psdi.util.MXException;

public interface ProfileRemote extends Remote
{
	String getDefaultSite() throws MXException, RemoteException;

	String getDefaultOrg() throws MXException, RemoteException;

	String getInsertSite() throws MXException, RemoteException;

	String getInsertOrg() throws MXException, RemoteException;

	String getInsertItemSet() throws MXException, RemoteException;

	String getInsertItemSetId() throws MXException, RemoteException;
	java.util.Set<String> getAppOptions(String app) throws MXException, RemoteException;

	boolean getAppOptionAuth(String app, String optionName, String siteId) throws MXException, RemoteException;

	/** Whether a group of the user has the option of the application (any site). */
	boolean hasAppOption(String app, String optionName) throws MXException, RemoteException;

	boolean getSite(String siteId) throws MXException, RemoteException;

	boolean oneGroupHasAllSites() throws MXException, RemoteException;

	String getDefaultRepairFacility() throws MXException, RemoteException;

	String getDefaultRepairFacilitySite() throws MXException, RemoteException;
	/** The user's security groups as an SQL list: ('G1','G2'). */
	String getGroupsString() throws MXException, RemoteException;
}
