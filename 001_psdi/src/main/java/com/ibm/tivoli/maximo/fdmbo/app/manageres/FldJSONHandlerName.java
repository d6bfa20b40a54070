/*
 * Validates this field against MAXHANDLER rows whose handlername matches the record's handlername,
 * using the default table-domain checks.
 */
package com.ibm.tivoli.maximo.fdmbo.app.manageres;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldJSONHandlerName extends MAXTableDomain 
{
	
	public FldJSONHandlerName(MboValue mbv) throws MXException
	{
		super(mbv);
		setRelationship("MAXHANDLER", "handlername=:handlername");
	}
	
}
