/*
 * Checks an object name field against the MAXOBJECT table by matching objectname, and sets
 * InvalidObjectName as the error message.
 */
package com.ibm.tivoli.maximo.map.mapman.app.maptips;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;

public class FldMapTipObjectName extends MAXTableDomain {
	
	public FldMapTipObjectName(MboValue mbv) {
		super(mbv);
		setRelationship("MAXOBJECT", "objectname=:objectname");
		setErrorMessage("common", "InvalidObjectName");
	}
	
}
