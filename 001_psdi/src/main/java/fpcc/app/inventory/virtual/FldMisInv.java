/*
 * Fills a read-only numeric field with a quantity returned by a stored procedure on a separate
 * database connection when the field is initialised. initValue reads itemnum, f_un, location and
 * f_egno from the owning record and looks up that record's site to get f_co. It passes these
 * values to the procedure and reads its seventh output parameter, which is numeric. A blank
 * itemnum, a missing site or any error leaves the value at -1.
 */
package fpcc.app.inventory.virtual;

import fpcc.app.util.DBUtil;

import java.rmi.RemoteException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldMisInv extends MboValueAdapter {

	public FldMisInv(MboValue mbv) {
		super(mbv);

	}

	public void initValue() throws MXException, RemoteException {
		super.initValue();
		Connection con = null;
		CallableStatement cs = null;
		MboValue mbovalue = getMboValue();
		String procedure = "{call YHPKGC.PCHKMT02(?,?,?,?,?,?,?)}";
		float inv = -1;
		MboRemote mbo = mbovalue.getMbo();
		String itemnum = mbo.getString("itemnum");
		String f_un = mbo.getString("f_un");
		String location = mbo.getString("location");
		String f_egno = mbo.getString("f_egno");
		String s6 = null;

		if (!"".equals(itemnum) && (itemnum != null)) {

			try {
				// The :siteid bind resolves against the owning record, so the set holds that
				// record's site; only its first row's f_co is used, trimmed.
				MboSetRemote siteSet = mbo.getMboSet("$site", "SITE", "siteid=" + ":siteid");
				
				if (siteSet != null && (!siteSet.isEmpty())) {
					String f_co = siteSet.getMbo(0).getString("f_co").trim();
					
					con = DBUtil.getMISINVConnection();
					if (con == null) {
						throw new MXApplicationException("system", "dbconnectionnull");
					}

					con.setAutoCommit(false);
					cs = con.prepareCall(procedure);
					cs.setString(1, f_co);
					cs.setString(2, itemnum);
					cs.setString(3, f_un);
					cs.setString(4, location);
					cs.setString(5, f_egno);
					cs.setString(6, s6);
					// Parameter 6 is always passed as null; only parameter 7 is read back, as a
					// float.
					cs.registerOutParameter(7, Types.NUMERIC);
					cs.execute();
					inv = cs.getFloat(7);
				} else {
					throw new Exception("無法找到對應的 SITE 資訊!");
				}

			} catch (Exception e1) {
				// Every exception here, including the missing-site and null-connection cases, is
				// swallowed, so the field shows -1 instead of an error.
				inv = -1;
			} finally {

				if (cs != null) {
					try {
						cs.close();
					} catch (SQLException e) {
					}
				}
				if (con != null) {
					try {
						con.close();
					} catch (SQLException e) {
					}
				}
			}

		}
		// Runs on every path, so the field always gets a value and is then locked read-only.
		mbovalue.setValue(inv, 11L);
		mbovalue.setReadOnly(true);
	}

	public Connection getConnection() {
		return DBUtil.getMISConnection();

	}
}
