/*
 * Stand-in for the maintenance host's field class of the asset of a PM.
 */
package psdi.app.pm;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;

public class FldPMAssetnum extends MAXTableDomain
{
	public FldPMAssetnum(MboValue mbv)
	{
		super(mbv);
	}
}
