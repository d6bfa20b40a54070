package com.ibm.tivoli.maximo.oilandgas.person.businessobject;

/**
 * This object represents the set of attributes and behaviors for Area Auth business object
 *
 */
public class PlusGAreaAuthBO  extends PlusGPersonActiveBO{

	String listCriteria = null;
	String relationship = null;
	
	public PlusGAreaAuthBO(){
		// The parent constructor has already set the active-person filter, so this clause is added
		// to it rather than replacing it.
		listCriteria = getListCriteria() + " and plusgperareaauth = :yes";
		relationship = "PLUSGAREAAUTH";
		setListCriteria(listCriteria);
		setRelationship(relationship);
	}
	
}
