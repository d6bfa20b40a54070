/*
 * Service request set that builds each row as a PlusGSR, so requests fetched through it have the
 * investigation and audit operations.
 */
package psdi.plusg.app.ticket;

import java.rmi.RemoteException;

import psdi.app.ticket.SRSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGSRSet extends SRSet implements PlusGSRSetRemote
{

    public PlusGSRSet(MboServerInterface ms)
        throws MXException, RemoteException
    {
        super(ms);
    }

    protected Mbo getMboInstance(MboSet ms)
        throws MXException, RemoteException
    {
        return new PlusGSR(ms);
    }
}
