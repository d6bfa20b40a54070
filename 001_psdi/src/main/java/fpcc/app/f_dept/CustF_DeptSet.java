/*
 * Set class that creates CustF_Dept records. When a department is deleted, its F_SQUAD related
 * rows are deleted too.
 */
package fpcc.app.f_dept;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.SQLException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.custapp.CustomMboSet;
import psdi.util.MXException;

public class CustF_DeptSet extends CustomMboSet implements CustF_DeptSetRemote {

	private static final long serialVersionUID = 1L;

	public CustF_DeptSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new CustF_Dept(ms);
	}
	
	@Override
	protected void deleteMbo(Connection con, Mbo mbo) throws MXException, RemoteException, SQLException {
		// Unlike the other sets, this one runs the parent delete first and only then removes the
		// children. The null and isEmpty checks skip deleteAll when there is nothing to remove.
		super.deleteMbo(con, mbo);
		MboSetRemote sets = mbo.getMboSet("F_SQUAD");
		if (sets!=null&&!sets.isEmpty())
		{
			sets.deleteAll();
		}
	}
	
}
