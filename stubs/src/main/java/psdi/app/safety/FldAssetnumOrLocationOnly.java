/*
 * Stand-in for the maintenance host's field class of the asset or location of a safety record.
 */
package psdi.app.safety;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;

public class FldAssetnumOrLocationOnly extends MAXTableDomain
{
	public FldAssetnumOrLocationOnly(MboValue mbv)
	{
		super(mbv);
	}
}
