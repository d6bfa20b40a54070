/*
 * Stand-in for the maintenance host's field class of the task of a planned line.
 */
package psdi.app.workorder;

import psdi.mbo.MboValueAdapter;
import psdi.mbo.MboValue;

public class FldWPTaskID extends MboValueAdapter
{
	public FldWPTaskID(MboValue mbv)
	{
		super(mbv);
	}
}
