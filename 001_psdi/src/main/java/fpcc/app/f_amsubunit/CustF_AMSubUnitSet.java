/*
 * Set class for CustF_AMSubUnit records that deletes each sub-unit's F_AMMI children before
 * deleting the sub-unit itself.
 */
package fpcc.app.f_amsubunit;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.SQLException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.custapp.CustomMboSet;
import psdi.util.MXException;

public class CustF_AMSubUnitSet extends CustomMboSet implements
		CustF_AMSubUnitSetRemote {

	private static final long serialVersionUID = 1L;
	/**
	 * Relationship name that leads from a sub-unit to its F_AMMI records.
	 */
	private static final String F_AMSUBUNIT2F_AMMI = "F_AMMI";

	public CustF_AMSubUnitSet(MboServerInterface ms) throws MXException, RemoteException{
		super(ms);
	}
	
	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException,
			RemoteException {
		return new CustF_AMSubUnit(ms);

	}
	
	/* (non-Javadoc)
	 * @see psdi.mbo.MboSet#deleteMbo(java.sql.Connection, psdi.mbo.Mbo)
	 */
	@Override
	protected void deleteMbo(Connection con, Mbo mbo) throws MXException,
			RemoteException, SQLException {
		MboSetRemote fAMMISet = mbo.getMboSet(F_AMSUBUNIT2F_AMMI);
		// Children are cleared first, and then super.deleteMbo removes the sub-unit. An empty set
		// skips deleteAll.
		if(!fAMMISet.isEmpty()){
			fAMMISet.deleteAll();
		}
		
		super.deleteMbo(con, mbo);
	}

}
