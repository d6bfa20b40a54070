/*
 * Picks the person business object behind a person field. The audit role field constructors call
 * it, passing the field they are still building.
 */
package com.ibm.tivoli.maximo.oilandgas.audit;

import com.ibm.tivoli.maximo.oilandgas.audit.businessobjects.PlusGAuditApproverBO;
import com.ibm.tivoli.maximo.oilandgas.person.PlusGBasicPersonBOFactory;
import com.ibm.tivoli.maximo.oilandgas.person.PlusGFldBasicPerson;
import com.ibm.tivoli.maximo.oilandgas.person.businessobject.PlusGIPersonBO;

import psdi.util.MXException;

public class PlusGAuditPersonBOFactory 
{
	public static PlusGIPersonBO getInstance(PlusGFldBasicPerson personFld) throws MXException
	{
		PlusGIPersonBO personBO = null;
		// Each call for an approver field creates a new object. Every other field type falls
		// through to the basic factory, including the completer, creator and reviewer fields.
		if (personFld instanceof PlusGFldAuditApprover)
		{
			personBO = new PlusGAuditApproverBO();
		}
		else
		{
			personBO = PlusGBasicPersonBOFactory.getInstance(personFld);
		}	
		
		return personBO;
	}
}
