/*
 * Person lookup for the permit site checker. It appends plusgsitecheckerauth = :yes to the
 * inherited active-person criteria in every case, with no maxvar check, and sets the relationship
 * to PLUSGSITECHECKEDBY.
 */
package com.ibm.tivoli.maximo.oilandgas.plusgptw;

import com.ibm.tivoli.maximo.oilandgas.person.businessobject.PlusGPersonActiveBO;

import psdi.util.MXException;

public class PlusGPermitWorkPersonSiteCheckerAuthBO extends
		PlusGPersonActiveBO {

	public PlusGPermitWorkPersonSiteCheckerAuthBO() throws MXException {

		StringBuffer plusgPersonSiteCheckerAuth = new StringBuffer(super
				.getListCriteria());

		plusgPersonSiteCheckerAuth.append(" and plusgsitecheckerauth = :yes");
		setListCriteria(plusgPersonSiteCheckerAuth.toString());
		setRelationship("PLUSGSITECHECKEDBY");
	}
}
