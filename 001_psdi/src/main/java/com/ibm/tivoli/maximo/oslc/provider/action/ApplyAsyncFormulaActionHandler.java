/*
 * Runs the formula for one attribute, named by the attribute query parameter, on the bound record
 * and saves it. A missing parameter fails with formulaattrnamenull, and the response carries no
 * body.
 */
package com.ibm.tivoli.maximo.oslc.provider.action;

import com.ibm.tivoli.maximo.expression.FormulaUtils;
import com.ibm.tivoli.maximo.oslc.provider.OslcRequest;
import com.ibm.tivoli.maximo.oslc.provider.OslcResourceResponse;
import com.ibm.tivoli.maximo.oslc.provider.RESTActionHandler;

import java.rmi.RemoteException;

import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class ApplyAsyncFormulaActionHandler extends RESTActionHandler {

	@Override
	public OslcResourceResponse action(OslcRequest request, byte[] actionData)	throws MXException, RemoteException {
			String attribute = request.getQueryParam("attribute");
			if(attribute==null)
				throw new MXApplicationException("oslc","formulaattrnamenull");
			
			FormulaUtils.executeFormula(mbo,attribute);
			// Saves through the record's owning set, so other pending changes in that set are
			// saved too.
			mbo.getThisMboSet().save();

		return null;
	}

}
