/*
 * Stand-in for the maintenance host's multiple asset, location and configuration item record of a
 * work order or ticket (MULTIASSETLOCCI).
 */
package psdi.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class MultiAssetLocCI extends Mbo implements MultiAssetLocCIRemote
{
	public MultiAssetLocCI(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	/** A new line of a work order: the work order's site (WORKSITEID). */
	public void add() throws MXException, RemoteException
	{
		super.add();
		psdi.mbo.MboRemote owner = getOwner();
		if (owner instanceof WORemote)
			setValue("worksiteid", owner.getString("siteid"), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
	}

	/** The defaults of the asset-move fields: the host's asset move is not rebuilt, none is set. */
	public void setMoveAssetFieldsDefault() throws MXException, RemoteException
	{
	}

	/** Whether the location the asset moves to (MOVETOLOCATION at MOVETOSITE) is a storeroom. */
	public boolean isStoreDestinationLocation() throws MXException, RemoteException
	{
		psdi.mbo.MboRemote to = getMboSet("$movetoloc", "LOCATIONS", "location = :movetolocation and siteid = :movetosite").getMbo(0);
		return to instanceof psdi.app.location.Location && ((psdi.app.location.Location) to).isStore();
	}

	/** The record of the set that puts another asset in this one's place (REPLACEASSETNUM is this asset), or null. */
	public psdi.mbo.MboRemote findAssetMboForReplacement() throws MXException, RemoteException
	{
		return find("replaceassetnum", "replacementsite", getString("assetnum"), getString("siteid"));
	}

	/** The record of the set whose asset replaces this one (this record's REPLACEASSETNUM), or null. */
	public psdi.mbo.MboRemote findReplaceAssetMbo() throws MXException, RemoteException
	{
		return isNull("replaceassetnum") ? null : find("assetnum", "siteid", getString("replaceassetnum"), getString("replacementsite"));
	}

	private psdi.mbo.MboRemote find(String assetAttribute, String siteAttribute, String asset, String site) throws MXException, RemoteException
	{
		psdi.mbo.MboRemote multi;
		for (int i = 0; (multi = getThisMboSet().getMbo(i)) != null; i++)
			if (multi != this && asset.equals(multi.getString(assetAttribute)) && site.equals(multi.getString(siteAttribute)))
				return multi;
		return null;
	}

	/** Linear assets (start and end measures) are not rebuilt: nothing to clear or lock. */
	public void clearLinearAssetFields() throws MXException, RemoteException
	{
	}

	public void setLinearAssetFieldsReadOnly(boolean readOnly) throws MXException, RemoteException
	{
	}
}
