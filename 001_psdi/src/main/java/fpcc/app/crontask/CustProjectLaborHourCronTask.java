/*
 * Copies pending rows of F_PROJ_LABORHOUR (MAX_UPDATE=0) into new LABTRANS records, using the
 * LaborCode and Craft cron parameters. Each source row is then marked MAX_UPDATE=1 with the
 * current database time over a JDBC connection with auto-commit off, committed after the loop.
 * Rows missing WONUM, CODE, LABORHOUR or LABORDATE are skipped and stay pending.
 */
package fpcc.app.crontask;

import fpcc.app.util.DBUtil;
import fpcc.app.util.FDateUtil;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.Statement;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import psdi.app.system.CrontaskParamInfo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.SimpleCronTask;
import psdi.util.MXException;

public class CustProjectLaborHourCronTask extends SimpleCronTask {

	public void cronAction() {

		Connection conn = null;

		try {
			conn = DBUtil.getMaximoConnection();
			conn.setAutoCommit(false);
			Statement statement = conn.createStatement();

			MboRemote pvm = getCrontaskInstance();

			// 取得labtransset
			MboSetRemote labtransSet = pvm.getMboSet("$LABTRANS", "LABTRANS",
					"REFWO='1'");

			String projectLaborCode = getParamAsString("ProjectLaborCode");
			String projectCraft = getParamAsString("Craft");

			// Each Vector element is a Hashtable of one row, read by column name.
			Vector vec = DBUtil.executeQuery2(conn, statement,
					"select * from F_PROJ_LABORHOUR where MAX_UPDATE=0");

			for (int i = 0; i < vec.size(); i++) {

				Hashtable hash = (Hashtable) vec.get(i);

				String id = hash.get("F_PROJ_LABORHOURID").toString();
				String wonum = hash.get("WONUM").toString();
				if (wonum == null || wonum.equals("")) {
					continue;
				}
				String code = hash.get("CODE").toString();
				if (code == null || code.equals("")) {
					continue;
				}
				String totalHours = hash.get("LABORHOUR").toString();
				if (totalHours == null || totalHours.equals("")) {
					continue;
				}
				Date laborDate = (Date) hash.get("LABORDATE");
				if(laborDate==null)
					continue;
				
				Date dd = new Date();
				dd.getHours();
				// Formatting as yyyy/MM/dd and parsing back keeps only the calendar day, so the
				// labor time of day is dropped from STARTDATE.
				String startdate = FDateUtil.formatDate(laborDate,"yyyy/MM/dd");
				
				// 將現行的動支碼、數量、日期寫入labtrans物件
				MboRemote labtrans = labtransSet.add();
				labtrans.setValue("REFWO", wonum);
				labtrans.setValue("F_PROJECT_CODE", code);
				labtrans.setValue("REGULARHRS", totalHours);
				labtrans.setValue("STARTDATE",
						FDateUtil.formatStringToDate(startdate, "yyyy/MM/dd"));
				labtrans.setValue("LABORCODE", projectLaborCode);
				labtrans.setValue("CRAFT", projectCraft);
				// Each LABTRANS is saved before its source row is marked, and the marks only
				// become permanent at the commit after the loop.
				labtransSet.save();
				
				String sql = "update F_PROJ_LABORHOUR set MAX_UPDATE=1, MAX_UPDATEDATE=sysdate where F_PROJ_LABORHOURID=" + id;
				DBUtil.executeQuery(conn, statement, sql);

			}

			conn.commit();
			statement.close();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				try {
					conn.commit();
					conn.close();
				} catch (Exception ex) {
				}
			}
		}
		return;
	}

	/**
	 * Declares the two parameters used for every created LABTRANS; both default to empty strings.
	 */
	public CrontaskParamInfo[] getParameters() throws MXException,
			RemoteException {
		CrontaskParamInfo[] params = new CrontaskParamInfo[2];

		params[0] = new CrontaskParamInfo();
		params[0].setName("ProjectLaborCode");
		params[0].setDefault("");

		params[1] = new CrontaskParamInfo();
		params[1].setName("Craft");
		params[1].setDefault("");

		return params;
	}
}
