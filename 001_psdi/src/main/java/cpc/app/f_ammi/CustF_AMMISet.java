/*
 * Set class for MI records. It creates CustF_AMMI objects and, on deletion, removes each MI's
 * related F_SPAREPART records before the MI row itself.
 */
package cpc.app.f_ammi;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.SQLException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.custapp.CustomMboSet;
import psdi.util.MXException;

public class CustF_AMMISet extends CustomMboSet implements CustF_AMMISetRemote {
    private static final long serialVersionUID = 1L;

    @Override
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
        
        return new CustF_AMMI(ms);
    }

    public CustF_AMMISet(MboServerInterface ms) throws MXException, RemoteException {
        super(ms);
    }
    //删除Mimanage时一并删除对应MI的备件
    @Override
    protected void deleteMbo(Connection con, Mbo mbo) throws MXException, RemoteException, SQLException {
        // The spare parts are deleted through the F_SPAREPART relationship inside the same delete
        // call; an empty set skips deleteAll().
        MboSetRemote spartSet = mbo.getMboSet("F_SPAREPART");
        if (!spartSet.isEmpty()) {
            spartSet.deleteAll();
        }
        super.deleteMbo(con, mbo);
    }

}
