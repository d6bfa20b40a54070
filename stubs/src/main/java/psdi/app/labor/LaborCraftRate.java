/*
 * Stand-in for the maintenance host's labor craft rate record (LABORCRAFTRATE): a labor's rate for
 * a craft, or the craft's standard rate when it inherits it.
 */
package psdi.app.labor;

import java.rmi.RemoteException;

import psdi.app.craft.Craft;
import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class LaborCraftRate extends Mbo implements LaborCraftRateRemote
{
	public LaborCraftRate(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	/** The craft's rate (CRAFTRATE) of this skill level, vendor and contract; 0 without one. */
	public double getStandardRate() throws MXException, RemoteException
	{
		Craft craft = (Craft) getMboSet("$craft", "CRAFT", "craft = :craft and orgid = :orgid").getMbo(0);
		return craft == null ? 0 : craft.getCraftRate(getString("skilllevel"), getString("vendor"), getString("contractnum"));
	}
}
