/*
 * Field class for the resource URL; its validate has an empty body, so a value passes without any
 * check here.
 */
package com.ibm.tivoli.maximo.fdmbo.app.createres;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class FldResourceURL extends MboValueAdapter {

	public FldResourceURL(MboValue mbv) {
		super(mbv);
	}
	
	public void validate() throws MXException, RemoteException
	{
	
	}

}
