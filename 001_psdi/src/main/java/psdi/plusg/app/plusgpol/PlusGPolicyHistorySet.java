/*
 * Set for policy history rows, whose only job is to create a PlusGPolicyHistory for each row
 * loaded or added.
 */
package psdi.plusg.app.plusgpol;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGPolicyHistorySet extends MboSet
implements PlusGPolicyHistorySetRemote
{
    private static final long serialVersionUID = 4014672346163179887L;

    public PlusGPolicyHistorySet(MboServerInterface mboserverinterface)
    throws RemoteException
    {
        super(mboserverinterface);
    }

    protected Mbo getMboInstance(MboSet mboset)
    throws MXException, RemoteException
    {
        return new PlusGPolicyHistory(mboset);
    }
}
