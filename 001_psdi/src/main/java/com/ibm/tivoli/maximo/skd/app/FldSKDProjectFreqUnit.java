package com.ibm.tivoli.maximo.skd.app;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.mbo.SynonymDomain;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Frequency unit field of an SKDProject. A change recalculates the project's next due date.
 */
public class FldSKDProjectFreqUnit extends SynonymDomain {

	/**
	 * Constructor
	 * 
	 * @param mbv
	 * @throws psdi.util.MXException
	 */
	public FldSKDProjectFreqUnit(MboValue mbv) throws MXException {
		super(mbv);
	}

	/**
	 * validate() Runs the synonym domain validation of the superclass. A null
	 * value needs no further checks.
	 * 
	 * @exception psdi.util.MXException
	 * @exception java.rmi.RemoteException
	 */
	public void validate() throws MXException, RemoteException {
		// // call the validate() in the superclass (SynonymDomain) first.
		super.validate();
		MboValue mbv = getMboValue();
		if (mbv.isNull())
			return;
	}

	/**
	 * action() Requires a frequency unit and recalculates the next due date
	 * of the project.
	 */
	@SuppressWarnings("deprecation")
	public void action() throws MXException, RemoteException {
		// The owning Mbo is cast to SKDProject, so this field can only be bound to that object.
		SKDProject skdProject = (SKDProject) getMboValue().getMbo();
		// A cleared unit is rejected here, so setNextDueDate never runs with a null unit.
		if(getMboValue().isNull()){
			throw new MXApplicationException("system", "null", 
											new String [] {getMboValue().getColumnTitle(), skdProject.getName()});
		}	
		skdProject.setNextDueDate();
	}
}
