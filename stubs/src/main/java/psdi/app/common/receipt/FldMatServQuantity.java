/*
 * Stand-in for the maintenance host's field class of the quantity of a material or service receipt.
 */
package psdi.app.common.receipt;

import psdi.mbo.MboValueAdapter;
import psdi.mbo.MboValue;

public class FldMatServQuantity extends MboValueAdapter
{
	public FldMatServQuantity(MboValue mbv)
	{
		super(mbv);
	}
}
