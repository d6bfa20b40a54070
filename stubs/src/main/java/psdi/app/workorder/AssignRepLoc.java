/*
 * Stand-in for the maintenance host's repair-location assignment of a work order (ASSIGNREPLOC).
 */
package psdi.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

public class AssignRepLoc extends Mbo
{
	public AssignRepLoc(MboSet ms) throws RemoteException
	{
		super(ms);
	}
}
