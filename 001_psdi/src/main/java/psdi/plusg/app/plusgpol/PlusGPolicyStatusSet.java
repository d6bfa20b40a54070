/*
 * Set for policy status history rows that creates a PlusGPolicyStatus for each row loaded or
 * added.
 */
package psdi.plusg.app.plusgpol;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGPolicyStatusSet extends MboSet
    implements PlusGPolicyStatusSetRemote
{
    private static final long serialVersionUID = 7425797756973811433L;

    public PlusGPolicyStatusSet(MboServerInterface mboserverinterface)
    throws RemoteException
    {
        super(mboserverinterface);
    }

    protected Mbo getMboInstance(MboSet mboset)
    throws MXException, RemoteException
    {
        return new PlusGPolicyStatus(mboset);
    }
}
