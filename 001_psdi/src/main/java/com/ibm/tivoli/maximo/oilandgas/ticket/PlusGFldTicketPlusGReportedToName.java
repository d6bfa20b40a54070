/*
 * Backs a reported-to name field that accepts either an active person's display name or free text;
 * the PERSON relationship matches only active persons. validate rejects a name held only by an
 * inactive person. action links a matched person's id or, with no match, stores the typed text in
 * plusgreportedto. initValue shows the linked display name or that raw text.
 */
package com.ibm.tivoli.maximo.oilandgas.ticket;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGFldTicketPlusGReportedToName extends MAXTableDomain
{
	private String errorGroup = "person";
	private String errorKey = "InvalidPerson";
    public PlusGFldTicketPlusGReportedToName(MboValue mbv)
        throws RemoteException, MXException
    {
        super(mbv);

        String attributeName = getMboValue().getAttributeName();
        setRelationship("PERSON", "displayname=:" + attributeName + " and status in (select value from synonymdomain where maxvalue='ACTIVE' and domainid='PERSONSTATUS')");
        setListCriteria("status in (select value from synonymdomain where maxvalue='ACTIVE' and domainid='PERSONSTATUS')");
        setErrorMessage(errorGroup, errorKey);
        // A pick copies the person's displayname into plusgreportedtoname and personid into
        // plusgreportedtoid.
        setLookupKeyMapInOrder(new String[] { "plusgreportedtoname", "plusgreportedtoid" }, new String[] { "displayname", "personid" });
    }
    
    public void initValue()
            throws MXException, RemoteException
    {
        super.initValue();
        MboValue mbv = getMboValue();
        mbv.setValue(mbv.getMbo().getString("plusgreportedto.displayname"), 11L);
        // When the relationship finds no display name, the stored plusgreportedto is shown as is,
        // which is how a free-text entry comes back.
        if(mbv.isNull())
            mbv.setValue(mbv.getMbo().getString("plusgreportedto"), 11L); 
    }

    public void validate()
            throws MXException, RemoteException
    {
    	// Any person with this display name counts here, whatever the status. Because no active
    	// person matched, a hit means only inactive holders exist, and the input is refused.
    	if (!getMboValue().isNull() && getMboSet().isEmpty()) {
	    	String strInput = getMboValue().getString();
    	
	        SqlFormat sqlf = new SqlFormat(getMboValue().getMbo(),"displayname= :1");
	        sqlf.setObject(1,"person","displayname",strInput);
	        MboSetRemote ms = getMboSet(sqlf.format());
	        if (!ms.isEmpty()) //IF SOMETHING FROM PERSON THROW ERROR
	        {
	            Object[] inserts = new Object[2];
	            inserts[0] = getMboValue().getColumnTitle();
	            inserts[1] = getMboValue().getCurrentValue().toString();
	            throw new MXApplicationException(errorGroup, errorKey, inserts);
	        }
    	}
    }

    public void action()
            throws MXException, RemoteException
    {
        MboRemote mbo = getMboValue().getMbo();
        MboSetRemote ms = getMboSet();
        MboRemote mToSet = null;

        if (getMboValue().isNull() || ms.isEmpty()) {
            mbo.setValueNull("plusgreportedtoid", 11L);
            // With no active match, the typed name itself becomes plusgreportedto, for example a
            // visitor with no person record, and the id and contact fields are cleared.
            mbo.setValue("plusgreportedto", mbo.getString("plusgreportedtoname"), 11L);
            mbo.setValueNull("plusgreportedtophone", 11L);
            mbo.setValueNull("plusgreportedtoemail", 11L);
        } else {
            mToSet = ms.getMbo(0); 
	        mbo.setValue("plusgreportedtoid", mToSet.getString("personid"), 11L);
	        mbo.setValue("plusgreportedto", mToSet.getString("personid"), NOACCESSCHECK);
        }
    }
    
}
