/*
 * Builds and maintains the detail rows of a notice record whose contract number is held in
 * F_CONTRACTNUM. Each detail row takes its notice number from the owner when it is added. Any
 * pending add, change or delete calls the owner's recalcF_WnoticeCost before the row is written.
 * The copy methods fill the detail set from the CONTRACTLINE rows of the owner's contract. Lines
 * with an F_CALCPERCENT get a unit cost worked out from the summed F_LINECOST of stored detail
 * rows between a begin and an end contract line, while lines without one copy UNITCOST straight
 * across. Each copy method has an M70 twin that also matches and copies three extra sequence
 * columns.
 */
package cpc.app.f_wnotice;

import cpc.app.util.DBUtil;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.custapp.CustomMbo;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class CustWnoticeDt extends CustomMbo implements CustWnoticeDtRemote {
	private static final long serialVersionUID = 1L;

	public CustWnoticeDt(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}

	/**
	 * Refuses to create a detail row without an owning notice; the owner check comes before
	 * super.add(), so no row is created when it fails.
	 */
	public void add() throws MXException, RemoteException {
		MboRemote owner = getOwner();

		if (owner == null) {
			throw new MXApplicationException("commlog", "ownerNull");
		} else {
			super.add();
			// Runs after super.add(), so a default set there cannot overwrite the notice number
			// copied from the owner; this value links the row to its notice.
			setValue("F_WNOTICENUM", owner.getString("F_WNOTICENUM"), 11L);
		}
	}

	protected void save() throws MXException, RemoteException {

		MboRemote owner = getOwner();
		if (owner == null) {
			throw new MXApplicationException("commlog", "ownerNull");
		} else {
			boolean needsUpdate = false;
			// A pending insert, delete or field change makes the owner recalculate its cost before
			// this row is written; unchanged rows skip the recalculation.
			if (toBeAdded() | toBeDeleted() | toBeUpdated()) {
				needsUpdate = true;
			}
			if (needsUpdate) {
				((CustWnotice) owner).recalcF_WnoticeCost();
			}

			super.save();
		}
	}

	/** 一次性全部載入 */
	public void copyContractline() throws MXException, RemoteException {
		// Adds one detail row per contract line of the owner's contract that has F_CALCPERCENT,
		// pricing each line as a percentage of the summed line costs of a stored range of this
		// notice's rows.
		MboRemote owner = getOwner();
		if (owner == null) {
			throw new MXApplicationException("commlog", "ownerNull");
		} else {
			MboSetRemote mboSet = getThisMboSet();
			// Saves the set first because the cost sum below reads F_WNOTICEDT through a separate
			// JDBC query, which sees only stored rows; unsaved edits would be missing from the
			// sum.
			mboSet.save();
			String CONTRACTNUM = owner.getString("F_CONTRACTNUM");
			String F_WNOTICENUM = owner.getString("F_WNOTICENUM");

			// Stops with a message when the owner has no contract number, since every lookup below
			// is keyed on it.
			if (CONTRACTNUM == null || CONTRACTNUM.equals("")) {
				throw new MXApplicationException("系統訊息", " 請先填寫契約案號");
			}

			// Single quotes in the contract number are doubled so the value stays one SQL string
			// literal; only lines that carry a percentage are selected.
			String Contractline_Condition = "CONTRACTNUM ='" + CONTRACTNUM.replace("'", "''") + "' AND F_CALCPERCENT IS NOT NULL";
			MboSetRemote sourceMbo = getMboSet("$CONTRACTLINE", "CONTRACTLINE", Contractline_Condition);

			MboRemote mbo, source;
			 
			// Each source line opens its own connection and closes it in the finally block. The
			// rows added by this loop are not saved, so the sum for a later line does not include
			// them.
			for (int i = 0; i < sourceMbo.count(); i++) {
				
				Connection conn = null;
				PreparedStatement pstmt = null;
				ResultSet rs = null;
				
				Double F_UNITCOST = 0.0;
				String sql = "";
				
				int BeginContractnum = 0;
				int EndContractnum = 0;

				source = sourceMbo.getMbo(i);

				// Look up the begin and end contract line numbers, then sum the line costs between them
				try {
					conn = DBUtil.getMaximoConnection();
					// The begin line is the contract line whose two sequence fields equal the
					// source's F_BEGINSEQ1 and F_BEGINSEQ2. Only the first match is read, and no
					// match leaves the number at 0.
					sql = "SELECT CONTRACTLINENUM from CONTRACTLINE where CONTRACTNUM =? and f_contractseq1=? and f_contractseq2=?";
					pstmt = conn.prepareStatement(sql);
					pstmt.setString(1, CONTRACTNUM);
					pstmt.setString(2, source.getString("F_BEGINSEQ1"));
					pstmt.setString(3, source.getString("F_BEGINSEQ2"));
					rs = pstmt.executeQuery();
					if (rs.next()) {
						BeginContractnum = rs.getInt("CONTRACTLINENUM");
					}
					rs.close();
					pstmt.close();
					sql = "SELECT CONTRACTLINENUM from CONTRACTLINE where CONTRACTNUM =? and f_contractseq1=? and f_contractseq2=?";
					pstmt = conn.prepareStatement(sql);
					pstmt.setString(1, CONTRACTNUM);
					pstmt.setString(2, source.getString("F_ENDSEQ1"));
					pstmt.setString(3, source.getString("F_ENDSEQ2"));
					rs = pstmt.executeQuery();
					if (rs.next()) {
						EndContractnum = rs.getInt("CONTRACTLINENUM");
					}
					rs.close();
					pstmt.close();
					// When either end is not found, no sum is run and the unit cost stays 0, which
					// the percentage step keeps at 0.
					if (BeginContractnum!=0&&EndContractnum!=0) {
						// Adds up F_LINECOST of this notice's stored rows whose F_LINENUM lies
						// between the begin and end line numbers, with both ends included.
						sql = "SELECT F_LINECOST FROM  F_WNOTICEDT WHERE F_WNOTICENUM =? and F_LINENUM BETWEEN ? and ?";
						pstmt = conn.prepareStatement(sql);
						pstmt.setString(1, F_WNOTICENUM);
						pstmt.setString(2, String.valueOf(BeginContractnum));
						pstmt.setString(3, String.valueOf(EndContractnum));
						rs = pstmt.executeQuery();
						while (rs.next()) {
							F_UNITCOST = F_UNITCOST + rs.getDouble("F_LINECOST");
							}	
					}
				} catch (Exception e) {
					// Query failures stop the copy before the row is added.
					e.printStackTrace();
					throw new MXApplicationException("系統訊息", " 契約項目單價計算失敗");
				} finally {
					try {
						if (pstmt != null)
							pstmt.close();
						if (conn != null)
							conn.close();
						if (rs != null)
							rs.close();
					} catch (SQLException e) {

						e.printStackTrace();
					}
				}

				// scale the summed line cost by the line's percentage
				F_UNITCOST = F_UNITCOST*(source.getMboValueData("F_CALCPERCENT").getDataAsDouble()/100);
				// The new row takes the scaled cost. For example, rows that sum to 20000 with
				// F_CALCPERCENT 5 give 20000 × 5 / 100 = 1000.
				mbo = mboSet.addAtEnd();
				mbo.setValue("F_LINENUM", source.getString("CONTRACTLINENUM"));
				mbo.setValue("F_CONTRACTSEQ1", source.getString("F_CONTRACTSEQ1"));
				mbo.setValue("F_CONTRACTSEQ2", source.getString("F_CONTRACTSEQ2"));
				mbo.setValue("F_UN", source.getString("ORDERUNIT"));
				mbo.setValue("DESCRIPTION", source.getString("DESCRIPTION"));
				// The contract's order quantity goes into F_ORDERQTY, while the notice quantity
				// F_WNQTY starts at 1.
				mbo.setValue("F_ORDERQTY", source.getMboValueData("ORDERQTY").getDataAsDouble());

				mbo.setValue("F_WNQTY", 1);
				mbo.setValue("F_UNITCOST", F_UNITCOST.doubleValue());

			}
		}
	}

	/**
	 * Same flow as copyContractline, but the begin and end lookups also match the sub-sequence
	 * columns f_contractseq1_2 to _4, and those columns are copied into each new row.
	 */
	public void copyContractlineM70() throws MXException, RemoteException {
		MboRemote owner = getOwner();
		if (owner == null) {
			throw new MXApplicationException("commlog", "ownerNull");
		} else {
			MboSetRemote mboSet = getThisMboSet();
			mboSet.save();
			String CONTRACTNUM = owner.getString("F_CONTRACTNUM");
			String F_WNOTICENUM = owner.getString("F_WNOTICENUM");

			if (CONTRACTNUM == null || CONTRACTNUM.equals("")) {
				throw new MXApplicationException("系統訊息", " 請先填寫契約案號");
			}

			String Contractline_Condition = "CONTRACTNUM ='" + CONTRACTNUM.replace("'", "''") + "' AND F_CALCPERCENT IS NOT NULL";
			MboSetRemote sourceMbo = getMboSet("$CONTRACTLINE", "CONTRACTLINE", Contractline_Condition);

			MboRemote mbo, source;
			 
			for (int i = 0; i < sourceMbo.count(); i++) {
				
				Connection conn = null;
				PreparedStatement pstmt = null;
				ResultSet rs = null;
				
				Double F_UNITCOST = 0.0;
				String sql = "";
				int paramIndex;
				
				int BeginContractnum = 0;
				int EndContractnum = 0;

				source = sourceMbo.getMbo(i);

				// A null or blank sub-sequence value requires the contract line's matching column
				// to be null; the value is not ignored.
				String f_beginseq1_2=source.getString("F_BEGINSEQ1_2");
				String f_beginseq1_3=source.getString("F_BEGINSEQ1_3");
				String f_beginseq1_4=source.getString("F_BEGINSEQ1_4");
				String f_endseq1_2=source.getString("F_ENDSEQ1_2");
				String f_endseq1_3=source.getString("F_ENDSEQ1_3");
				String f_endseq1_4=source.getString("F_ENDSEQ1_4");				

				// Look up the begin and end contract line numbers, then sum the line costs between them
				try {
					conn = DBUtil.getMaximoConnection();
					sql = "SELECT CONTRACTLINENUM from CONTRACTLINE where CONTRACTNUM =? and f_contractseq1=? and f_contractseq2=? ";
					if (f_beginseq1_2!=null && !f_beginseq1_2.equals("") ) {
						sql +="and f_contractseq1_2=? ";
					}else {
						sql +="and f_contractseq1_2 is null ";
					}

					if (f_beginseq1_3!=null && !f_beginseq1_3.equals("") ) {
						sql +="and f_contractseq1_3=? ";
					}else {
						sql +="and f_contractseq1_3 is null ";
					}

					if (f_beginseq1_4!=null && !f_beginseq1_4.equals("") ) {
						sql +="and f_contractseq1_4=? ";
					}else {
						sql +="and f_contractseq1_4 is null ";
					}
					
					pstmt = conn.prepareStatement(sql);
					// paramIndex binds only the placeholders that were appended. For example, with
					// _2 = A, _3 blank and _4 = C, the clauses are '=?', 'is null' and '=?', and
					// indexes 1 to 5 take the contract, seq1, seq2, A and C.
					paramIndex = 1;
					pstmt.setString(paramIndex++, CONTRACTNUM);
					pstmt.setString(paramIndex++, source.getString("F_BEGINSEQ1"));
					pstmt.setString(paramIndex++, source.getString("F_BEGINSEQ2"));
					if (f_beginseq1_2!=null && !f_beginseq1_2.equals("") ) {
						pstmt.setString(paramIndex++, f_beginseq1_2);
					}
					if (f_beginseq1_3!=null && !f_beginseq1_3.equals("") ) {
						pstmt.setString(paramIndex++, f_beginseq1_3);
					}
					if (f_beginseq1_4!=null && !f_beginseq1_4.equals("") ) {
						pstmt.setString(paramIndex++, f_beginseq1_4);
					}
					rs = pstmt.executeQuery();
					if (rs.next()) {
						BeginContractnum = rs.getInt("CONTRACTLINENUM");
					}
					rs.close();
					pstmt.close();
					// The end lookup builds its clauses and parameter count afresh from the
					// F_ENDSEQ1_x values, which can differ from the begin values.
					sql = "SELECT CONTRACTLINENUM from CONTRACTLINE where CONTRACTNUM =? and f_contractseq1=? and f_contractseq2=? ";
					if (f_endseq1_2!=null && !f_endseq1_2.equals("") ) {
						sql +="and f_contractseq1_2=? ";
					}else {
						sql +="and f_contractseq1_2 is null ";
					}	
					if (f_endseq1_3!=null && !f_endseq1_3.equals("") ) {
						sql +="and f_contractseq1_3=? ";
					}else {
						sql +="and f_contractseq1_3 is null ";
					}	
					if (f_endseq1_4!=null && !f_endseq1_4.equals("") ) {
						sql +="and f_contractseq1_4=? ";
					}else {
						sql +="and f_contractseq1_4 is null ";
					}					
					
					pstmt = conn.prepareStatement(sql);
					paramIndex = 1;
					pstmt.setString(paramIndex++, CONTRACTNUM);
					pstmt.setString(paramIndex++, source.getString("F_ENDSEQ1"));
					pstmt.setString(paramIndex++, source.getString("F_ENDSEQ2"));
					if (f_endseq1_2!=null && !f_endseq1_2.equals("") ) {
						pstmt.setString(paramIndex++, f_endseq1_2);
					}
					if (f_endseq1_3!=null && !f_endseq1_3.equals("") ) {
						pstmt.setString(paramIndex++, f_endseq1_3);
					}
					if (f_endseq1_4!=null && !f_endseq1_4.equals("") ) {
						pstmt.setString(paramIndex++, f_endseq1_4);
					}
					rs = pstmt.executeQuery();
					if (rs.next()) {
						EndContractnum = rs.getInt("CONTRACTLINENUM");
					}
					rs.close();
					pstmt.close();
					// Same range sum and 0 fallback as in copyContractline.
					if (BeginContractnum!=0&&EndContractnum!=0) {
						sql = "SELECT F_LINECOST FROM  F_WNOTICEDT WHERE F_WNOTICENUM =? and F_LINENUM BETWEEN ? and ?";
						pstmt = conn.prepareStatement(sql);
						pstmt.setString(1, F_WNOTICENUM);
						pstmt.setString(2, String.valueOf(BeginContractnum));
						pstmt.setString(3, String.valueOf(EndContractnum));
						rs = pstmt.executeQuery();
						while (rs.next()) {
							F_UNITCOST = F_UNITCOST + rs.getDouble("F_LINECOST");
							}	
					}
				} catch (Exception e) {
					e.printStackTrace();
					throw new MXApplicationException("系統訊息", " 契約項目單價計算失敗");
				} finally {
					try {
						if (pstmt != null)
							pstmt.close();
						if (conn != null)
							conn.close();
						if (rs != null)
							rs.close();
					} catch (SQLException e) {

						e.printStackTrace();
					}
				}

				// scale the summed line cost by the line's percentage
				F_UNITCOST = F_UNITCOST*(source.getMboValueData("F_CALCPERCENT").getDataAsDouble()/100);
				mbo = mboSet.addAtEnd();
				mbo.setValue("F_LINENUM", source.getString("CONTRACTLINENUM"));
				mbo.setValue("F_CONTRACTSEQ1", source.getString("F_CONTRACTSEQ1"));
				mbo.setValue("F_CONTRACTSEQ1_2", source.getString("F_CONTRACTSEQ1_2"));
				mbo.setValue("F_CONTRACTSEQ1_3", source.getString("F_CONTRACTSEQ1_3"));
				mbo.setValue("F_CONTRACTSEQ1_4", source.getString("F_CONTRACTSEQ1_4"));
				mbo.setValue("F_CONTRACTSEQ2", source.getString("F_CONTRACTSEQ2"));
				mbo.setValue("F_UN", source.getString("ORDERUNIT"));
				mbo.setValue("DESCRIPTION", source.getString("DESCRIPTION"));
				mbo.setValue("F_ORDERQTY", source.getMboValueData("ORDERQTY").getDataAsDouble());

				mbo.setValue("F_WNQTY", 1);
				mbo.setValue("F_UNITCOST", F_UNITCOST.doubleValue());

			}
		}
	}


	/**
	 * Copies every contract line without a usable percentage, taking UNITCOST as the unit cost. It
	 * does no pre-save and no JDBC query.
	 */
	public void copyAllContractlineItems() throws MXException, RemoteException {
		MboRemote owner = getOwner();
		if (owner == null) {
			throw new MXApplicationException("commlog", "ownerNull");
		} else {
			// Name of the mboset where records are created
			String contractlineSetName = "F_WNOTICEDT";
			// Mbo set we are adding to
			MboSetRemote mboSet = owner.getMboSet(contractlineSetName);
			String f_contractnum = owner.getString("F_CONTRACTNUM"); // 契約案號

			if (f_contractnum == null || f_contractnum.equals("")) {
				throw new MXApplicationException("系統訊息", " 請先填寫契約案號");
			}

			// Selects lines whose F_CALCPERCENT is null or below '0', so lines with a non-negative
			// percentage are left to copyContractline.
			String ContractLine_Condition = "CONTRACTNUM ='" + f_contractnum.replace("'", "''")
					+ "' AND (F_CALCPERCENT IS NULL or F_CALCPERCENT<'0')";// 不選取有填總價比的項目
			MboSetRemote sourceSet = getMboSet("$CONTRACTLINE", "CONTRACTLINE", ContractLine_Condition);
			// Cycle thru result
			for (int i = 0; i < sourceSet.count(); i++) {
				MboRemote sourceMbo = sourceSet.getMbo(i);
				// Rows go into the owner's F_WNOTICEDT relationship set rather than this row's own
				// set, and they stay unsaved until that set is saved.
				MboRemote mbo = mboSet.addAtEnd();
				mbo.setValue("F_LINENUM", sourceMbo.getString("CONTRACTLINENUM"));
				mbo.setValue("F_CONTRACTSEQ1", sourceMbo.getString("F_CONTRACTSEQ1"));
				mbo.setValue("F_CONTRACTSEQ2", sourceMbo.getString("F_CONTRACTSEQ2"));
				mbo.setValue("F_UN", sourceMbo.getString("ORDERUNIT"));
				mbo.setValue("DESCRIPTION", sourceMbo.getString("DESCRIPTION"));
				mbo.setValue("F_ORDERQTY", sourceMbo.getMboValueData("ORDERQTY").getDataAsDouble());
				// The unit cost is copied directly, unlike in the percentage path.
				mbo.setValue("F_UNITCOST", sourceMbo.getMboValueData("UNITCOST").getDataAsDouble());
				mbo.setValue("F_WNQTY", 1);

			}
		}

	}

	/**
	 * Same as copyAllContractlineItems, but it also carries the three sub-sequence columns into
	 * each new row.
	 */
	public void copyAllContractlineItemsM70() throws MXException, RemoteException {
		MboRemote owner = getOwner();
		if (owner == null) {
			throw new MXApplicationException("commlog", "ownerNull");
		} else {
			// Name of the mboset where records are created
			String contractlineSetName = "F_WNOTICEDT";
			// Mbo set we are adding to
			MboSetRemote mboSet = owner.getMboSet(contractlineSetName);
			String f_contractnum = owner.getString("F_CONTRACTNUM"); // 契約案號

			if (f_contractnum == null || f_contractnum.equals("")) {
				throw new MXApplicationException("系統訊息", " 請先填寫契約案號");
			}

			String ContractLine_Condition = "CONTRACTNUM ='" + f_contractnum.replace("'", "''")
					+ "' AND (F_CALCPERCENT IS NULL or F_CALCPERCENT<'0')";// 不選取有填總價比的項目
			MboSetRemote sourceSet = getMboSet("$CONTRACTLINE", "CONTRACTLINE", ContractLine_Condition);
			// Cycle thru result
			for (int i = 0; i < sourceSet.count(); i++) {
				MboRemote sourceMbo = sourceSet.getMbo(i);
				MboRemote mbo = mboSet.addAtEnd();
				mbo.setValue("F_LINENUM", sourceMbo.getString("CONTRACTLINENUM"));
				mbo.setValue("F_CONTRACTSEQ1", sourceMbo.getString("F_CONTRACTSEQ1"));
				mbo.setValue("F_CONTRACTSEQ1_2", sourceMbo.getString("F_CONTRACTSEQ1_2"));
				mbo.setValue("F_CONTRACTSEQ1_3", sourceMbo.getString("F_CONTRACTSEQ1_3"));
				mbo.setValue("F_CONTRACTSEQ1_4", sourceMbo.getString("F_CONTRACTSEQ1_4"));
				mbo.setValue("F_CONTRACTSEQ2", sourceMbo.getString("F_CONTRACTSEQ2"));
				mbo.setValue("F_UN", sourceMbo.getString("ORDERUNIT"));
				mbo.setValue("DESCRIPTION", sourceMbo.getString("DESCRIPTION"));
				mbo.setValue("F_ORDERQTY", sourceMbo.getMboValueData("ORDERQTY").getDataAsDouble());
				mbo.setValue("F_UNITCOST", sourceMbo.getMboValueData("UNITCOST").getDataAsDouble());
				mbo.setValue("F_WNQTY", 1);

			}
		}

	}

}
