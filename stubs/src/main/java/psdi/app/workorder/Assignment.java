/*
 * Stand-in for the maintenance host's work-order assignment record (ASSIGNMENT): a labor or crew
 * scheduled on a work order.
 */
package psdi.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

public class Assignment extends Mbo implements AssignmentRemote
{
	public Assignment(MboSet ms) throws RemoteException
	{
		super(ms);
	}
}
