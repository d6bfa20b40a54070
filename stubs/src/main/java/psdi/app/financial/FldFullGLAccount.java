/*
 * Stand-in for the maintenance host's field class of the full GL account.
 */
package psdi.app.financial;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;

public class FldFullGLAccount extends MAXTableDomain
{
	public FldFullGLAccount(MboValue mbv)
	{
		super(mbv);
	}
}
