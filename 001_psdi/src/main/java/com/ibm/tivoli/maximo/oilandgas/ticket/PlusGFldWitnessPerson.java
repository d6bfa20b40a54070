/*
 * Person field that refreshes only a witness's contact details: a chosen person's primary phone
 * and primary email are copied onto the record. Blanking the field or finding no person nulls
 * phone, email, both address lines, city, postal code and state.
 */
package com.ibm.tivoli.maximo.oilandgas.ticket;

import java.rmi.RemoteException;

import psdi.app.person.FldPersonID;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldWitnessPerson extends FldPersonID
{

    public PlusGFldWitnessPerson(MboValue mbv)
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
     * The empty body replaces the inherited person validation, so no check runs on the entered
     * value.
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
            mbo.setValueNull("witnessphone", 11L);
            mbo.setValueNull("witnessemail", 11L);
            mbo.setValueNull("address1", 11L);
            mbo.setValueNull("address2", 11L);
            mbo.setValueNull("witnesscity", 11L);
            mbo.setValueNull("witnesszip", 11L);
            mbo.setValueNull("witnessstate", 11L);
        }
        else
        {
        	// When a person is found, witnessperson, name and the address fields are not written,
        	// so address values stay as they were and only phone and email change.
        	MboSetRemote mphone = ms.getMbo(0).getMboSet("PHONE");
            mphone.setWhere("ISPRIMARY=:yes");
        	String witnessphone = null;
        	if ( mphone.isEmpty()) 
        	{
        		witnessphone = "";
        	}
        	else
        	{
        		witnessphone = mphone.getMbo(0).getString("phonenum");
        	}
        	
        	MboSetRemote memail = ms.getMbo(0).getMboSet("EMAIL");
        	memail.setWhere("ISPRIMARY=:yes");
    		String witnessemail = null;
    		if ( memail.isEmpty()) 
        	{
    			witnessemail    = "";
        	}
        	else
        	{
        		witnessemail    = memail.getMbo(0).getString("emailaddress");
        	}
    		mbo.setValue("witnessphone", witnessphone, 11L);
    		mbo.setValue("witnessemail", witnessemail, 11L);
     }
    }
 
    
}
