/*
 * Holds activity records, creating a WOActivity for each row, and blocks adding activities under
 * some owning work orders. canAdd refuses when the owner is a history work order being edited in
 * history mode. It also refuses when the owner is a task named in a WOTASKRELATION row as either
 * the work order or the predecessor reference. With no owner, only the parent set's check applies.
 */
package psdi.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXAccessException;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class WOActivitySet extends WOSet
    implements WOActivitySetRemote
{

    public WOActivitySet(MboServerInterface ms)
        throws MXException, RemoteException
    {
        super(ms);
    }

    protected Mbo getMboInstance(MboSet ms)
        throws MXException, RemoteException
    {
        return new WOActivity(ms);
    }

    public void canAdd()
        throws MXException
    {
        super.canAdd();
        MboRemote owner = getOwner();
        if(owner == null)
            return;
        try
        {
            if(owner != null && (owner instanceof WORemote))
            {
                WORemote wo = (WORemote)owner;
                boolean editHistMode = wo.isWOInEditHist();
                if(owner.getBoolean("HistoryFlag") && editHistMode)
                    throw new MXAccessException("workorder", "NoAdd");
                if(owner.getBoolean("istask"))
                {
                    MboSetRemote PredessorTasks = owner.getMboSet("$_PredessorTasks", "WOTASKRELATION", "(wonum =:wonum or predrefwonum=:wonum )and siteid=:siteid ");
                    if(!PredessorTasks.isEmpty())
                        throw new MXApplicationException("workorder", "predssorexistforthetask");
                }
            }
        }
        catch(RemoteException re)
        {
            // A remote failure during these checks is reported as the same NoAdd access error.
            throw new MXAccessException("workorder", "NoAdd", re);
        }
    }
}
