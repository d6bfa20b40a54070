/*
 * Set for tool-move records: it builds each row as CustF_Tool_Move and deletes a record's lines
 * along with it.
 */
package cpc.app.asset;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.SQLException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.custapp.CustomMboSet;
import psdi.util.MXException;

public class CustF_Tool_MoveSet extends CustomMboSet implements CustF_Tool_MoveSetRemote {

	private static final long serialVersionUID = 1L;

	public CustF_Tool_MoveSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}
	
	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new CustF_Tool_Move(ms);
	}
	
	/**
	 * F_TOOL_MOVE_LINE lines are marked for deletion before the header itself, so no move line
	 * outlives its record. An empty set is skipped.
	 */
	@Override
	protected void deleteMbo(Connection con, Mbo mbo) throws MXException, RemoteException, SQLException {
		MboSetRemote fToolMoveLineSet = mbo.getMboSet("F_TOOL_MOVE_LINE");
		if (!fToolMoveLineSet.isEmpty()) {
			fToolMoveLineSet.deleteAll();
		}
		super.deleteMbo(con, mbo);
	}
}
