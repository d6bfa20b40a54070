package com.ibm.tivoli.maximo.skd.app;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;

/**
 * ODM Application name: to be constrained by user availability and to be part
 * of a query with Optimization Scenario and User
 */
public class FldSKDODMAppName extends MAXTableDomain {

	/**
	 * Constructor
	 * 
	 * @param mbv
	 */
	public FldSKDODMAppName(MboValue mbv) {
		/*
		 * Uses the usewith field of the owner to restrict the list of
		 * applications
		 */
		super(mbv);
		// The list is limited to applications whose usewith matches the owner's. If reading the
		// owner fails, the default list and relationship are kept.
		MboRemote project = mbv.getMbo().getOwner();
		try {
			this.setListCriteria("usewith='" + project.getString("usewith")
					+ "'");
			setRelationship("SKDODMAPP", "optscenario=:optscenario");
		} catch (Exception e) {
		}
	}
}
