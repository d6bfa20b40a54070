/*
 * Non-persistent set whose rows getMboInstance builds as CustTempletImp objects; setup returns
 * null, and no row is built there.
 */
package cpc.app.virtual;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMboSet;
import psdi.mbo.NonPersistentMboSetRemote;
import psdi.util.MXException;

public class CustTempletImpSet
        extends NonPersistentMboSet
        implements NonPersistentMboSetRemote {
    public CustTempletImpSet(MboServerInterface ms)
            throws RemoteException {
        super(ms);
    }

    public MboRemote setup() {
        return null;
    }

    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
        return new CustTempletImp(ms);
    }
}
