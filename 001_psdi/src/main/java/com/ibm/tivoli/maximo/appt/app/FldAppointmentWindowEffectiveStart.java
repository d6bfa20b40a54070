package com.ibm.tivoli.maximo.appt.app;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * This class is used to validate the effective start date of an appointment
 * window.
 * 
 */
public class FldAppointmentWindowEffectiveStart extends MAXTableDomain
{

	public FldAppointmentWindowEffectiveStart(MboValue mbv) throws MXException
	{
		super(mbv);
	}

	/**
	 * Effective start is required and may not fall before the current server time. A pattern
	 * window may not start before its matching regular window, and no window before the book's
	 * start date.
	 */
	public void validate() throws MXException, RemoteException
	{									
		Date currentDate 	= MXServer.getMXServer().getDate();
		if (null != getMboValue() && null != getMboValue().getDate()) 
		{
			//validate the Effective Start date does not occur before the current date
			if (getMboValue().getDate().before(currentDate)) 
			{
				throw new MXApplicationException("apptbook",
				"pasteffectivestartdate");
			}
		}
		else 
		{
			throw new MXApplicationException("apptbook",
			"effectivestartcannotbenull");			
		}
		
		// The owner is the appointment book; its windows and start date are used below.
		MboRemote apptBook = getMboValue().getMbo().getOwner();
		
		// If this is a recurring appointment window, check to see if
		// the effectivestart is earlier than the original appointment
		// window used to create this pattern's appointment exception.
		// If so we have a date problem.
		if(!getMboValue("PATTERNDAYSEQ").isNull())
		{
			// Only a window with a pattern day sequence is compared; if no matching window is
			// found, the check is skipped.
			MboRemote relatedApptWindow = getRelatedAppointmentWindow(apptBook, getMboValue().getMbo());
			if(relatedApptWindow != null)
			{
				if(getMboValue().getDate().before(relatedApptWindow.getDate("EFFECTIVESTART")))
				{
					throw new MXApplicationException("apptbook", "pasteffectivestartapptwindowdate");
				}
			}
		}
		
		// Validate the start date and the ascending order of Effect start date and the start date.
		Date apptStartDate = apptBook.getDate("STARTDATE");
		
		// A book without a start date skips this check.
		if(null != apptStartDate && getMboValue().getDate().before(apptStartDate))
		{
			throw new MXApplicationException("apptbook", "pasteffectivestartapptbookdate");
		}
	}
	
	public void initValue() throws MXException, RemoteException
	{	
		// A read-only or already filled effective start is left alone; otherwise it defaults to
		// the book's start date, which may be null.
		if(!mboValue.isReadOnly()) {
			if(mboValue.getMbo().getDate("EFFECTIVESTART") == null) {
				MboRemote apptBook = mboValue.getMbo().getOwner();
				
				mboValue.getMbo().setValue("EFFECTIVESTART", apptBook.getDate("STARTDATE"), 11L);
			}
		}

	}
	
	/**
	 * For a recurring appointment exception find the related appointment window.
	 * The key is apptbookname, workzone, orgid, and windowname.
	 */
	private MboRemote getRelatedAppointmentWindow(MboRemote apptBook, MboRemote patternException) throws RemoteException, MXException {
		
		// Scans the book's APPTBKWINDOWS set; windows marked for deletion never match.
		MboSetRemote apptBookWindowsSet = apptBook.getMboSet("APPTBKWINDOWS");
		MboRemote apptWindow = null;

		for(int windowIdx = 0; windowIdx < apptBookWindowsSet.count(); windowIdx++) {
		
			MboRemote currentMbo = apptBookWindowsSet.getMbo(windowIdx);
			boolean isEqualWorkZone = true;
			
			if(!currentMbo.toBeDeleted())
			{
				// Work zones are compared only when both are set; if either is null they count as
				// equal.
				if(!currentMbo.isNull("WORKZONE") && !patternException.isNull("WORKZONE")) {
					isEqualWorkZone = currentMbo.getString("WORKZONE").equals(patternException.getString("WORKZONE"));
				}
								
				if(currentMbo.getString("APPTBOOKNAME").equals(patternException.getString("APPTBOOKNAME")) &&
						isEqualWorkZone && 
						currentMbo.getString("ORGID").equals(patternException.getString("ORGID")) &&
						currentMbo.getString("WINDOWNAME").equals(patternException.getString("WINDOWNAME")))
				{
					// The first match ends the scan; later matches are ignored.
					apptWindow = currentMbo;
					break;
				}
			}
		}
		
		return apptWindow;
	}
}
