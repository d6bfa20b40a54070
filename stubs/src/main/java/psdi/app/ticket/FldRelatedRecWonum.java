/*
 * Stand-in for the maintenance host's field class of an attribute that names a record of WORKORDER: the
 * value must be a WONUM of WORKORDER.
 */
package psdi.app.ticket;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldRelatedRecWonum extends MAXTableDomain
{
	public FldRelatedRecWonum(MboValue mbv) throws MXException
	{
		super(mbv);
		setRelationship("WORKORDER", "wonum = :" + mbv.getAttributeName());
	}
}
