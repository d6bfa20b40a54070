/*
 * A qualification set whose factory method makes each record it creates a PlusGQual, so the load
 * and delete rules there apply to every member.
 */
package psdi.plusg.app.qual;

import java.rmi.RemoteException;

import psdi.app.qual.QualSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGQualSet extends QualSet implements PlusGQualSetRemote
{
    public PlusGQualSet(final MboServerInterface mboServerInterface) throws MXException, RemoteException {
        super(mboServerInterface);
    }
    
    protected Mbo getMboInstance(final MboSet set) throws MXException, RemoteException {
        return new PlusGQual(set);
    }
}
