/*
 * Stand-in for the maintenance host's field class of the bin a transfer goes to: a bin of the
 * destination storeroom and site that the named attributes hold.
 */
package psdi.app.inventory;

import psdi.mbo.MboValue;

public class FldTransferCommonBinNum extends FldCommonBinNum
{
	public FldTransferCommonBinNum(MboValue mbv, String storeLocAttribute, String siteAttribute, String lotAttribute,
			String conditionCodeAttribute)
	{
		super(mbv, storeLocAttribute, siteAttribute, lotAttribute, conditionCodeAttribute);
	}
}
