package com.ibm.tivoli.maximo.oilandgas.person;

import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * <b>Description:</b> Field Class AreaAuth for Person TableDomain.<br>
 *
 */
public class PlusGFldAreaAuth extends PlusGFldBasicPerson 
{
	/**
	 * Area authority person field
	 * @param mbv
	 * @throws MXException
	 */
	public PlusGFldAreaAuth(MboValue mbv)
		throws MXException {
		// The factory keys on this class to give it PlusGAreaAuthBO.
		super(mbv);
	}
}
