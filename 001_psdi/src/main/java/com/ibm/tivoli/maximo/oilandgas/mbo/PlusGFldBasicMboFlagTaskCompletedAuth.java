/*
 * Adds a sign-off rule in front of the completed-task flag: when the companion AUTH field holds a
 * value, only a user whose logged-user record has that personid may change the flag.
 */
package com.ibm.tivoli.maximo.oilandgas.mbo;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.plusg.util.PlusGUtil;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Automated Attributes Management - MBO/MboSet
 */
public class PlusGFldBasicMboFlagTaskCompletedAuth extends PlusGFldBasicMboFlagTaskCompleted
{
	public PlusGFldBasicMboFlagTaskCompletedAuth(MboValue mbv) throws MXException
	{
		super(mbv);
	}

	public void action() throws MXException, RemoteException
	{
		String fieldname = mboValue.getAttributeName();
		MboRemote mbo = mboValue.getMbo();
		// Only the person set as authority may sign off the task
		if(!mbo.isNull(fieldname+"AUTH") && !mbo.getString(fieldname+"AUTH").equals(PlusGUtil.getLoggedUser(mbo).getString("personid")))
			throw new MXApplicationException("plusgsystem", "authorityRequiredSignoff");
		// The check runs first so a refused change leaves the date and dependents untouched; an
		// empty AUTH field lets anyone through.
		super.action();
	}
}
