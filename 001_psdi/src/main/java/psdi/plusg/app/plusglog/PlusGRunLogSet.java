/*
 * A run log set keeps the shift log set's behaviour but creates each record as a run log, so new
 * rows get the run log add handling.
 */
package psdi.plusg.app.plusglog;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGRunLogSet extends PlusGShiftLogSet implements
        PlusGRunLogSetRemote
{

    public PlusGRunLogSet(MboServerInterface ms) throws RemoteException,
            MXException
    {
        super(ms);
    }

    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
    {
        return new PlusGRunLog(ms);
    }
}
