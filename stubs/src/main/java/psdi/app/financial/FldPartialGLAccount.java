/*
 * Stand-in for the maintenance host's field class of the partial GL account.
 */
package psdi.app.financial;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;

public class FldPartialGLAccount extends MAXTableDomain
{
	public FldPartialGLAccount(MboValue mbv)
	{
		super(mbv);
	}
}
