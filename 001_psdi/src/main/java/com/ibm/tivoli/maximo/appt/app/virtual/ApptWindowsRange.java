package com.ibm.tivoli.maximo.appt.app.virtual;

import com.ibm.tivoli.maximo.appt.app.ApptBookRemote;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;
import psdi.mbo.NonPersistentMboRemote;
import psdi.util.MXException;

/**
 * <br>
 * This class retrieves the default from and to values from the parent table
 */
public class ApptWindowsRange extends NonPersistentMbo implements NonPersistentMboRemote {

	/**
	 *constructor of ApptWindowsRange.
	 */  
	public ApptWindowsRange(MboSet mboset)
		throws MXException, RemoteException {
		super(mboset);
	}
	
	/**
	 * Override this method to add a new MBO instance.
	 *
	 * Calls add() on parent.
	 * Set Parent attributes to apptbook, workzone, orgid, startdate, and enddate
	 * @throws MXException if an exception occurs.
	 * @throws RemoteException if a remote exception occurs.
	 */
	public void add() throws MXException, RemoteException {

		// Parent defaults are applied first so the values copied below take precedence.
		super.add();

        // The owner must be an ApptBookRemote. With no owner, every field below stays at its
        // default.
        ApptBookRemote apptbkMbo = (ApptBookRemote) getOwner();
        if(apptbkMbo != null){
		//Keep the parent keys
        setValue("apptbookname", apptbkMbo.getString("apptbookname"), MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
        // None of these copies runs field validation or actions.
        setValue("workzone", apptbkMbo.getString("workzone"), MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
        setValue("orgid", apptbkMbo.getString("orgid"), MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);

        //Set the defaults for UI from and to
		// They are set to same as appointment book's current startdate and enddate
        setValue("startdate", apptbkMbo.getDate("startdate"), MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);

        setValue("enddate", apptbkMbo.getDate("enddate"), MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);

		// ApptBookRange makes applyApptWindows use the book's own dates. Only SetRange uses the
		// startdate and enddate copied above.
		setValue("useapptbookdates", "ApptBookRange", MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
        }
	}
}
