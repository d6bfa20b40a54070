/*
 * Set of regulation records. The framework calls getMboInstance to build each member, so every
 * record in this set gets the PlusGRegulation behavior.
 */
package psdi.plusg.app.plusgreg;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGRegulationSet extends MboSet
    implements PlusGRegulationSetRemote
{

    public PlusGRegulationSet(MboServerInterface mboserverinterface)
        throws RemoteException
    {
        super(mboserverinterface);
    }

    /**
     * Each new member is bound to the set passed in.
     */
    protected Mbo getMboInstance(MboSet mboset)
        throws MXException, RemoteException
    {
        return new PlusGRegulation(mboset);
    }
}
