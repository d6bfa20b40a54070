/*
 * Record set that creates CustF_BD_SubUnit members. When one member is deleted, all rows of its
 * F_BD_MI relationship are deleted first, then the member itself.
 */
package cpc.app.f_bd_subunit;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.SQLException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.custapp.CustomMboSet;
import psdi.util.MXException;

public class CustF_BD_SubUnitSet extends CustomMboSet implements CustF_BD_SubUnitSetRemote {

	private static final long serialVersionUID = 1L;

	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new CustF_BD_SubUnit(ms);
	}


	public CustF_BD_SubUnitSet(MboServerInterface ms) throws MXException, RemoteException {
		super(ms);
	}
	
	// 刪除子單元前先刪除其下的F_BD_MI
	@Override
	protected void deleteMbo(Connection c, Mbo mbo) throws MXException, RemoteException, SQLException
	{
		// The children are handled before super.deleteMbo, so rows under this subunit do not
		// outlive it.
		MboSetRemote miSet = mbo.getMboSet("F_BD_MI");
		miSet.deleteAll();
		super.deleteMbo(c, mbo);
	}
}
