/*
 * Record set that creates PlusGAuditTeam rows, each taking its owning audit's id when added.
 */
package psdi.plusg.app.plusgaudit;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicMboSet;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGAuditTeamSet extends PlusGBasicMboSet implements PlusGAuditTeamSetRemote {

    public PlusGAuditTeamSet(MboServerInterface ms) throws RemoteException {
        super(ms);
    }

    @Override
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
        return new PlusGAuditTeam(ms);
    }
}
