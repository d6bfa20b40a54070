/*
 * Mbo set that creates each row as a CustF_Leak_Repair_Mgr record, so rows loaded through it run
 * that class's init, save and add logic, while deletion is left to the framework.
 */
package fpcc.app.f_leak_repair;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.SQLException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.custapp.CustomMboSet;
import psdi.util.MXException;

public class CustF_Leak_Repair_MgrSet  extends CustomMboSet implements CustF_Leak_Repair_MgrSetRemote{

	public CustF_Leak_Repair_MgrSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new CustF_Leak_Repair_Mgr(ms);
	}

	private static final long serialVersionUID = 1L;
	
	protected void deleteMbo(Connection con, Mbo mbo)throws MXException, RemoteException, SQLException {
		super.deleteMbo(con, mbo);
	}

}
