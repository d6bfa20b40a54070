/*
 * Stand-in for the maintenance host's field class of the duplicate flag of a work order: the value
 * is one of the synonym domain that the attribute's metadata names (domain=), its list the domain's
 * rows.
 */
package psdi.app.workorder;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;

public class FldWODupFlag extends MAXTableDomain
{
	public FldWODupFlag(MboValue mbv)
	{
		super(mbv);
		String domain = mbv.getMboValueInfo().getDomainId();
		setRelationship("SYNONYMDOMAIN", "domainid = '" + domain + "' and value = :" + mbv.getAttributeName());
		setListCriteria("domainid = '" + domain + "'");
	}
}
