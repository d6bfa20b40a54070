/*
 * Keeps the inherited person list criteria and changes the relationship to PLUSGISSUEDBY.
 */
package com.ibm.tivoli.maximo.oilandgas.certifications.businessobjects;

import com.ibm.tivoli.maximo.oilandgas.person.businessobject.PlusGPersonActiveBO;

public class PlusGCertIssuedByBO extends PlusGPersonActiveBO {

	/**
	 * Captured once the parent constructor has run.
	 */
	String listCriteria = getListCriteria();
	String relationship = "PLUSGISSUEDBY";

	public PlusGCertIssuedByBO() {
		setListCriteria(listCriteria);
		setRelationship(relationship);
	}

}
