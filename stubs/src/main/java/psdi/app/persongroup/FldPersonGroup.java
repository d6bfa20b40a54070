/*
 * Stand-in for the maintenance host's field class of an attribute that names a person group: the
 * value must be a PERSONGROUP of the PERSONGROUP object.
 */
package psdi.app.persongroup;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldPersonGroup extends MAXTableDomain
{
	public FldPersonGroup(MboValue mbv) throws MXException
	{
		super(mbv);
		setRelationship("PERSONGROUP", "persongroup = :" + mbv.getAttributeName());
	}
}
