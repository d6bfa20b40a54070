/*
 * Record set that creates PlusGAuditStatus history rows, each filled from its owning audit when
 * added.
 */
package psdi.plusg.app.plusgaudit;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGAuditStatusSet extends MboSet implements PlusGAuditStatusSetRemote {

    public PlusGAuditStatusSet(MboServerInterface ms) throws RemoteException {
        super(ms);
    }

    @Override
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
        return new PlusGAuditStatus(ms);
    }
}
