/*
 * Stand-in for the maintenance host's field class of the item of a contract line.
 */
package psdi.app.contract;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;

public class FldContractLineItemNum extends MAXTableDomain
{
	public FldContractLineItemNum(MboValue mbv)
	{
		super(mbv);
	}
}
