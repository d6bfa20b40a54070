/*
 * Work order set that builds each record as a CustPlusGWO. When a work order is deleted, it first
 * deletes every row of the work order's F_WORK_REQUEST relationship and then lets the parent
 * delete the work order itself.
 */
package fpcc.app.workorder;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.SQLException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.plusg.app.workorder.PlusGWOSet;
import psdi.util.MXException;

public class CustPlusGWOSet extends PlusGWOSet implements CustPlusGWOSetRemote {

	private static final long serialVersionUID = 1L;

	public CustPlusGWOSet(MboServerInterface ms) throws MXException, RemoteException {
		super(ms);
	}


	@Override
	protected Mbo getMboInstance(MboSet mboset) throws MXException, RemoteException {
		return new CustPlusGWO(mboset);
	}

	@Override
	protected void deleteMbo(Connection con, Mbo mbo) throws MXException, RemoteException, SQLException {
		// The related requests are deleted before super.deleteMbo, within the same delete call. An
		// empty relationship skips deleteAll.
		MboSetRemote workRequestSet = mbo.getMboSet("F_WORK_REQUEST");
		if (!workRequestSet.isEmpty()) {
			workRequestSet.deleteAll();
		}
		super.deleteMbo(con, mbo);
	}

}
