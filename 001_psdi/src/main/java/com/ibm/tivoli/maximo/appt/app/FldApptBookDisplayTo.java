package com.ibm.tivoli.maximo.appt.app;

import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;

/**
 * <br>
 * This class is a field class for the validate and action event of 'displayto' field.
 */
public class FldApptBookDisplayTo extends MboValueAdapter {

	public FldApptBookDisplayTo(MboValue mbo)
	{
		super(mbo);
	}

	/**
	 * Initialize value of displayto field.
	 *
	 * Override this method to initialize displayto field.
	 * <li> Calculate the date as today's date plus MODAVAILROWS on MAXVARS table minus one day.
	 * <li> Set displayto to the date just calculated.
	 * 
	 * @throws MXException if an exception occurs.
	 * @throws RemoteException if a remote exception occurs.
	 */
	public void initValue()
		throws MXException, RemoteException
	{
		super.initValue();
		// Get the number of days to show from MODAVAILROWS on MAXVARS table.
		int modAvaildays = getMboValue().getMbo().getMboServer().getMaxVar().getInt("MODAVAILROWS","");
		// Initialize GregorianCalendar with today's date.
		GregorianCalendar cal = new GregorianCalendar();
		cal.setTime(MXServer.getMXServer().getDate());
		// Add days to initialize the date.
		cal.add(Calendar.DATE, modAvaildays - 1);
		// Adds MODAVAILROWS minus one day, counting today: a value of 7 on the 1st gives the 7th.
		// A value of 0 gives yesterday, which is earlier than displayfrom's default of today. The
		// time of day is kept from the server date.
		Date modEndDate = cal.getTime();
		// Initialize displayto value.
		getMboValue().setValue(modEndDate,MboRemote.NOACCESSCHECK | MboRemote.NOVALIDATION_AND_NOACTION);
	}

	/**
	 * A null value is rejected outright. A null displayfrom skips the order check, and equal dates
	 * pass because after() is strict. This shares the end-date message with the displayfrom check.
	 */
	public void validate()
		throws MXException, RemoteException
	{
		// Raise validation error if displayto is null.
		if(getMboValue().isNull())
			throw new MXApplicationException("apptbook", "displayToNull");

		MboValue displaytoValue = getMboValue();
		if(displaytoValue.isNull()) return;

		// If displayfrom is null, skip the rest of the check.
		if(getMboValue("displayfrom").isNull()) return;
		
		// Get the value of displayto field and displayfrom field.
        java.util.Date displayTo = displaytoValue.getDate();
        java.util.Date displayFrom = getMboValue("displayfrom").getDate();

		// Raise validation if displayto date is earlier than displayfrom date.
        if(displayFrom.after(displayTo))
            throw new MXApplicationException("po", "enddate");
		
	}

	/**
	 * Action of displayto field.
	 *
	 * Override this method to apply the changes on displayto field.
	 * <li> When displayto field is changed, update the DISPLAYTO in the APPTBOOKSET according
	 *  to the value of displayto field.
	 * 
	 * @throws MXException if an exception occurs.
	 * @throws RemoteException if a remote exception occurs.
	 */
	public void action()
		throws MXException, RemoteException
	{
		// Update the DISPLAYTO on the APPTBOOK level as well.
		MboSetRemote apptBookSet = getMboValue().getMbo().getThisMboSet();
		// Every book in this set gets the new date, and the flags stop those writes from running
		// validation or this action again. Unlike displayfrom, no window-availability check or
		// reset happens here.
		for (int j = 0; j < apptBookSet.count(); j++) {
			MboRemote apptBook = apptBookSet.getMbo(j);
			apptBook.setValue("DISPLAYTO", getMboValue().getDate(), MboRemote.NOACCESSCHECK | MboRemote.NOVALIDATION_AND_NOACTION);
		}
		
	}

	/**
	 * 
	 * Check if there is modified data in the APPTBKWINDOWAVAIL MBO set.
	 * <li> If there is modification to be saved, then show a pop up message box for user to confirm
	 * if he/she wants to save the changes or not.
	 * <li> If no answer has been given yet, the question is raised as an exception.
	 * <li> If user selects 'Yes', the changes are saved.
	 * <li> If user selects 'Cancel', false is returned.
	 * 
	 * @param apptBookWindowAvailSet the APPTBKWINDOWAVAIL MBO set to check.
	 * @return boolean false if the user cancelled, true otherwise.
	 * @throws MXException if an exception occurs.
	 * @throws RemoteException if a remote exception occurs.
	 */
	public boolean saveYesNoCheck(MboSetRemote apptBookWindowAvailSet) 
		throws MXException, RemoteException
	{
		int value = 0;
		// Get an UserInfo object.
		UserInfo userInfo = getMboValue().getMbo().getUserInfo();
		
		// Only handle the event when there is data to be saved.
		if (apptBookWindowAvailSet.toBeSaved())
		{
			// For interactive sessions.
			if (userInfo.isInteractive())
			{
				// Call getUserInput() to get user input for resoving if modified data should be discarded.
				value = MXApplicationYesNoCancelException.getUserInput("ApptBookSaveApptBookWindowAvail", MXServer.getMXServer(), userInfo);
				// Answers other than -1, 4 and 8, such as No, fall through and return true without
				// saving.
				switch(value){
					// The question id must match the one passed to getUserInput above so the later
					// answer is found.
					case MXApplicationYesNoCancelException.NULL:
						// No answer yet: ask the user.
						throw new MXApplicationYesNoCancelException("ApptBookSaveApptBookWindowAvail", "apptbook", "SaveApptBookWindowAvail");
					
					case MXApplicationYesNoCancelException.CANCEL:
						// Cancel.
						return false;
					
					case MXApplicationYesNoCancelException.YES:
						// Yes: save data.
                        	apptBookWindowAvailSet.save();
                        break;
                 
				}
			}
			// For non-interactive sessions.
			else
			{
				// Save data.
				apptBookWindowAvailSet.save();
			}
		}
		// Also returned when nothing needs saving, and for non-interactive sessions, which save
		// without asking.
		return true;
	}
}
