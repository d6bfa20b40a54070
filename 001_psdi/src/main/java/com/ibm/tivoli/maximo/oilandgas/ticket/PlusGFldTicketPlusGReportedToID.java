/*
 * Person-id field that mirrors the reported-to person. initValue shows the personid reached
 * through the plusgreportedto relationship. action copies the chosen person's id and display name
 * onto the record, or nulls the four reported-to fields when the field is blank or no person
 * matches.
 */
package com.ibm.tivoli.maximo.oilandgas.ticket;

import java.rmi.RemoteException;

import psdi.app.person.FldPersonID;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldTicketPlusGReportedToID extends FldPersonID
{

    public PlusGFldTicketPlusGReportedToID(MboValue mbv)
        throws RemoteException, MXException
    {
        super(mbv);
    }

    public void initValue()
        throws MXException, RemoteException
    {
        super.initValue();
        MboValue mbv = getMboValue();
        mbv.setValue(mbv.getMbo().getString("plusgreportedto.personid"), 11L);
    }

    public void action()
        throws MXException, RemoteException
    {
        MboRemote mbo = getMboValue().getMbo();
        MboSetRemote ms = getMboSet();
        MboRemote mToSet = null;

        if (getMboValue().isNull() || ms.isEmpty()) {
            mbo.setValueNull("plusgreportedto", 11L);
            mbo.setValueNull("plusgreportedtoname", 11L);
            mbo.setValueNull("plusgreportedtophone", 11L);
            mbo.setValueNull("plusgreportedtoemail", 11L);
        } else {
            mToSet = ms.getMbo(0); 
	        // plusgreportedto is written with NOACCESSCHECK while the name uses 11L; phone and
	        // email are left untouched when a person is found.
	        mbo.setValue("plusgreportedto", mToSet.getString("personid"), NOACCESSCHECK);
	        mbo.setValue("plusgreportedtoname", mToSet.getString("displayname"), 11L);
        }
    }
}
