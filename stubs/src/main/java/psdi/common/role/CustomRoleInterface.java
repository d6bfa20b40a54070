/*
 * Stand-in for the maintenance host's custom role class: the record (person, person group) or the
 * e-mail addresses a custom role stands for on a record.
 */
package psdi.common.role;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface CustomRoleInterface
{
	MboRemote evaluateCustomRole(MaxRole role, MboRemote mbo) throws MXException, RemoteException;

	String[] evaluateToEmail(MaxRole role, MboRemote mbo) throws MXException, RemoteException;
}
