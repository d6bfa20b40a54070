/*
 * Stand-in for the maintenance host's field class of the related record key.
 */
package psdi.app.ticket;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;

public class FldRelatedRecKey extends MAXTableDomain
{
	public FldRelatedRecKey(MboValue mbv)
	{
		super(mbv);
	}
}
