/*
 * Stand-in for the maintenance host's field class of the asset of a work order: the value must be
 * an asset of ASSET at the work order's site.
 */
package psdi.app.workorder;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;

public class FldWOAssetnum extends MAXTableDomain
{
	public FldWOAssetnum(MboValue mbv)
	{
		super(mbv);
		setRelationship("ASSET", "assetnum = :assetnum and siteid = :siteid");
	}
}
