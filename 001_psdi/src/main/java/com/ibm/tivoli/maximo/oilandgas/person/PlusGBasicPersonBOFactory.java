/*
 * Picks the person business object a person field uses, by testing the field's class. Each of the
 * four special field types gets its own authorisation object. Any other field, a plain
 * PlusGFldBasicPerson included, gets the active-person object.
 */
package com.ibm.tivoli.maximo.oilandgas.person;

import com.ibm.tivoli.maximo.oilandgas.person.businessobject.PlusGAreaAuthBO;
import com.ibm.tivoli.maximo.oilandgas.person.businessobject.PlusGIPersonBO;
import com.ibm.tivoli.maximo.oilandgas.person.businessobject.PlusGPersonActiveBO;
import com.ibm.tivoli.maximo.oilandgas.plusgptw.PlusGFldPermitWorkSafeConditionAuth;
import com.ibm.tivoli.maximo.oilandgas.plusgptw.PlusGFldPermitWorkSiteCheckerAuth;
import com.ibm.tivoli.maximo.oilandgas.plusgptw.PlusGFldPermitWorkWorkCompletedAuth;
import com.ibm.tivoli.maximo.oilandgas.plusgptw.PlusGPermitWorkPersonIssuingAuthBO;
import com.ibm.tivoli.maximo.oilandgas.plusgptw.PlusGPermitWorkPersonPerformingAuthBO;
import com.ibm.tivoli.maximo.oilandgas.plusgptw.PlusGPermitWorkPersonSiteCheckerAuthBO;

import psdi.util.MXException;

/**
 * 
 * <b>Description:</b> PlusGPerson BO Factory Class. <br>
 *
 */
public class PlusGBasicPersonBOFactory 
{
	public static PlusGIPersonBO getInstance(PlusGFldBasicPerson field) throws  MXException
	{
		PlusGIPersonBO pBO = null;
		// The first matching instanceof wins, so the order matters if one field type extends
		// another; every call builds a new object.
		if(field instanceof  PlusGFldAreaAuth){
			pBO = new PlusGAreaAuthBO();
		} else if(field instanceof PlusGFldPermitWorkWorkCompletedAuth){
			pBO = new PlusGPermitWorkPersonPerformingAuthBO();
		} else if(field instanceof PlusGFldPermitWorkSafeConditionAuth){
			pBO = new PlusGPermitWorkPersonIssuingAuthBO();
		} else if(field instanceof PlusGFldPermitWorkSiteCheckerAuth){
			pBO = new PlusGPermitWorkPersonSiteCheckerAuthBO();
		} else {
			// Any subclass not listed falls through to here, so a new field type needs its own
			// branch to get other rules.
			pBO = new PlusGPersonActiveBO();
		}
		return pBO;
	}
}
