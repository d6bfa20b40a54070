/*
 * Stand-in for the maintenance host's field class of the labor code of a labor transaction.
 * Its value names a record of LABOR.
 */
package psdi.app.labor;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;

public class FldLabTransLaborcode extends MAXTableDomain
{
	public FldLabTransLaborcode(MboValue mbv)
	{
		super(mbv);
		setRelationship("LABOR", "laborcode = :" + mbv.getAttributeName());
	}
}
