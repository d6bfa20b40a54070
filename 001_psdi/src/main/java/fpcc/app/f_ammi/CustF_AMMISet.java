/*
 * Set class for CustF_AMMI records. getMboInstance makes each member a CustF_AMMI, and deleteMbo
 * removes a record's F_SPAREPART children before the record itself.
 */
package fpcc.app.f_ammi;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.SQLException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.custapp.CustomMboSet;
import psdi.util.MXException;

public class CustF_AMMISet extends CustomMboSet implements CustF_AMMISetRemote {

	private static final long serialVersionUID = 1L;

	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException,
			RemoteException {
		return new CustF_AMMI(ms);
	}

	public CustF_AMMISet(MboServerInterface ms) throws MXException, RemoteException {
		super(ms);
	}
	
	/* (non-Javadoc)
	 * @see psdi.mbo.MboSet#deleteMbo(java.sql.Connection, psdi.mbo.Mbo)
	 */
	@Override
	protected void deleteMbo(Connection con, Mbo mbo) throws MXException,
			RemoteException, SQLException {
		MboSetRemote spartSet=mbo.getMboSet("F_SPAREPART");
		// The child set is cleared before super.deleteMbo removes the parent, and an empty set
		// skips deleteAll.
		if (!spartSet.isEmpty()){
			spartSet.deleteAll();
		}
		
		super.deleteMbo(con, mbo);
	}
}
