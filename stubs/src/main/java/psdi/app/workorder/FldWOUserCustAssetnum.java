/*
 * Stand-in for the maintenance host's field class of the user/customer asset of a work order:
 * the value must be a record of ASSET at the record's site (as FldWOAssetnum).
 */
package psdi.app.workorder;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;

public class FldWOUserCustAssetnum extends MAXTableDomain
{
	public FldWOUserCustAssetnum(MboValue mbv)
	{
		super(mbv);
		setRelationship("ASSET", "assetnum = :" + mbv.getAttributeName() + " and siteid = :siteid");
	}
}
