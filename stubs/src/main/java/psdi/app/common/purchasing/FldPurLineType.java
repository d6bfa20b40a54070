/*
 * Stand-in for the maintenance host's field class of the line type of a purchasing line.
 */
package psdi.app.common.purchasing;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;

public class FldPurLineType extends MAXTableDomain
{
	public FldPurLineType(MboValue mbv)
	{
		super(mbv);
	}
}
