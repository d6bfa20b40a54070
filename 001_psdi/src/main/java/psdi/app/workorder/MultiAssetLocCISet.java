/*
 * Set of MultiAssetLocCI records that applies asset-move defaults to its rows and caches storeroom
 * records. setMoveAssetFieldsDefault asks each row with an asset to default its own move fields.
 * applyAssetMoveDefaults copies values from the first default record into the rows' move-to
 * fields, either one field or all four. The storeroom methods share an in-memory list: one appends
 * and the other searches it by location plus site.
 */
package psdi.app.workorder;

import java.rmi.RemoteException;
import java.util.Vector;

import psdi.app.asset.virtual.AssetMoveDfltSetRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class MultiAssetLocCISet extends MboSet implements MultiAssetLocCISetRemote
{
	public MultiAssetLocCISet(MboServerInterface ms) throws MXException, RemoteException
	{
		super(ms);
	}

	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new MultiAssetLocCI(ms);
	}

	@Override
	public void setMoveAssetFieldsDefault() throws RemoteException, MXException
	{
		MultiAssetLocCIRemote womove;
		int i = 0;
		// Rows are read by index until getMbo runs past the end and returns null.
		while ((womove = (MultiAssetLocCIRemote) getMbo(i)) != null)
		{
			if (!womove.isNull("assetnum"))
			{
				womove.setMoveAssetFieldsDefault();
			}
			++i;
		}
	}

	@Override
	public void applyAssetMoveDefaults(AssetMoveDfltSetRemote assetMoveDfltSet) throws MXException, RemoteException
	{
		// "ALL" matches none of the single-field modes, so it falls into the branch that copies
		// all four fields.
		applyAssetMoveDefaults(assetMoveDfltSet, "ALL");
	}

	@Override
	public void applyAssetMoveDefaults(AssetMoveDfltSetRemote assetMoveDfltSet, String applytoall) throws MXException, RemoteException
	{
		MboRemote womove;
		int i = 0;
		while ((womove = getMbo(i)) != null)
		{
			// The same first default record is used for every row; a null dfltnewsite throws on
			// the first row, before any row changes, while an empty set throws nothing.
			MboRemote assetMoveDflt = assetMoveDfltSet.getMbo(0);
			if (assetMoveDflt.isNull("dfltnewsite"))
				throw new MXApplicationException("asset", "nullsite");

			// Mode matching ignores case; an MXException from a setValue ends that row's updates
			// and the loop moves on to the next row.
			try
			{
				if (applytoall.equalsIgnoreCase("SITE"))
					womove.setValue("movetosite", assetMoveDflt.getString("dfltnewsite"));
				else if (applytoall.equalsIgnoreCase("LOCATION"))
					womove.setValue("movetolocation", assetMoveDflt.getString("dfltnewlocation"));
				else if (applytoall.equalsIgnoreCase("PARENT"))
					womove.setValue("movetoparent", assetMoveDflt.getString("dfltnewparent"));
				else if (applytoall.equalsIgnoreCase("BIN"))
					womove.setValue("movetobin", assetMoveDflt.getString("dfltnewbinnum"));
				else
				{
					womove.setValue("movetosite", assetMoveDflt.getString("dfltnewsite"));
					womove.setValue("movetolocation", assetMoveDflt.getString("dfltnewlocation"));
					womove.setValue("movetoparent", assetMoveDflt.getString("dfltnewparent"));
					womove.setValue("movetobin", assetMoveDflt.getString("dfltnewbinnum"));
				}
			} catch (MXException e)
			{
			}

			++i;
		}
	}

	/**
	 * Holds records in insertion order for the life of this set, with no duplicate check.
	 */
	Vector storeroomV = new Vector();

	@Override
	public void setStoreroomRecRotating(MboRemote storeroom) throws MXException, RemoteException
	{
		storeroomV.add(storeroom);
	}

	@Override
	public MboRemote getStoreroomRecRotating(String storeAndSite) throws MXException, RemoteException
	{
		int size = storeroomV.size();
		MboRemote store = null;
		boolean foundit = false;
		for (int i = 0; i < size; i++)
		{
			store = (MboRemote) storeroomV.elementAt(i);
			// A null element ends the search, and the method returns null.
			if (store == null)
			{
				break;
			}
			// The key joins location and siteid with no separator, so location "S1" at site "A"
			// matches "S1A"; callers must build the key the same way.
			String currentString = store.getString("location") + store.getString("siteid");
			if (currentString.equals(storeAndSite))
			{
				foundit = true;
				break;
			}
		}

		if (foundit)
		{
			return store;
		} else
		{
			return null;
		}
	}

}
