/*
 * PM set that matches its parent except that each record it creates is a CustPM, which brings the
 * F_COSTNUM check on save.
 */
package cpc.app.pm;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.plusc.app.pm.PlusCPMSet;
import psdi.util.MXException;

public class CustPMSet extends PlusCPMSet implements CustPMSetRemote {
    private static final long serialVersionUID = 1L;

    public CustPMSet(MboServerInterface ms) throws MXException, RemoteException {
        super(ms);
    }

    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
        return new CustPM(ms);
    }
}
