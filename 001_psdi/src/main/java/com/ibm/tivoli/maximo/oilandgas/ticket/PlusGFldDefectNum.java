/*
 * Backs a ticket-id lookup limited to defect tickets. The INCIDENT relationship and the list both
 * require plusgisdefect yes, and the list also requires the class whose synonym is the defect
 * value. A pick copies ticketid and ticketuid.
 */
package com.ibm.tivoli.maximo.oilandgas.ticket;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldDefectNum extends MAXTableDomain
{
    public PlusGFldDefectNum(MboValue mboValue)
        throws MXException
    {
        super(mboValue);

        setRelationship("INCIDENT", "ticketid = :ticketid and plusgisdefect = :yes");
        setListCriteria("exists (select 1 from synonymdomain where domainid = 'TKCLASS' and valueid = 'TKCLASS|DEFECT' and value = class) " +
                "and plusgisdefect = :yes");
        setLookupKeyMapInOrder(new String[] {"ticketid", "ticketuid"}, new String[] {"ticketid", "ticketuid"});
    }

    public void initValue()
        throws MXException, RemoteException
    {
        super.initValue();
        // The shown ticket id is derived from the first PLUSGDEFECT row whenever a ticketuid is
        // stored and that row exists.
        if(!this.getMboValue("ticketuid").isNull())
        {
            MboValue mboValue = this.getMboValue();
            MboRemote defect = mboValue.getMbo().getMboSet("PLUSGDEFECT").getMbo(0);
            if(defect != null)
                mboValue.setValue(defect.getString("ticketid"), 11L);
        }
    }

    public void action()
        throws MXException, RemoteException
    {
        // Here the inherited action runs first and only then is ticketuid nulled for a blank
        // field, unlike the tagout and service item fields, which null their id before calling
        // super.action.
        super.action();
        if(getMboValue().isNull())
            getMboValue().getMbo().setValueNull("ticketuid");
    }
}
