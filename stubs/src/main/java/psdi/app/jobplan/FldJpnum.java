/*
 * Stand-in for the maintenance host's field class of an attribute that names a record of JOBPLAN: the
 * value must be a JPNUM of JOBPLAN. The host's named list criteria (the second constructor) are not
 * rebuilt: the list is every job plan.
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

	public FldJpnum(MboValue mbv, String criteriaName) throws MXException
	{
		this(mbv);
	}

	/** The attributes a lookup fills may be left empty: the stand-in's lookups make none required, nothing to change. */
	public void setAllAttrsNullable()
	{
	}
}
