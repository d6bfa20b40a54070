/*
 * Stand-in for the maintenance host's field class of a bin: the value must be a BINNUM of an
 * inventory balance (INVBALANCES) of the storeroom that the named attribute holds, at the record's
 * site (and of its lot, when a lot attribute is named and holds one).
 */
package psdi.app.inventory;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;

public class FldCommonBinNum extends MAXTableDomain
{
	public FldCommonBinNum(MboValue mbv, String storeLocAttribute, String lotAttribute, String conditionCodeAttribute)
	{
		this(mbv, storeLocAttribute, "siteid", lotAttribute, conditionCodeAttribute);
	}

	protected FldCommonBinNum(MboValue mbv, String storeLocAttribute, String siteAttribute, String lotAttribute, String conditionCodeAttribute)
	{
		super(mbv);
		setRelationship("INVBALANCES", "binnum = :" + mbv.getAttributeName() + " and location = :" + storeLocAttribute
				+ " and siteid = :" + siteAttribute + (lotAttribute == null ? "" : " and (:" + lotAttribute + " is null or lotnum = :" + lotAttribute + ")"));
	}
}
