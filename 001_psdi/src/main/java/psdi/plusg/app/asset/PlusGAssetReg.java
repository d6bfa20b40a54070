/*
 * Link row between an asset and a regulation. regulationid turns read-only for rows loaded after
 * saving, and a new row owned by an asset takes that asset's assetnum. When rows are copied,
 * ASSETNUM is skipped and every other field is reported as copyable.
 */
package psdi.plusg.app.asset;

import java.rmi.RemoteException;

import psdi.app.asset.AssetRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboValueInfo;
import psdi.util.MXException;

public class PlusGAssetReg extends Mbo implements PlusGAssetRegRemote {

	protected final String[] READONLY_AFTER_SAVE_FIELDS = new String[] {
			"regulationid",
	};
private MboRemote owner = null;
	
	public PlusGAssetReg(MboSet ms) throws RemoteException {
		super(ms);
	}

	public void init() throws MXException {
		super.init();

		// toBeAdded is false for rows loaded from the database, so only those rows get
		// regulationid locked. A new row keeps it editable.
		if (!toBeAdded()) {
			// set readonly for specified attributes
			setFieldFlag(READONLY_AFTER_SAVE_FIELDS, MboConstants.READONLY, true);
		}
	}
	
	public void add() throws MXException, RemoteException {
		owner = getOwner();

		// default the asset number from the owning asset
		if (owner instanceof AssetRemote) {
			// Only an owner that is an asset supplies assetnum; under any other owner the field is
			// left untouched here.
			setValue("assetnum", owner.getString("assetnum"), 11L);
		}
	}

	protected boolean skipCopyField(MboValueInfo mvi) throws RemoteException, MXException
	{
		String thisField = mvi.getName();
		// Case is ignored, so assetnum and ASSETNUM both return true.
		if (thisField.equalsIgnoreCase("ASSETNUM"))
		{
			return true;
		}
		return false;
	}
	
}
