/*
 * Stand-in for the maintenance host's field class of an ORGID attribute: the value must be an
 * organisation of the ORGANIZATION object.
 */
package psdi.app.site;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldOrganizationID extends MAXTableDomain
{
	public FldOrganizationID(MboValue mbv) throws MXException
	{
		super(mbv);
		setRelationship("ORGANIZATION", "orgid = :" + mbv.getAttributeName());
	}
}
