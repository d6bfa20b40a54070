/*
 * Detail lines of a closing (acceptance) record: each new line takes F_CLOSINGNUM from its owning
 * closing, and saving a line asks the owner to recalculate its closing cost. Four copy methods
 * fill lines from the CONTRACTLINE rows of the owner's F_CONTRACTNUM. The percentage copies use
 * JDBC to find two contract line numbers, sum F_LINECOST of this closing's lines between them and
 * scale the sum by F_CALCPERCENT. The plain copies take unit cost and order quantity straight
 * over. The M70 variants also match and copy the F_CONTRACTSEQ1_2 to _4 sub-sequence fields.
 */
package cpc.app.f_closing;

import cpc.app.util.DBUtil;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.mbo.custapp.CustomMbo;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Every method here except the constructor throws ownerNull when the line has no owner, so these
 * lines only work inside a set that belongs to a closing.
 */
public class CustClosingDt extends CustomMbo implements CustClosingDtRemote {

	private static final long serialVersionUID = 1L;

	public CustClosingDt(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}

	/**
	 * The owner is checked before super.add(), so no line is created without a parent; the closing
	 * number copied afterwards ties the new line to that parent.
	 */
	public void add() throws MXException, RemoteException {
		MboRemote owner = getOwner();
		if (owner == null) {
			throw new MXApplicationException("commlog", "ownerNull");
		}
		super.add();
		setValue("F_CLOSINGNUM", owner.getString("F_CLOSINGNUM"), 11L);
	}

	/**
	 * The framework save runs first, and only then is the parent told to recalculate, so the
	 * recalculation comes after this line's own save.
	 */
	protected void save() throws MXException, RemoteException {
		super.save();
		MboRemote owner = getOwner();
		if (owner == null) {
			throw new MXApplicationException("commlog", "ownerNull");
		}

		// Any one of the three state flags (new, marked for deletion, changed) triggers
		// recalcF_ClosingCost; the cast requires the owner to be a CustClosing.
		if (toBeAdded() | toBeDeleted() | toBeUpdated()) {
			((CustClosing) owner).recalcF_ClosingCost();
		}
	}

	// 複製代轉[合約明細]
	public void copyContractline() throws MXException, RemoteException {
		// For each contract line with an F_CALCPERCENT, this finds the contract line numbers at
		// its begin and end sequences (F_BEGINSEQ1/2 and F_ENDSEQ1/2). It sums F_LINECOST of this
		// closing's lines in that range, multiplies the sum by F_CALCPERCENT/100 and appends a new
		// line with that amount.
		MboRemote owner = getOwner();
		if (owner == null) {
			throw new MXApplicationException("commlog", "ownerNull");
		}
		MboSetRemote mboSet = getThisMboSet();
		// Saving first writes pending lines to the database, so the separate JDBC query on
		// F_CLOSINGDT below sees their F_LINECOST values.
		mboSet.save();

		String CONTRACTNUM = owner.getString("F_CONTRACTNUM");
		String F_CLOSINGNUM = owner.getString("F_CLOSINGNUM");

		// Without a contract number there are no contract lines to copy, so the method stops here
		// before adding anything.
		if (CONTRACTNUM == null || CONTRACTNUM.equals("")) {
			throw new MXApplicationException("系統訊息", " 請先填寫契約案號");
		}
		// 找出合約明細中 F_CALCPERCENT 有值的資料
		SqlFormat sqf = new SqlFormat(this,
				"CONTRACTNUM = :1 AND F_CALCPERCENT IS NOT NULL");
		// The contract number is bound through :1, typed as CONTRACTLINE.CONTRACTNUM, instead of
		// being pasted into the filter.
		sqf.setObject(1, "CONTRACTLINE", "CONTRACTNUM", CONTRACTNUM);
		String filter = sqf.format();
		MboSetRemote sourceMbo = getMboSet("$CONTRACTLINE", "CONTRACTLINE",
				filter);
		// Each source row opens and closes its own connection. A failure on one row throws out of
		// the loop, so later rows are not copied, while lines already appended for earlier rows
		// stay in the set.
		for (int i = 0; i < sourceMbo.count(); i++) {
			// 使用JDBC連接資料庫
			Connection conn = null;
			PreparedStatement pstmt = null;
			ResultSet rs = null;

			// Holds the running sum of F_LINECOST and is then turned into the scaled amount.
			Double F_UNITCOST = 0.0;
			// Keeps the caught exception so it can be rethrown as an MXApplicationException after
			// the statement and connection are closed.
			Exception failure = null;

			// A value of 0 means the lookup found no matching contract line.
			int BeginContractnum = 0; // 起始項次對應的合約明細行號
			int EndContractnum = 0; // 結束項次對應的合約明細行號
			MboRemote source = sourceMbo.getMbo(i);

			try {
				conn = DBUtil.getMaximoConnection();
				String sql = "SELECT CONTRACTLINENUM from CONTRACTLINE where CONTRACTNUM = ?"
						+ " and f_contractseq1 = ?"
						+ " and f_contractseq2 = ?";
				pstmt = conn.prepareStatement(sql);
				pstmt.setString(1, CONTRACTNUM);
				pstmt.setString(2, source.getString("F_BEGINSEQ1"));
				pstmt.setString(3, source.getString("F_BEGINSEQ2"));
				rs = pstmt.executeQuery();
				// If several contract lines share the sequence pair, only the first row returned
				// is used.
				if (rs.next())
					BeginContractnum = rs.getInt("CONTRACTLINENUM");
				rs.close();
				pstmt.close();

				// The same SQL is prepared again, this time with the end sequence pair.
				pstmt = conn.prepareStatement(sql);
				pstmt.setString(1, CONTRACTNUM);
				pstmt.setString(2, source.getString("F_ENDSEQ1"));
				pstmt.setString(3, source.getString("F_ENDSEQ2"));
				rs = pstmt.executeQuery();

				if (rs.next())
					EndContractnum = rs.getInt("CONTRACTLINENUM");
				rs.close();
				pstmt.close();
				// 加總區間內驗收明細的金額
				if (BeginContractnum != 0 || EndContractnum != 0) {
					// This runs when at least one lookup succeeded. A missing end stays 0 and is
					// bound as such, and the line numbers are bound as strings, e.g. begin 10 and
					// end 30 give F_LINENUM BETWEEN '10' and '30'.
					sql = "SELECT F_LINECOST" + " FROM  F_CLOSINGDT"
							+ " WHERE F_CLOSINGNUM = ?"
							+ " and F_LINENUM BETWEEN ? and ?";

					pstmt = conn.prepareStatement(sql);
					pstmt.setString(1, F_CLOSINGNUM);
					pstmt.setString(2, String.valueOf(BeginContractnum));
					pstmt.setString(3, String.valueOf(EndContractnum));
					rs = pstmt.executeQuery();

					while (rs.next()) {
						// With no rows in the range the sum stays 0.0, so the copied amount
						// becomes 0.
						F_UNITCOST += rs.getDouble("F_LINECOST");
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				failure = e;
			} finally {
				try {
					if (pstmt != null)
						pstmt.close();
					if (conn != null)
						conn.close();
					if (rs != null)
						rs.close();
				} catch (SQLException e1) {
					e1.printStackTrace();
				}
				// The method throws only after the resources are closed. Otherwise the sum is
				// scaled below, e.g. a summed 2000 with F_CALCPERCENT 5 gives 2000 * 5 / 100 =
				// 100.
				if (failure != null)
					throw new MXApplicationException("系統訊息", " 合約明細金額計算失敗");
				// 匯入的金額= 勾稽相對應的明細金額合計 * 原始明細勾稽比例
				F_UNITCOST = F_UNITCOST
						* ((source.getMboValueData("F_CALCPERCENT")
								.getDataAsDouble()) / 100);

				// The new line is added in finally; it is not created when a query has thrown,
				// because the check above stops the copy first.
				MboRemote mbo = mboSet.addAtEnd();
				// F_LINENUM takes the source's CONTRACTLINENUM, the same numbering that the
				// BETWEEN range above is matched against.
				mbo.setValue("F_LINENUM", source.getString("CONTRACTLINENUM"));
				mbo.setValue("F_CONTRACTSEQ1",
						source.getString("F_CONTRACTSEQ1"));
				mbo.setValue("F_CONTRACTSEQ2",
						source.getString("F_CONTRACTSEQ2"));
				mbo.setValue("F_UN", source.getString("ORDERUNIT"));
				mbo.setValue("DESCRIPTION", source.getString("DESCRIPTION"));
				// 訂購數量
				mbo.setValue("F_ORDERQTY",
						source.getMboValueData("ORDERQTY").getDataAsDouble());
				// 驗收數量
				mbo.setValue("F_CLOSINGQTY", 1);

				// 金額
				mbo.setValue("F_UNITCOST", F_UNITCOST.doubleValue());

			}
		}

	}

	// 複製代轉[合約明細],並加入次合約群計算
	public void copyContractlineM70() throws MXException, RemoteException {
		// Same flow as copyContractline, but the begin and end lookups must also match the
		// sub-sequence fields, and each new line also carries F_CONTRACTSEQ1_2 to _4.
		MboRemote owner = getOwner();
		if (owner == null) {
			throw new MXApplicationException("commlog", "ownerNull");
		}
		MboSetRemote mboSet = getThisMboSet();
		mboSet.save();

		String CONTRACTNUM = owner.getString("F_CONTRACTNUM");
		String F_CLOSINGNUM = owner.getString("F_CLOSINGNUM");

		if (CONTRACTNUM == null || CONTRACTNUM.equals("")) {
			throw new MXApplicationException("系統訊息", " 請先填寫契約案號");
		}
		// 找出合約明細中 F_CALCPERCENT 有值的資料
		SqlFormat sqf = new SqlFormat(this,
				"CONTRACTNUM = :1 AND F_CALCPERCENT IS NOT NULL");
		sqf.setObject(1, "CONTRACTLINE", "CONTRACTNUM", CONTRACTNUM);
		String filter = sqf.format();
		MboSetRemote sourceMbo = getMboSet("$CONTRACTLINE", "CONTRACTLINE",
				filter);
		for (int i = 0; i < sourceMbo.count(); i++) {
			// 使用JDBC連接資料庫
			Connection conn = null;
			PreparedStatement pstmt = null;
			ResultSet rs = null;

			Double F_UNITCOST = 0.0;
			Exception failure = null;

			int BeginContractnum = 0; // 起始項次對應的合約明細行號
			int EndContractnum = 0; // 結束項次對應的合約明細行號
			MboRemote source = sourceMbo.getMbo(i);

			// The sub-sequence values are read once per source row and decide how both lookup
			// queries are built.
			String f_beginseq1_2 = source.getString("F_BEGINSEQ1_2");
			String f_beginseq1_3 = source.getString("F_BEGINSEQ1_3");
			String f_beginseq1_4 = source.getString("F_BEGINSEQ1_4");
			String f_endseq1_2 = source.getString("F_ENDSEQ1_2");
			String f_endseq1_3 = source.getString("F_ENDSEQ1_3");
			String f_endseq1_4 = source.getString("F_ENDSEQ1_4");

			try {
				conn = DBUtil.getMaximoConnection();
				// Each condition that is appended adds its ? and its value together, so the list
				// order matches the placeholder indexes bound later.
				List<String> params = new ArrayList<String>();
				// The trailing space lets the appended "and ..." clauses join into valid SQL.
				String sql = "SELECT CONTRACTLINENUM from CONTRACTLINE where CONTRACTNUM = ?"
						+ " and f_contractseq1 = ?"
						+ " and f_contractseq2 = ? ";
				params.add(CONTRACTNUM);
				params.add(source.getString("F_BEGINSEQ1"));
				params.add(source.getString("F_BEGINSEQ2"));
				// An example: F_BEGINSEQ1_2 = "A" with _3 and _4 empty gives "... and
				// f_contractseq1_2 = ? and f_contractseq1_3 is null and f_contractseq1_4 is null"
				// with four bound values.
				if (f_beginseq1_2 != null && !f_beginseq1_2.equals("")) {
					sql += "and f_contractseq1_2 = ? ";
					params.add(f_beginseq1_2);
				} else {
					// An empty sub-sequence requires a null column, so lines with and without a
					// sub-group never match each other.
					sql += "and f_contractseq1_2 is null ";
				}

				if (f_beginseq1_3 != null && !f_beginseq1_3.equals("")) {
					sql += "and f_contractseq1_3 = ? ";
					params.add(f_beginseq1_3);
				} else {
					sql += "and f_contractseq1_3 is null ";
				}

				if (f_beginseq1_4 != null && !f_beginseq1_4.equals("")) {
					sql += "and f_contractseq1_4 = ? ";
					params.add(f_beginseq1_4);
				} else {
					sql += "and f_contractseq1_4 is null ";
				}

				pstmt = conn.prepareStatement(sql);
				// JDBC placeholders count from 1, hence p + 1.
				for (int p = 0; p < params.size(); p++)
					pstmt.setString(p + 1, params.get(p));
				rs = pstmt.executeQuery();

				if (rs.next())
					BeginContractnum = rs.getInt("CONTRACTLINENUM");
				rs.close();
				pstmt.close();

				// The list is cleared so the begin values do not shift the placeholder indexes of
				// the end query.
				params.clear();
				sql = "SELECT CONTRACTLINENUM from CONTRACTLINE where CONTRACTNUM = ?"
						+ " and f_contractseq1 = ?"
						+ " and f_contractseq2 = ? ";
				params.add(CONTRACTNUM);
				params.add(source.getString("F_ENDSEQ1"));
				params.add(source.getString("F_ENDSEQ2"));
				if (f_endseq1_2 != null && !f_endseq1_2.equals("")) {
					sql += "and f_contractseq1_2 = ? ";
					params.add(f_endseq1_2);
				} else {
					sql += "and f_contractseq1_2 is null ";
				}

				if (f_endseq1_3 != null && !f_endseq1_3.equals("")) {
					sql += "and f_contractseq1_3 = ? ";
					params.add(f_endseq1_3);
				} else {
					sql += "and f_contractseq1_3 is null ";
				}

				if (f_endseq1_4 != null && !f_endseq1_4.equals("")) {
					sql += "and f_contractseq1_4 = ? ";
					params.add(f_endseq1_4);
				} else {
					sql += "and f_contractseq1_4 is null ";
				}

				pstmt = conn.prepareStatement(sql);
				for (int p = 0; p < params.size(); p++)
					pstmt.setString(p + 1, params.get(p));
				rs = pstmt.executeQuery();

				if (rs.next())
					EndContractnum = rs.getInt("CONTRACTLINENUM");
				rs.close();
				pstmt.close();
				// 加總區間內驗收明細的金額
				if (BeginContractnum != 0 || EndContractnum != 0) {
					// Same range sum as in copyContractline.
					sql = "SELECT F_LINECOST" + " FROM  F_CLOSINGDT"
							+ " WHERE F_CLOSINGNUM = ?"
							+ " and F_LINENUM BETWEEN ? and ?";

					pstmt = conn.prepareStatement(sql);
					pstmt.setString(1, F_CLOSINGNUM);
					pstmt.setString(2, String.valueOf(BeginContractnum));
					pstmt.setString(3, String.valueOf(EndContractnum));
					rs = pstmt.executeQuery();

					while (rs.next()) {
						F_UNITCOST += rs.getDouble("F_LINECOST");
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				failure = e;
			} finally {
				try {
					if (pstmt != null)
						pstmt.close();
					if (conn != null)
						conn.close();
					if (rs != null)
						rs.close();
				} catch (SQLException e1) {
					e1.printStackTrace();
				}
				if (failure != null)
					throw new MXApplicationException("系統訊息", " 合約明細金額計算失敗");
				// 匯入的金額= 勾稽相對應的明細金額合計 * 原始明細勾稽比例
				F_UNITCOST = F_UNITCOST
						* ((source.getMboValueData("F_CALCPERCENT")
								.getDataAsDouble()) / 100);

				// Unlike copyContractline, the sub-sequence fields are copied too, which keeps the
				// new line tied to its sub-group.
				MboRemote mbo = mboSet.addAtEnd();
				mbo.setValue("F_LINENUM", source.getString("CONTRACTLINENUM"));
				mbo.setValue("F_CONTRACTSEQ1",
						source.getString("F_CONTRACTSEQ1"));
				mbo.setValue("F_CONTRACTSEQ1_2",
						source.getString("F_CONTRACTSEQ1_2"));
				mbo.setValue("F_CONTRACTSEQ1_3",
						source.getString("F_CONTRACTSEQ1_3"));
				mbo.setValue("F_CONTRACTSEQ1_4",
						source.getString("F_CONTRACTSEQ1_4"));
				mbo.setValue("F_CONTRACTSEQ2",
						source.getString("F_CONTRACTSEQ2"));
				mbo.setValue("F_UN", source.getString("ORDERUNIT"));
				mbo.setValue("DESCRIPTION", source.getString("DESCRIPTION"));
				// 訂購數量
				mbo.setValue("F_ORDERQTY",
						source.getMboValueData("ORDERQTY").getDataAsDouble());
				// 驗收數量
				mbo.setValue("F_CLOSINGQTY", 1);

				// 金額
				mbo.setValue("F_UNITCOST", F_UNITCOST.doubleValue());

			}
		}

	}

	// 全部複製[合約明細]
	public void copyAllContractlineItems() throws MXException,
			RemoteException {

		// Appends one line per contract line that has no F_CALCPERCENT, or that matches the
		// F_CALCPERCENT<'0' test. Each line takes the unit cost as it stands, with the full order
		// quantity as its closing quantity.
		MboRemote owner = getOwner();
		if (owner == null) {
			throw new MXApplicationException("commlog", "ownerNull");
		}
		// Lines go into the owner's F_CLOSINGDT relationship set, and nothing is saved here,
		// unlike the percentage copies.
		MboSetRemote mboSet = owner.getMboSet("F_CLOSINGDT");

		String f_contractnum = owner.getString("F_CONTRACTNUM");
		if (f_contractnum == null || f_contractnum.equals("")) {
			throw new MXApplicationException("系統訊息", " 請先填寫契約案號");
		}

		SqlFormat sqf = new SqlFormat(this,
				"CONTRACTNUM = :1 AND (F_CALCPERCENT IS NULL or F_CALCPERCENT<'0')");
		sqf.setObject(1, "CONTRACTLINE", "CONTRACTNUM", f_contractnum);
		String sWhere = sqf.format();

		MboSetRemote sourceSet = getMboSet("$CONTRACTLINE", "CONTRACTLINE",
				sWhere);

		for (int i = 0; i < sourceSet.count(); i++) {
			MboRemote sourceMbo = sourceSet.getMbo(i);

			MboRemote mbo = mboSet.addAtEnd();
			mbo.setValue("F_LINENUM", sourceMbo.getString("CONTRACTLINENUM"));
			mbo.setValue("F_CONTRACTSEQ1",
					sourceMbo.getString("F_CONTRACTSEQ1"));
			mbo.setValue("F_CONTRACTSEQ2",
					sourceMbo.getString("F_CONTRACTSEQ2"));
			mbo.setValue("F_UN", sourceMbo.getString("ORDERUNIT"));
			mbo.setValue("DESCRIPTION", sourceMbo.getString("DESCRIPTION"));
			// 訂購數量
			mbo.setValue("F_ORDERQTY",
					sourceMbo.getMboValueData("ORDERQTY").getDataAsDouble());
			// 單價
			mbo.setValue("F_UNITCOST",
					sourceMbo.getMboValueData("UNITCOST").getDataAsDouble());

			// The whole ordered quantity counts as accepted, e.g. ORDERQTY 12 gives F_ORDERQTY 12
			// and F_CLOSINGQTY 12.
			mbo.setValue("F_CLOSINGQTY",
					sourceMbo.getMboValueData("ORDERQTY").getDataAsDouble());

		}
	}

	// 全部複製[合約明細],並加入次合約群計算
	public void copyAllContractlineItemsM70() throws MXException,
			RemoteException {

		// Same as copyAllContractlineItems, but each new line also copies the sub-sequence fields
		// F_CONTRACTSEQ1_2 to _4.
		MboRemote owner = getOwner();
		if (owner == null) {
			throw new MXApplicationException("commlog", "ownerNull");
		}
		MboSetRemote mboSet = owner.getMboSet("F_CLOSINGDT");

		String f_contractnum = owner.getString("F_CONTRACTNUM");
		if (f_contractnum == null || f_contractnum.equals("")) {
			throw new MXApplicationException("系統訊息", " 請先填寫契約案號");
		}

		SqlFormat sqf = new SqlFormat(this,
				"CONTRACTNUM = :1 AND (F_CALCPERCENT IS NULL or F_CALCPERCENT<'0')");
		sqf.setObject(1, "CONTRACTLINE", "CONTRACTNUM", f_contractnum);
		String sWhere = sqf.format();

		MboSetRemote sourceSet = getMboSet("$CONTRACTLINE", "CONTRACTLINE",
				sWhere);

		for (int i = 0; i < sourceSet.count(); i++) {
			MboRemote sourceMbo = sourceSet.getMbo(i);

			MboRemote mbo = mboSet.addAtEnd();
			mbo.setValue("F_LINENUM", sourceMbo.getString("CONTRACTLINENUM"));
			mbo.setValue("F_CONTRACTSEQ1",
					sourceMbo.getString("F_CONTRACTSEQ1"));
			// Copying the sub-sequences lets the M70 range lookups find these lines by their full
			// sequence.
			mbo.setValue("F_CONTRACTSEQ1_2",
					sourceMbo.getString("F_CONTRACTSEQ1_2"));
			mbo.setValue("F_CONTRACTSEQ1_3",
					sourceMbo.getString("F_CONTRACTSEQ1_3"));
			mbo.setValue("F_CONTRACTSEQ1_4",
					sourceMbo.getString("F_CONTRACTSEQ1_4"));
			mbo.setValue("F_CONTRACTSEQ2",
					sourceMbo.getString("F_CONTRACTSEQ2"));
			mbo.setValue("F_UN", sourceMbo.getString("ORDERUNIT"));
			mbo.setValue("DESCRIPTION", sourceMbo.getString("DESCRIPTION"));
			// 訂購數量
			mbo.setValue("F_ORDERQTY",
					sourceMbo.getMboValueData("ORDERQTY").getDataAsDouble());
			// 單價
			mbo.setValue("F_UNITCOST",
					sourceMbo.getMboValueData("UNITCOST").getDataAsDouble());
			mbo.setValue("F_CLOSINGQTY",
					sourceMbo.getMboValueData("ORDERQTY").getDataAsDouble());

		}
	}

}
