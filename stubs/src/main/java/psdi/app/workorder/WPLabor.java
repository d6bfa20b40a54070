/*
 * Stand-in for the maintenance host's planned labor record of a work order.
 */
package psdi.app.workorder;

import java.rmi.RemoteException;
import java.util.List;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class WPLabor extends Mbo implements WPLaborRemote
{
	public WPLabor(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	/** Takes the labor, craft, quantity and hours of a planned labor row. */
	public void copyPlan(MboRemote plan) throws MXException, RemoteException
	{
		for (String attr : new String[] { "laborcode", "craft", "quantity", "laborhrs" })
			setValue(attr, plan.getString(attr), NOACCESSCHECK);
	}

	/** The assignments (ASSIGNMENT rows) of this planned labor row. */
	public List<MboRemote> findAssignments() throws MXException, RemoteException
	{
		MboSetRemote assignments = getMboSet("$ASSIGNMENTS", "ASSIGNMENT", "wplaborid = :wplaborid");
		List<MboRemote> list = new java.util.ArrayList<MboRemote>();
		for (int i = 0; assignments.getMbo(i) != null; i++)
			list.add(assignments.getMbo(i));
		return list;
	}

	/** A changed attribute of the planned labor into its assignments. */
	public void updateAssignments(String attributeName, String value) throws MXException, RemoteException
	{
		for (MboRemote assignment : findAssignments())
			if (!assignment.toBeDeleted())
				assignment.setValue(attributeName, value, NOACCESSCHECK);
	}
}
