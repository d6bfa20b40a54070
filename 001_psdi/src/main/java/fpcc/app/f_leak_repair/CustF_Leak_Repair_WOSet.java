/*
 * Set class for leak repair work orders. getMboInstance builds a CustF_Leak_Repair_WO for each
 * row, and deleting a row also deletes its related F_DEPT records. save only delegates to the base
 * class.
 */
package fpcc.app.f_leak_repair;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.SQLException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.custapp.CustomMboSet;
import psdi.util.MXException;

public class CustF_Leak_Repair_WOSet extends CustomMboSet implements
		CustF_Leak_Repair_WOSetRemote {

	private static final long serialVersionUID = 1L;

	public CustF_Leak_Repair_WOSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new CustF_Leak_Repair_WO(ms);
	}

	/**
	 * 刪除時，一併刪除關聯的 F_DEPT 資料
	 */
	protected void deleteMbo(Connection con, Mbo mbo) throws MXException,RemoteException, SQLException {
		super.deleteMbo(con, mbo);

		// The F_DEPT children are deleted after the base delete of the order; a null or empty set
		// is skipped.
		MboSetRemote f_dept =  mbo.getMboSet("F_DEPT");
		if ( f_dept != null && !f_dept.isEmpty()) {
			f_dept.deleteAll();
		}
	}

	
	
	
	public void save() throws MXException, RemoteException {
		super.save();
	}

	
}
