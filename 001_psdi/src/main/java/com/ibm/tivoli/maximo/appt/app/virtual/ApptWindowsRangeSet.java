package com.ibm.tivoli.maximo.appt.app.virtual;

import com.ibm.tivoli.maximo.appt.app.ApptBookRemote;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMboSet;
import psdi.util.MXException;

/**
 * <br>
 * This class generates availabilities for resources found for each day between startdate and enddate
 */
public class ApptWindowsRangeSet extends NonPersistentMboSet implements ApptWindowsRangeSetRemote {

	/**
	 *constructor of ApptWindowsRangeSet.
	 */  
	public ApptWindowsRangeSet(MboServerInterface ms)
		throws MXException, RemoteException {
		super(ms);
	}
	
	/**
	 * Override this method to create the object instance.
	 *
	 * @return object instance.
	 * @throws MXException if an exception occurs.
	 * @throws RemoteException if a remote exception occurs.
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new ApptWindowsRange(ms);
	}
	
	public void applyApptWindows() throws MXException, RemoteException {
		/*
		 * Calls the apptbook.applyApptWindows(startdate, enddate)
		 * Startdate and enddate are taken from this mbo.
		 * If these dates fall outside the apptbook.startdate and enddate they are replaced with apptbook dates first.
		 * Otherwise apptbook.applyApptWindows() is called with the defaults.
		 */
		
		MboRemote apptwindowRange = getMbo(0);
		// The first mbo holds the range, so one must have been added first. The owner must be an
		// ApptBookRemote.
		ApptBookRemote apptbkRemote = (ApptBookRemote) getOwner();

		String rSelect = apptwindowRange.getString("useapptbookdates");
		
		// Any value other than SetRange, including the ApptBookRange set by
		// ApptWindowsRange.add(), uses the book's standard dates.
		if(rSelect.equals("SetRange")) {

			java.util.Date rStartDate = apptwindowRange.getDate("StartDate");
			java.util.Date rEndDate = apptwindowRange.getDate("EndDate");
			java.util.Date apptbkStartDate = apptbkRemote.getDate("startdate");
			java.util.Date apptbkEndDate = apptbkRemote.getDate("enddate");
			
			//if rstartdate is before apptbk's startdate then set it to apptbkstartdate.
			if(rStartDate.before(apptbkStartDate)) {
				apptwindowRange.setValue("StartDate", apptbkStartDate);
				// Re-read after setValue so the date passed on is the stored value.
				rStartDate = apptwindowRange.getDate("StartDate");
			}
			
			//if rEndDate is after apptbk's end date then set RENDDATE to apptbk enddate.
			if(apptbkEndDate.before(rEndDate)) {
				apptwindowRange.setValue("EndDate", apptbkEndDate);
				rEndDate = apptwindowRange.getDate("EndDate");
			}
			
			// Both checks are strict, so a range that starts or ends exactly on the book's bounds
			// is passed on unchanged.
			apptbkRemote.applyApptWindows(rStartDate, rEndDate);		
		}
		else  { //default to applying the standard dates.
			apptbkRemote.applyApptWindows();
		}
	}

	
}
