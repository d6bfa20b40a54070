/*
 * Work order set that creates each of its records as a PlusGDrillingCompletion, so each new record
 * gets its drilling woclass.
 */
package psdi.plusg.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGDrillingCompletionSet extends PlusGWOSet implements PlusGDrillingCompletionSetRemote
{
    public PlusGDrillingCompletionSet(MboServerInterface ms)
        throws RemoteException, MXException
    {
        super(ms);
    }

    protected Mbo getMboInstance(MboSet ms)
        throws MXException, RemoteException
    {
        return new PlusGDrillingCompletion(ms);
    }
}
