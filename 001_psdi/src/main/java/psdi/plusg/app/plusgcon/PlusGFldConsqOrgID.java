package psdi.plusg.app.plusgcon;

import psdi.app.site.FldOrganizationID;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * Organization field for consequences; all of its behaviour comes from FldOrganizationID.
 */
public class PlusGFldConsqOrgID extends FldOrganizationID
{
	public PlusGFldConsqOrgID(MboValue mbv)
	throws MXException
	{
		super(mbv);
	}
}
