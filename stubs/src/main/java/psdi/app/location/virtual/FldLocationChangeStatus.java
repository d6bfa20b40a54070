/*
 * Stand-in for the maintenance host's field class of the new status of the location status-change dialog.
 */
package psdi.app.location.virtual;

import psdi.mbo.MboValueAdapter;
import psdi.mbo.MboValue;

public class FldLocationChangeStatus extends MboValueAdapter
{
	public FldLocationChangeStatus(MboValue mbv)
	{
		super(mbv);
	}
}
