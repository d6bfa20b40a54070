/*
 * Stand-in for the maintenance host's field class of the tool of a calibration tool transaction.
 */
package psdi.plusc.app.tool;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;

public class PlusCFldToolTransItemnum extends MAXTableDomain
{
	public PlusCFldToolTransItemnum(MboValue mbv)
	{
		super(mbv);
	}
}
