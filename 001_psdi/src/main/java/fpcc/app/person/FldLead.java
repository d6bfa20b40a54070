/*
 * Domain for a lead field that accepts any person with an active status. Setting a lead clears the
 * person group on the same record.
 */
package fpcc.app.person;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldLead extends MAXTableDomain {
	/**
	 * The always-true prefix keeps the list criteria in the same shape as the other person
	 * domains, without adding a filter.
	 */
	private static final String WHERE_TITLE = " 1=1 and ";

	public FldLead(MboValue mbv) throws MXException {
		super(mbv);
		
		String thisAttr = getMboValue().getAttributeName(); 
		setRelationship("PERSON", "personid=:" + thisAttr);
		setListCriteria(WHERE_TITLE + "status in (select value from synonymdomain where maxvalue='ACTIVE' and domainid='PERSONSTATUS')");	
		setErrorMessage("person", "InvalidPerson");		
	}
	
	/**
	 * A cleared lead leaves the person group unchanged. Only a non-null lead clears it.
	 */
	public void action() throws MXException, RemoteException {
		if (getMboValue().isNull()) {
			return;
		}
		
		getMboValue().getMbo().setValueNull("persongroup");
	}
}
