/*
 * Record set for the header rows of a tool requisition. It builds each record as a CustF_Tool_Move
 * and, when a header is deleted, first deletes the child rows linked to it.
 */
package fpcc.app.asset;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.SQLException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.custapp.CustomMboSet;
import psdi.util.MXException;

/**
 * 工具领用
 *
 */
public class CustF_Tool_MoveSet extends CustomMboSet implements CustF_Tool_MoveSetRemote {
    private static final long serialVersionUID = 1L;

    public CustF_Tool_MoveSet(MboServerInterface ms) throws RemoteException {
        super(ms);
    }

    @Override
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
        return new CustF_Tool_Move(ms);
    }

    @Override
    protected void deleteMbo(Connection con, Mbo mbo) throws MXException, RemoteException, SQLException {
        MboSetRemote fToolMoveLineSet = mbo.getMboSet("F_TOOL_MOVE_LINE");

        // 删除下级工具领用单行
        if (!fToolMoveLineSet.isEmpty()) {
            fToolMoveLineSet.deleteAll();
        }

        // The header is removed only after its child rows, so no line is left pointing at a
        // deleted header; an empty child set skips straight to this base delete.
        super.deleteMbo(con, mbo);
    }


}
