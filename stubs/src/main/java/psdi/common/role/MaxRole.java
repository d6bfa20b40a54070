/*
 * Stand-in for the maintenance host's role record (MAXROLE): who a workflow or communication
 * template sends to; a custom role names a CustomRoleInterface class.
 */
package psdi.common.role;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

public class MaxRole extends Mbo
{
	public MaxRole(MboSet ms) throws RemoteException
	{
		super(ms);
	}
}
