/*
 * Keeps OMAXASSIGNWO and OMAXSUMPRWO as opposite booleans: whichever one changes, the other is set
 * to its negation.
 */
package com.ibm.tivoli.maximo.skd.app;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

/**
 * The FldSKDOptimParameterMaxWO keeps the OMAXASSIGNWO and OMAXSUMPRWO
 * options mutually exclusive: setting one clears the other and vice versa.
 * 
 */
public class FldSKDOptimParameterMaxWO extends MboValueAdapter {
	/**
	 * Constructor
	 */
	public FldSKDOptimParameterMaxWO(MboValue mbv) throws MXException {
		super(mbv);
	}

	/**
	 * action method
	 */
	public void action() throws MXException, RemoteException {
		MboRemote inputparam = (MboRemote) getMboValue().getMbo();
		// Upper-casing lets one listener serve both attributes whatever case the name arrives in;
		// any other attribute matches neither branch and changes nothing.
		String attrName = getMboValue().getName().toUpperCase();
		if (getMboValue().getBoolean()) {
			if (attrName.equals("OMAXASSIGNWO")) {
				inputparam.setValue("OMAXSUMPRWO", false);
			} else if (attrName.equals("OMAXSUMPRWO")) {
				inputparam.setValue("OMAXASSIGNWO", false);
			}
		} else {
			// Clearing one option turns the other on, so unchecking OMAXASSIGNWO leaves
			// OMAXSUMPRWO true.
			if (attrName.equals("OMAXASSIGNWO")) {
				inputparam.setValue("OMAXSUMPRWO", true);
			} else if (attrName.equals("OMAXSUMPRWO")) {
				inputparam.setValue("OMAXASSIGNWO", true);
			}
		}
	}
}
