/*
 * Stand-in for the maintenance host's company field class: the value is a company (COMPANIES) of
 * the record's organization.
 */
package psdi.app.company;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldCompany extends MAXTableDomain
{
	public FldCompany(MboValue mbv) throws MXException
	{
		this(mbv, "orgid");
	}

	/** The company is looked up in the organization that the record's attribute names. */
	public FldCompany(MboValue mbv, String orgAttribute) throws MXException
	{
		super(mbv);
		setRelationship("COMPANIES", "company = :" + mbv.getAttributeName() + " and orgid = :" + orgAttribute);
		setLookupKeyMapInOrder(new String[] { mbv.getAttributeName() }, new String[] { "company" });
	}
}
