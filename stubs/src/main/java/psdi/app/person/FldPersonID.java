/*
 * Stand-in for the maintenance host's field class of an attribute that names a person: the value
 * must be a PERSONID of the PERSON object; its list is the active persons.
 */
package psdi.app.person;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldPersonID extends MAXTableDomain
{
	public FldPersonID(MboValue mbv) throws MXException
	{
		super(mbv);
		setRelationship("PERSON", "personid = :" + mbv.getAttributeName());
		setErrorMessage("person", "InvalidPerson");
		// the host's person lookup: the active persons (a subclass adds its conditions with " and ...")
		setListCriteria("status in (select value from synonymdomain where domainid = 'PERSONSTATUS' and maxvalue = 'ACTIVE')");
	}
}
