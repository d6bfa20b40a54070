/*
 * Copies costs from MIS views onto Maximo service receipts, items and work orders, one engineering
 * number (EGNO) at a time. cronAction selects EGNOs that are not yet flagged and have recent
 * V1MICP50 transactions, loads each F_ENGINEERING record and calls updateCost. updateCost reads
 * prices over a MIS connection and writes them over a separate auto-committing Maximo connection.
 * It adds missing fee lines through MBO sets and sets ISUPDATED=1 last. The steps depend on order:
 * unit costs, then line costs, then fee allocation from those line costs, then the work order
 * roll-up. executeQuery2 returns query rows as Hashtables, and executeQuery runs updates.
 */
package fpcc.app.crontask;

import fpcc.app.util.DBUtil;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Vector;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboConstants;
import psdi.server.SimpleCronTask;
import psdi.util.MXException;

public class CustEosUpdateCostCronTask extends SimpleCronTask {

	/**
	 * 更新V1MICP50中，1周前更新记录的成本
	 */
	public void cronAction() {

		String sEGNO;
		// i counts rows for the log and also makes each relationship name below distinct.
		int i = 0;
		Connection conn = null;
		PreparedStatement ps = null;

		try {
			System.out.println("==>Start CustEosUpdateCostCronTask--更新成本");
			conn = DBUtil.getMISConnection();

			// Selects unflagged EGNOs with company '6' transactions dated in the last seven days,
			// today included. Subtracting 19110000 from a yyyyMMdd number lowers only the year
			// digits and leaves the month and day digits unchanged.
			String sql = "SELECT "
					+ "DISTINCT"
					+ " v.egno  "
					+ "FROM "
					+ "F_ENGINEERING t, "
					+ "V1MICP50 v "
					+ "WHERE "
					+ "t.ISUPDATED=0 "
					+ "  AND v.egno=t.egno "
					+ "  AND v.co='6' "
					+ "  AND trim(v.trndat)>=(to_char(SYSDATE-7,'yyyyMMdd')-19110000) "// 7天前
					+ "  AND trim(v.trndat)<=(to_char(SYSDATE,'yyyyMMdd')-19110000)";

			ps = conn.prepareStatement(sql);
			ResultSet rs = ps.executeQuery();

			// The cron task instance owns the ad hoc relationship sets created per row.
			MboRemote pvm = getCrontaskInstance();

			while (rs.next()) {
				i++;

				sEGNO = rs.getString("EGNO");
				System.out.println("==>No." + i + "->V1MICP50.EGNO=" + sEGNO);

				// The "$" name with i appended gives a new relationship for each row.
				MboSetRemote f_engineer_set = pvm.getMboSet("$F_ENGINEERING" + i,
						"F_ENGINEERING", " EGNO = '" + escapeSql(sEGNO) + "'");

				if (f_engineer_set != null) {
					MboRemote f_engineer = f_engineer_set.getMbo(0);
					updateCost(f_engineer);
					f_engineer.setValue("ISUPDATED", 1);// 更新标识
				}
			}
		} catch (SQLException e) {
			// An exception ends the loop for this run. Later EGNOs keep ISUPDATED=0, so the next
			// run picks them up again while they are still inside the window.
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Under JDBC, closing the statement also closes its open ResultSet.
			if (ps != null) {
				try {
					ps.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				try {
					conn.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			System.out.println("==>End CustEosUpdateCostCronTask--完成筆數:" + i);
		}

	}

	/**
	 * 更新SERVRECTRANS表中对应的UNITCOST成本字段
	 * 
	 * @param f_engineer
	 * @throws MXException
	 * @throws RemoteException
	 */
	public void updateCost(MboRemote f_engineer) throws MXException,
			RemoteException {
		// The EGNO is escaped once here and reused in every SQL string below.
		String StrEgNo = escapeSql(f_engineer.getString("EGNO"));
		System.out.println("==>Start updateCost--F_ENGINEER.EGNO:" + StrEgNo);
		Connection misconn = null;
		Connection maximoconn = null;
		try {
			misconn = DBUtil.getMISConnection();
			misconn.setAutoCommit(false);

			Statement misstatement = misconn.createStatement();

			maximoconn = DBUtil.getMaximoConnection();
			// With auto-commit, each update commits on its own, so a failure partway leaves the
			// earlier updates applied.
			maximoconn.setAutoCommit(true);
			Statement maximostatement = maximoconn.createStatement();

			// Returns one row per egno, mtno and egm, excluding egm 'S'. The largest altcnt and
			// the largest up (null counted as 0) are taken independently of each other.
			String EOSSelect = "select egno, mtno ,egm, max(altcnt) altcnt, max(nvl(up,0)) up from V6MILE22 where egno = '"
					+ StrEgNo + "' and egm<>'S'" + "group by egno,mtno , egm";
			Vector vecEOSSelect = executeQuery2(misconn, misstatement,
					EOSSelect);
			if (vecEOSSelect.size() > 0) {
				for (int i = 0; i < vecEOSSelect.size(); i++) {
					Hashtable hashEOSSelect = (Hashtable) vecEOSSelect.get(i);
					String up = hashEOSSelect.get("UP")
							.toString();
					String mtno = escapeSql(hashEOSSelect.get("MTNO")
							.toString());
					// 判断itemnum是否为P46AA1或P46AA1-xxxxx
					MboSetRemote itemmboset = f_engineer.getMboSet("$ITEM" + i,
							"ITEM", "ITEMNUM='" + mtno + "-" + StrEgNo + "'");

					if (!itemmboset.isEmpty()) {
						System.out.println("mtno =" + mtno);
						mtno = mtno + "-" + StrEgNo;
						System.out.println("mtno =" + mtno);
					}

					// update进料单上的成本
					String updateunitcost = "update SERVRECTRANS set unitcost="
							+ up
							+ " where refwo in (select wonum from workorder w where w.F_EOSNUM ='"
							+ StrEgNo + "') and ITEMNUM='" + mtno + "'";
					executeQuery(maximoconn, maximostatement, updateunitcost);
					
					System.out.println("==>Start updateCost--F_ENGINEER.EGNO:"
					+ StrEgNo);
					
					// update item表中对应的成本
					String updateUnitcostWiItem = "update ITEM set in19="
							+ up + " where ITEMNUM='" + mtno + "'";
					executeQuery(maximoconn, maximostatement, updateUnitcostWiItem);
				}
			}

			// Recomputes every line's cost for these work orders as unitcost times f_multipleqty,
			// with a null cost counted as 0 and a null quantity as 1. For example, 12 times 3
			// gives 36. The fee allocation below reads these LINECOST values.
			String updatelinecsot = "update SERVRECTRANS set linecost=nvl(unitcost,0)*nvl(f_multipleqty,1),loadedcost=nvl(unitcost,0)*nvl(f_multipleqty,1) where refwo in (select wonum from workorder w where w.F_EOSNUM ='"
					+ StrEgNo + "') ";
			executeQuery(maximoconn, maximostatement, updatelinecsot);

			// The aggregate always returns exactly one row, with 0 when V6MILE21 has no match, so
			// the branch below runs whenever the query succeeds.
			String EOSMgCost = "select nvl(sum(wmtmgtf),0) WMTMGTF, nvl(sum(wgmgtf),0) WGMGTF from V6MILE21 where egno='"
					+ StrEgNo + "'";

			Vector vecMgCost = executeQuery2(misconn, misstatement, EOSMgCost);
			if (vecMgCost.size() > 0) {
				Hashtable hashMgCost = (Hashtable) vecMgCost.get(0);
				String wmtmgtf = hashMgCost.get("WMTMGTF").toString();
				String wgmgtf = hashMgCost.get("WGMGTF").toString();
				System.out.println("wmtmgtf = " + wmtmgtf);
				System.out.println("wgmgtf = " + wgmgtf);

				String WOList = "select wonum from workorder where F_EOSNUM ='"
						+ StrEgNo + "'";
				Vector vecWolist = executeQuery2(maximoconn, maximostatement,
						WOList);
				if (vecWolist.size() > 0) {
					for (int i = 0; i < vecWolist.size(); i++) {
						Hashtable hashWolist = (Hashtable) vecWolist.get(i);
						String Strwonum = hashWolist.get("WONUM").toString();
						System.out.println("str wonum =" + Strwonum);

						// 判断wmt是否存在,如果不存在，就插入一条记录
						String ServWMT = "refwo = '" + escapeSql(Strwonum)
								+ "' and itemnum ='WMTMGTF'";
						// Makes sure each work order has a WMTMGTF service line. A new line is
						// saved through the MBO framework with zero costs, and the allocation
						// update below fills in its cost.
						MboSetRemote WMT = f_engineer.getMboSet("$SERVRECWMT" + i,
								"SERVRECTRANS", ServWMT);
						if (WMT.isEmpty()) {
							System.out.println("DO insert wmt");
							WMT.add();
							WMT.setValue("ITEMSETID", "ITEMSET1", MboConstants.NOACCESSCHECK);
							WMT.setValue("ITEMNUM", "WMTMGTF", MboConstants.NOACCESSCHECK);
							WMT.setValue("QUANTITY", 1, MboConstants.NOACCESSCHECK);
							WMT.setValue("LINETYPE", "SERVICEITEM", MboConstants.NOACCESSCHECK);
							WMT.setValue("DESCRIPTION", "帶料管理費", MboConstants.NOACCESSCHECK);
							WMT.setValue("UNITCOST", 0, MboConstants.NOACCESSCHECK);
							WMT.setValue("LINECOST", 0, MboConstants.NOACCESSCHECK);
							WMT.setValue("LOADEDCOST", 0, MboConstants.NOACCESSCHECK);

							WMT.setValue("REFWO", Strwonum, MboConstants.NOACCESSCHECK);
							WMT.save();
							WMT.close();
						}

						// 判断wg是否存在
						String ServWG = "refwo = '" + escapeSql(Strwonum)
								+ "' and itemnum ='WGMGTF'";
						// Does the same for the WGMGTF line.
						MboSetRemote WG = f_engineer.getMboSet("$SERVRECWG" + i,
								"SERVRECTRANS", ServWG);
						if (WG.isEmpty()) {
							System.out.println("DO insert wg");
							WG.add();
							WG.setValue("ITEMSETID", "ITEMSET1", MboConstants.NOACCESSCHECK);
							WG.setValue("ITEMNUM", "WGMGTF", MboConstants.NOACCESSCHECK);
							WG.setValue("QUANTITY", 1, MboConstants.NOACCESSCHECK);
							WG.setValue("LINETYPE", "SERVICEITEM", MboConstants.NOACCESSCHECK);
							WG.setValue("DESCRIPTION", "工資管理費", MboConstants.NOACCESSCHECK);
							WG.setValue("UNITCOST", 0, MboConstants.NOACCESSCHECK);
							WG.setValue("LINECOST", 0, MboConstants.NOACCESSCHECK);
							WG.setValue("LOADEDCOST", 0, MboConstants.NOACCESSCHECK);
							WG.setValue("REFWO", Strwonum, MboConstants.NOACCESSCHECK);
							WG.save();
							WG.close();
						}
					}
				}

				// 更新wmt
				String updateWMT = "UPDATE SERVRECTRANS US SET US.UNITCOST = "
						+ wmtmgtf
						+ "*"
						+ "(SELECT NVL(SUM(LINECOST),0) FROM SERVRECTRANS S WHERE S.REFWO = US.REFWO AND ITEMNUM <>'WMTMGTF' AND ITEMNUM <>'WGMGTF') /"
						+ "(SELECT NVL(NULLIF(SUM(LINECOST),0),1) FROM SERVRECTRANS WHERE REFWO IN (SELECT WONUM FROM WORKORDER WHERE F_EOSNUM='"
						+ StrEgNo
						+ "') AND ITEMNUM <>'WMTMGTF' AND ITEMNUM <>'WGMGTF')"
						+ " WHERE US.REFWO IN (SELECT WONUM FROM WORKORDER WHERE F_EOSNUM='"
						+ StrEgNo + "') AND ITEMNUM ='WMTMGTF'";

				executeQuery(maximoconn, maximostatement, updateWMT);

				System.out.println("=>wmgmgtf: " + updateWMT);

				// 更新wg
				String updateWG = "UPDATE SERVRECTRANS US SET US.UNITCOST = "
						+ wgmgtf
						+ "*"
						+ "(SELECT NVL(SUM(LINECOST),0) FROM SERVRECTRANS S WHERE S.REFWO = US.REFWO AND ITEMNUM <>'WMTMGTF' AND ITEMNUM <>'WGMGTF') /"
						+ "(SELECT NVL(NULLIF(SUM(LINECOST),0),1) FROM SERVRECTRANS WHERE REFWO IN (SELECT WONUM FROM WORKORDER WHERE F_EOSNUM='"
						+ StrEgNo
						+ "') AND ITEMNUM <>'WMTMGTF' AND ITEMNUM <>'WGMGTF')"
						+ " WHERE US.REFWO IN (SELECT WONUM FROM WORKORDER WHERE F_EOSNUM='"
						+ StrEgNo + "') AND ITEMNUM ='WGMGTF'";

				executeQuery(maximoconn, maximostatement, updateWG);

				System.out.println("=>wgmgtf: " + updateWG);

				// update servreclinecsot
				String updateMGlinecsot = "update SERVRECTRANS set linecost=nvl(unitcost,0)*nvl(f_multipleqty,1),loadedcost=nvl(unitcost,0)*nvl(f_multipleqty,1) where refwo in (select wonum from workorder w where w.F_EOSNUM ='"
						+ StrEgNo + "') " + "AND (ITEMNUM='WMTMGTF' OR ITEMNUM ='WGMGTF')";
				executeQuery(maximoconn, maximostatement, updateMGlinecsot);
				System.out.println("=>updateMGlinecsot: " + updateMGlinecsot);
			}

			// 更新工单成本
			String updatewo = "update workorder set actservcost = ( select sum(linecost) from servrectrans where refwo = wonum ) where F_EOSNUM ='"
					+ StrEgNo + "'";
			executeQuery(maximoconn, maximostatement, updatewo);

			System.out
					.println("=>update workorder actservcost column: "
							+ updatewo);
			

			// 最后再更新该EOS是已更新的
			executeQuery(maximoconn, maximostatement, "UPDATE F_ENGINEERING SET ISUPDATED=1 WHERE EGNO='"
					+ StrEgNo + "'");
			System.out.println("Step final=>UPDATE F_ENGINEERING SET ISUPDATED=1 WHERE EGNO='"
					+ StrEgNo + "'");

			misstatement.close();
			maximostatement.close();

		} catch (SQLException e) {
		} finally {
			// Each close has its own try, so a failure closing one connection does not stop the
			// other from closing.
			try {
				if (misconn != null) {
					misconn.close();
				}
			} catch (SQLException e) {
			}
			try {
				if (maximoconn != null) {
					maximoconn.close();
				}
			} catch (SQLException e) {
			}
		}
	}

	// 转义单引号，供拼接进SQL字符串常量
	private static String escapeSql(String value) {
		// Doubles single quotes, so O'K becomes O''K; null is returned as null.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Returns each row as a Hashtable from column name to value, with nulls stored as "" because
	 * Hashtable rejects null values. Callers use upper-case keys, as the database reports unquoted
	 * names. Returns an empty Vector when either argument is null.
	 */
	public Vector executeQuery2(Connection conn, Statement statement,
			String query) throws SQLException {
		Vector rows = new Vector();

		if ((conn != null) && (statement != null)) {
			try {
				ResultSet resultSet = statement.executeQuery (query);
				ResultSetMetaData metaData = resultSet .getMetaData();

				while (resultSet.next()) {
					Hashtable cols = new Hashtable();

					// JDBC columns are numbered from 1, so the loop runs from 1 through the column
					// count.
					for (int i = 1; i < metaData.getColumnCount() + 1; i++) {						
						if( resultSet.getObject(i)!=null )
							cols.put( metaData.getColumnName(i) ,resultSet.getObject(i));
						else
							cols.put( metaData.getColumnName(i) ,"");
					}
					
					rows.add(cols);
				}

			} catch (SQLException ex) {
				System.err.println(ex.getMessage());
				throw ex;
			}
		} else
			System.err.println("There is no database to execute the query.");

		return rows;
	}

	/**
	 * Runs a DML statement and returns the affected row count, or 0 when no connection or
	 * statement is given.
	 */
	public int executeQuery(Connection conn, Statement statement, String query)
			throws SQLException {
		int Insert_Flag = 0;

		if ((conn != null) && (statement != null)) {
			try {
				System.out.println("executeQuery query ==> "+query );
				Insert_Flag = statement.executeUpdate(query);
			} catch (SQLException ex) {
				System.err.println(ex.getMessage());
				throw ex;
			}
		}

		else {
			System.err.println("There is no database to execute the query.");
		}
		return Insert_Flag;
	}
}
