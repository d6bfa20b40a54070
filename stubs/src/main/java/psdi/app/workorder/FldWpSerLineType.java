/*
 * Stand-in for the maintenance host's field class of the line type of a planned service line.
 */
package psdi.app.workorder;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;

public class FldWpSerLineType extends MAXTableDomain
{
	public FldWpSerLineType(MboValue mbv)
	{
		super(mbv);
	}
}
