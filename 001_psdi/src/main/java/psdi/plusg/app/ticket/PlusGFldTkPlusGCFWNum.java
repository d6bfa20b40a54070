/*
 * Lookup field for a PLUSGCFW number on the ticket, checked against PLUSGCFW records by cfwnum and
 * kept in step with the stored plusgcfwid. The lookup list is limited to active statuses unless
 * the record is a zombie. initValue shows cfwnum from the PLUSGCFW relationship when an id is
 * stored. The action copies the matched record's id, or clears the id when the number is cleared.
 */
package psdi.plusg.app.ticket;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldTkPlusGCFWNum extends MAXTableDomain
{
    public PlusGFldTkPlusGCFWNum(MboValue mbv)
        throws RemoteException, MXException
    {
        super(mbv);
        String sAttrName = getMboValue().getAttributeName();

        setRelationship("PLUSGCFW", "cfwnum = :" + sAttrName);
        if(!mbv.getMbo().isZombie())
        	setListCriteria("status in ("+getTranslator().toExternalList("PLUSGCFWSTATUS", "ACTIVE")+")");

        setLookupKeyMapInOrder(
            new String[] { "plusgcfwnum", "plusgcfwid" },
            new String[] { "cfwnum", "plusgcfwid" });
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
        if(!mbo.isNull("plusgcfwid"))
        {
            MboSetRemote mbs = mbo.getMboSet("PLUSGCFW");
            MboRemote m = mbs.getMbo(0);
            if(m != null)
            {
                mbv.setValue(m.getString("cfwnum"), 11L);
            }
        }
    }
    
    public void action()
    	throws MXException, RemoteException
    {
    	super.action();
    	if(getMboValue().isNull())
    		getMboValue().getMbo().setValueNull("plusgcfwid");
    	else
    	{
    		// If no record matches, plusgcfwid keeps its previous value.
    		MboRemote cfw = getMboSet().getMbo(0);
    		if(cfw != null)
    			getMboValue().getMbo().setValue("plusgcfwid", cfw.getLong("plusgcfwid"), 11L);
    	}
    }
    
}
