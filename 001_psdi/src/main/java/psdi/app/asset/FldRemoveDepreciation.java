/*
 * A true value makes the whole record read-only, while a false value leaves the record's READONLY
 * flag as it is.
 */
package psdi.app.asset;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class FldRemoveDepreciation extends MboValueAdapter
{
	public FldRemoveDepreciation(MboValue mbv)
	{
		super(mbv);
	}

	public void action() throws MXException, RemoteException
	{
		super.action();
		
		if (getMboValue().getBoolean())
		{
			getMboValue().getMbo().setFlag(READONLY, true);
		}
		
	}
}
