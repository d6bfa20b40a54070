/*
 * Lookup field for a PLUSGRFW number on the ticket, checked against PLUSGRFW records by rfwnum. It
 * keeps the stored plusgrfwid and plusgfunctn in step with the number. The lookup list is limited
 * to active statuses unless the record is a zombie. initValue refills the number and function from
 * the PLUSGRFW relationship when an id is stored. The action copies both from the matched record,
 * or clears both when the number is cleared.
 */
package psdi.plusg.app.ticket;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldTkPlusGRFWNum extends MAXTableDomain
{
    public PlusGFldTkPlusGRFWNum(MboValue mbv)
        throws RemoteException, MXException
    {
        super(mbv);
        String sAttrName = getMboValue().getAttributeName();
        setRelationship("PLUSGRFW", "rfwnum = :" + sAttrName);
        if(!mbv.getMbo().isZombie())
        	setListCriteria("status in ("+getTranslator().toExternalList("PLUSGRFWSTATUS", "ACTIVE")+")");
        // Picking from the lookup fills the number, the id and the function together.
        setLookupKeyMapInOrder(
            new String[] { "plusgrfwnum", "plusgrfwid", "plusgfunctn" },
            new String[] { "rfwnum", "plusgrfwid", "functn" });
    }

    /**
     * When changing records need to init value.
     *
     */
    public void initValue() 
    throws MXException, RemoteException
    {
        super.initValue();
        MboValue mbv = getMboValue();
        Mbo mbo = mbv.getMbo();
        if(!mbo.isNull("plusgrfwid"))
        {
            MboSetRemote mbs = mbo.getMboSet("PLUSGRFW");
            MboRemote m = mbs.getMbo(0);
            if(m != null)
            {
                mbv.setValue(m.getString("rfwnum"), 11L);
                mbo.setValue("plusgfunctn", m.getString("functn"), 11L);
            }
        }
    }
    
    public void action()
    	throws MXException, RemoteException
    {
    	super.action();
    	if(getMboValue().isNull())
    	{
    		getMboValue().getMbo().setValueNull("plusgrfwid");
    		getMboValue().getMbo().setValueNull("plusgfunctn");
    	}
    	else
    	{
    		// With no matching record, the id and function keep their previous values.
    		MboRemote m = getMboSet().getMbo(0);
    		if(m != null)
    		{
    			getMboValue().getMbo().setValue("plusgrfwid", m.getString("plusgrfwid"), 11L);
    			getMboValue().getMbo().setValue("plusgfunctn", m.getString("functn"), 11L);
    		}
    	}
    }
}
