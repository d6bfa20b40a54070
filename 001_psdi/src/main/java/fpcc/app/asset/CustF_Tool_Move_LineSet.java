/*
 * Record set for tool requisition lines whose only override builds each record as a
 * CustF_Tool_Move_Line, the class that holds the line defaults and read-only rules.
 */
package fpcc.app.asset;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.custapp.CustomMboSet;
import psdi.util.MXException;

/**
 * 工具领用单行
 *
 */
public class CustF_Tool_Move_LineSet extends CustomMboSet implements CustF_Tool_Move_LineSetRemote {
    private static final long serialVersionUID = 1L;

    public CustF_Tool_Move_LineSet(MboServerInterface ms) throws RemoteException {
        super(ms);
    }

    @Override
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
        return new CustF_Tool_Move_Line(ms);
    }
}
