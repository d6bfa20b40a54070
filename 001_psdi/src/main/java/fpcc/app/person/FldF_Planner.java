/*
 * Domain for a person-valued field. Lookups and validation are limited to people with job code B01
 * whose status maps to the active internal value. Unknown IDs raise the person InvalidPerson
 * message.
 */
package fpcc.app.person;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldF_Planner extends MAXTableDomain {

	private static final String WHERE_JOBCODE = "jobcode='B01' and ";
	public FldF_Planner(MboValue mbv) throws MXException {
		super(mbv);
		
		String thisAttr = getMboValue().getAttributeName(); 
		// The field's own attribute name is bound, so the class works on any attribute it is
		// attached to.
		setRelationship("PERSON", "personid=:" + thisAttr);
		// The status is compared through its synonyms, so any status value whose internal value is
		// ACTIVE qualifies.
		setListCriteria(WHERE_JOBCODE + "status in (select value from synonymdomain where maxvalue='ACTIVE' and domainid='PERSONSTATUS')");	
		setErrorMessage("person", "InvalidPerson");
	}
}
