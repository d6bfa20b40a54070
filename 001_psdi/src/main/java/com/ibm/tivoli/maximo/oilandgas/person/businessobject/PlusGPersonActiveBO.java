package com.ibm.tivoli.maximo.oilandgas.person.businessobject;

/**
 * Business object representing any Person in the system that shall be active
 *
 */
public class PlusGPersonActiveBO extends PlusGPersonBO {
	
	String listCriteria = null;
	String relationship = null;
	
	public PlusGPersonActiveBO(){
		// Matches every status whose internal value is ACTIVE, so site-defined synonyms of ACTIVE
		// also qualify.
		listCriteria = "exists (select 1 from synonymdomain where domainid = 'PERSONSTATUS' and maxvalue='ACTIVE' and value = status)";		
		relationship = "PLUSGPERSON";
		setListCriteria(listCriteria);
		setRelationship(relationship);
	}
}
