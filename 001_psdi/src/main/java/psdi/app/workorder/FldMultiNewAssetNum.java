package psdi.app.workorder;

import java.rmi.RemoteException;

import psdi.app.asset.AssetRemote;
import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * This is the domain class for attribute newassetnum, which represents the new
 * asset number of a moved asset.
 */
public class FldMultiNewAssetNum extends MAXTableDomain
{

	public FldMultiNewAssetNum(MboValue mbv)
	{
		super(mbv);
		// An empty where clause, so the relationship does not narrow the assets.
		setRelationship("ASSET", "");
	}

	@Override
	public void initValue() throws MXException, RemoteException
	{
		MboRemote mbo = this.getMboValue().getMbo();

		// Fills only an empty value, so a value already entered is kept.
		if (this.getMboValue().isNull())
		{
			MboRemote owner = mbo.getOwner();
			// default to the current asset number for saved records or for
			// the ALLASSET set of a work order
			if (mbo.toBeSaved()
					|| (owner != null && owner.isBasedOn("WORKORDER") && mbo.getThisMboSet().getRelationName().equalsIgnoreCase("ALLASSET")))
			{
				this.getMboValue().getMbo().setValue("newassetnum", getMboValue().getMbo().getString("assetnum"), 11L);
			}
		}

		// the new asset number is only editable when moving to another site
		if (mbo != null)
		{
			// Compared ignoring case. An empty movetosite never matches, so the field stays
			// editable.
			if (mbo.getString("siteid").equalsIgnoreCase(mbo.getString("movetosite")))
			{
				mbo.setFieldFlag("newassetnum", MboConstants.READONLY, true);
			}
			else
				mbo.setFieldFlag("newassetnum", MboConstants.READONLY, false);
		}
	}

	@Override
	public void validate() throws MXException, RemoteException
	{
		MboRemote multi = getMboValue().getMbo();
		MboRemote owner = multi.getOwner();
		// a blank newassetnum is allowed for a duplicated work order
		boolean isWODuplicate = false;
		if (owner != null && owner.isBasedOn("WORKORDER"))
		{
			WO wo = (WO) owner;
			boolean woDuplicated = wo.getDuplicated();
			if (woDuplicated)
			{
				isWODuplicate = true;
			}
		}
		// A blank number is rejected unless the owning work order is a duplicate.
		if (this.getMboValue().isNull() && !isWODuplicate)
		{
			throw new MXApplicationException("asset", "blankNewAssetNum");
		}

		// For a move to another site, the target site and the new number are copied onto the
		// NEWASSETSITE asset and checked there.
		if (!multi.getString("movetosite").equals(multi.getString("siteid")))
		{
			MboSetRemote newAssetSet = multi.getMboSet("NEWASSETSITE");
			if (!newAssetSet.isEmpty())
			{
				AssetRemote newAsset = (AssetRemote) newAssetSet.getMbo(0);
				newAsset.setValue("newsite", multi.getString("movetosite"), 11L);
				newAsset.setValue("newassetnum", multi.getString("newassetnum"), 11L);
				newAsset.checkForNewAssetSite(false);
			}
		}
	}

}
