/*
 * Mbo set that creates CustF_Leak_Repair_Own records and, after each save, runs a raw SQL delete
 * on a separate database connection. The framework save runs first, so if it throws, no delete
 * happens. The delete then removes F_Leak_Repair_Owner rows whose F_LEAK_REPAIR_OWNERID equals
 * their TUBELNNO.
 */
package fpcc.app.f_leak_repair;

import fpcc.app.util.DBUtil;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.custapp.CustomMboSet;
import psdi.util.MXException;

public class CustF_Leak_Repair_OwnSet  extends CustomMboSet implements CustF_Leak_Repair_OwnSetRemote{

	public CustF_Leak_Repair_OwnSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new CustF_Leak_Repair_Own(ms);
	}

	private static final long serialVersionUID = 1L;
	
	protected void deleteMbo(Connection con, Mbo mbo)throws MXException, RemoteException, SQLException {
		super.deleteMbo(con, mbo);
	}

	
	protected void addMbo(Mbo ownMbo, int nextMbo) {
		super.addMbo(ownMbo, nextMbo);
	}
	//儲存後，清除有關聯的資料
	public void save() throws MXException, RemoteException {
		super.save();	
		this.moveNext();
		String sSQL = "";
		Connection				conn 	 = null;
		Statement				statement   = null;
		try {			
			// The connection comes from DBUtil with autocommit off, so the delete takes effect
			// only through the commit in the finally block; errors from the delete are ignored and
			// the commit still runs.
			conn = DBUtil.getMaximoConnection();
			conn.setAutoCommit(false);
			statement = conn.createStatement();
			sSQL = "DELETE F_Leak_Repair_Owner WHERE F_LEAK_REPAIR_OWNERID||''=TUBELNNO";
			DBUtil.executeQuery(conn, statement, sSQL);
		
		} catch (Exception e) {
		} finally {
			try {
				conn.commit();
				statement.close();
			} catch (Exception e) {
			}
			try {
				if (conn != null) conn.close();
			} catch (Exception e) {
			}
		}
	}
}
