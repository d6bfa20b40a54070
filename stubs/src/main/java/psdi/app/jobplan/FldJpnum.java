/*
 * Stand-in for the maintenance host's field class of an attribute that names a record of JOBPLAN: the
 * value must be a JPNUM of JOBPLAN.
 */
package psdi.app.jobplan;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldJpnum extends MAXTableDomain
{
	public FldJpnum(MboValue mbv) throws MXException
	{
		super(mbv);
		setRelationship("JOBPLAN", "jpnum = :" + mbv.getAttributeName());
	}
}
