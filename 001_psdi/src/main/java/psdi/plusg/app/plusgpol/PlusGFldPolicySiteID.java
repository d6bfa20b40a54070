/*
 * Site field for a policy whose lookup lists only active sites, narrowed to the record's org
 * through a conditional where clause. The lookup copies both orgid and siteid from the chosen
 * site.
 */
package psdi.plusg.app.plusgpol;

import java.rmi.RemoteException;

import psdi.app.site.FldSiteID;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldPolicySiteID extends FldSiteID
{
    public PlusGFldPolicySiteID(MboValue mbv)
    throws MXException
    {
        super(mbv);
        String as[] = {
            "orgid", "siteid"
        };
        setListCriteria("active = :yes");
        addConditionalListWhere("orgid", "1", "orgid = :orgid");
        setLookupKeyMapInOrder(as, as);
    }

    public void setValueFromLookup(MboRemote mboremote, long l)
    throws MXException, RemoteException
    {
        // Both fields are checkpointed before the lookup writes them, so a failed lookup restores
        // orgid and siteid together rather than leaving only one of them changed.
        getMboValue("orgid").takeCheckpoint();
        getMboValue().takeCheckpoint();
        try
        {
            super.setValueFromLookup(mboremote, l);
        }
        catch(MXException ex)
        {
            getMboValue("orgid").rollbackToCheckpoint();
            getMboValue().rollbackToCheckpoint();
            throw ex;
        }
    }
}
