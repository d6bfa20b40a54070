/*
 * Stand-in for the maintenance host's field class of an asset at any site: the value must be an
 * ASSETNUM of ASSET.
 */
package psdi.app.asset;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldCrossSiteAssetNum extends MAXTableDomain
{
	public FldCrossSiteAssetNum(MboValue mbv) throws MXException
	{
		super(mbv);
		setRelationship("ASSET", "assetnum = :" + mbv.getAttributeName());
	}
}
