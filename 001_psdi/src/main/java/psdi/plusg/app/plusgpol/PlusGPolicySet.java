/*
 * Set for top-level policy records; getMboInstance creates a PlusGPolicy for each row loaded or
 * added.
 */
package psdi.plusg.app.plusgpol;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGPolicySet extends MboSet
implements PlusGPolicySetRemote
{
    private static final long serialVersionUID = 938577665572008486L;

    public PlusGPolicySet(MboServerInterface mboserverinterface)
    throws RemoteException
    {
        super(mboserverinterface);
    }

    protected Mbo getMboInstance(MboSet mboset)
    throws MXException, RemoteException
    {
        return new PlusGPolicy(mboset);
    }
}
