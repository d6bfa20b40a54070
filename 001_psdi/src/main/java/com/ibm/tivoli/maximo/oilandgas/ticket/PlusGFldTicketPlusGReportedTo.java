/*
 * Person field that fills the record's plusgreportedtophone and plusgreportedtoemail from the
 * chosen person's primary phone and primary email. It nulls both when the field is blank or no
 * person matches.
 */
package com.ibm.tivoli.maximo.oilandgas.ticket;

import java.rmi.RemoteException;

import psdi.app.person.FldPersonID;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldTicketPlusGReportedTo extends FldPersonID
{

    public PlusGFldTicketPlusGReportedTo(MboValue mbv)
        throws RemoteException, MXException
    {
        super(mbv);
    }

    public void initValue()
        throws MXException, RemoteException
    {
        super.initValue();
    }

    /**
     * The empty body replaces the inherited person validation, so any entered value is accepted
     * here.
     */
    public void validate()
        throws MXException, RemoteException
    {

    }

    public void action()
        throws MXException, RemoteException
    {
        MboRemote mbo = getMboValue().getMbo();
        MboSetRemote ms = getMboSet();

        if (getMboValue().isNull() || ms.isEmpty()) 
        {
            mbo.setValueNull("plusgreportedtophone", 11L);
            mbo.setValueNull("plusgreportedtoemail", 11L);
        }
        else
        {
        	MboSetRemote mphone = ms.getMbo(0).getMboSet("PHONE");
            // Restricting to ISPRIMARY yes means a person with no primary phone leaves
            // reportedtophone as an empty string, not a number from a non-primary row.
            mphone.setWhere("ISPRIMARY=:yes");
        	String reportedtophone = null;
        	if ( mphone.isEmpty()) 
        	{
        		reportedtophone = "";
        	}
        	else
        	{
        		reportedtophone = mphone.getMbo(0).getString("phonenum");
        	}
        	
        	MboSetRemote memail = ms.getMbo(0).getMboSet("EMAIL");
        	memail.setWhere("ISPRIMARY=:yes");
    		String reportedtoemail = null;
    		if ( memail.isEmpty()) 
        	{
    			reportedtoemail    = "";
        	}
        	else
        	{
        		reportedtoemail    = memail.getMbo(0).getString("emailaddress");
        	}
    		// Both values are written even when they are empty strings, replacing whatever the
    		// record held before.
    		mbo.setValue("plusgreportedtophone", reportedtophone, 11L);
    		mbo.setValue("plusgreportedtoemail", reportedtoemail, 11L);
        }
    }
    
  
}
