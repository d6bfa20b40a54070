/*
 * Sets the start of a crew's availability display window. It defaults to the server's current
 * date, must not be null and must not fall after displayto. On change it settles any pending edits
 * in the MODAVAIL set before that set is reset. Interactive users are asked whether to save those
 * edits, while non-interactive callers have them saved without a prompt.
 */
package com.ibm.tivoli.maximo.amcrew.app;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;

public class FldAMCrewDisplayFrom extends MboValueAdapter
{
    public FldAMCrewDisplayFrom(MboValue mbv)
    {
        super(mbv);
    }

    public void initValue()
        throws MXException, RemoteException
    {
        super.initValue();
        MboValue thisFrom = getMboValue();
        Date dispFrom = MXServer.getMXServer().getDate();
        // The server's date is used, and it is written on every initialisation whatever value the
        // record held before.
        thisFrom.setValue(dispFrom, 11L);

    }

    public void validate()
        throws MXException, RemoteException
    {
    	
    	
    	// A null start throws displayFromNull; a null displayto leaves the range unchecked.
    	if(getMboValue().isNull()) 
    	{
            throw new MXApplicationException("person", "displayFromNull");
        }
        MboValue fromDateValue = getMboValue();
        if(fromDateValue.isNull()) {return;}
        if(getMboValue("displayto").isNull()){return;}
        java.util.Date fromDate = fromDateValue.getDate();
        java.util.Date toDate = getMboValue("displayto").getDate();

        // A start later than displayto throws the enddate message, while equal dates pass.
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
                // getUserInput returns NULL while the AMCrewSavePersonAvail question has not been
                // answered, and in that case the exception that asks it is thrown; once answered,
                // the choice drives the cases below.
                int s = MXApplicationYesNoCancelException.getUserInput("AMCrewSavePersonAvail", MXServer.getMXServer(), userInfo);
                switch(s)
                {
                case MXApplicationYesNoCancelException.CANCEL:
                    // Cancel puts back the previous start date and skips the reset, so the unsaved
                    // availability edits stay in the set.
                    getMboValue().setValue(getMboValue().getPreviousValue().asDate(), 11L);
                    break;

                case MXApplicationYesNoCancelException.NULL:
                    throw new MXApplicationYesNoCancelException("AMCrewSavePersonAvail", "person", "SavePersonAvail");

                case MXApplicationYesNoCancelException.YES:
                    // Yes saves the edits before the reset so they survive the requery; No drops
                    // them by resetting alone.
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
                // A non-interactive caller cannot be asked, so pending edits are saved before the
                // reset.
                crewAvailSet.save();
                crewAvailSet.reset();
            }
        } else
        {
            crewAvailSet.reset();
        }
    }
}
