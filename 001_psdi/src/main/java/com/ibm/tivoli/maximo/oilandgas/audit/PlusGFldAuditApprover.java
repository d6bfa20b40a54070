/*
 * Field for the audit approver person attribute. After the parent setup, the audit factory returns
 * the approver-only person object for this class. That object is bound to PLUSGAPPROVER,
 * installed, and the error key is set to system/notvalid.
 */
package com.ibm.tivoli.maximo.oilandgas.audit;

import com.ibm.tivoli.maximo.oilandgas.person.PlusGFldBasicPersonSetDate;
import com.ibm.tivoli.maximo.oilandgas.person.businessobject.PlusGIPersonBO;

import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldAuditApprover extends PlusGFldBasicPersonSetDate {

	public PlusGFldAuditApprover(MboValue mbv)throws MXException 
	{
		super(mbv);
		PlusGIPersonBO personBO = PlusGAuditPersonBOFactory.getInstance(this);
		personBO.setRelationship("PLUSGAPPROVER");
		setPersonBO(personBO);
		setErrorMessage("system", "notvalid");
	}
}
