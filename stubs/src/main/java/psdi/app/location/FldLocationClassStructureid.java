/*
 * Stand-in for the maintenance host's field class of the classification of a location.
 */
package psdi.app.location;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;

public class FldLocationClassStructureid extends MAXTableDomain
{
	public FldLocationClassStructureid(MboValue mbv)
	{
		super(mbv);
	}
}
