/*
 * Checks and looks up the move-to location of a multi asset/location record. The key map fills
 * movetosite and movetolocation from the chosen location's siteid and location. getList narrows
 * the choices by the asset's item and the move-to site. validate requires an asset, confirms the
 * destination exists at the move-to site, allows a non-rotating asset only at a non-inventory
 * location, rejects decommissioned locations, and refuses a move that clashes with a pending swap.
 * action flags the record for the move and sets whether MoveToBin is editable.
 */
package psdi.app.workorder;

import java.rmi.RemoteException;

import psdi.app.location.FldCrossSiteLocation;
import psdi.app.location.Location;
import psdi.app.location.LocationServiceRemote;
import psdi.app.location.LocationSetRemote;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Field class for the move-to location of a multi asset/location record.
 */
public class FldMultiMoveToLocation extends FldCrossSiteLocation
{
	public FldMultiMoveToLocation(MboValue mbv) throws MXException
	{
		super(mbv, "CROSSSITEALL");
		String[] target =
		{ "movetosite", "movetolocation" };
		String[] source =
		{ "siteid", "location" };
		setLookupKeyMapInOrder(target, source);

	}

	public void validate() throws MXException, RemoteException
	{
		// A cleared value skips the location checks but still runs the swap check, since an empty
		// value differs from a set current location.
		if (this.getMboValue().isNull())
		{
			this.checkIfReplaceAssetExists();
			return;
		}
		String location = this.getMboValue().getString();
		MboRemote mbo = this.getMboValue().getMbo();
		if (mbo.isNull("assetnum") || mbo.getString("assetnum").equals(""))
		{
			throw new MXApplicationException("workorder", "oneoffieldsrequired");
		}

		super.validate();

		if (!mbo.isNull("movetosite") && !mbo.getString("movetosite").equals(""))
		{
			// The set name includes the move-to location, so each destination is looked up under
			// its own name.
			LocationSetRemote destLocMbo = (LocationSetRemote) mbo.getMboSet("$newloc" + mbo.getString("MoveToLocation"), "LOCATIONS", "location=:movetolocation and siteid=:movetosite");
			if (destLocMbo.isEmpty())
			{
				String[] params =
				{ location, mbo.getString("movetosite") };
				throw new MXApplicationException("locations", "invalidlocationsite", params);
			}
			Location loc = (Location) this.getMboSet().getMbo(0);
			// a non-rotating asset cannot be moved to an inventory location
			MboRemote asset = mbo.getMboSet("ASSET").getMbo(0);
			String rotItem = asset.getString("itemnum");
			// An asset with no item number counts as non-rotating here.
			if ((rotItem == null || rotItem.equals("")) && loc.isInventory())
			{
				String[] params1 =
				{ "Location", location };
				throw new MXApplicationException("locations", "NotValidNonInventoryLoc", params1);
			}
			String locStatus = loc.getTranslator().toInternalString("LOCASSETSTATUS", loc.getString("status"));
			if (locStatus.equalsIgnoreCase("DECOMMISSIONED"))
			{
				String[] params =
				{ asset.getString("assetnum"), asset.getString("siteid"), location };
				throw new MXApplicationException("asset", "decommissionedlocation", params);
			}

		}

		this.checkIfReplaceAssetExists();
	}

	public void action() throws MXException, RemoteException
	{
		MultiAssetLocCIRemote mbo = (MultiAssetLocCIRemote) this.getMboValue().getMbo();
		// performmoveto is set before the null check, so clearing the field still marks the record
		// for a move.
		mbo.setValue("performmoveto", true);

		if (this.getMboValue().isNull())
			return;

		super.action();

		// MoveToBin is editable only when isStoreDestinationLocation reports true.
		if (mbo.isStoreDestinationLocation())
			mbo.setFieldFlag("MoveToBin", MboConstants.READONLY, false);

		else
			mbo.setFieldFlag("MoveToBin", MboConstants.READONLY, true);

	}

	/**
	 * Captured when the field object is built, so each getList call starts from the inherited
	 * criteria and does not add to the clauses appended last time.
	 */
	String sqlWhere = this.getListCriteria();

	public MboSetRemote getList() throws MXException, RemoteException
	{
		MboRemote mbo = this.getMboValue().getMbo();

		// a non-rotating asset only lists non-inventory locations
		String criteriaName = sqlWhere;
		LocationServiceRemote server = (LocationServiceRemote) MXServer.getMXServer().lookup("LOCATION");
		String nonInvCriteria = server.getCriteria("CROSSSITENONINVENTORY");
		// Without an asset the inventory filter is skipped, and every location the base criteria
		// allows can be listed.
		MboRemote asset = mbo.getMboSet("ASSET").getMbo(0);
		if (asset != null)
		{
			String rotItem = asset.getString("itemnum");
			if ((rotItem == null || rotItem.equals("")))
			{
				criteriaName += " and " + nonInvCriteria;
			}
		}

		if (!mbo.isNull("movetosite"))
			criteriaName += " and (siteid=:movetosite)";

		setListCriteria(criteriaName);
		return super.getList();
	}

	public void checkIfReplaceAssetExists() throws MXException, RemoteException
	{
		String location = this.getMboValue().getString();
		MboRemote mbo = this.getMboValue().getMbo();
		MboRemote owner = mbo.getOwner();
		// Only work orders with woisswap set are checked.
		if (owner != null && owner.isBasedOn("WORKORDER"))
		{
			if (owner.getBoolean("woisswap"))
			{
				MultiAssetLocCI malc = (MultiAssetLocCI) mbo;
				String malcLoc = malc.getString("location");
				// a move to another location conflicts with a pending swap
				if (!malcLoc.equals(location))
				{
					// If findAssetMboForReplacement finds a record, the error names that record's
					// replacement asset and location.
					MboRemote replaceAsset = malc.findAssetMboForReplacement();
					if (replaceAsset != null)
					{
						String[] params =
						{ replaceAsset.getString("replaceassetnum"), replaceAsset.getString("location") };
						throw new MXApplicationException("asset", "moveSwapSameTime", params);
					}
				}
			}
		}
	}
}
