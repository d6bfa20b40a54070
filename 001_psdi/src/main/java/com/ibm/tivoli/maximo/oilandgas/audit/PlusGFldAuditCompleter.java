/*
 * Field for the audit completer person attribute. The audit factory hands it the basic person
 * object, because only approver fields get the approver object. That object is tied to
 * PLUSGCOMPLETER, then installed with a system/notvalid error key.
 */
package com.ibm.tivoli.maximo.oilandgas.audit;

import com.ibm.tivoli.maximo.oilandgas.person.PlusGFldBasicPersonSetDate;
import com.ibm.tivoli.maximo.oilandgas.person.businessobject.PlusGIPersonBO;

import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldAuditCompleter extends PlusGFldBasicPersonSetDate {

	public PlusGFldAuditCompleter(MboValue mbv)throws MXException 
	{
		super(mbv);
		PlusGIPersonBO personBO = PlusGAuditPersonBOFactory.getInstance(this);
		personBO.setRelationship("PLUSGCOMPLETER");
		setPersonBO(personBO);
		setErrorMessage("system", "notvalid");
	}

}
