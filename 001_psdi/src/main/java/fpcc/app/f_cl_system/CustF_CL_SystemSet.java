/*
 * Set class that creates CustF_CL_System records. When a system row is deleted, its F_SYS_FAILURE
 * rows are deleted first, which removes the failure modes that CustF_CL_System.save seeded for it.
 */
package fpcc.app.f_cl_system;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.SQLException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.custapp.CustomMboSet;
import psdi.util.MXException;

public class CustF_CL_SystemSet extends CustomMboSet implements CustF_CL_SystemSetRemote {

	private static final long serialVersionUID = 1L;

	public CustF_CL_SystemSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}
	
	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new CustF_CL_System(ms);
	}

	@Override
	protected void deleteMbo(Connection con, Mbo mbo) throws MXException, RemoteException, SQLException {
		// The children are deleted before the parent delete runs; an empty relationship set is a
		// no-op.
		MboSetRemote clSet = mbo.getMboSet("F_SYS_FAILURE");
		clSet.deleteAll();
		super.deleteMbo(con, mbo);
	}

}
