/*
 * Stand-in for the maintenance host's field class of the bin of a material issue.
 */
package psdi.app.inventory;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;

public class FldMatUseTransBinnum extends MAXTableDomain
{
	public FldMatUseTransBinnum(MboValue mbv)
	{
		super(mbv);
	}
}
