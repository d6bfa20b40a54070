/*
 * Fills an .xls template with preventive-maintenance (PM) records read through Maximo MboSets and
 * adds dropdown validation to the coded columns. A caller first loads a template, either through
 * the file constructor or getExcelFile. It then calls writeToExcel with an optional where clause
 * and finally saves with saveExcelFile, so the workbook m_WB is the state every step shares and
 * changes. doExpPM drives a run: it reads the PM set and rebuilds the "PM" sheet through
 * doInitSheet. It then writes one row per record and attaches the validation ranges. doInitSheet
 * queries code lists through DBShortcut, writes the two header rows that define the column-index
 * map, and puts each list on a hidden sheet behind a named range.
 */
package cpc.app.util;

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
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataValidationConstraint;
import org.apache.poi.ss.usermodel.Name;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.util.CellRangeAddressList;

import psdi.mbo.DBShortcut;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.ConnectionKey;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

/**
 * The column arrays below are positional: EXCEL_COLUMN_NAME_EN[i] and EXCEL_COLUMN_NAME_CH[i] are
 * the two header labels of sheet column i, 19 of each. PM_COLUMN holds the 18 attributes copied
 * into data rows, each placed at its header position, so PMNUM lands in column 1 after the action
 * column 0. ACTION_TYPE supplies the A/U/D choices for column 0.
 */
public class ExpPMTmp {
	// Excel欄位名稱-中文
	final String[] EXCEL_COLUMN_NAME_CH = { "新增/修改/刪除", "預防保養", "分類說明",
			"設備群組/路線", "設備位置", "設備", "所屬部門", "成本中心",
			"成本編號", "屬大修案件", "工作計劃", "工單類型", "工單狀態", "需現場確認",
			"受理部門", "計畫員", "週期", "單位", "使用前次工作單的開始資訊來計算下一個到期頻率" };

	// Excel欄位名稱-英文 (MBO名稱)
	final String[] EXCEL_COLUMN_NAME_EN = { "ACTTYPE", "PMNUM",
			"DESCRIPTION", "ROUTE", "LOCATION", "ASSETNUM", "F_OWNERDEPT",
			"F_COSTCENTER", "F_COSTNUM", "F_TACASE", "JPNUM", "F_WORKTYPE",
			"WOSTATUS", "F_CONFIRM", "F_DEPT", "F_PLANNER", "FREQUENCY",
			"FREQUNIT", "USETARGETDATE" };

	// PM MBO欄位
	final String[] PM_COLUMN = { "PMNUM", "DESCRIPTION", "ROUTE", "LOCATION",
			"ASSETNUM", "F_OWNERDEPT", "F_COSTCENTER", "F_COSTNUM", "F_TACASE",
			"JPNUM", "F_WORKTYPE", "WOSTATUS", "F_CONFIRM", "F_DEPT",
			"F_PLANNER", "FREQUENCY", "FREQUNIT", "USETARGETDATE" };

	// Action Type
	final String[] ACTION_TYPE = { "A", "U", "D" };

	/**
	 * Every MboSet and the DBShortcut connection key come from this server and the system user
	 * info set up in the constructors.
	 */
	MXServer m_Server = null;

	UserInfo m_UI = null;

	/**
	 * Opened in doExpPM and closed in its finally block, so it is only usable during one export.
	 */
	MboSetRemote m_PMSet = null; // MboSet : PM

	/**
	 * Stays null until a template is read, and then writeToExcel does nothing.
	 */
	HSSFWorkbook m_WB = null;

	/**
	 * Maps each EXCEL_COLUMN_NAME_EN header to its column index. It is rebuilt in doInitSheet and
	 * filled by initSheetColumnHeader, so it must be complete before setCellValueToSheet and the
	 * lookups in doExpPM, which unbox its values.
	 */
	HashMap<String, Integer> m_PMIdxMap = null;

	ArrayList<String> m_Dept = null;

	ArrayList<String> m_Type = null;

	// For 新增/修改/刪除
	DVConstraint m_ActionConstraint = null;

	/**
	 * The Y/N, A/U/D, unit and integer constraints are built in setConstraintData. The job plan,
	 * department, work type and status constraints are assigned inside setDropDownList, which
	 * setConstraintData calls.
	 */
	DVConstraint m_F_TACaseConstraint = null;

	DVConstraint m_JPNUMConstraint =null;
	
	DVConstraint m_F_DeptConstraint = null;

	DVConstraint m_F_WorkTypeConstraint = null;

	DVConstraint m_WOStatusConstraint = null;

	DVConstraint m_F_ConfirmConstraint = null;

	DVConstraint m_FrequencyConstraint = null;

	DVConstraint m_FrequencyUnitConstraint = null;

	DVConstraint m_UseTargetDateConstraint = null;

	// 準備下拉清單的TEMP DATA
	private ArrayList<String> m_jpnumList = new ArrayList<String>();
	/**
	 * The four lists hold "code;description" strings filled by setDropDownColumn. doCleanTempData
	 * replaces them on each run so that a reused instance does not collect duplicates.
	 */
	private ArrayList<String> m_workTypeList = new ArrayList<String>();
	private ArrayList<String> m_deptList = new ArrayList<String>();
	private ArrayList<String> m_woStatusList = new ArrayList<String>();

	/**
	 * Taken from the PM set's profile in doExpPM before doInitSheet runs, because the work type
	 * query in setDropDownColumn filters on both values.
	 */
	protected String m_defaultSiteid = "";
	protected String m_defaultOrgid = "";

	MXLogger m_Mylog = MXLoggerFactory
			.getLogger("maximo.application.plusgpm");

	public ExpPMTmp() throws RemoteException, MXException {
		m_Server = MXServer.getMXServer();
		m_UI = m_Server.getSystemUserInfo();
		// Sets ZHT as the language code on the system user info used for later Mbo access.
		m_UI.setLangCode("ZHT");
		m_Mylog.error("***************** ExpPMTmp Class init => OK!");
	}

	public ExpPMTmp(String fileName) throws MXException, IOException {

		m_Mylog.error("*********** ExpPMTmp Class init with filename =>");
		m_Mylog.error("*********** ExpPMTmp fileName =>" + fileName);

		m_Server = MXServer.getMXServer();
		m_UI = m_Server.getSystemUserInfo();
		m_UI.setLangCode("ZHT");

		// 讀取TEMP FILE
		FileInputStream fis = new FileInputStream(fileName);
		// Parses the template right away, so a missing or non-HSSF file fails construction.
		getExcelFile(fis);

		m_Mylog.error("*********** ExpPMTmp Class init with filename => OK!");
	}

	// Read excel file by Stream
	public void getExcelFile(InputStream is) throws RemoteException,
			MXException, IOException {

		m_Mylog.debug("*********** getExcelFile init =>");

		// Replaces any workbook read earlier, and the stream must hold the binary .xls (HSSF)
		// format.
		m_WB = new HSSFWorkbook(is);

		m_Mylog.error("*********** getExcelFile init => OK!");

	}

	public void writeToExcel(String qbeStr) throws RemoteException,
			MXException, Exception {

		// Returns silently when no template is loaded, leaving nothing exported.
		if (m_WB == null)
			return;

		m_Mylog.error("*********** writeToExcel init =>");
		m_Mylog.error("*********** qbeStr => " + qbeStr);

		doExpPM(qbeStr);

		m_Mylog.error("*********** writeToExcel init => OK!");

	}

	public File getTmpFile() throws RemoteException, MXException, IOException {

		m_Mylog.error("********* getTempFile init =>");

		String tmpPath = "C:\\DOCLINKS\\IMP\\";
		String tmpFileName = "預防保養.xls";
		// Uses a fixed path and file name, and returns null instead of throwing when the file is
		// absent, so callers must check for null.
		File fTmp = new File(tmpPath + tmpFileName);

		m_Mylog.error("********* getTempFile =>" + fTmp.getAbsolutePath());

		if (fTmp.exists() == false) {
			m_Mylog.error("no this temple file =>" + fTmp.getAbsolutePath());
			return null;
		}

		m_Mylog.error("********* getTempFile init => OK!");

		return fTmp;
	}

	public String getOutputFileName() throws RemoteException, MXException,
			UnsupportedEncodingException {

		// The name ends in a 14-digit timestamp, so downloads made in different seconds get
		// different names.
		String dlDate = DateUtil.formatDate(new Date(), "yyyyMMddHHmmss");
		String filename = "預防保養_-" + dlDate + ".xls";
		// Re-reads the Big5 bytes as ISO8859-1, one char per byte, so a channel that writes each
		// char as a single byte passes the Big5 bytes through unchanged.
		filename = new String(filename.getBytes("Big5"), "ISO8859-1");

		return filename;
	}

	public void saveExcelFile(OutputStream fos) throws Exception {
		try {
			// Closes the stream in finally even when the write fails, so callers must not use it
			// afterwards.
			m_WB.write(fos);
		} finally {
			fos.close();
		}
	}

	public void saveExcelFile(String fileName) throws Exception {
		FileOutputStream fos = new FileOutputStream(fileName);
		saveExcelFile(fos);
	}

	/*
	 * 檔案轉byte[]
	 */
	public byte[] getBytesFromFile(File file) throws IOException {
		InputStream is = new FileInputStream(file);

		long length = file.length();
		// Sizes the buffer from the file length cast to int. The loop is needed because read may
		// return fewer bytes than asked, and it stops at -1 if the file ends early.
		byte[] bytes = new byte[(int) length];

		int offset = 0;
		int numRead = 0;
		while (offset < bytes.length
				&& (numRead = is.read(bytes, offset, bytes.length - offset)) >= 0) {
			offset += numRead;
		}

		is.close();
		return bytes;
	}

	void doExpPM(String qbeStr) throws Exception {
		 // The same DBShortcut is passed to doInitSheet for the dropdown queries and is closed in
		 // the finally block.
		 ConnectionKey conKey = m_UI.getConnectionKey();
         DBShortcut dbs = new DBShortcut();
         dbs.connect(conKey);
         
		try {

			m_Mylog.error("********* doExpPM init =>");

			m_PMSet = m_Server.getMboSet("PM", m_UI);

			// An empty qbe string leaves the set unfiltered, so every PM visible to the system
			// user is exported.
			if (StringUtil.isEmpty(qbeStr) != true)
				m_PMSet.setWhere(qbeStr);

			m_PMSet.setFlag(39, true);
			m_PMSet.setLogLargFetchResultDisabled(true);

			// Must run before doInitSheet, whose work type query uses these ids.
			m_defaultSiteid = m_PMSet.getProfile().getDefaultSite();
			m_defaultOrgid = m_PMSet.getProfile().getDefaultOrg();

			// The count sizes the validation ranges built below.
			int pmMboSetCount = m_PMSet.count();
			m_Mylog.error("********* m_PMSet.count() ==> [ " + pmMboSetCount
					+ " ]");

			// Must come before setCellValueToSheet and the lookups below, because it builds
			// m_PMIdxMap and every constraint.
			doInitSheet(dbs);

			HSSFSheet pmSheet = m_WB.getSheet("PM");
			setCellValueToSheet(pmSheet, m_PMSet, PM_COLUMN);
			
			// 驗證資料整理
			int endIdx = (pmMboSetCount <= 1) ? 0 : pmMboSetCount;
			// endIdx sets how far each validation reaches. With 5 records it covers rows 2..7,
			// which are the data rows 2..6 plus one more. With 0 or 1 record it covers row 2 only.
			CellRangeAddressList actiontype_regions = new CellRangeAddressList(
					2, 2 + endIdx, 0, 0);// 起始行，終止行，起始列，終止列
			HSSFDataValidation actiontype_data = new HSSFDataValidation(
					actiontype_regions, m_ActionConstraint);

			// PM_COLUMN[8] is F_TACASE, which sits at header position 9. Each lookup uses a
			// PM_COLUMN position, so reordering PM_COLUMN changes which column gets which
			// constraint.
			int ftacaseIdx = m_PMIdxMap.get(PM_COLUMN[8]);
			CellRangeAddressList ftacase_regions = new CellRangeAddressList(2,
					2 + endIdx, ftacaseIdx, ftacaseIdx);
			HSSFDataValidation ftacase_data = new HSSFDataValidation(
					ftacase_regions, m_F_TACaseConstraint);

			int f_ownerdeptIdx = m_PMIdxMap.get(PM_COLUMN[5]);
			CellRangeAddressList f_ownerdept_regions = new CellRangeAddressList(2,
					2 + endIdx, f_ownerdeptIdx, f_ownerdeptIdx);
			HSSFDataValidation f_ownerdept_data = new HSSFDataValidation(
					f_ownerdept_regions, m_F_DeptConstraint);
			
			int f_costcenterIdx = m_PMIdxMap.get(PM_COLUMN[6]);
			// The cost center column reuses the department list constraint.
			CellRangeAddressList f_costcenter_regions = new CellRangeAddressList(2,
					2 + endIdx, f_costcenterIdx, f_costcenterIdx);
			HSSFDataValidation f_costcenter_data = new HSSFDataValidation(
					f_costcenter_regions, m_F_DeptConstraint);
			
			int f_deptIdx = m_PMIdxMap.get(PM_COLUMN[13]);
			CellRangeAddressList f_dept_regions = new CellRangeAddressList(2,
					2 + endIdx, f_deptIdx, f_deptIdx);
			HSSFDataValidation f_dept_data = new HSSFDataValidation(
					f_dept_regions, m_F_DeptConstraint);

			int f_worktypeIdx = m_PMIdxMap.get(PM_COLUMN[10]);
			CellRangeAddressList f_worktype_regions = new CellRangeAddressList(
					2, 2 + endIdx, f_worktypeIdx, f_worktypeIdx);
			HSSFDataValidation f_worktype_data = new HSSFDataValidation(
					f_worktype_regions, m_F_WorkTypeConstraint);

			int wostatusIdx = m_PMIdxMap.get(PM_COLUMN[11]);
			CellRangeAddressList wostatus_regions = new CellRangeAddressList(2,
					2 + endIdx, wostatusIdx, wostatusIdx);
			HSSFDataValidation wostatus_data = new HSSFDataValidation(
					wostatus_regions, m_WOStatusConstraint);

			int f_confirmIdx = m_PMIdxMap.get(PM_COLUMN[12]);
			CellRangeAddressList f_confirm_regions = new CellRangeAddressList(
					2, 2 + endIdx, f_confirmIdx, f_confirmIdx);
			HSSFDataValidation f_confirm_data = new HSSFDataValidation(
					f_confirm_regions, m_F_ConfirmConstraint);
			
			int jpnumIdx = m_PMIdxMap.get(PM_COLUMN[9]);
			CellRangeAddressList jpnum_regions = new CellRangeAddressList(2,
					2 + endIdx, jpnumIdx, jpnumIdx);
			HSSFDataValidation jpnum_data = new HSSFDataValidation(
					jpnum_regions, m_JPNUMConstraint);

			int frequncyIdx = m_PMIdxMap.get(PM_COLUMN[15]);
			CellRangeAddressList frequency_regions = new CellRangeAddressList(
					2, 2 + endIdx, frequncyIdx, frequncyIdx);
			HSSFDataValidation frequency_data = new HSSFDataValidation(
					frequency_regions, m_FrequencyConstraint);

			int frequnitIdx = m_PMIdxMap.get(PM_COLUMN[16]);
			CellRangeAddressList frequnit_regions = new CellRangeAddressList(2,
					2 + endIdx, frequnitIdx, frequnitIdx);
			HSSFDataValidation frequnit_data = new HSSFDataValidation(
					frequnit_regions, m_FrequencyUnitConstraint);

			int usetargetdateIdx = m_PMIdxMap.get(PM_COLUMN[17]);
			CellRangeAddressList usetargetdate_regions = new CellRangeAddressList(
					2, 2 + endIdx, usetargetdateIdx, usetargetdateIdx);
			HSSFDataValidation usetargetdate_data = new HSSFDataValidation(
					usetargetdate_regions, m_UseTargetDateConstraint);

			// 將驗證資料寫回sheet中
			pmSheet.addValidationData(actiontype_data);
			pmSheet.addValidationData(ftacase_data);
			pmSheet.addValidationData(f_ownerdept_data);
			pmSheet.addValidationData(f_costcenter_data);
			pmSheet.addValidationData(f_dept_data);
			pmSheet.addValidationData(f_worktype_data);
			pmSheet.addValidationData(wostatus_data);
			pmSheet.addValidationData(f_confirm_data);
			pmSheet.addValidationData(frequency_data);
			pmSheet.addValidationData(frequnit_data);
			pmSheet.addValidationData(jpnum_data);
			pmSheet.addValidationData(usetargetdate_data);
			
			m_PMSet.setLogLargFetchResultDisabled(false);
			m_Mylog.error("********* doExpPM init => OK!");

		} catch (Exception e) {
			throw e;
		} finally {
            // Closes the PM set only after every row has been read into the sheet.
            dbs.close();
            if (m_PMSet != null)
                m_PMSet.close();
        }
	}

	/*
	 * 賦值至m_WB的Cell
	 */
	void setCellValueToSheet(HSSFSheet hssfSheet, MboSetRemote mboSet,
			String[] ColumnArray) throws RemoteException, MXException {

		m_Mylog.error("********* setCellValueToSheet init => "
				+ hssfSheet.getSheetName());

		// Rows 0 and 1 hold the English and Chinese headers, so data starts at row 2. locIndex_X
		// counts rows and locIndex_Y walks ColumnArray.
		int locIndex_X = 2; // 起始行
		int locIndex_Y = 0; // 起始列
		MboRemote currMbo = null;
		Row row = null;
		Cell cell = null;

		m_Mylog.error("********* setCellValueToSheet mboSet.getName() => "
				+ mboSet.getName());

		for (currMbo = mboSet.moveFirst(); currMbo != null; currMbo = mboSet
				.moveNext()) {
			row = null;
			cell = null;

			// PM Sheet
			if (hssfSheet.getSheetName().equals("PM")) {

				// Rows are written only for a sheet named "PM", and any other sheet gets nothing.
				row = hssfSheet.createRow(locIndex_X);
				cell = row.createCell(0);
				// Every exported row starts with the action preset to U, one of the A/U/D choices
				// validated on column 0.
				cell.setCellValue("U"); // 預設為U

				for (locIndex_Y = 0; locIndex_Y < ColumnArray.length; locIndex_Y++) {

					// 檢查該欄位是否有對應的索引
					if (m_PMIdxMap.get(ColumnArray[locIndex_Y]) != null) {
						// Names with no header index are skipped. Every PM_COLUMN entry appears in
						// EXCEL_COLUMN_NAME_EN, so each one is copied.
						cell = row.createCell(m_PMIdxMap
								.get(ColumnArray[locIndex_Y]));
						// Writes all values as text exactly as getString returns them, FREQUENCY
						// included.
						cell.setCellType(Cell.CELL_TYPE_STRING);
						cell.setCellValue(currMbo
								.getString(ColumnArray[locIndex_Y]));
					}

				}

				locIndex_X++;

			}
		}

		m_Mylog.error("********* setCellValueToSheet init => OK!");
	}

	void doInitSheet(DBShortcut dbs) throws Exception {
		// In order, this removes the template's first sheet, appends a new "PM" sheet, resets the
		// index map and lists, queries the lists, writes the headers and builds the constraints.
		// setConstraintData has to follow setDropDownColumn or the hidden lists would be empty.
		m_Mylog.error("********* doInitSheet init =>");

		// 移除第一個分頁
		m_WB.removeSheetAt(0);

		// 重置索引值
		m_PMIdxMap = new HashMap<String, Integer>();

		// 新增PM Sheet
		m_WB.createSheet("PM");

		// 更新所有暫存的DATA
		doCleanTempData();

		// Set Drop Down Column
		setDropDownColumn(dbs);

		// 停用大量查詢結果的記錄
		m_PMSet.setLogLargFetchResultDisabled(true);

		// PM分頁
		initSheetColumnHeader(m_WB.getSheet("PM"), EXCEL_COLUMN_NAME_EN,
				EXCEL_COLUMN_NAME_CH);

		// 恢復大量查詢結果的記錄
		m_PMSet.setLogLargFetchResultDisabled(false);

		// Set Constraint Data
		setConstraintData(dbs);

		m_Mylog.error("********** doInitSheet init => OK!");

	}

	// 更新所有暫存的DATA (下拉清單)
	private void doCleanTempData() throws Exception {

		// Fresh lists keep earlier runs from adding to this run's dropdowns.
		m_jpnumList = new ArrayList<String>();
		m_workTypeList = new ArrayList<String>();
		m_deptList = new ArrayList<String>();
		m_woStatusList = new ArrayList<String>();
			
	}

	void setConstraintData(DBShortcut dbs) throws Exception {
		m_Mylog.error("********** setConstrainData init =>");

		// Explicit lists are embedded in the validation itself. Frequency accepts integers of 0 or
		// more, since the second bound is null. The four lists below are written to hidden sheets,
		// and those calls also set their constraint fields.
		String[] szF_TACASE_Array = { "Y", "N" };
		String[] szF_CONFIRM_Array = { "Y", "N" };
		String[] szUseTargetDate_Array = { "Y", "N" };
		String[] szFrequencyUnit_Array = {"DAYS","WEEKS","MONTHS","YEARS"};

		// 新增/修改/刪除
		m_ActionConstraint = DVConstraint.createExplicitListConstraint(ACTION_TYPE);

		// 屬大修案件
		m_F_TACaseConstraint = DVConstraint
				.createExplicitListConstraint(szF_TACASE_Array);

		// 需現場確認
		m_F_ConfirmConstraint = DVConstraint
				.createExplicitListConstraint(szF_CONFIRM_Array);

		
		//單位 
		m_FrequencyUnitConstraint = DVConstraint
				.createExplicitListConstraint(szFrequencyUnit_Array);
		
		//使用前次工作單的開始資訊來計算下一個到期頻率
		m_UseTargetDateConstraint = DVConstraint
				.createExplicitListConstraint(szUseTargetDate_Array);
		
		//週期 (整數，大於等於0)
		m_FrequencyConstraint = DVConstraint.createNumericConstraint(
				DataValidationConstraint.ValidationType.INTEGER,
				DataValidationConstraint.OperatorType.GREATER_OR_EQUAL, "0", null);


		// 工作計劃代碼
		setDropDownList("工作計劃代碼",
				m_jpnumList.toArray(new String[m_jpnumList.size()]));
		
		// 部門代碼
		setDropDownList("部門代碼",
				m_deptList.toArray(new String[m_deptList.size()]));
		
		// 工單類型代碼
		setDropDownList("工單類型代碼",
				m_workTypeList.toArray(new String[m_workTypeList.size()]));
		
		// 工單狀態代碼
		setDropDownList("工單狀態代碼",
				m_woStatusList.toArray(new String[m_woStatusList.size()]));

		m_Mylog.error("********** setConstrainData init => OK!");
	}

	String[] getDropDownListContent(String szMboSetName, String szMboColumn,
			String szSQLWhere) throws RemoteException, MXException {

		m_Mylog.error("********** setDropDownListContent init =>");

		MboSetRemote mboSet = m_Server.getMboSet(szMboSetName, m_UI);
		if (szSQLWhere.equals("") != true)
			mboSet.setWhere(szSQLWhere);

		mboSet.setFlag(39L, true);
		ArrayList<String> szDropDownArrayList = new ArrayList<String>();

		try {
		for (MboRemote currMbo = mboSet.moveFirst(); currMbo != null; currMbo = mboSet
				.moveNext()) {
			szDropDownArrayList.add(currMbo.getString(szMboColumn));
		}
		} finally {
			mboSet.close();
		}

		m_Mylog.error("********** setDropDownListContent init => OK!");
		return szDropDownArrayList.toArray(new String[szDropDownArrayList
				.size()]);
	}

	DVConstraint setDropDownListConstraint(String columnName,
			String[] listContentArray) throws Exception { 
		HSSFSheet hiddenSheet = m_WB.createSheet(columnName);
		int shtindex = m_WB.getSheetIndex(columnName);

		// 暫存區
		m_WB.setSheetHidden(shtindex, true);

		Row row = null;
		Cell cell = null;
		// 將下拉參數放入Cell中
		for (int i = 0; i < listContentArray.length; i++) {
			row = hiddenSheet.createRow(i);
			cell = row.createCell(0);
			cell.setCellValue(listContentArray[i]);
		}

		// 將資料區畫出來
		Name namedCell = m_WB.createName();
		namedCell.setNameName(columnName);
		namedCell.setRefersToFormula(columnName + "!$A$1:$A$"
				+ Math.max(listContentArray.length, 1));

		m_Mylog.error("********** setDropDownListConstraint namedCell.getRefersToFormula() => "
				+ namedCell.getRefersToFormula());

		return DVConstraint.createFormulaListConstraint(columnName);
	}

	void initSheetColumnHeader(HSSFSheet hssfSheet,
			String[] excelColumnArray_EN, String[] excelColumnArray_CH) {

		// Row 0 gets the English names, which are also the keys read back by column position. Row
		// 1 gets the Chinese labels, paired with them by index.
		int Idx_Y = 0;
		Row row1 = null;
		Row row2 = null;
		Cell tmpCell = null;

		// 英文對映.
		row1 = hssfSheet.createRow(0);
		tmpCell = null;
		for (Idx_Y = 0; Idx_Y < excelColumnArray_EN.length; Idx_Y++) {
			
			tmpCell = row1.createCell(Idx_Y);
			
			tmpCell.setCellValue(excelColumnArray_EN[Idx_Y]);

			// PM分頁記錄欄位索引
			if (hssfSheet.getSheetName().equals("PM")) {

				// Only the PM sheet records indexes. A repeated name would keep its last position.
				m_PMIdxMap.put(excelColumnArray_EN[Idx_Y], Idx_Y);
				m_Mylog.error("********** initSheetColumnHeader m_PMIdxMap => "
						+ excelColumnArray_EN[Idx_Y] + ", " + Idx_Y);
			}

		}

		// 中文對映.
		row2 = hssfSheet.createRow(1);
		tmpCell = null;
		for (Idx_Y = 0; Idx_Y < excelColumnArray_CH.length; Idx_Y++) {

			tmpCell = row2.createCell(Idx_Y);
			
			tmpCell.setCellValue(excelColumnArray_CH[Idx_Y]);
		}
	}

	private void setDropDownColumn(DBShortcut dbs) throws RemoteException, MXException {
		
		try {
			// Each query below stores rows as "code;description" for setDropDownList to split.
			String szSQL = "";
			ResultSet rs;
			
			// 工單類型
			szSQL= "select wotype ,description FROM f_worktype " +
					"Where (worktype='PM' or wotype in ('CAL1', 'INSP1')) " +
					"and orgid ='"+m_defaultOrgid+"' and siteid ='"+m_defaultSiteid+"' order by worktype ";			
			
			// Work types are those with worktype PM or wotype CAL1 or INSP1, limited to the
			// default org and site and ordered by worktype.
			rs = dbs.executeQuery(szSQL);
			while(rs.next()){
				m_workTypeList.add(rs.getString(1)+";"+rs.getString(2));
			}
			rs.close();
			// Each result set is closed and committed before the next query reuses the connection.
			dbs.commit();
			
			//工單狀態
			szSQL ="select value, description from synonymdomain where domainid='WOSTATUS' and maxvalue not in ('HISTEDIT', 'COMP', 'CLOSE', 'CAN') order by value ";
			// Statuses from the WOSTATUS domain, leaving out values whose maxvalue is HISTEDIT,
			// COMP, CLOSE or CAN.
			rs = dbs.executeQuery(szSQL);
			while(rs.next()){
				m_woStatusList.add(StringUtil.emptyStr(rs.getString(1))+";"+StringUtil.emptyStr(rs.getString(2)));
			}
			rs.close();
			dbs.commit();
			
			//部門
			szSQL ="select deptid, description, plantid from f_dept order by plantid, deptid";
			System.out.println("********** setDropDownColumn szSQL==>"+szSQL);
			// Departments are ordered by plantid then deptid, and only the first two columns are
			// stored.
			rs = dbs.executeQuery(szSQL);
			while(rs.next()){
				m_deptList.add(StringUtil.emptyStr(rs.getString(1))+";"+StringUtil.emptyStr(rs.getString(2)));
			}
			rs.close();
			dbs.commit();
			
			//工作計畫
			szSQL ="select jpnum, description from jobplan order by jpnum";
			rs = dbs.executeQuery(szSQL);
			while(rs.next()){
				m_jpnumList.add(StringUtil.emptyStr(rs.getString(1))+";"+StringUtil.emptyStr(rs.getString(2)));
			}
			rs.close();
			dbs.commit();
			
		} catch (Exception ex) {
			ex.printStackTrace();
			// Any failure becomes a RemoteException that keeps its cause. Lists filled before the
			// failure keep their entries.
			throw new RemoteException("setDropDownColumn query failed", ex);
		}
		
		
	}

	private void setDropDownList(String shtname, String[] datas)
			throws Exception
	{
		// Each list gets its own hidden sheet, which is named after the list and its named range.
		HSSFSheet hidden = m_WB.createSheet(shtname);
		int shtindex = m_WB.getSheetIndex(shtname);
		m_WB.setSheetHidden(shtindex, true);

		Row row = null;
		Cell cell = null;
		int length = datas.length;
		for (int i = 0; i < length; i++)
		{
			// An entry "X;Y" puts X in column A and Y in column B. Any further semicolons push the
			// extra text into more columns.
			String[] tmpAry = datas[i].split(";");
			if (tmpAry != null)
			{
				row = hidden.createRow(i);
				for (int j = 0; j < tmpAry.length; j++) {
					cell = row.createCell(j);
					cell.setCellValue(tmpAry[j]);
				}
			}
		}
		Name namedCell = m_WB.createName();
		namedCell.setNameName(shtname);
		int dataCnt = datas.length == 0 ? 1 : datas.length;
		// The range covers column A only, so the dropdown offers codes alone. An empty list still
		// gives A1:A1, which keeps the formula valid.
		namedCell.setRefersToFormula(shtname + "!$A$1:$A$" + dataCnt);
		// Compares by reference against the literal names that setConstraintData passes, and Java
		// interns those literals, so these four calls match. Any other name gets a sheet and a
		// range but sets no constraint field.
		if (shtname == "工作計劃代碼") {
			m_JPNUMConstraint = DVConstraint.createFormulaListConstraint(shtname);
		}else if (shtname == "部門代碼") {
			m_F_DeptConstraint = DVConstraint.createFormulaListConstraint(shtname);
		}else if(shtname == "工單類型代碼"){
			m_F_WorkTypeConstraint = DVConstraint.createFormulaListConstraint(shtname);
		}else if(shtname == "工單狀態代碼"){
			m_WOStatusConstraint = DVConstraint.createFormulaListConstraint(shtname);
		}
	}


}
