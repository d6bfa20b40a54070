/*
 * Stand-in for the maintenance host's field class of the work view record key.
 */
package psdi.app.ticket;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;

public class FldWorkViewRecKey extends MAXTableDomain
{
	public FldWorkViewRecKey(MboValue mbv)
	{
		super(mbv);
	}
}
