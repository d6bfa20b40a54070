/*
 * Field for the safe-condition authorising person; all of its behaviour comes unchanged from
 * PlusGFldBasicPerson.
 */
package com.ibm.tivoli.maximo.oilandgas.plusgptw;

import com.ibm.tivoli.maximo.oilandgas.person.PlusGFldBasicPerson;

import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldPermitWorkSafeConditionAuth extends
		PlusGFldBasicPerson {


	public PlusGFldPermitWorkSafeConditionAuth(MboValue mbv)throws MXException {

		super(mbv);
	}
}
