/*
 * Stand-in for the maintenance host's field class of the precaution id.
 */
package psdi.app.safety;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;

public class FldPrecautionId extends MAXTableDomain
{
	public FldPrecautionId(MboValue mbv)
	{
		super(mbv);
	}
}
