/*
 * Record set for audits; it extends MboSet directly and creates PlusGAudit instances for its rows.
 */
package psdi.plusg.app.plusgaudit;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGAuditSet extends MboSet implements PlusGAuditSetRemote {

    public PlusGAuditSet(MboServerInterface ms) throws RemoteException {
        super(ms);
    }

    @Override
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
        return new PlusGAudit(ms);
    }
}
