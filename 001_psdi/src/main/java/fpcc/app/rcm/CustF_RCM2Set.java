/*
 * Builds an in-memory set of RCM analysis rows for the owning record's location. It follows the
 * same steps as CustAuthSet. MIS meters marked RCM at that location give f_point tags, and each
 * tag is looked up in the V_ALL_RCM_E_MA view. Each view row becomes one record with tag, analysis
 * id, name, status, task, code, description, result and failure mode. Both connections are closed
 * in finally.
 */
package fpcc.app.rcm;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.custapp.NonPersistentCustomMboSet;
import psdi.util.MXException;

public class CustF_RCM2Set extends NonPersistentCustomMboSet {

	private static final long serialVersionUID = 2380561777600939697L;

	public CustF_RCM2Set(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	public void init() throws MXException, RemoteException {
		super.init();
	}

	public MboRemote setup() throws RemoteException, MXException {
		// 從Parent Location,Asset 取得 Location Field.
		String lonum = this.getOwner().getString("LOCATION");
		System.out.println("Location Number: " + lonum);
		
		Connection conmis = null;
        Connection con = null;
        // Both connections are opened before any query, so a failure on the RCM connection still
        // reaches finally to close the MIS one.
        try {
        	//從Location取得RCM
        	conmis = fpcc.app.util.DBUtil.getMISConnection();
        	con = fpcc.app.util.DBUtil.getRCMConnection();
        	// For a location whose RCM meters carry points P1 and P2, the loop below runs two tag
        	// lookups, one for each point.
        	PreparedStatement stmtmis = conmis.prepareStatement("SELECT * FROM maximo.locationmeter l,maximo.meter m where l.metername = m.metername AND m.f_metersys='RCM' and l.location=?");
            stmtmis.setString(1, lonum);
            ResultSet rsmax = stmtmis.executeQuery();
            while (rsmax.next()) {
                String f_point = rsmax.getString("f_point");
                System.out.println("F_Point Number:" + f_point);
                PreparedStatement stmt = con.prepareStatement("select * from V_ALL_RCM_E_MA where Tagnumber=?");
                stmt.setString(1,f_point );
                ResultSet rs = stmt.executeQuery();
                while (rs.next()) {
                	// One record is appended per view row, without access checks. Field names
                	// match the view's column names as written.
                	MboRemote mbo = addAtEnd(MboConstants.NOACCESSCHECK);
                	mbo.setValue("Tagnumber", rs.getString("Tagnumber"));
                	mbo.setValue("RCMAnalysisID", rs.getString("RCMAnalysisID"));
                	mbo.setValue("Name", rs.getString("Name"));
                	mbo.setValue("Status", rs.getString("Status"));
                	mbo.setValue("TaskType", rs.getString("TaskType"));
                	mbo.setValue("RWCode", rs.getString("RWCode"));
                	mbo.setValue("TaskDescription", rs.getString("TaskDescription"));
                	mbo.setValue("CAResult", rs.getString("CAResult"));
                	mbo.setValue("FMName", rs.getString("FMName"));
                }
                stmt.close();
            }
            stmtmis.close();
        } catch (SQLException e) {
            e.printStackTrace();
            throw new RemoteException("RCM lookup failed", e);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RemoteException("RCM lookup failed", e);
        } finally {
            if (conmis != null)
                try {
                    conmis.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            if (con != null)
                try {
                    con.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
        }
		// The first record of the set is returned after all tags have been processed.
		return getMbo(0);
	}

}
