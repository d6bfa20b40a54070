/*
 * Witness person field. initValue shows the personid reached through the plusgperson relationship.
 * action copies the chosen person's id, display name, primary phone and email, city, state, postal
 * code and two address lines onto the record, or nulls those nine fields when the field is blank
 * or no person matches.
 */
package com.ibm.tivoli.maximo.oilandgas.ticket;

import java.rmi.RemoteException;

import psdi.app.person.FldPersonID;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldWitness extends FldPersonID
{

    public PlusGFldWitness(MboValue mbv)
        throws RemoteException, MXException
    {
        super(mbv);
    }

    public void initValue()
        throws MXException, RemoteException
    {
        super.initValue();
        MboValue mbv = getMboValue();
        mbv.setValue(mbv.getMbo().getString("plusgperson.personid"), 11L);
    }

    public void action()
        throws MXException, RemoteException
    {
        MboRemote mbo = getMboValue().getMbo();
        MboSetRemote ms = getMboSet();

        if (getMboValue().isNull() || ms.isEmpty()) {
            // witnessperson and name are cleared here too, unlike the witness person field, which
            // leaves them alone.
            mbo.setValueNull("witnessperson", 11L);
            mbo.setValueNull("name", 11L);
            mbo.setValueNull("address1", 11L);
            mbo.setValueNull("address2", 11L);
            mbo.setValueNull("witnesscity", 11L);
            mbo.setValueNull("witnessstate", 11L);
            mbo.setValueNull("witnesszip", 11L);
            mbo.setValueNull("witnessemail", 11L);
            mbo.setValueNull("witnessphone", 11L);
        } else {
            MboSetRemote mphone = ms.getMbo(0).getMboSet("PHONE");
            // Only primary phone and email rows are read, so a person lacking one gets an empty
            // string for it rather than a value from a non-primary row.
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
            
            
            // The first row of the person set supplies every copied field, with columns renamed on
            // the way, for example stateprovince to witnessstate and addressline1 to address1.
            MboRemote mToSet = ms.getMbo(0); 
            mbo.setValue("witnessperson", mToSet.getString("personid"), 11L);
            mbo.setValue("name", mToSet.getString("displayname"), 11L);
            mbo.setValue("witnessphone", witnessphone,  11L);
            mbo.setValue("witnessemail", witnessemail,  11L);
            mbo.setValue("witnesscity", mToSet.getString("city"),  11L);
            mbo.setValue("witnessstate", mToSet.getString("stateprovince"),  11L);
            mbo.setValue("witnesszip", mToSet.getString("postalcode"),  11L);
            mbo.setValue("address1", mToSet.getString("addressline1"),  11L);
            mbo.setValue("address2", mToSet.getString("addressline2"),  11L);
        }
    }
 
    
}
