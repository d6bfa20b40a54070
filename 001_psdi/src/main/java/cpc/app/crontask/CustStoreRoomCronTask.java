/*
 * Copies ERP warehouses into the asset system as storeroom locations. Each row of the ERP
 * warehouse table becomes a location code. A STOREROOM location is created at the run-as user's
 * insert site only when none exists with that code, and existing ones keep their description.
 */
package cpc.app.crontask;

import cpc.app.util.DBUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import psdi.app.location.LocationSetRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.server.SimpleCronTask;
import psdi.util.MXApplicationException;
import psdi.util.logging.MXLogger;

//抓取ERP庫房信息的CronTask
public class CustStoreRoomCronTask extends SimpleCronTask {

	
	@Override
	public void cronAction() {
		MXLogger logger = getCronTaskLogger();
		
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		MboSetRemote msr = null;
		try
		{
			logger.info("---------------CPC ERP Storeroom Cron Processing--------------");
			UserInfo ui = this.getRunasUserInfo();
			String siteid = this.getRunasUserInfo().getInsertSite();
			String sql = "SELECT TBB06_DIV, TBB06_WH_NO, TBB06_WH_NAME FROM DMRDBSA.DMM_TBB06";
			logger.info("SQL:" + sql);
			conn = DBUtil.getERPConnection();
			pstmt = conn.prepareStatement(sql);
			rs = pstmt.executeQuery();
			msr = MXServer.getMXServer().getMboSet("LOCATIONS", ui);
			while (rs.next())
			{
				// The code joins division and warehouse number with an underscore, e.g. division
				// A1 and warehouse 07 give A1_07.
				String location = rs.getString("TBB06_DIV") + "_" + rs.getString("TBB06_WH_NO");
				// Single quotes are doubled so the code stays inside the SQL string literal.
				msr.setWhere("location='" + location.replace("'", "''") + "'"
						+ " AND type='STOREROOM'"
						+ " AND siteid='" + siteid + "'");
				// Re-runs the set's query with this row's where clause before checking for a
				// match.
				msr.reset();
				if (msr == null) {
					logger.info("無法取得 LOCATIONS 物件,請連絡系統管理人!");
					throw new MXApplicationException("", "無法取得 LOCATIONS 物件,請連絡系統管理人! ");
				}
				if (msr.isEmpty()) {
					((LocationSetRemote) msr).setStoreroom();
					msr.add();
					msr.setValue("location", location);
					msr.setValue("description", rs.getString("TBB06_WH_NAME"));
					msr.setValue("type", "STOREROOM");
					msr.save();
					msr.close();
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				if (pstmt != null)
					pstmt.close();
				if (conn != null)
					conn.close();
				if (rs != null)
					rs.close();
				if (msr != null)
					msr.close();
			}
			catch (SQLException e1)
			{
				e1.printStackTrace();
			}
			catch (Exception e2)
			{
				e2.printStackTrace();
			}
		}
	}

}
