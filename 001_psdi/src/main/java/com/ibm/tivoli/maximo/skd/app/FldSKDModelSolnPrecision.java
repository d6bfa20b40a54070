/*
 * Gives the model's solution precision a default of 0.01 when its stored value is empty, then
 * rewrites the field as text in the user's number format. Parsing and formatting take their locale
 * from the same user info, so with a German locale 0.01 appears as "0,01".
 */
package com.ibm.tivoli.maximo.skd.app;

import java.rmi.RemoteException;
import java.text.NumberFormat;
import java.util.Locale;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;
import psdi.util.MXFormat;

/**
 * This class provides the business logic around the SKDModel's
 * solution precision option.
 * 
 * 
 */
public class FldSKDModelSolnPrecision extends MboValueAdapter {

	/**
	 * constructor
	 * 
	 * @param mbv
	 * @throws MXException
	 */
	public FldSKDModelSolnPrecision(MboValue mbv) throws MXException {
		super(mbv);
	}

	/**
	 * Place default value into field
	 */
	public void initValue() throws MXException, RemoteException {
		super.initValue();
		MboRemote modelMbo = getMboValue().getMbo();
		if (modelMbo.getDatabaseValue("avsolnprecision") == null) {
			modelMbo.setValue("avsolnprecision", 0.01,
					11L);
		}
		Locale client_locale = getMboValue().getMbo().getUserInfo().getLocale();
	    Double value=MXFormat.stringToDouble(getMboValue().getString(),modelMbo.getUserInfo().getLocale());	    	
	    // NumberFormat keeps at most three fraction digits by default, so 0.12345 is written back
	    // as 0.123.
	    String translated = NumberFormat.getNumberInstance(client_locale).format(value);
		modelMbo.setValue("avsolnprecision", translated,
					11L);
		
		
		
	}

}
