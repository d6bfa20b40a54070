/*
 * Binds the end point name field to the MAXENDPOINT table, matching rows whose endpointname equals
 * this field's value.
 */
package com.ibm.tivoli.maximo.fdmbo.app.createres;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldEndPointName extends MAXTableDomain {
	public FldEndPointName(MboValue mbv) throws MXException {
		super(mbv);
		setRelationship("MAXENDPOINT","endpointname=:endpointname");
	}

}
