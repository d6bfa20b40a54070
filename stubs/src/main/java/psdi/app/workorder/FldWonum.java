/*
 * Stand-in for the maintenance host's field class of an attribute that names a work order: the
 * value must be a WONUM of WORKORDER at the record's site; the list criteria name the statuses
 * ("OPEN": work orders not closed or cancelled).
 */
package psdi.app.workorder;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldWonum extends MAXTableDomain
{
	public FldWonum(MboValue mbv, String criteriaName) throws MXException
	{
		super(mbv);
		setRelationship("WORKORDER", "wonum = :" + mbv.getAttributeName() + " and siteid = :siteid");
		if ("OPEN".equalsIgnoreCase(criteriaName))
			setListCriteria("status not in (select value from synonymdomain where domainid = 'WOSTATUS' and maxvalue in ('CLOSE', 'CAN'))");
	}
}
