/*
 * Stand-in for the maintenance host's field class of a SITEID attribute: the value must be a site
 * of the SITE object.
 */
package psdi.app.site;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldSiteID extends MAXTableDomain
{
	public FldSiteID(MboValue mbv) throws MXException
	{
		super(mbv);
		setRelationship("SITE", "siteid = :" + mbv.getAttributeName());
	}
}
