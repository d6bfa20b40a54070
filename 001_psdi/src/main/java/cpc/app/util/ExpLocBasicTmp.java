/*
 * Exports location records into a copy of a loaded Excel 97-2003 workbook so they can be edited
 * and imported again. A workbook must first be loaded through the file-name constructor,
 * getExcelFile or initExcel; writeToExcel then queries LOCATIONS and, through doExpData, builds a
 * main sheet with two header rows and one row per location. It also adds hidden lookup sheets
 * whose named ranges back the drop-down validations, a spec info sheet and a classification sheet.
 * The sheets, column-index map, lookup lists, constraints and top classification id are shared
 * instance state, so doInitSht and setContrainData must run before rows and validations are
 * written. saveExcelFile then writes the workbook out.
 */
package cpc.app.util;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.apache.commons.httpclient.util.DateUtil;
import org.apache.poi.hssf.usermodel.DVConstraint;
import org.apache.poi.hssf.usermodel.HSSFDataValidation;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Name;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.util.CellRangeAddressList;

import psdi.mbo.DBShortcut;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.ConnectionKey;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

public class ExpLocBasicTmp {

	/**
	 * Both constructors fill these from the system user info with language code ZHT; the
	 * connection key for raw SQL comes from ui.
	 */
	MXServer server = null;
	UserInfo ui = null;
	/**
	 * Opened in doExpData and closed there both after the export and again in its finally block.
	 */
	MboSetRemote m_locSet = null;//IMP_LOC  PLUSGIMPLOCASSET
	/**
	 * Chinese captions written to row 1 of the main sheet, one per column, aligned index by index
	 * with EXCEL_COLUMN_NAME_EN (19 entries each).
	 */
	static final String[] EXCEL_COLUMN_NAME_CH = { "新增(A)/修改(U)/刪除(D)", "設備類型_2碼", "設備類型_4碼", "設備位置編號", "說明", "狀態", "位置類型",
			"上層位置", "隸屬上層位置之子系統", "隸屬上層位置之組件", "成本中心", "設備所屬部門", "校正需求", "優先順序", "構造號碼", "機械編號", "工檢編號",
			"P&ID編號", "圖庫總編號" };
	/**
	 * Codes written to row 0 of the main sheet and stored in m_mainIdxMap as code to column, e.g.
	 * STATUS is 5, TYPE is 6, F_COSTCENTER is 10, F_OWNERDEPT is 11, F_ISCAL is 12 (column M).
	 */
	static final String[] EXCEL_COLUMN_NAME_EN = { "ACTIONTYP","HIERARCHYPATH_OLD", "HIERARCHYPATH", "LOCATION", "DESCRIPTION", "STATUS", "TYPE",
			"PARENT", "F_BD_SUBUNIT", "F_BD_MI", "F_COSTCENTER", "F_OWNERDEPT", "F_ISCAL", "LOCPRIORITY",
			"F_CONSTRUCT", "F_MACHNUM", "PLUSGLOCREFERENCE", "PLUSGPANDIDNUMBER", "F_DRAWINGNO"};
	/**
	 * Captions for row 1 of the classification sheet, aligned with EXCEL_COLUMN_NAME_CLS_EN.
	 */
	static final String[] EXCEL_COLUMN_NAME_CLS_CH = { "新增(A)/修改(U)/刪除(D)", "設備類型", "說明"};
	static final String[] EXCEL_COLUMN_NAME_CLS_EN = { "ACTIONTYP","CLASSSTRUCTUREID", "DESCRIPTION"};
	/**
	 * Location attributes copied as-is into each data row; every entry also appears in
	 * EXCEL_COLUMN_NAME_EN, so each one resolves to a column, while the first three export columns
	 * are filled separately.
	 */
	static final String[] LOCATION_COLUMN = {"LOCATION", "DESCRIPTION", "STATUS", "TYPE",
			"PARENT", "F_BD_SUBUNIT", "F_BD_MI", "F_COSTCENTER", "F_OWNERDEPT", "F_ISCAL", "LOCPRIORITY",
			"F_CONSTRUCT", "F_MACHNUM", "PLUSGLOCREFERENCE", "PLUSGPANDIDNUMBER", "F_DRAWINGNO"};
	/**
	 * Explicit-list values for the action column (column 0) of both the main and classification
	 * sheets.
	 */
	static final String[] ACTION_TYPE = {"A", "U", "D"};
	/**
	 * Allowed values for the F_ISCAL column, matching the 1/0 to Y/N conversion in doExpData.
	 */
	static final String[] YORN_ARRAY = {"Y", "N"};
	
	/**
	 * The lookup lists hold "code;description" strings; they are recreated in doInitSht and filled
	 * by setDropDownColumn before setContrainData turns them into sheets.
	 */
	ArrayList<String> m_attrList = null;
	ArrayList<String> m_deptList = null;
	ArrayList<String> m_typeList = null;
	ArrayList<String> m_statueList = null;
	ArrayList<String> m_classStructure = null;
	/**
	 * Column lookup for the main sheet, filled from the English header row in doInitSht;
	 * attributes or spec ids that are not keys here are not written.
	 */
	HashMap<String, Integer> m_mainIdxMap = new HashMap<String, Integer>();
	
	/**
	 * Set by the constructor, getExcelFile or initExcel; writeToExcel does nothing while it is
	 * null.
	 */
	HSSFWorkbook wb = null;
	HSSFSheet m_stOfMain = null;
	/**
	 * Created only when the first location has a classification, so the classification sheet is
	 * skipped otherwise.
	 */
	HSSFSheet m_stOfCls = null;
	
	/**
	 * The drop-down constraints are built in setContrainData and dropDownList2003 before any
	 * validation is attached in doExpData.
	 */
	DVConstraint m_actconstraint = null;
	DVConstraint m_typeCst = null;
	DVConstraint m_deptCst = null;
	DVConstraint m_yornCst = null;
	DVConstraint m_statueCst = null;
	/**
	 * Set to false in doInitSht when the first location has no classstructureid.
	 */
	boolean m_existClassstructure = true;
	/**
	 * Top-level classification id of the first exported location; it is used in the main sheet
	 * name, columns 1 and 2 of each row, the output file name and the classification SQL, and
	 * stays empty when no classification is found.
	 */
	String m_parentclassification = "";
	private final MXLogger m_Mylog = MXLoggerFactory.getLogger("maximo.application.plusgloc");

	/**
	 * Leaves wb null, so getExcelFile or initExcel must be called before writeToExcel has any
	 * effect.
	 */
	public ExpLocBasicTmp() throws RemoteException, MXException {
		server = MXServer.getMXServer();
		ui = server.getSystemUserInfo();
		ui.setLangCode("ZHT");
	}
	
	/**
	 * Reads the given workbook file immediately, so the instance is ready for writeToExcel.
	 */
	public ExpLocBasicTmp(String fileName) throws MXException, IOException {
		m_Mylog.debug("***************** ExportSampleForm fileName==>" + fileName);
		server = MXServer.getMXServer();
		ui = server.getSystemUserInfo();
		ui.setLangCode("ZHT");
		FileInputStream fis = new FileInputStream(fileName);
		getExcelFile(fis);
	}

	/**
	 * 
	 * @param : InputStream
	 * @throws : MXException
	 * @throws : IOException
	 */
	public void getExcelFile(InputStream is) throws MXException, IOException {
		//读取文件内容build WORKBOOK 

		wb = new HSSFWorkbook(is);

	};

	/**
	 * Returns silently when no workbook has been loaded; otherwise all export work happens in
	 * doExpData.
	 */
	public void writeToExcel(String qbeStr) throws Exception {

		if (wb == null) {
			return;
		}
		doExpData(qbeStr);

	}

	/**
	 * Returns the workbook at a fixed Windows path, or null when that file does not exist, so
	 * callers must check for null before initExcel.
	 */
	public File getTmpFile() throws MXException, IOException {

		String tmpPath = "C:\\DOCLINKS\\IMP\\";
		String tmpFileName = "LOCIMP.xls";

		File fTmp = new File(tmpPath + tmpFileName);

		if (!fTmp.exists()) {
			m_Mylog.debug("no this file at => " + fTmp.getAbsolutePath());
			return null;
		}
		m_Mylog.debug("*********ExportSampleForm getTempFile => " + fTmp.getAbsolutePath());

		return fTmp;

	}
	/**
	 * 从文件中读取到 wb
	 * @throws IOException 
	 */
	public void initExcel(File excelFile) throws IOException {

		// The whole file is read into memory and parsed from a byte stream, so the file handle is
		// released before the workbook is built.
		byte[] fileBytes = getBytesFromFile(excelFile);
		ByteArrayInputStream btIn = new ByteArrayInputStream(fileBytes);
		// 从文件中读取到 wb
		POIFSFileSystem fs = new POIFSFileSystem(btIn);
		wb = new HSSFWorkbook(fs);

	}

	public String getOutputFileName() throws RemoteException, MXException, UnsupportedEncodingException {

		// Name pattern: 設備位置基本資料_<top classification>-yyyyMMddHHmmss.xls, with an empty
		// classification part when none was found.
		String dlDate = DateUtil.formatDate(new java.util.Date(), "yyyyMMddHHmmss");
		String filename =  "設備位置基本資料_"+this.m_parentclassification + "-" + dlDate + ".xls";
		// Each Big5 byte becomes one ISO8859-1 char, so writing the string back out as ISO8859-1
		// reproduces the Big5 bytes exactly.
		filename = new String(filename.getBytes("Big5"), "ISO8859-1");

		return filename;

	}

	/**
	 * 保存到EXCEL文件，通過OutputStream
	 * 
	 * @param : OutputStream
	 * @throws Exception
	 */
	public void saveExcelFile(OutputStream fos) throws Exception {
		//出力到模版文件   
		try {
			// The caller's stream is always closed, even when writing fails.
			wb.write(fos);
		} finally {
			fos.close();
		}
	};

	/**
	 * 保存到EXCEL文件，通過filenam
	 * 
	 * @param : fileName
	 * @throws Exception
	 */
	public void saveExcelFile(String fileName) throws Exception {
		// The stream opened here is closed by the OutputStream overload.
		FileOutputStream fos = new FileOutputStream(fileName);
		//出力到模版文件   
		saveExcelFile(fos);
	};

	/**
	 * file => byte[]
	 * 
	 * @param file
	 * @return byte[]
	 * @throws IOException
	 */
	public byte[] getBytesFromFile(File file) throws IOException {

		InputStream is = new FileInputStream(file);
		long length = file.length();

		// The array size is the file length at call time, cast to int.
		byte[] bytes = new byte[(int) length];

		int offset = 0;
		int numRead = 0;
		// A read may return fewer bytes than asked, so the loop advances offset until the buffer
		// is full or read returns -1 at end of stream.
		while (offset < bytes.length && (numRead = is.read(bytes, offset, bytes.length - offset)) >= 0) {
			offset += numRead;
		}

		is.close();
		return bytes;

	}
	

	/*******************************************************************************
	 * @PURPOSE 处理Excel档案: 從DB中查詢出符合條件的位置資料，寫入Excel檔中
	 * @param qbeStr
	 * @return VOID
	 * 
	 *******************************************************************************/

	private void doExpData(String qbeStr) throws Exception{

		// Raw JDBC-style connection used for the lookup queries; it is closed in the finally block
		// whether the export succeeds or fails.
		ConnectionKey conKey = ui.getConnectionKey();
		DBShortcut dbs = new DBShortcut();
		dbs.connect(conKey);

		try {
			m_locSet = server.getMboSet("LOCATIONS", ui);
			// With an empty QBE string no where clause is set, so the set is not narrowed.
			if (!StringUtil.isEmpty(qbeStr)) {
				m_locSet.setWhere(qbeStr);
			}
			m_locSet.setFlag(39L, true);
			
			MboRemote locmbo = null;

			// An empty result raises an MXApplicationException, and no sheets are created.
			if (!m_locSet.isEmpty()) {

				// initial one by table location
				locmbo = m_locSet.getMbo(0);

				// Order matters: doInitSht fills the lookup lists and column map, which
				// setContrainData and the row loop below depend on.
				doInitSht(dbs, locmbo);
				setContrainData();

				m_locSet.setLogLargFetchResultDisabled(true);

				// Data starts at row 2 because rows 0 and 1 hold the English and Chinese headers.
				int main_x = 2, main_y = 0, dataCnt = 0;
				String attrid = "";
				for (MboRemote currMbo = m_locSet.moveFirst(); currMbo != null; currMbo = m_locSet.moveNext()) {

					Row row = null;
					Cell cell = null;
					if( m_stOfMain != null){
						row = m_stOfMain.createRow(main_x);
						cell = row.createCell(0);
						// Every exported row is marked U; columns 1 and 2 both get the top
						// classification, and column 2 is replaced further down by the location's
						// own classification when it has one.
						cell.setCellValue("U");
						cell = row.createCell(1);
						cell.setCellValue(this.m_parentclassification);
						cell = row.createCell(2);
						cell.setCellValue(this.m_parentclassification);
						for (main_y = 0; main_y < LOCATION_COLUMN.length; main_y++) {
							// Attributes without a header column are skipped instead of causing a
							// null unboxing.
							if (m_mainIdxMap.get(LOCATION_COLUMN[main_y]) == null) {
								continue;
							}
							m_Mylog.debug("********* LOCATION_COLUMN => " + LOCATION_COLUMN[main_y]);
							
							// F_ISCAL is stored as 1/0 but exported as Y/N to match the Y/N
							// drop-down; an empty value stays empty and any other value is written
							// unchanged.
							if("F_ISCAL".equalsIgnoreCase(LOCATION_COLUMN[main_y])){
								// A筆 或者 U筆都寫入
								cell = row.createCell(m_mainIdxMap.get(LOCATION_COLUMN[main_y]));
								String szCellValue = StringUtil.emptyStr( currMbo.getString(LOCATION_COLUMN[main_y]) );
								if ( szCellValue.equalsIgnoreCase("") ){
									szCellValue = "";
								} else if ( szCellValue.equalsIgnoreCase("1") ){
									szCellValue = "Y";
								} else if ( szCellValue.equalsIgnoreCase("0") ){
									szCellValue = "N";
								}
								cell.setCellValue(szCellValue);
								m_Mylog.debug("********* LOCATION_COLUMN Set value => " + szCellValue);
							}else {
								// A筆 或者 U筆都寫入
								cell = row.createCell(m_mainIdxMap.get(LOCATION_COLUMN[main_y]));
								cell.setCellValue(currMbo.getString(LOCATION_COLUMN[main_y]));
								m_Mylog.debug("********* LOCATION_COLUMN Set value => " + currMbo.getString(LOCATION_COLUMN[main_y]));
							}
						}

						// For a spec whose assetattrid is a column key, the unit goes into that
						// column and the ALN value into the next one.
						MboSetRemote specSet = currMbo.getMboSet("LOCATIONSSPEC");
						for (MboRemote specMbo = specSet.moveFirst(); specMbo != null; specMbo = specSet.moveNext()) {
							attrid = StringUtil.emptyStr(specMbo.getString("assetattrid"));

							if (m_mainIdxMap.get(attrid) == null) {
								continue;
							}
							int idx = m_mainIdxMap.get(attrid);
							cell = row.createCell(idx);
							cell.setCellValue(specMbo.getString("measureunitid"));
							cell = row.createCell(idx + 1);
							cell.setCellValue(specMbo.getString("alnvalue"));
						}
						specSet.close();

						// 設備類型
						MboSetRemote clsMboSet = currMbo.getMboSet("CLASSSTRUCTURE");
						if (!clsMboSet.isEmpty()) {
							MboRemote clsMbo = clsMboSet.getMbo(0);

							// Overwrites column 2 with the location's own classification id, taken
							// from the first related record.
							cell = row.createCell(m_mainIdxMap.get("HIERARCHYPATH"));
							cell.setCellValue(clsMbo.getString("CLASSIFICATIONID"));

						}
						clsMboSet.close();
						main_x++;
						dataCnt++;
					}	
				}

				// Main-data validation
				CellRangeAddressList regions = new CellRangeAddressList( 2,( 2 + dataCnt -1)+200,0,0);
				HSSFDataValidation  act_type_data = new HSSFDataValidation(regions, m_actconstraint);   // 新增/更新/删除
				m_stOfMain.addValidationData(act_type_data);
				// 狀態
				int statusIdx = m_mainIdxMap.get("STATUS");
				CellRangeAddressList status_regions = new CellRangeAddressList( 2,( 2 + dataCnt -1)+200,statusIdx,statusIdx);
				HSSFDataValidation  statue_data = new HSSFDataValidation(status_regions, m_statueCst); 
				m_stOfMain.addValidationData(statue_data);
				// 位置型態
				int typeIdx = m_mainIdxMap.get("TYPE");
				CellRangeAddressList type_regions = new CellRangeAddressList( 2,( 2 + dataCnt -1)+200,typeIdx,typeIdx);
				HSSFDataValidation  type_data = new HSSFDataValidation(type_regions, m_typeCst);
				m_stOfMain.addValidationData(type_data);
				// 成本中心
				int costcntIdx = m_mainIdxMap.get("F_COSTCENTER");
				CellRangeAddressList costcnt_regions = new CellRangeAddressList( 2,( 2 + dataCnt -1)+200,costcntIdx,costcntIdx);
				// Cost center and owner department both use the department list constraint.
				HSSFDataValidation  dept_data = new HSSFDataValidation(costcnt_regions, m_deptCst);
				m_stOfMain.addValidationData(dept_data);
				// 設備所屬部門
				int ownerdeptIdx = m_mainIdxMap.get("F_OWNERDEPT");

				CellRangeAddressList ownerdept_regions = new CellRangeAddressList( 2,( 2 + dataCnt -1)+200,ownerdeptIdx,ownerdeptIdx);
				HSSFDataValidation  ownerdept_data = new HSSFDataValidation(ownerdept_regions, m_deptCst);
				m_stOfMain.addValidationData(ownerdept_data);

				// 校正需求
				int f_iscalIdx = m_mainIdxMap.get("F_ISCAL");

				CellRangeAddressList f_iscal_regions = new CellRangeAddressList( 2,( 2 + dataCnt -1)+200,f_iscalIdx,f_iscalIdx); //column M
				HSSFDataValidation  f_iscal_data = new HSSFDataValidation(f_iscal_regions, m_yornCst);
				m_stOfMain.addValidationData(f_iscal_data);

				m_locSet.setLogLargFetchResultDisabled(false);
				m_locSet.close();

				// Runs last, once the location set is closed, and relies on m_parentclassification
				// set in doInitSht.
				creatClassificationSheet2003(dbs);

			} else {
				//無匯出資料，請重新查詢匯出資料!
				throw new MXApplicationException("匯出", "無匯出資料，請重新查詢匯出資料!");
			}

		} catch (Exception e) {
			throw e;
		} finally {
			// 關閉連接
			dbs.close();
			if (m_locSet != null) {
				m_locSet.close();
			}
		}

	}

	private void doInitSht(DBShortcut dbs, MboRemote locmbo) throws Exception{
		
		m_Mylog.debug("********* doInitSht Start =>");
		
		// An empty classstructureid clears the top classification, so the sheet falls back to
		// Loc-empty.
		String classstructureid = locmbo.getString("CLASSSTRUCTUREID");
		
		if (StringUtil.isEmpty(classstructureid)) {
			this.m_existClassstructure = false;
			this.m_parentclassification = "";
		}

		MboSetRemote clsMboSet = locmbo.getMboSet("CLASSSTRUCTURE");
		MboRemote clsMbo = null;
		MboRemote topParentClsMbo = null;
		if (!clsMboSet.isEmpty()) {
			clsMbo = clsMboSet.getMbo(0);
			// Follows the PARENT relation to the root, e.g. C under B under A yields A.
			topParentClsMbo = getTopParentClsMbo(clsMbo);
		}
		
		if (topParentClsMbo != null){
			this.m_parentclassification = topParentClsMbo.getString("CLASSIFICATIONID");
			// The main sheet is named after the top classification, and only in this branch is the
			// classification sheet created.
			m_stOfMain = wb.createSheet("Loc-" + this.m_parentclassification);
			m_stOfMain.setSelected(true);
			m_stOfCls = wb.createSheet("設備類型");
		} else {
			m_stOfMain = wb.createSheet("Loc-empty");
			m_stOfMain.setSelected(true);
		}
		// Makes the new main sheet both active and selected, so it opens first.
		int shtindex = wb.getSheetIndex(m_stOfMain.getSheetName());
		wb.setActiveSheet(shtindex);  
		wb.setSelectedTab(shtindex);
		// Hides the sheet named TEMP in the loaded workbook.
		int hiddenIdx = wb.getSheetIndex("TEMP");
		wb.setSheetHidden(hiddenIdx,true);
		
		m_Mylog.debug("********* doInitSht m_parentclassification =>" + this.m_parentclassification);
		
		int y = 0;
		// The lists are created here, before setDropDownColumn adds to them; they are null until
		// then.
		m_attrList = new ArrayList<String>();
		m_deptList = new ArrayList<String>();
		m_typeList = new ArrayList<String>();
		m_statueList = new ArrayList<String>();
		m_classStructure = new ArrayList<String>();

		// 獲取下拉列的有效資料:
		setDropDownColumn(dbs);

		m_locSet.setLogLargFetchResultDisabled(true);

		Row row1 = null, row2 = null;
		Cell r1cell = null, r2cell = null;
		
		// Wrapping lets the long Chinese captions in row 1 fit their columns.
		CellStyle wrapStyle = wb.createCellStyle();   
		wrapStyle.setWrapText(true);
		
		if (m_stOfMain != null){
			row1 = m_stOfMain.createRow(0);
			for (y = 0; y < EXCEL_COLUMN_NAME_EN.length; y++) {
				r1cell = row1.createCell(y);
				r1cell.setCellValue(EXCEL_COLUMN_NAME_EN[y]);
				// Records each code's column so later writers look columns up by name instead of
				// fixed positions.
				m_mainIdxMap.put(EXCEL_COLUMN_NAME_EN[y], y);
			}
	
			row2 = m_stOfMain.createRow(1);
			
			for (y = 0; y < EXCEL_COLUMN_NAME_CH.length; y++) {
				r2cell = row2.createCell(y);
				r2cell.setCellValue(EXCEL_COLUMN_NAME_CH[y]);
				r2cell.setCellStyle(wrapStyle);
			}
		}
		if ( m_stOfCls != null){
			row1 = m_stOfCls.createRow(0);
			r1cell = null;
			for (y = 0; y < EXCEL_COLUMN_NAME_CLS_EN.length; y++) {
				r1cell = row1.createCell(y);
				r1cell.setCellValue(EXCEL_COLUMN_NAME_CLS_EN[y]);
			}
			row2 = m_stOfCls.createRow(1);
			r2cell = null;
			for (y = 0; y < EXCEL_COLUMN_NAME_CLS_CH.length; y++) {
				r2cell = row2.createCell(y);
				r2cell.setCellValue(EXCEL_COLUMN_NAME_CLS_CH[y]);
			}
		}
		m_locSet.setLogLargFetchResultDisabled(false);
		m_Mylog.debug("********* doInitSht Start => OK!");
	}

	/**
	 * Each query fills one list with "code;description" strings; any failure is printed and
	 * rethrown as a RuntimeException, which aborts the export.
	 */
	private void setDropDownColumn(DBShortcut dbs) throws RemoteException, MXException {
		try {
			String szSQL = "select assetattrid ,description FROM assetattribute order by assetattrid ";

			m_Mylog.debug("********** setDropDownColumn szSQL==>" + szSQL);
			java.sql.ResultSet rs = dbs.executeQuery(szSQL);

			while (rs.next()) {
				m_attrList.add(rs.getString(1) + ";" + rs.getString(2));
			}
			rs.close();
			// Each result set is closed and committed before the next query runs on the same
			// connection.
			dbs.commit();

			szSQL = "select value, description from synonymdomain where domainid='LOCASSETSTATUS' order by value ";
			rs = dbs.executeQuery(szSQL);

			while (rs.next()) {
				m_statueList.add(StringUtil.emptyStr(rs.getString(1)) + ";"
						+ StringUtil.emptyStr(rs.getString(2)));
			}
			rs.close();
			dbs.commit();

			// Rows are ordered by plant then department, but only the department id and
			// description are kept.
			szSQL = "select deptid, description, plantid from f_dept order by plantid, deptid";

			m_Mylog.debug("********** setDropDownColumn szSQL==>" + szSQL);
			rs = dbs.executeQuery(szSQL);

			while (rs.next()) {
				m_deptList.add(StringUtil.emptyStr(rs.getString(1)) + ";"
						+ StringUtil.emptyStr(rs.getString(2)));
			}
			rs.close();
			dbs.commit();

			szSQL = "select value, description from synonymdomain where domainid = 'LOCTYPE' order by value";
			rs = dbs.executeQuery(szSQL);
			while (rs.next()) {
				m_typeList.add(StringUtil.emptyStr(rs.getString(1)) + ";"
						+ StringUtil.emptyStr(rs.getString(2)));
			}
			rs.close();
			dbs.commit();

			// This list is replaced later by creatClassificationSheet2003 with only the top
			// classification and its children.
			szSQL = "select classificationid, classstructureid  from classstructure order by classificationid";
			m_Mylog.debug("********** SetLookUpColumn szSQL==>" + szSQL);

			rs = dbs.executeQuery(szSQL);
			while (rs.next()) {
				m_classStructure.add(StringUtil.emptyStr(rs.getString(1)) + ";"+ StringUtil.emptyStr(rs.getString(2)));
			}

			rs.close();
			dbs.commit();
		} catch (Exception ex) {
			ex.getMessage();
			ex.printStackTrace();
			throw new RuntimeException(ex);
		}

	}

	/**
	 * Must run after setDropDownColumn; the three code sheets are hidden and back formula-list
	 * constraints, while the spec sheet stays visible.
	 */
	private void setContrainData() throws Exception{

		m_actconstraint = DVConstraint.createExplicitListConstraint(ACTION_TYPE);
		m_yornCst = DVConstraint.createExplicitListConstraint(YORN_ARRAY);

		// 新增加一個隱藏的 「Help Sheet」 sheet 名稱：部門代碼
		dropDownList2003("部門代碼", m_deptList.toArray(new String[m_deptList.size()]));

		// 新增加一個隱藏的 「Help Sheet」 sheet 名稱：位置類型代碼
		dropDownList2003("位置類型代碼", m_typeList.toArray(new String[m_typeList.size()]));

		// 新增加一個隱藏的 「Help Sheet」 sheet 名稱：狀態代碼
		dropDownList2003("狀態代碼", m_statueList.toArray(new String[m_statueList.size()]));

		// 新增加一個 「Help Sheet」 sheet 名稱：規格說明
		crtInfoList2003("規格說明", m_attrList.toArray(new String[m_attrList.size()]));

	}

	/**
	 * Writes the code in column A and the description in column B, hides the sheet, and defines a
	 * workbook name equal to the sheet name that covers column A only.
	 */
	private void dropDownList2003(String shtname, String[] datas) throws Exception{
		HSSFSheet hidden = wb.createSheet(shtname);
		int shtindex = wb.getSheetIndex(shtname);
		wb.setSheetHidden(shtindex, true);
		Row row = null;
		Cell cell = null;
		int length = datas.length;
		for (int i = 0; i < length; i++) {
			// split drops trailing empty parts, so "X;" gives one part and only the code is
			// written; a description containing ";" gives more parts and that row is left empty.
			String[] tmpAry = datas[i].split(";");
			if (tmpAry != null && tmpAry.length == 2) {

				row = hidden.createRow(i);
				cell = row.createCell(0);
				cell.setCellValue(tmpAry[0]);

				cell = row.createCell(1);
				cell.setCellValue(tmpAry[1]);
			} else if (tmpAry != null && tmpAry.length == 1) {
				row = hidden.createRow(i);
				cell = row.createCell(0);
				cell.setCellValue(tmpAry[0]);
			}
		}

		// 创建名称，可被其他单元格引用
		Name namedCell = wb.createName();
		namedCell.setNameName(shtname);
		// 指定名称范围:不同的datas, 有不同的范围 !!!
		int dataCnt = (datas.length == 0)? 1:datas.length; 
		// For example, three departments give 部門代碼!$A$1:$A$3, so the drop-down offers the three
		// codes.
		namedCell.setRefersToFormula(shtname  + "!$A$1:$A$" + dataCnt);

		// 生成下拉列表的驗證規則 (DVConstraint)
		m_Mylog.debug("********** dropDownList2003 namedCell.getRefersToFormula() =>"
				+ namedCell.getRefersToFormula());

		// Identity comparison matches because setContrainData passes these same string literals,
		// which are interned.
		if(shtname == "部門代碼"){
			m_deptCst = DVConstraint.createFormulaListConstraint(shtname);
		}else if(shtname == "位置類型代碼"){
			m_typeCst = DVConstraint.createFormulaListConstraint(shtname);
		}else if( shtname == "狀態代碼"){
			m_statueCst = DVConstraint.createFormulaListConstraint(shtname);
		}

		m_Mylog.debug("********** dropDownList2003 namedCell.getRefersToFormula() =>"
				+ namedCell.getRefersToFormula());

	}

	private void creatClassificationSheet2003(DBShortcut dbs) throws Exception{

		// classification id is embedded in a SQL literal, so single quotes are doubled
		String parentCls = this.m_parentclassification.replace("'", "''");
        // Selects the top classification and its direct children only, one level deep, ordered by
        // classification id.
        String szSQL = "select classificationid, description " +
        			   "from classstructure " +
        			   "where parent in (select classstructureid " +
        			   "                 from classstructure " +
        			   "                 where classificationid='" + parentCls + "') " +
        			   "OR classificationid='" + parentCls + "' " +
        			   "order by classificationid";

        m_Mylog.debug("********** creatClassificationSheet2003 szSQL==>" + szSQL);
        
        m_classStructure = new ArrayList<String>();
        java.sql.ResultSet rs = dbs.executeQuery(szSQL);
        
        while(rs.next()){
        	m_classStructure.add(StringUtil.emptyStr(rs.getString(1)) + ";" + StringUtil.emptyStr(rs.getString(2))   );
        }

        rs.close();
        dbs.commit();
        
        String[] datas = m_classStructure.toArray(new String[m_classStructure.size()]);
		
		// Skipped when the first location had no classification, since that sheet was never
		// created.
		if (m_stOfCls != null){
			Row row = null;
			Cell cell = null;
			int length = datas.length;
			for (int i = 0; i < length; i++) {
				String[] tmpAry = datas[i].split(";");
				if (tmpAry != null && tmpAry.length == 2) {
	
					// Data starts at row 2 after the two header rows; entries whose split is not
					// exactly two parts, such as an empty description, leave their row empty.
					row = m_stOfCls.createRow(i+2);
					cell = row.createCell(0);
					cell.setCellValue("U");
	
					cell = row.createCell(1);
					cell.setCellValue(tmpAry[0]);
	
					cell = row.createCell(2);
					cell.setCellValue(tmpAry[1]);
				}
			}
	
			// Classification-data validation
			CellRangeAddressList regions = new CellRangeAddressList( 2,( 2 + datas.length -1)+100,0,0);
			HSSFDataValidation  act_type_data = new HSSFDataValidation(regions, m_actconstraint);   // 新增/更新/删除
			m_stOfCls.addValidationData(act_type_data);
			
		}
		
	}

	/**
	 * Builds the visible spec reference sheet; only entries that split into exactly a code and a
	 * description are written, at the row matching their list position.
	 */
	private void crtInfoList2003(String shtname, String[] datas) throws Exception{
		
		HSSFSheet hidden = wb.createSheet(shtname);
		wb.getSheetIndex(shtname);
		Row row = null;
		Cell cell = null;
		int length = datas.length;
		for (int i = 0; i < length; i++) {
			String[] tmpAry = datas[i].split(";");
			if (tmpAry != null && tmpAry.length == 2) {

				row = hidden.createRow(i);
				cell = row.createCell(0);
				cell.setCellValue(tmpAry[0]);

				cell = row.createCell(1);
				cell.setCellValue(tmpAry[1]);
			}
		}
	}
	
	/**
	 * Recurses through getparentClsMbo until a record has no parent and returns that root record.
	 */
	private MboRemote getTopParentClsMbo(MboRemote clsMbo) throws Exception{
		
		MboRemote topParentCls = null;
		MboRemote tmpMbo = null;
		
		tmpMbo = getparentClsMbo(clsMbo);
		if (tmpMbo == null){
			topParentCls = clsMbo;
		}else {
			topParentCls = getTopParentClsMbo(tmpMbo);
		}
		
		return topParentCls;
	}
	
	/**
	 * Returns the first record of the PARENT relation, or null when there is none.
	 */
	private MboRemote getparentClsMbo(MboRemote clsMbo) throws Exception{
		MboRemote parentCls = null;
		MboSetRemote prentclsMboSet = clsMbo.getMboSet("PARENT");
		
        if(!prentclsMboSet.isEmpty()) {
        	parentCls = prentclsMboSet.getMbo(0);
        }
        
        return parentCls;
		
	}

	/**
	 * A record with no PARENT is its own top; the resulting id is compared case-insensitively with
	 * m_parentclassification.
	 */
	private boolean checksameTopCls(DBShortcut dbs, MboRemote clsMbo) throws Exception{
		
		boolean bsameTopCls = true;
		String parentClsstructureid = clsMbo.getString("PARENT");
		String clsification = clsMbo.getString("CLASSIFICATIONID");
		String parentClsification = "";
		
		if (!StringUtil.isEmpty(parentClsstructureid)){
			parentClsification = getparentClsification(dbs, parentClsstructureid, clsification);
		} else {
			parentClsification = clsification;
		}
		
		if ( !this.m_parentclassification.equalsIgnoreCase(parentClsification) ){
			bsameTopCls = false;
		}
		return bsameTopCls;
	}
	
	/**
	 * Walks up by classstructureid and returns the classification id of the first ancestor whose
	 * parent is empty. If an id is not found, the passed-in value is returned. On error the work
	 * is rolled back and the error is thrown.
	 */
	private String getparentClsification(DBShortcut dbs, String parentClsstructureid, String parentClsification) throws Exception{
		
		try {
			String szSQL = "select parent ,classificationid " +
			"FROM classstructure " +
			"where classstructureid='" + parentClsstructureid.replace("'", "''") + "'";
			
			m_Mylog.debug("********** getparentClsification szSQL==>" + szSQL);
			
			java.sql.ResultSet rs = dbs.executeQuery(szSQL);
			boolean continueFind = false;
			if (rs.next()) {
				if (!StringUtil.isEmpty(rs.getString(1))) {
					continueFind = true;
					parentClsstructureid = StringUtil.emptyStr(rs.getString(1));
				} else {
					parentClsification = rs.getString(2);
				}
			}
	
			rs.close();
			dbs.commit();
			// The recursive lookup runs only after this result set is closed and committed, so
			// only one query is open at a time.
			if (continueFind) {
				parentClsification = getparentClsification(dbs, parentClsstructureid, parentClsification);
			}
			
			m_Mylog.debug("********** getparentClsification parentClsification==>" + parentClsification);
		} catch (Exception ex) {
			ex.getMessage();
			ex.printStackTrace();
			try {
	
				dbs.rollBack();
	
			} catch (Exception e) {
	
				ex.printStackTrace();
			}
			// The original exception is rethrown after the rollback attempt, even when the
			// rollback itself fails.
			throw ex;
		}
		return parentClsification;
	}
}
