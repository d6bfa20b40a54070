/*
 * Stand-in for the maintenance host's field class of the quantity of a planned service line.
 */
package psdi.app.workorder;

import psdi.mbo.MboValueAdapter;
import psdi.mbo.MboValue;

public class FldWpSerQty extends MboValueAdapter
{
	public FldWpSerQty(MboValue mbv)
	{
		super(mbv);
	}
}
