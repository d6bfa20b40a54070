/*
 * Stand-in for the maintenance host's field class of the quantity of a job plan material line.
 */
package psdi.app.jobplan;

import psdi.mbo.MboValueAdapter;
import psdi.mbo.MboValue;

public class FldJobMaterialItemQty extends MboValueAdapter
{
	public FldJobMaterialItemQty(MboValue mbv)
	{
		super(mbv);
	}
}
