/*
 * Domain for a supervisor field that limits lookups and validation to active people whose title is
 * P03. Any other person ID raises InvalidPerson.
 */
package fpcc.app.person;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldSupervisor extends MAXTableDomain {

	private static final String WHERE_TITLE   = "title='P03' and ";
	public FldSupervisor(MboValue mbv) throws MXException {
		super(mbv);
		
		String thisAttr = getMboValue().getAttributeName(); 
		// The relationship is keyed on whichever attribute this domain is attached to.
		setRelationship("PERSON", "personid=:" + thisAttr);
		setListCriteria(WHERE_TITLE + "status in (select value from synonymdomain where maxvalue='ACTIVE' and domainid='PERSONSTATUS')");	
		setErrorMessage("person", "InvalidPerson");		
	}
}
