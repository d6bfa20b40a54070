/*
 * Sets the end of a crew's availability display window. Its default is the crew's getDateTo value,
 * or, when that is null, today plus the MODAVAILROWS setting minus one day. It must not be null or
 * earlier than displayfrom. On change it settles pending MODAVAIL edits the same way the
 * display-from field does, then copies the new end date onto every crew in the current set.
 */
package com.ibm.tivoli.maximo.amcrew.app;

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

public class FldAMCrewDisplayTo extends MboValueAdapter
{


    public FldAMCrewDisplayTo(MboValue mbv)
    {
        super(mbv);
    }

    public void initValue()
        throws MXException, RemoteException
    {
        super.initValue();
        AMCrewRemote crewMbo = (AMCrewRemote)getMboValue().getMbo();
        Date dateTo = crewMbo.getDateTo();
        if(dateTo == null)
        {
            // MODAVAILROWS is read as an integer count of days for the default window.
            int modAvaildays = getMboValue().getMbo().getMboServer().getMaxVar().getInt("MODAVAILROWS", "");
            GregorianCalendar cal = new GregorianCalendar();
            cal.setTime(MXServer.getMXServer().getDate());
            // Subtracting one makes the window include today: with MODAVAILROWS at 7 and today the
            // 10th, the end becomes the 16th, which covers seven days.
            cal.add(Calendar.DAY_OF_MONTH, modAvaildays - 1);
            Date modEndDate = cal.getTime();
            getMboValue().setValue(modEndDate, 11L);
        } else
        {
            getMboValue().setValue(dateTo, 11L);
        }
    }

    public void validate()
        throws MXException, RemoteException
    {
    	
    	
    	// A null end throws displayFromNull, the same message the start field uses; a null
    	// displayfrom leaves the range unchecked.
    	if(getMboValue().isNull()) 
    	{
            throw new MXApplicationException("person", "displayFromNull");
        }
        MboValue toDateValue = getMboValue();
        if(toDateValue.isNull()) {return;}
        if(getMboValue("displayfrom").isNull()){return;}
        java.util.Date toDate = toDateValue.getDate();
        java.util.Date fromDate = getMboValue("displayfrom").getDate();

        // The end is rejected with enddate only when displayfrom is later than it, so equal dates
        // pass.
        if(fromDate.after(toDate)) {
            throw new MXApplicationException("po", "enddate");
        }    	
    }

    public void action()
        throws MXException, RemoteException
    {
        super.action();
        MboSetRemote crewAvailSet = getMboValue().getMbo().getMboSet("MODAVAIL");
        // Resetting the set for the new window would drop unsaved MODAVAIL changes, so they are
        // settled first.
        if(crewAvailSet.toBeSaved())
        {
            UserInfo userInfo = getMboValue().getMbo().getUserInfo();
            if(userInfo.isInteractive())
            {
                int s = MXApplicationYesNoCancelException.getUserInput("AMCrewSavePersonAvail", MXServer.getMXServer(), userInfo);
                switch(s)
                {
                case MXApplicationYesNoCancelException.CANCEL:
                    // Cancel puts back the previous end date and skips the reset, keeping the
                    // unsaved edits.
                    getMboValue().setValue(getMboValue().getPreviousValue().asDate(), 11L);
                    break;

                case MXApplicationYesNoCancelException.NULL:
                    throw new MXApplicationYesNoCancelException("AMCrewSavePersonAvail", "person", "SavePersonAvail");

                case MXApplicationYesNoCancelException.YES:
                    // Yes saves the edits before the reset so they are not lost; No drops them by
                    // resetting alone.
                    crewAvailSet.save();
                    crewAvailSet.reset();
                    break;

                case MXApplicationYesNoCancelException.NO:
                    crewAvailSet.reset();
                    break;

                default:
                    break;
                }
            } else
            {
                // A non-interactive caller cannot be asked, so pending edits are saved.
                crewAvailSet.save();
                crewAvailSet.reset();
            }
        } else
        {
            crewAvailSet.reset();
        }

        // This runs after every branch that does not throw, including Cancel, so each crew in the
        // set, this one included, gets the field's current DISPLAYTO and the window end stays the
        // same across the list.
        MboSetRemote crewSet=getMboValue().getMbo().getThisMboSet();
        for (int j=0; j<crewSet.count(); j++){
            MboRemote crew1 = crewSet.getMbo(j);
            crew1.setValue("DISPLAYTO",getMboValue().getDate(),11L);
        }
        
    }
}
