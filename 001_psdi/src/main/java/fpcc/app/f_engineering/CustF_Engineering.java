/*
 * Writes fixed-width export files of work-order item quantities and copies selected rows from
 * lookup sets into child sets of the current work order. The three exports (eosExport, wpExport,
 * exportData) share one shape. Each reads F_SAVEFILENAME, confines it to an export folder with
 * checkExportFile, runs a grouped SQL query, folds rows with the same item number into one output
 * line, then encodes the lines and writes them. eosExport and exportData skip pairs that
 * hasExported reports and log each exported pair as an F_WPSERVTRANS row with rev "00". wpExport
 * instead sums the F_WPSERVTRANS rows whose rev is blank and stamps them with the number from
 * getNextRev. Every copy method takes the WORKORDER set's current record, cast to CustPlusGWO, and
 * adds to or copies into one of its related sets.
 */
package fpcc.app.f_engineering;

import fpcc.app.util.DBUtil;
import cpc.app.util.StringUtil;
import fpcc.app.workorder.CustPlusGWO;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import psdi.app.inventory.MatUseTransSetRemote;
import psdi.app.labor.LabTransSetRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.mbo.custapp.CustomMbo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXFormat;

/**
 * Business object for an engineering record. Its EGNO field becomes the first field of every
 * exported line, and its F_SAVEFILENAME names the file for eosExport and wpExport.
 */
public class CustF_Engineering extends CustomMbo implements
		CustF_EngineeringRemote {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Created by its owning MboSet and only passes that set to the CustomMbo base.
	 */
	public CustF_Engineering( MboSet ms )  throws RemoteException
	{
		super( ms );  
	}
	
	/**
	 * Exports one line per distinct item found under the work orders whose ancestor has f_eosnum
	 * equal to this record's EGNO, into a fixed local folder. Each exported (wonum, item) pair is
	 * recorded in F_WPSERVTRANS, so hasExported can recognise it on later runs. A blank name or a
	 * file that cannot be opened ends in the SaveFileName application error.
	 */
	public void eosExport() throws Exception
	{
		System.out.println("eosExport is executed!");
		
		String saveFileName = this.getString("F_SAVEFILENAME");
		// Blank or whitespace-only names are rejected before any folder or database work.
		if (saveFileName == null || saveFileName.trim().length() == 0) {
			throw new MXApplicationException("workorder", "SaveFileName");
		}
		
		Connection con = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		FileOutputStream fos = null;
		
		Map<String, String> m = null;
		
		// 匯出內容
		List<Map<String, String>> listContent = null;
		File folder = new File("C:\\BUDGET\\EOS");
		// 取施工單資料
		StringBuilder sql = new StringBuilder("select wo.wonum,itemnum,sum(itemqty) qty from workorder wo ")
		.append("join wpitem wp on wo.wonum = wp.wonum ")
		.append("where wo.wonum in ")
		.append("(select wonum from woancestor where ancestor in (select wonum from workorder where f_eosnum=?)) ")
		.append("group by wo.wonum,itemnum order by itemnum");
		
		// The query groups by work order and item, so one item can come back once per work order;
		// the loop merges those rows by item number.
		try {
			try {
				// mkdir creates only the last path level; if the folder still does not exist,
				// opening the stream below throws and becomes the SaveFileName error.
				if (!folder.exists() || !folder.isDirectory()) {
					folder.mkdir();
				}
				// Must run before the name is joined to the folder: a name that resolves outside
				// the folder, such as one starting with "..\", throws here.
				checkExportFile(folder, saveFileName);
				saveFileName = folder + "\\" + saveFileName;
				fos = new FileOutputStream(saveFileName);
			} catch (Exception e) {
				// Folder creation, the containment check and opening the file all surface as the
				// same SaveFileName message.
				throw new MXApplicationException("workorder", "SaveFileName");
			}
			
			String f_eosnum = this.getString("EGNO");
			MXServer mxserver = MXServer.getMXServer();
			MboSetRemote f_wp = null;
			// Raw JDBC connection for the grouped query; the finally block closes it together with
			// the statement and result set.
			con = DBUtil.getMaximoConnection(getUserInfo().getConnectionKey());
			pstmt = con.prepareStatement(sql.toString());
			pstmt.setString(1, f_eosnum);
			rs = pstmt.executeQuery();
			
			// One SqlFormat and one WPITEM set serve every row; each iteration rebinds both
			// parameters, sets the where clause and calls reset() so the set requeries for that
			// pair.
			SqlFormat sqf = new SqlFormat(MXServer.getMXServer().getSystemUserInfo(), "itemnum = :1 and wonum = :2");
			MboSetRemote wpitemSet = MXServer.getMXServer().getMboSet("WPITEM", MXServer.getMXServer().getSystemUserInfo());
			// 存放用于过滤重复item的list
			List<String> list = new ArrayList<String>();
			listContent = new ArrayList<Map<String, String>>();
			m = new HashMap<String, String>();
			while (rs.next()) {
				String itemnum = rs.getString("itemnum");
				String wonum = rs.getString("wonum");
				
				// 排除已经导出过的
				if (hasExported(wonum, itemnum)) {
					continue;
				}
				//从WPITEM SET 中 用工单号和物料号找到相应工单项目并取得成本单位
				
				sqf.setObject(1, "WPITEM", "ITEMNUM", itemnum);
				sqf.setObject(2, "WPITEM", "WONUM", wonum);
				wpitemSet.setWhere(sqf.format());
				wpitemSet.reset();
				if (wpitemSet.isEmpty()) {
					System.out.println("wpitemset是空物件");
				}
				MboRemote wpitem = wpitemSet.getMbo(0);//从WPITEM SET中 取得对应ITEM的 MBO
				if (wpitem == null || wpitem.isNull("ITEMNUM")) {
					System.out.println("wpitem是空物件");
				}
				
				// Company code f_co comes from the SITE row matching the WPITEM's siteid; if no
				// site row is found, the whole export stops with a plain Exception.
				MboSetRemote siteSet = wpitem.getMboSet("$site", "SITE", "siteid=:siteid");
				if (siteSet == null || siteSet.isEmpty()) {
					throw new Exception("無法找到對應的 SITE 資訊!");
				}
				String f_co = StringUtil.formatString(siteSet.getMbo(0).getString("f_co"), 2, 0);
				
				// Each field goes through StringUtil.formatString with the numbers 8, 2, 30, 2 and
				// 1 (and later 18, 10 and 40) as second argument; the write loop concatenates the
				// fields in a fixed order.
				String f_egno = StringUtil.formatString(f_eosnum, 8, 0);
				String s1 = StringUtil.formatString("", 2, 0);
				String formatedItemnum = StringUtil.formatString(itemnum, 30, 0);
				String f_un = StringUtil.formatString(wpitem.getString("f_un"), 2, 0);
				String s3 = StringUtil.formatString("", 1, 0);
				String s5 = " ";
				double qty = rs.getDouble("qty");
				// Sign flag: B for a negative summed quantity, A for zero or positive. The
				// quantity itself is printed later with %12.2f, so -3 prints as seven spaces
				// followed by "-3.00".
				String s4 = StringUtil.formatString(qty < 0 ? "B" : "A", 1, 0);
				String s6 = "    ";
				// cost is 0 / 100f, which is 0.0, so the cost column in c3 prints "0.00"
				// right-aligned in 14 characters.
				float cost = 0 / 100f;
				String s7 = StringUtil.formatString("", 18, 0);
				String s8 = " ";
				String s9 = StringUtil.formatString("", 10, 0);
				String s10 = " ";
				String s11 = StringUtil.formatString("", 40, 0);
				String s12 = StringUtil.formatString("", 40, 0);
				
				// m holds the parts of one line: c1 (EGNO, company, filler), c2 (item, unit,
				// filler, sign, space), qty and c3 (cost and blank columns). The sequence number
				// is inserted between c1 and c2 only when the file is written.
				m.put("itemnum", itemnum);
				m.put("c1", f_egno + f_co + s1);
				m.put("c2", formatedItemnum + f_un + s3 + s4 + s5);
				m.put("qty", qty + "");
				m.put("c3", s6 + String.format("%14.2f", cost) + s7 + s8 + s9 + s10 + s11 + s12);
				
				// A repeated item only adds its quantity to the stored line. For example, rows
				// (WO1, P-1, 2) and (WO2, P-1, 3) give one P-1 line with qty "5.0". The stored
				// line keeps the first row's other fields, and m is overwritten by the next row.
				if (list.contains(itemnum)) {// 如果存在 則累加數量
					for (Map<String, String> m1 : listContent) {
						if (itemnum.equals(m1.get("itemnum"))) {
							m1.put("qty", Double.valueOf(m1.get("qty")) + qty + "");
						}
					}
				} else {// 第一次 新增判斷存在記憶
					// A fresh map is created only after m is stored, because listContent keeps a
					// reference to that map.
					list.add(itemnum);
					listContent.add(m);
					// 新增後重置空間
					m = new HashMap<String, String>();
				}
				
				// 寫入F_WPSERVTRANS
				f_wp = mxserver.getMboSet("F_WPSERVTRANS", mxserver.getSystemUserInfo());
				f_wp.add();
				f_wp.getMbo(0).setValue("itemnum", itemnum);
				f_wp.getMbo(0).setValue("itemqty", qty);
				f_wp.getMbo(0).setValue("oldqty", 0);
				// orgid is set without access checks, validation or actions, so field rules on
				// orgid do not run for it.
				f_wp.getMbo(0).setValue("orgid", wpitem.getString("orgid"), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
				f_wp.getMbo(0).setValue("rev", "00");
				f_wp.getMbo(0).setValue("siteid", wpitem.getString("siteid"));
				f_wp.getMbo(0).setValue("wonum", wonum);
				f_wp.getMbo(0).setValue("changedate", MXServer.getMXServer().getDate());
				f_wp.getMbo(0).setValue("changeby", getUserName());
				f_wp.save();
				f_wp.close();
			}
			wpitemSet.close();
			// 写文件
			int i = 0;
			StringBuilder content = new StringBuilder();
			for (Map<String, String> m1 : listContent) {
				// Line layout: c1, then a 1-based sequence number left-aligned in 4 characters
				// (%-4d, e.g. "1   "), then c2, then the merged quantity right-aligned in 12
				// characters with 2 decimals, then c3 and a line feed.
				content.append(m1.get("c1")).append(String.format("%-4d", ++i)).append(m1.get("c2")).append(String.format("%12.2f", Double.valueOf(m1.get("qty")))).append(m1.get("c3")).append("\n");
			}
			// The text is encoded to ISO-8859-1 (characters outside it become "?"), decoded with
			// the JVM default charset, then encoded as Big5 for the file.
			byte[] data = new String(content.toString().getBytes("8859_1")).getBytes("BIG5");
			fos.write(data);
		} catch (MXException ex) {
			throw ex;
		} catch (Exception e) {
			throw e;
		} finally {
			// Each resource is closed in its own try and close errors are swallowed, so one
			// failing close neither hides the original exception nor stops the others from
			// closing.
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
			
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
				}
			}
			
			if (pstmt != null) {
				try {
					pstmt.close();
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
		System.out.println("導出的檔名:" + saveFileName);
	}

	/**
	 * Returns true when any F_WPSERVTRANS row of the (wonum, itemnum) pair has a non-null rev that
	 * parses to a positive integer. A rev of "00" parses to 0 and unparseable revs are skipped, so
	 * neither counts. Remote and MX errors are printed and the pair is treated as not exported.
	 */
	public boolean hasExported(String wonum, String itemnum) 
	{
		boolean hasExported = false;
		try {
			// WPITEM column types are used to bind the values; the query itself runs against
			// F_WPSERVTRANS.
			SqlFormat sqf = new SqlFormat(getUserInfo(), "wonum = :1 and itemnum = :2 and rev is not null");
			sqf.setObject(1, "WPITEM", "WONUM", wonum);
			sqf.setObject(2, "WPITEM", "ITEMNUM", itemnum);
			MboSetRemote f_wp = this.getMboSet("$f_wpservtrans", 
					"F_WPSERVTRANS", sqf.format());
			int ver = 0;
			if (f_wp != null) {
				MboRemote m = null;
				
				// The loop ends when getMbo returns null past the last row, or at the first
				// positive revision. For example, revs {"00", "01"} give true.
				for (int x = 0; (m = f_wp.getMbo(x)) != null; x++) {
					String rev = m.getString("rev");
					try {
						ver = Integer.parseInt(rev);
						if (ver > 0) { hasExported = true; break; }
					} catch (Exception e) {
						continue;
					}
				}
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (MXException e) {
			e.printStackTrace();
		}
		
		// When nothing counts, every row of the pair with a non-null rev is deleted and saved. For
		// example, a pair holding only a "00" row from an earlier export loses that row, and the
		// caller then adds a new "00" row. Rows with a null rev are left alone.
		if (!hasExported) {// 未导出时 清除rev无效的记录
			try {
				SqlFormat sqf = new SqlFormat(getUserInfo(), "wonum = :1 and itemnum = :2 and rev is not null");
				sqf.setObject(1, "WPITEM", "WONUM", wonum);
				sqf.setObject(2, "WPITEM", "ITEMNUM", itemnum);
				MboSetRemote f_wp = this.getMboSet("$f_wpservtrans", 
						"F_WPSERVTRANS", sqf.format());
				if (f_wp != null && !f_wp.isEmpty()) {
					f_wp.deleteAll();
					f_wp.save();
				}
				if (f_wp != null) f_wp.close();
			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (MXException e) {
				e.printStackTrace();
			}
		}
		
		return hasExported;
	}
	
	/**
	 * 施工工單項目匯出的接口
	 * @throws Exception
	 */
	public void wpExport() throws Exception 
	{
		// Exports the pending F_WPSERVTRANS changes for work orders whose f_eosnum equals EGNO.
		// Rows with a blank trimmed rev are summed per (wonum, item) as itemqty - oldqty, merged
		// by item into the same line layout as eosExport, and then stamped with a revision so the
		// next run's query excludes them.
		String saveFileName = this.getString("F_SAVEFILENAME");
		if (saveFileName == null || saveFileName.trim().length() == 0) {
			throw new MXApplicationException("workorder", "SaveFileName");
		}
		
		Connection con = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		FileOutputStream fos = null;
		
		//设定输出目录
		Properties prop = MXServer.getMXServer().getConfig();
		// The folder is the fpcc.export.path server property plus "/wp", with a built-in default
		// when the property is absent; mkdirs below creates every missing level.
		File folder = new File(prop.getProperty("fpcc.export.path", "servers/AdminServer/export123") + "/wp");
		
		// 取施工單資料
		StringBuilder sql = new StringBuilder("select f.wonum,f.itemnum,sum(f.itemqty-f.oldqty) qty from f_wpservtrans f "
				)
		.append("join workorder w ")
		.append("on f.wonum = w.wonum ")
		.append("where f.wonum in (select wonum from workorder where f_eosnum=?) ")
		.append("and trim(f.rev) is null ")
		.append("group by f.wonum,f.itemnum ")
		.append("order by f.itemnum");
		
		try {
			try {
				if (!folder.exists() || !folder.isDirectory()) {
					folder.mkdirs();
				}
				checkExportFile(folder, saveFileName);
				// The full path uses the folder's absolute path and the platform separator.
				saveFileName = folder.getAbsolutePath() + File.separator + saveFileName;
				fos = new FileOutputStream(saveFileName);
			} catch (Exception e) {
				throw new MXApplicationException("workorder", "SaveFileName");
			}
			
			String f_eosnum = this.getString("EGNO");
			// One F_WPSERVTRANS set is reused for every pair and requeried through setWhere and
			// reset.
			MboSetRemote f_wp = MXServer.getMXServer().getMboSet("F_WPSERVTRANS", MXServer.getMXServer().getSystemUserInfo());
			con = DBUtil.getMaximoConnection(getUserInfo().getConnectionKey());
			pstmt = con.prepareStatement(sql.toString());
			pstmt.setString(1, f_eosnum);
			rs = pstmt.executeQuery();
			
			SqlFormat sqf = new SqlFormat(MXServer.getMXServer().getSystemUserInfo(), "itemnum = :1 and wonum = :2");
			MboSetRemote wpitemSet = MXServer.getMXServer().getMboSet("WPITEM", MXServer.getMXServer().getSystemUserInfo());
			// 存放用于过滤重复item的list
			List<String> list = new ArrayList<String>();
			List<Map<String, String>> listContent = new ArrayList<Map<String, String>>();
			Map<String, String> m = new HashMap<String, String>();
			while (rs.next()) {
				String itemnum = rs.getString("itemnum");
				String wonum = rs.getString("wonum");
				
				//从WPITEM SET 中 用工单号和物料号找到相应工单项目并取得成本单位
				sqf.setObject(1, "WPITEM", "ITEMNUM", itemnum);
				sqf.setObject(2, "WPITEM", "WONUM", wonum);
				wpitemSet.setWhere(sqf.format());
				wpitemSet.reset();
				if (wpitemSet.isEmpty()) {
					System.out.println("wpitemset是空物件");
					// Here an item with no WPITEM row is skipped entirely: it is neither written
					// to the file nor are its pending rows stamped.
					continue;
				}
				MboRemote wpitem = wpitemSet.getMbo(0);//从WPITEM SET中 取得对应ITEM的 MBO
				if (wpitem == null || wpitem.isNull("ITEMNUM")) {
					System.out.println("wpitem是空物件");
				}
				
				MboSetRemote siteSet = wpitem.getMboSet("$site", "SITE", "siteid=:siteid");
				if (siteSet == null || siteSet.isEmpty()) {
					throw new Exception("無法找到對應的 SITE 資訊!");
				}
				String f_co = StringUtil.formatString(siteSet.getMbo(0).getString("f_co"), 2, 0);
				
				String f_egno = StringUtil.formatString(f_eosnum, 8, 0);
				String s1 = StringUtil.formatString("", 2, 0);
				String formatedItemnum = StringUtil.formatString(itemnum, 30, 0);
				String f_un = StringUtil.formatString(wpitem.getString("f_un"), 2, 0);
				String s3 = StringUtil.formatString("", 1, 0);
				String s5 = " ";
				// qty is the net change. For example, pending rows 5-0 and 8-5 give 8, while a
				// single row 2-5 gives -3 and flag B.
				double qty = rs.getDouble("qty");
				String s4 = StringUtil.formatString(qty < 0 ? "B" : "A", 1, 0);
				String s6 = "    ";
				float cost = 0 / 100f;
				String s7 = StringUtil.formatString("", 18, 0);
				String s8 = " ";
				String s9 = StringUtil.formatString("", 10, 0);
				String s10 = " ";
				String s11 = StringUtil.formatString("", 40, 0);
				String s12 = StringUtil.formatString("", 40, 0);
				
				m.put("itemnum", itemnum);
				m.put("c1", f_egno + f_co + s1);
				m.put("c2", formatedItemnum + f_un + s3 + s4 + s5);
				m.put("qty", qty + "");
				m.put("c3", s6 + String.format("%14.2f", cost) + s7 + s8 + s9 + s10 + s11 + s12);
				
				if (list.contains(itemnum)) {// 如果存在 則累加數量
					for (Map<String, String> m1 : listContent) {
						if (itemnum.equals(m1.get("itemnum"))) {
							m1.put("qty", Double.valueOf(m1.get("qty")) + qty + "");
						}
					}
				} else {// 第一次 新增判斷存在記憶
					list.add(itemnum);
					listContent.add(m);
					// 新增後重置空間
					m = new HashMap<String, String>();
				}
				
				// 更新F_WPSERVTRANS
				SqlFormat sqf_fwp = new SqlFormat(MXServer.getMXServer().getSystemUserInfo(), "itemnum = :1 and wonum = :2 and trim(rev) is null");
				sqf_fwp.setObject(1, "WPITEM", "ITEMNUM", itemnum);
				sqf_fwp.setObject(2, "WPITEM", "WONUM", wonum);
				f_wp.setWhere(sqf_fwp.format());
				f_wp.reset();
				if (f_wp != null && !f_wp.isEmpty()) {
					MboRemote m1 = null;
					
					for (int x = 0; (m1 = f_wp.getMbo(x)) != null; x++) {
						// getNextRev reads the database maximum, and the new values are saved only
						// after the loop, so every row of one pair gets the same revision. With
						// existing revs "00" and "01" the maximum is 1, and the new revision is
						// built from 2.
						m1.setValue("REV", getNextRev(itemnum, wonum), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
						m1.setValue("CHANGEDATE", MXServer.getMXServer().getDate(), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
					}
					f_wp.save();
				}
			}
		  
			// 写文件
			int i = 0;
			StringBuilder content = new StringBuilder();
			for (Map<String, String> m1 : listContent) {
				content.append(m1.get("c1")).append(String.format("%-4d", ++i)).append(m1.get("c2")).append(String.format("%12.2f", Double.valueOf(m1.get("qty")))).append(m1.get("c3")).append("\n");
			}
			byte[] data = new String(content.toString().getBytes("8859_1")).getBytes("BIG5");
			fos.write(data);
		} catch (Exception e) {
			throw e;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
			
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
				}
			}
			
			if (pstmt != null) {
				try {
					pstmt.close();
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
		System.out.println("導出的檔名:" + saveFileName);
	}
	
	/**
	 * 确认文件名解析后位于输出目录之内
	 */
	private static void checkExportFile(File folder, String fileName) 
	throws IOException, MXApplicationException
	{
		// Canonical paths resolve "." and ".." segments, so the check compares where the file
		// would really land.
		String base = folder.getCanonicalPath();
		String target = new File(folder, fileName).getCanonicalPath();
		// The separator is appended to the base before the prefix test, so a sibling such as
		// "wp2\x" does not pass as inside "wp". A name that resolves to the folder itself also
		// fails, because it equals the base without the separator. A base that already ends in a
		// separator, as a drive root does, is used as is.
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		if (!target.startsWith(prefix)) {
			throw new MXApplicationException("workorder", "SaveFileName");
		}
	}
	
	/**
	 * 根据工单号和物料编号取得对应记录在f_wpservtrans表的下一个rev值
	 */
	private String getNextRev(String itemnum, String wonum) 
	throws SQLException, RemoteException
	{
		// Returns max(to_number(rev)) + 1 for the pair, formatted through StringUtil.formatNumber
		// with 2 as the width argument. The aggregate always returns one row; with no rows for the
		// pair, max is SQL NULL, getInt returns 0, and the result is built from 1.
		String rev = "";
		
		StringBuilder sql = new StringBuilder("select max(to_number(rev)) rev from f_wpservtrans ")
		.append("where itemnum=? and wonum=?");
	    
		Connection con = DBUtil.getMaximoConnection(getUserInfo().getConnectionKey());
	    PreparedStatement pstmt = null;
	    try {
	    pstmt = con.prepareStatement(sql.toString());
	    pstmt.setString(1, itemnum);
	    pstmt.setString(2, wonum);
	    // rs is closed together with pstmt in the finally block.
	    ResultSet rs = pstmt.executeQuery();
	    if (rs != null) {
	      if (rs.next()) {
	        rev = StringUtil.formatNumber(rs.getInt("REV")+1, 2, 0, true);
	      }
	    }
	    } finally {
	    if (pstmt != null) {
	      pstmt.close();
	    }
	    // handed back to its key: the caller (wpExport) still reads its result set on it
	    DBUtil.freeMaximoConnection(getUserInfo().getConnectionKey());
	    }
	  
		return rev;
	}
	
	/**
	 * 连结器1 从计划人力复制至实际人力交易
	 */
	public void copyPlanLaborToLabTransSet(MboSetRemote planLaborSet) throws MXException, RemoteException
	{
		// Copies the plan labor rows into the work order's LABTRANS set through copy, mapping by
		// array position: TaskId to ActualsTaskID, laborhrs to regularhrs and rate to payrate; the
		// other fields keep their names.
		String[] srcAttributes, destAttributes;
		MboSetRemote woSets = this.getMboSet("WORKORDER");
		// The target is the record at the WORKORDER set's current position, cast to CustPlusGWO;
		// every copy method starts with this lookup.
		CustPlusGWO wo    = (CustPlusGWO) woSets.getMbo(woSets.getCurrentPosition());
		LabTransSetRemote labTransSet = (LabTransSetRemote) wo.getMboSet("LABTRANS");
		srcAttributes = new String[]{"TaskId", "laborcode", "craft", "skilllevel", "vendor", "contractnum", "laborhrs", "rate"};
		destAttributes= new String[]{"ActualsTaskID", "laborcode", "craft", "skilllevel", "vendor", "contractnum", "regularhrs", "payrate"};
		labTransSet.copy(planLaborSet, srcAttributes, destAttributes);
		return;
	}
	
	/**
	 * 連接器2 移轉選中的服務項目到工單服務項目
	 */

	public void copyServiceItemsToWpSerSet(MboSetRemote serviceItemSet) throws MXException, RemoteException
	{
		// Adds one WPSERVICE row at the end of the set for each source row that is selected and
		// not marked for deletion, setting linetype to SERVICEITEM before copying ItemNum.
		String[] srcAttributes, destAttributes;
		MboSetRemote woSets = this.getMboSet("WORKORDER");
		CustPlusGWO wo    = (CustPlusGWO) woSets.getMbo(woSets.getCurrentPosition());
		MboSetRemote wpSerSet=wo.getMboSet("WPSERVICE");
		srcAttributes = new String[] {"ItemNum"};
		destAttributes= new String[] {"ItemNum"};
		
		if(!serviceItemSet.isEmpty())
		{
			MboRemote sourceMbo = null;
			for(int i=0;i<serviceItemSet.count();i++)
			{
				sourceMbo = serviceItemSet.getMbo(i);
				if (!sourceMbo.toBeDeleted()) {// 不删除
					if (sourceMbo.isSelected()) {// 被选中的
						MboRemote wpService = wpSerSet.addAtEnd();
						wpService.setValue("linetype", "SERVICEITEM");
						for (int j = 0; j < srcAttributes.length; j++) {
							wpService.setValue(destAttributes[j], sourceMbo.getString(srcAttributes[j]));
						}
					}
				}
			}
		}
		return;
	}
	/**
	 * 連結器3 從工具組轉移至工單工具項目
	 */
	public void copyToolToWpToolSet(MboSetRemote toolSet) 
	throws MXException, RemoteException
	{
		// Copies ItemSetId and ItemNum from the tool set into the work order's WPTOOL set through
		// copy.
		String[] srcAttributes, destAttributes;
		MboSetRemote woSets = this.getMboSet("WORKORDER");
		CustPlusGWO wo    = (CustPlusGWO) woSets.getMbo(woSets.getCurrentPosition());
		MboSetRemote wpToolSet=wo.getMboSet("WPTOOL");
		srcAttributes = new String[] {"ItemSetId","ItemNum"};
		destAttributes= new String[] {"ItemSetId","ItemNum"};
		wpToolSet.copy(toolSet,srcAttributes,destAttributes);
		return;
	}
	/**
	 * 連結器4 從物料轉換表至庫存消耗轉換表
	 */
	public void copyItemToMatUseTransSet(MboSetRemote itemSet) throws MXException, RemoteException
	{
		// Copies items into MATUSETRANS; Location maps to StoreLoc, while the F_ fields,
		// ItemSetId, ItemNum and BinNum keep their names.
		String[] srcAttributes, destAttributes;
		MboSetRemote woSets = this.getMboSet("WORKORDER");
		CustPlusGWO wo    = (CustPlusGWO) woSets.getMbo(woSets.getCurrentPosition());
		MboSetRemote matUseTransSet=wo.getMboSet("MATUSETRANS");
		srcAttributes = new String[] 
		        {"ItemSetId","ItemNum","Location","F_UN","F_EGNO","F_CONDITIONCODE","BinNum"};
		destAttributes= new String[] 
		        {"ItemSetId","ItemNum","StoreLoc","F_UN","F_EGNO","F_CONDITIONCODE","BinNum"};
		matUseTransSet.copy(itemSet,srcAttributes,destAttributes);
		return;
	}
	/**
	 * 連結器5 從庫存預約轉換表至庫存消耗轉換表
	 */
	public void copyInvresvItemsToMatUseSet(MboSetRemote InvresvItemSet) throws MXException, RemoteException
	{
		MboSetRemote woSets = this.getMboSet("WORKORDER");
		CustPlusGWO wo    = (CustPlusGWO) woSets.getMbo(woSets.getCurrentPosition());
		MboSetRemote actMatSet=wo.getMboSet("MATUSETRANS");
		// The cast requires the MATUSETRANS relationship to yield a MatUseTransSetRemote; its
		// copyInvReserveSet does the row mapping.
		MatUseTransSetRemote actMatSetRemote = (MatUseTransSetRemote) actMatSet;
		actMatSetRemote.copyInvReserveSet(InvresvItemSet);
		return;
		
	}
	
	/**
	 * 連結器6 從工單計劃工具到工單工具轉換表
	 */
	public void copyPlanToolToToolTransSet(MboSetRemote planToolSet) 
	throws MXException, RemoteException
	{
		// For each selected plan tool, the Rotating flag of its TOOLITEM decides the rows. A
		// non-rotating tool yields one TOOLTRANS row. A rotating tool yields ItemQty rows, each
		// with ToolQty 1, so ItemQty 3 gives three rows.
		String[] srcAttributes, destAttributes;
		MboSetRemote woSets = this.getMboSet("WORKORDER");
		CustPlusGWO wo    = (CustPlusGWO) woSets.getMbo(woSets.getCurrentPosition());
		MboSetRemote toolTransSet=wo.getMboSet("TOOLTRANS");
		srcAttributes = new String[] {"TaskId","ItemSetId","ItemNum","ItemQty","Hours","RATE"};
		destAttributes= new String[] {"ActualsTaskID","ItemSetId","ItemNum","ToolQty","ToolHrs","ToolRate"};
		
		MboRemote sourceMbo = null;
		if(!planToolSet.isEmpty())
		{
			for(int i=0;i<planToolSet.count();i++)
			{
				sourceMbo = planToolSet.getMbo(i);
				if(sourceMbo.isSelected())
				{
					MboRemote rem = sourceMbo.getMboSet("TOOLITEM").getMbo(0);
					if (!rem.getBoolean("Rotating")) {// 非旋轉設備
						MboRemote transMbo = toolTransSet.add();
						for (int j = 0; j < srcAttributes.length; j++) {
							if (srcAttributes[j].equalsIgnoreCase("ItemQty")) {// 为itemqty时，做数值转换
								if (!sourceMbo.isNull(srcAttributes[j])) {
									// The quantity string is parsed with the client locale and
									// truncated by intValue, so 2.7 becomes 2; a null ItemQty
									// leaves ToolQty unset.
									Double d = new Double(
											MXFormat.stringToDouble(sourceMbo.getString(srcAttributes[j]), this.getClientLocale()));
									transMbo.setValue(destAttributes[j], d.intValue());
								}
							} else {// 直接赋值
								transMbo.setValue(destAttributes[j], sourceMbo.getString(srcAttributes[j]));
							}
						}
					} else {// 旋轉設備
						// A rotating tool with ItemQty 0 adds no rows.
						int qty = sourceMbo.getInt("ItemQty");
						for (int k = 0; k < qty; k++) {
							MboRemote transMbo = toolTransSet.add();
							for (int j = 0; j < srcAttributes.length; j++) {
								if (srcAttributes[j].equalsIgnoreCase("ItemQty")) {
									// NOACCESSCHECK lets the quantity be written even when the
									// ToolQty field is read-only.
									transMbo.setValue(destAttributes[j], "1", NOACCESSCHECK);// 只能是1
								} else {
									transMbo.setValue(destAttributes[j], sourceMbo.getString(srcAttributes[j]));
								}
							}
						}
					}
				}
			}
		}
		return;
	}

	
	/**
	 * 连结器7 从工单物料转换表到工单工具转换表
	 */
	public void copyMatUseTransToToolTransSet(MboSetRemote matUseTransSet) 
	throws MXException, RemoteException
	{
		// For each selected MATUSETRANS row, adds TOOLTRANS rows by the item's Rotating flag, in
		// the same way as copyPlanToolToToolTransSet. siteid maps to rotassetsite and
		// positivequantity to toolqty, and actualstaskid comes from the child work order named in
		// refwo.
		String[] srcAttributes, destAttributes;
		MboSetRemote woSets = this.getMboSet("WORKORDER");
		CustPlusGWO wo    = (CustPlusGWO) woSets.getMbo(woSets.getCurrentPosition());
		MboSetRemote toolTransSet=wo.getMboSet("TOOLTRANS");
		srcAttributes = new String[] {"siteid","ItemSetId","ItemNum","positivequantity"};
		destAttributes= new String[] {"rotassetsite","ItemSetId","ItemNum","toolqty"};
		
		MboRemote sourceMbo = null;
		if(!matUseTransSet.isEmpty())
		{
			for(int i=0;i<matUseTransSet.count();i++)
			{
				sourceMbo = matUseTransSet.getMbo(i);
				
				if (sourceMbo.isSelected()) 
				{
					MboRemote rem = sourceMbo.getMboSet("ITEM").getMbo(0);
					// 通过refwo来得到对应的taskID
					String taskId = getTaskForWonum(sourceMbo.getString("refwo"), wo); 
					
					if (!rem.getBoolean("Rotating")) {// 非旋轉設備
						MboRemote transMbo = toolTransSet.add();
						for (int j = 0; j < srcAttributes.length; j++) {
							if (srcAttributes[j].equalsIgnoreCase("positivequantity")) {// 為positivequantity時，做數值轉換
								if (!sourceMbo.isNull(srcAttributes[j])) {
									Double d = new Double(MXFormat.stringToDouble(sourceMbo.getString(srcAttributes[j]),this.getClientLocale()));
									transMbo.setValue(destAttributes[j], d.intValue());
								}
							} else {// 直接賦值
								transMbo.setValue(destAttributes[j], sourceMbo.getString(srcAttributes[j]));
							}
						}
						// When no task id is found, actualstaskid is set null explicitly rather
						// than left as it was.
						if(taskId != null && taskId != ""){
							transMbo.setValue("actualstaskid", taskId);
						}else{
							transMbo.setValueNull("actualstaskid");
						}
						
					} else {// 旋轉設備
						int qty = sourceMbo.getInt("positivequantity");
						for (int k = 0; k < qty; k++) {
							MboRemote transMbo = toolTransSet.add();
							for (int j = 0; j < srcAttributes.length; j++) {
								if (srcAttributes[j].equalsIgnoreCase("positivequantity")) {
									// Saves the record's READONLY flag, clears the field's
									// READONLY flag for this write, then sets the field flag to
									// the saved value.
									boolean isReadOnly = transMbo.isFlagSet(READONLY);
									transMbo.setFieldFlag(destAttributes[j], READONLY, false);
									transMbo.setValue(destAttributes[j], "1");// 只能是1
									transMbo.setFieldFlag(destAttributes[j], READONLY, isReadOnly);
								} else {
									transMbo.setValue(destAttributes[j], sourceMbo.getString(srcAttributes[j]));
								}
							}
							if(taskId != null && taskId != ""){
								transMbo.setValue("actualstaskid", taskId);
							}else{
								transMbo.setValueNull("actualstaskid");
							}
							//设置rotassetnum
							transMbo.setValue("rotassetnum", sourceMbo.getString("rotassetnum"));
						}
					}
				}
			}
		}
		return;
	}
	
	/**
	 * 通过refwo在子工单中找对应的taskID
	 */
	public String getTaskForWonum(String wonum,MboRemote wo) throws MXException, RemoteException
	{
		// 如果等于原来的wonum则返回空值
		if (wonum.equals(wo.getString("wonum"))) {
			return null;
		}
		
		// Past the self check, CHILDREN is scanned in set order and the first child whose wonum
		// matches supplies its TaskID; meeting a null child or finding no match returns null.
		// wonum must be non-null, since equals is called on it first.
		MboSetRemote children = wo.getMboSet("CHILDREN");
		
		for (int i=0;i<children.count();i++)
	    {
	      MboRemote woCh = children.getMbo(i);
	      
	      if (woCh == null) {
	    	  return null;
	      }

	      if (wonum.equals(woCh.getString("wonum")))
	      {
	        return woCh.getString("TaskID");
	      }
	    }
		return null;
	}
	
	/**
	 * 连接器8 从计划服务转至实际服务, 出错时移除已新增的记录
	 */
	public void copyPlanSvrToServTrans(MboSetRemote serviceItemSet) 
	throws MXException, RemoteException
	{
		// Adds one F_SHOWACTUALSERVICE row per selected, not-deleted plan service and copies eight
		// fields without access checks; wonum becomes refwo and itemqty becomes quantity.
		String[] srcAttributes, destAttributes;
		MboSetRemote woSets = this.getMboSet("WORKORDER");
		CustPlusGWO wo    = (CustPlusGWO) woSets.getMbo(woSets.getCurrentPosition());
		MboSetRemote actServSet=wo.getMboSet("F_SHOWACTUALSERVICE");
		srcAttributes = new String[] {"ItemNum","itemqty","itemsetid","linetype","description","unitcost","wonum","taskid"};
		destAttributes= new String[] {"ItemNum","quantity","itemsetid","linetype","description","unitcost","refwo","taskid"};
		
		int xx = 0;
		// added holds every row created by this call. If any setValue throws an MXException, only
		// those rows are removed with deleteAndRemove before the exception is rethrown; rows that
		// were already in the set stay.
		ArrayList added = new ArrayList();
		try {
			MboRemote sourceMbo = null;
			MboRemote mbo = null;
			for (xx = 0; xx < serviceItemSet.getSize(); xx++) {
				sourceMbo = serviceItemSet.getMbo(xx);
				if (!sourceMbo.toBeDeleted()) {// 不删除
					if (sourceMbo.isSelected()) {// 被选中的
						mbo = actServSet.add();
						added.add(mbo);
						for (int i = 0; i < srcAttributes.length; i++) {
							mbo.setValue(destAttributes[i], sourceMbo.getString(srcAttributes[i]), NOACCESSCHECK);
						}
					}
				}
			}
		} catch (MXException ex) {
			Iterator it = added.iterator();
			while (it.hasNext()) {
				actServSet.deleteAndRemove((MboRemote) it.next());
			}
			throw ex;
		}
		return;
	}
	
	/**
	 * 連結器9 從資產MI到工單MI
	 */
	public void copyAssetMI(MboSetRemote ammiSet) 
	throws MXException, RemoteException
	{
		// Copies mi, subunit and itemnum unchanged from the asset MI set into the work order's
		// F_WOMI set.
		String[] srcAttributes, destAttributes;
		MboSetRemote woSets = this.getMboSet("WORKORDER");
		CustPlusGWO wo    = (CustPlusGWO) woSets.getMbo(woSets.getCurrentPosition());
		MboSetRemote wpMatSet=wo.getMboSet("F_WOMI");
		srcAttributes = new String[] {"mi", "subunit","itemnum"};
		destAttributes= new String[] {"mi", "subunit","itemnum"};
		wpMatSet.copy(ammiSet, srcAttributes, destAttributes);
		return;
	}
	
	/**
	 * 施工工單項目匯出的接口
	 * @throws Exception
	 */
	public void exportData() throws RemoteException, MXException, Exception {
		// 取得WO
		MboSetRemote woSets = this.getMboSet("WORKORDER");
		// Same export as eosExport but driven by the current work order. Descendants come from
		// woancestor with that wonum as ancestor, and F_SAVEFILENAME is read from the work order.
		// f_un, f_co, siteid and orgid come straight from the query instead of from WPITEM and
		// SITE lookups.
		CustPlusGWO wo = (CustPlusGWO) woSets.getMbo(woSets.getCurrentPosition());
		
		// 取得文件名
		String saveFileName = wo.getString("F_SAVEFILENAME");
		if (saveFileName == null || saveFileName.trim().length() == 0) {
			throw new MXApplicationException("workorder", "SaveFileName");
		}
		
		Connection con = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		FileOutputStream fos = null;
		
		Map<String, String> m = null;
		
		// 匯出內容
		List<Map<String, String>> listContent = null;
		// 设定输出目录
		Properties prop = MXServer.getMXServer().getConfig();
		// The folder is the fpcc.export.path property plus "/eos", created with mkdirs when
		// missing.
		File folder = new File(prop.getProperty("fpcc.export.path", "servers/AdminServer/export123") + "/eos");
			
			// 取施工單資料
			StringBuilder sql = new StringBuilder("select wo.wonum,itemnum,wp.f_un,s.f_co,wp.siteid,wp.orgid,sum(itemqty) qty from workorder wo ")
			.append("join wpitem wp on wo.wonum = wp.wonum ")
			.append("left join site s on wo.siteid = s.siteid ")
			.append("where wo.wonum in ")
			.append("(select wonum from woancestor where ancestor = ? )")
			.append("group by wo.wonum,itemnum,wp.f_un,s.f_co,wp.siteid,wp.orgid order by itemnum");
			
			// The left join keeps items whose site has no SITE row, with a null f_co. Grouping
			// also by unit, site and org can split one pair into several rows; hasExported sees
			// that pair once per row, and the item merge folds the rows into one line.
			try {
				try {
					if (!folder.exists() || !folder.isDirectory()) {
						folder.mkdirs();
					}
					
					checkExportFile(folder, saveFileName);
					saveFileName = folder.getAbsolutePath() + File.separator + saveFileName;
					fos = new FileOutputStream(saveFileName);
				} catch (Exception e) {
					throw new MXApplicationException("workorder", "SaveFileName");
				}
				
				MXServer mxserver = MXServer.getMXServer();
				MboSetRemote f_wp = null;
				String wonum = wo.getString("wonum");
				String f_eosnum = this.getString("EGNO");
				con = DBUtil.getMaximoConnection(getUserInfo().getConnectionKey());
				pstmt = con.prepareStatement(sql.toString());
				// The query is bound to the work order number; EGNO from this record only fills
				// the first field of each line.
				pstmt.setString(1, wonum);
				rs = pstmt.executeQuery();
				
				// 存放用于过滤重复item的list
				List<String> list = new ArrayList<String>();
				listContent = new ArrayList<Map<String, String>>();
				m = new HashMap<String, String>();
				while (rs.next()) {
					String itemnum = rs.getString("itemnum");
					String rsWonum = rs.getString("wonum");
					
					// 排除已经导出过的
					if (hasExported(rsWonum, itemnum)) {
						continue;
					}
					String f_egno = StringUtil.formatString(f_eosnum, 8, 0);
					String f_co = StringUtil.formatString(rs.getString("f_co"), 2, 0);
					String s1 = StringUtil.formatString("", 2, 0);
					String formatedItemnum = StringUtil.formatString(itemnum, 30, 0);
					String f_un = StringUtil.formatString(rs.getString("f_un"), 2, 0);
					String s3 = StringUtil.formatString("", 1, 0);
					String s5 = " ";
					
					double qty = rs.getDouble("qty");
					String s4 = StringUtil.formatString(qty < 0 ? "B" : "A", 1, 0);
					String s6 = "    ";
					float cost = 0 / 100f;

					String s7 = StringUtil.formatString("", 18, 0);
					String s8 = " ";
					String s9 = StringUtil.formatString("", 10, 0);
					String s10 = " ";
					String s11 = StringUtil.formatString("", 40, 0);
					String s12 = StringUtil.formatString("", 40, 0);
					
					m.put("itemnum", itemnum);
					m.put("c1", f_egno + f_co + s1);
					m.put("c2", formatedItemnum + f_un + s3 + s4 + s5);
					m.put("qty", qty + "");
					m.put("c3", s6 + String.format("%14.2f", cost) + s7 + s8 + s9 + s10 + s11 + s12);

					if (list.contains(itemnum)) {// 如果存在 則累加數量
						for (Map<String, String> m1 : listContent) {
							if (itemnum.equals(m1.get("itemnum"))) {
								m1.put("qty", Double.valueOf(m1.get("qty")) + qty + "");
							}
						}
					} else {// 第一次 新增判斷存在記憶
						list.add(itemnum);
						listContent.add(m);
						// 新增後重置空間
						m = new HashMap<String, String>();
					}
					
					// 寫入F_WPSERVTRANS
					
					f_wp = mxserver.getMboSet("F_WPSERVTRANS", mxserver.getSystemUserInfo());
					f_wp.add();
					f_wp.getMbo(0).setValue("itemnum", itemnum);
					f_wp.getMbo(0).setValue("itemqty", qty);
					f_wp.getMbo(0).setValue("oldqty", 0);
					f_wp.getMbo(0).setValue("orgid", rs.getString("orgid"), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
					f_wp.getMbo(0).setValue("rev", "00");
					f_wp.getMbo(0).setValue("siteid", rs.getString("siteid"));
					f_wp.getMbo(0).setValue("wonum", rsWonum);
					f_wp.getMbo(0).setValue("changedate", MXServer.getMXServer().getDate());
					f_wp.getMbo(0).setValue("changeby", getUserName());
					// 保存
					f_wp.save();
				}
				
				// 写文件
				int i = 0;
				StringBuilder content = new StringBuilder();
				for (Map<String, String> m1 : listContent) {
					content.append(m1.get("c1")).append(String.format("%-4d", ++i)).append(m1.get("c2")).append(String.format("%12.2f", Double.valueOf(m1.get("qty")))).append(m1.get("c3")).append("\n");
				}
				
				// Same encoding chain as eosExport: ISO-8859-1 bytes, decoded with the default
				// charset, then encoded as Big5.
				byte[] data = new String(content.toString().getBytes("8859_1")).getBytes("BIG5");
				fos.write(data);
			} catch (MXException ex) {
				throw ex;
			} catch (Exception e) {
				throw e;
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
					}
				}
				
				if (rs != null) {
					try {
						rs.close();
					} catch (SQLException e) {
					}
				}
				
				if (pstmt != null) {
					try {
						pstmt.close();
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
		System.out.println("導出的檔名:" + saveFileName);
	}
	
}
