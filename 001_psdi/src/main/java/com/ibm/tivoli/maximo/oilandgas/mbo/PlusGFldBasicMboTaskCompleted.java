package com.ibm.tivoli.maximo.oilandgas.mbo;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * Purpose: When a boolean completion attribute changes to TRUE, the system will
 * automatically set the (ATTRIBUTENAME + DATE) attribute to the current date time.
 * When the value changes to FALSE, the (ATTRIBUTENAME + DATE) attribute is set to NULL.
 *
 * Functional Group: PlusG Framework
 */

public class PlusGFldBasicMboTaskCompleted extends MboValueAdapter
{
	/**
	 * Constructor
	 * @param mboValue
	 * @throws psdi.util.MXException
	 */
	public PlusGFldBasicMboTaskCompleted(MboValue mboValue)
			throws MXException
	{
		super(mboValue);
	}	// END of PlusGFldBasicMboTaskCompleted constructor

	public void action() throws MXException, RemoteException
	{
		super.action();

		String mod_completed = this.mboValue.getAttributeName();

		// The target is this attribute's name plus "DATE"; for COMPLETED, that is COMPLETEDDATE.
		// True stamps the server's current date without access checks, so a read-only date still
		// gets set.
		if (this.mboValue.getBoolean())
		{
			this.mboValue.getMbo().setValue(mod_completed + "DATE", MXServer.getMXServer().getDate(), MboConstants.NOACCESSCHECK);
		}
		else
		{
			// False clears the paired date.
			this.mboValue.getMbo().setValueNull(mod_completed  + "DATE", 11L);
		}
	}	// END of action method

}	// END of PlusGFldBasicMboTaskCompleted class
