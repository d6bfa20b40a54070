/*
 * Field for the audit creator person attribute. The audit factory hands it the basic person
 * object, because only approver fields get the approver object. That object is tied to
 * PLUSGCREATOR, then installed with a system/notvalid error key.
 */
package com.ibm.tivoli.maximo.oilandgas.audit;

import com.ibm.tivoli.maximo.oilandgas.person.PlusGFldBasicPersonSetDate;
import com.ibm.tivoli.maximo.oilandgas.person.businessobject.PlusGIPersonBO;

import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldAuditCreator extends PlusGFldBasicPersonSetDate {

	public PlusGFldAuditCreator(MboValue mbv)throws MXException 
	{
		super(mbv);
		PlusGIPersonBO personBO = PlusGAuditPersonBOFactory.getInstance(this);
		personBO.setRelationship("PLUSGCREATOR");
		setPersonBO(personBO);
		setErrorMessage("system", "notvalid");
	}

}
