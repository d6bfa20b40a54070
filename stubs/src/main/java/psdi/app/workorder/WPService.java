/*
 * Stand-in for the maintenance host's planned service record of a work order (WPSERVICE).
 */
package psdi.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class WPService extends Mbo implements WPServiceRemote
{
	public WPService(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	/** A new line: the item set (ITEMSETID) of its work order's organisation. */
	public void add() throws MXException, RemoteException
	{
		super.add();
		psdi.mbo.MboRemote wo = getOwner();
		String orgId = wo instanceof WORemote ? wo.getString("orgid") : getString("orgid");
		psdi.app.site.SiteServiceRemote sites = (psdi.app.site.SiteServiceRemote) psdi.server.MXServer.getMXServer().lookup("SITE");
		setValue("itemsetid", sites.getItemSetIdForOrg(getUserInfo(), orgId), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
	}

	/** The line's cost of the service required: quantity x unit cost. */
	public void getRequiredMaterialCost() throws MXException, RemoteException
	{
		setValue("linecost", getDouble("itemqty") * getDouble("unitcost"), NOACCESSCHECK);
	}

	/** The item's hazards into the work order's safety plan: the safety plan is not rebuilt, none is copied. */
	public void copyHazardForItem() throws MXException, RemoteException
	{
	}

	/** Adds the change of the line's cost to the work order's estimated service cost (ESTSERVCOST). */
	public void updateEstimateTotal(double change) throws MXException, RemoteException
	{
		psdi.mbo.MboRemote wo = getOwner();
		if (wo != null && wo.isBasedOn("WORKORDER"))
			wo.setValue("estservcost", wo.getDouble("estservcost") + change, NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
	}
}
