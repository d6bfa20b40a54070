package com.ibm.tivoli.maximo.appt.app;

import java.rmi.RemoteException;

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
 * This class is a field class for the validate and action event of 'displayfrom' field.
 */
public class FldApptBookDisplayFrom extends MboValueAdapter {

	public FldApptBookDisplayFrom(MboValue mbo)
	{
		super(mbo);
	}

	public void initValue()
		throws MXException, RemoteException
	{
		super.initValue();
		// Defaults to the server's current date, not the client's. The flags keep this from
		// running validate and action during init.
		getMboValue().setValue(MXServer.getMXServer().getDate(),MboRemote.NOACCESSCHECK | MboRemote.NOVALIDATION_AND_NOACTION);
	}

	/**
	 * A null value is rejected outright. A null displayto skips the order check, and equal dates
	 * pass because after() is strict.
	 */
	public void validate()
		throws MXException, RemoteException
	{
		// Raise validation error if displayfrom is null.
		if(getMboValue().isNull())
			throw new MXApplicationException("apptbook", "displayFromNull");

		MboValue displayfromValue = getMboValue();
		if(displayfromValue.isNull()) return;

		// If displayto is null, skip the rest of the check.
		if(getMboValue("displayto").isNull()) return;
		
		// Get the value of displayfrom field and displayto field.
        java.util.Date displayFrom = displayfromValue.getDate();
        java.util.Date displayTo = getMboValue("displayto").getDate();

		// Raise validation if displayfrom date is later than displayto date.
        if(displayFrom.after(displayTo))
            throw new MXApplicationException("po", "enddate");
		
	}

	/**
	 * Action of displayfrom field.
	 *
	 * Override this method to apply the changes on displayfrom field.
	 * <li> When displayfrom field is changed, check if there is data modified in the APPTBKWINDOWAVAIL MBO set.
	 * <li> If saveYesNoCheck() method returns 'true', then reset the APPTBKWINDOWAVAIL MBO set.
	 * <li> Otherwise, set the displayfrom field back to the previous value.
	 * <li> Update the DISPLAYFROM field in the APPTBOOKSET according to the value of displayfrom field.
	 * 
	 * @throws MXException if an exception occurs.
	 * @throws RemoteException if a remote exception occurs.
	 */
	public void action()
		throws MXException, RemoteException
	{
		// Get the APPTBKWINDOWAVAIL MBO set.
		MboSetRemote apptBookWindowAvailSet = getMboValue().getMbo().getMboSet("APPTBKWINDOWAVAIL");
		// Call saveYesNoCheck() to check if there is data modified.
       	if(saveYesNoCheck(apptBookWindowAvailSet))
       		apptBookWindowAvailSet.reset();
       	
		// If user select not to change the displayfrom field, set the displayfrom back to the previous value.
		else
			getMboValue().setValue(getMboValue().getPreviousValue().asDate(), MboRemote.NOACCESSCHECK | MboRemote.NOVALIDATION_AND_NOACTION);
		
		// Update the DISPLAYFROM on the APPTBOOK level as well.
		MboSetRemote apptBookSet = getMboValue().getMbo().getThisMboSet();
		// This runs after both branches, so after a cancel the restored previous date is what gets
		// copied. The revert also uses no-action flags, so it does not call this method again.
		// Every book in this set receives the value, and the flags stop those writes from
		// re-entering this action.
		for (int j = 0; j < apptBookSet.count(); j++) {
			MboRemote apptBook = apptBookSet.getMbo(j);
			apptBook.setValue("DISPLAYFROM", getMboValue().getDate(), MboRemote.NOACCESSCHECK | MboRemote.NOVALIDATION_AND_NOACTION);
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
				// Any other answer, such as No, falls through and returns true without saving. The
				// caller then resets the set and the edits are lost.
				switch(value)
				{
					// The question id here must match the one passed to getUserInput above, or the
					// answer is never found.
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
		// Also reached when nothing needs saving, and for non-interactive sessions, which save
		// without asking.
		return true;
	}
}
