/*
 * Accepts an attribute name only if MAXATTRIBUTE has it for the same objectname, and lists that
 * object's attributes in ascending name order.
 */
package com.ibm.tivoli.maximo.expression.app;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;

public class FldAttributeName extends MAXTableDomain {

	public FldAttributeName(MboValue mbv) {
		super(mbv);
		setRelationship("MAXATTRIBUTE", "objectname=:objectname and attributename=:attributename");
		setListCriteria("objectname=:objectname");
		setListOrderBy("attributename asc");
		setErrorMessage("common", "InvalidAttributeName");
	}
}
