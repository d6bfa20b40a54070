/*
 * Field filled at load time with an asset's depreciation current value. The asset is either the
 * owning record itself or, on a work order, the first row of its ASSET relationship.
 */
package psdi.app.asset;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class FldAssetDepCurrentValue extends MboValueAdapter
{

	public FldAssetDepCurrentValue(MboValue mbv) throws MXException 
	{
		super(mbv);
	}

	public void initValue() throws MXException, RemoteException 
	{
		super.initValue();
		
		AssetRemote asset = null;
		if (getMboValue().getMbo().isBasedOn("ASSET")) 
		{
			asset = (AssetRemote)getMboValue().getMbo();
		}
		if (getMboValue().getMbo().isBasedOn("WORKORDER")) 
		{
			MboRemote wo = getMboValue().getMbo();
			MboSetRemote assetSet = wo.getMboSet("ASSET");
			if (!assetSet.isEmpty()) 
			{
				asset = (AssetRemote)assetSet.getMbo(0);
			}
		}
		
		// When there is no asset (another record type, or a work order without one), the field is
		// set to null rather than left with an earlier value.
		if (asset == null)
		{
			getMboValue().setValueNull(NOACCESSCHECK);
			return;
		}
		
		Double currValue = asset.getDepreciationCurrentValue();
		// A null result from the asset also leaves the field null.
		if (currValue != null)
			getMboValue().setValue(currValue.doubleValue(), NOACCESSCHECK);
		else
			getMboValue().setValueNull(NOACCESSCHECK);
	}

	public void validate() throws MXException, RemoteException 
	{
		super.validate();
	}

	
}
