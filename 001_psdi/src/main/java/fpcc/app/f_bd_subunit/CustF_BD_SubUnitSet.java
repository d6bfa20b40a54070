/*
 * Set class that creates CustF_BD_SubUnit records. Before a sub-unit row is deleted, it deletes
 * that row's F_BD_MI related records, so no child rows are left under a removed sub-unit.
 */
package fpcc.app.f_bd_subunit;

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

	public CustF_BD_SubUnitSet(MboServerInterface ms) throws MXException, RemoteException {
		super(ms);
	}

	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new CustF_BD_SubUnit(ms);
	}
	
	@Override
	protected void deleteMbo(Connection con, Mbo mbo) throws MXException, RemoteException, SQLException {
		// The children are marked for deletion before the parent's own delete runs. Whatever the
		// F_BD_MI relationship returns is deleted; an empty set deletes nothing.
		MboSetRemote miSet = mbo.getMboSet("F_BD_MI");
		miSet.deleteAll();
		super.deleteMbo(con, mbo);
	}

}
