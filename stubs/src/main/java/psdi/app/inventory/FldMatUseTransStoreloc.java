/*
 * Stand-in for the maintenance host's field class of the storeroom of a material issue.
 */
package psdi.app.inventory;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;

public class FldMatUseTransStoreloc extends MAXTableDomain
{
	public FldMatUseTransStoreloc(MboValue mbv)
	{
		super(mbv);
	}
}
