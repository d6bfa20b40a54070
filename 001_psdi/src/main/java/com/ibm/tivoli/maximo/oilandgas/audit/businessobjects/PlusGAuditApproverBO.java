/*
 * Person business object for audit approvers. It narrows the inherited list filter to people with
 * plusgauditapprover = :yes and binds to PLUSGAPPROVER.
 */
package com.ibm.tivoli.maximo.oilandgas.audit.businessobjects;

import com.ibm.tivoli.maximo.oilandgas.person.businessobject.PlusGPersonActiveBO;

public class PlusGAuditApproverBO extends PlusGPersonActiveBO
{
	/**
	 * Field initializers run after the superclass constructor, so this reads the parent's finished
	 * filter.
	 */
	String listCriteria = getListCriteria() + " and plusgauditapprover = :yes";
	String relationship = "PLUSGAPPROVER";
	
	public PlusGAuditApproverBO()
	{
		setListCriteria(listCriteria);
		setRelationship(relationship);
	}
	
}
