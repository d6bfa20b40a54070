package psdi.app.workorder.virtual;

import java.rmi.RemoteException;

import psdi.app.workorder.WO;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMboSet;
import psdi.mbo.NonPersistentMboSetRemote;
import psdi.util.MXException;

/**
 * Set whose row proposes a labor assignment window (AssignLabor). As for the location window, it
 * tells whether it serves the scheduler (not here: nothing opens it from there) and keeps the work
 * order that a row found.
 */
public class AssignLaborSet extends NonPersistentMboSet implements NonPersistentMboSetRemote
{
    public AssignLaborSet(MboServerInterface ms) throws RemoteException
    {
        super(ms);
    }

    @Override
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
    {
        return new AssignLabor(ms);
    }

    private boolean fromSKD = false;

    public boolean getFromSKD() throws MXException, RemoteException
    {
        return this.fromSKD;
    }

    private WO wo = null;

    public void setWO(WO wo) throws MXException, RemoteException
    {
        this.wo = wo;
    }
}
