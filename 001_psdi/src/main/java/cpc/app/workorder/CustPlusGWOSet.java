/*
 * Work-order set that builds CustPlusGWO records and deletes a work order's F_WORK_REQUEST rows
 * before the work order itself.
 */
package cpc.app.workorder;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.SQLException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.plusg.app.workorder.PlusGWOSet;
import psdi.util.MXException;

public class CustPlusGWOSet extends PlusGWOSet implements CustPlusGWOSetRemote{
	private static final long serialVersionUID = 1L;

	public CustPlusGWOSet(MboServerInterface mboServer) throws MXException, RemoteException {
		super(mboServer);
	}
	
	protected Mbo getMboInstance(MboSet mboset) throws MXException,
	java.rmi.RemoteException {
		return new CustPlusGWO(mboset);
	}
	
	protected void deleteMbo(Connection con, Mbo wo) throws MXException,
	java.rmi.RemoteException, SQLException {
		
		// Related work request rows are deleted before the base delete runs, so they go in the
		// same delete step; an empty relation is skipped.
		MboSetRemote ms = wo.getMboSet("F_WORK_REQUEST");
		if(ms.isEmpty() == false) {
			ms.deleteAll();
		}
		super.deleteMbo(con, wo);
	}
}
