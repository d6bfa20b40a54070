/*
 * Procedure-number field that takes its relationship, list criteria and lookup mapping from a
 * PlusGFldOperatingProcedureBO built for its own attribute, and delegates initValue, action and
 * lookup checks to it around the parent calls.
 */
package com.ibm.tivoli.maximo.oilandgas.plusgproc;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldProcNum extends MAXTableDomain {
	
	protected PlusGFldOperatingProcedureBO opProcFld = null;

	public PlusGFldProcNum(MboValue mbv) throws MXException, RemoteException {
		
		super(mbv);
			
		opProcFld = new PlusGFldOperatingProcedureBO(mboValue.getAttributeName());
		
		setRelationship(opProcFld.getRelationshipObject(), opProcFld.getRelationshipWhereClasue());

		if (!getMboValue().getMbo().isZombie()) {

			setListCriteria(opProcFld.getListCriteria());
		}
		
		// Both arrays come from the ordered sets, so the target and source names stay paired by
		// position.
		setLookupKeyMapInOrder(opProcFld.getTargetFields().toArray(new String[opProcFld.getTargetFields().size()]), 
		                        opProcFld.getSourceFields().toArray(new String[opProcFld.getSourceFields().size()]));
	}

	public void initValue() throws MXException, RemoteException {

		super.initValue();

		opProcFld.initValue(mboValue);
	}

	public void action() throws MXException, RemoteException {
		
		// The id is cleared before the parent action runs.
		opProcFld.makeAction(mboValue);
		
		super.action();
	}
	
	public void setValueFromLookup(MboRemote lookedupMbo) throws MXException, RemoteException {
		
		// A non-compliant record throws here, before the parent copies any values.
		opProcFld.validateReturnFromLookup(mboValue,lookedupMbo);

		super.setValueFromLookup(lookedupMbo);
	}
}
