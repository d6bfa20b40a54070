/*
 * Builds an Excel 97-2003 (HSSF) workbook that exports LOCATIONS records, with their spec
 * attributes, as an editable sheet with an action column and dropdown validations. A caller first
 * loads a template workbook, either through the file-name constructor, getExcelFile, or initExcel
 * with the file from getTmpFile. It then calls writeToExcel with a where clause, and finally
 * saveExcelFile and getOutputFileName. writeToExcel runs doExpData, which calls doInitSht to
 * create the sheets, header rows and column-index map from the first location, and setContrainData
 * to fill hidden list sheets and constraints. doExpData then writes one row per location, attaches
 * the validations and adds the classification sheet, with instance fields carrying the state
 * between these steps.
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

/**
 * Holds the export state across calls: the workbook, its main and classification sheets, the
 * dropdown lists read from the database, the constraints built from them and the header-to-column
 * map. These fields are filled in the order doInitSht, setContrainData, then the row loop, so
 * running a later step first finds them null.
 */
public class ExpLocTmp {
	/**
	 * Server handle and system user whose connection key and MBO sets every query in this class
	 * uses; both are set by either constructor.
	 */
	MXServer server = null;
	UserInfo ui = null;
	/**
	 * LOCATIONS set built from the where clause in doExpData; its first record fixes the top
	 * classification and all its records become the data rows.
	 */
	MboSetRemote m_locSet = null;
	/**
	 * Second header row of the main sheet; entry y labels the column whose English name is
	 * EXCEL_COLUMN_NAME_EN[y], so both arrays must keep the same length (54) and order. The
	 * embedded newlines show as line breaks because doInitSht gives these cells a wrap-text style.
	 */
	final static String[] EXCEL_COLUMN_NAME_CH = new String[] {
			"新增(A)/修改(U)/刪除(D)",// ACTIONTYP
			"設備類型_2碼",// HIERARCHYPATH_OLD
			"設備類型_4碼",// HIERARCHYPATH
			"設備位置編號",// LOCATION
			"說明",// DESCRIPTION
			"狀態",// STATUS
			"位置類型",// TYPE
			"上層位置",// PARENT
			"隸屬上層位置之子系統",// F_BD_SUBUNIT
			"隸屬上層位置之組件",// F_BD_MI
			"成本中心",// F_COSTCENTER
			"設備所屬部門",// F_OWNERDEPT
			"校正需求",// F_ISCAL
			"優先順序",// LOCPRIORITY
			"構造號碼",// F_CONSTRUCT
			"機械編號",// F_MACHNUM
			"工檢編號",// PLUSGLOCREFERENCE
			"P&ID編號",// PLUSGPANDIDNUMBER
			"圖庫總編號",// F_DRAWINGNO
			"ISO 14224分類法-1\n 工業明細",// PLUSGISO14224IND
			"ISO 14224分類法-2\n 營運種類明細",// PLUSGISO14224BUS
			"ISO 14224分類法-3\n 安裝參照明細",// PLUSGISO14224INSTN
			"ISO 14224分類法-4\n 工廠/單位明細",// PLUSGISO14224PLANT
			"ISO 14224分類法-5\n 部門明細",// PLUSGISO14224SEC
			"Solomon分類法-\n 索羅門設備類型",// PLUSGSOLOMONEQUIP
			"Solomon分類法-\n 索羅門工廠類型",// PLUSGSOLOMONPLANT
			"Solomon分類法-\n 所羅門製程區分類",// F_SOLOTYPE
			"操作相關資訊-\n 操作模式",// PLUSGNORMALOPMODE
			"操作相關資訊-\n 作業種類",// PLUSGOPCATEGORY
			"操作相關資訊-\n 硬體容錯",// F_HFT
			"操作相關資訊-\n Operating Policy",// PLUSGPOLICYNUM
			"操作相關資訊-\n 安全關鍵",// PLUSGSAFETYCRIT
			"操作相關資訊-\n 生產關鍵",// PLUSGCOMCRIT
			"操作相關資訊-\n Safety Critical Element",// PLUSGSAFECRIELEM
			"操作相關資訊-\n 環境關鍵?",// PLUSGENVCRIT
			"操作相關資訊-\n 防火區域?",// PLUSGFIREZONE
			"操作相關資訊-\n 危險區域分類",// PLUSGHAZAREACLASS
			"操作相關資訊-\n Ex/ATEX?",// PLUSGEXREGISTERED
			"操作相關資訊-\n 存取需求",// PLUSGACCESSREQ
			"參考文件-\n 操作維修手冊",// PLUSGOPMANUALREF
			"參考文件-\n 設備配置圖",// PLUSGDRAWINGREF
			"參考文件-\n 危險爆炸分類圖",// PLUSGHAZAREADWG
			"參考文件-\n 生產功能圖(PFD)",// PLUSGSLDNO
			"風險分類-\n RCM總體風險等級",// PLUSGRISKTYPE
			"風險分類-\n RCM失效機率等級(POF)",// F_LOF
			"風險分類-\n RCM失效後果等級(COF)",// F_COF
			"風險分類-\n RBI風險等級",// F_RBI_RISK
			"風險分類-\n RBI ID",// F_RBIID
			"風險分類-\n 需要的SIL等級",// F_SIL_REQ
			"風險分類-\n 實際的SIL等級",// F_SIL_CALC
			"風險分類-\n Risk-Based Inspection Code",// PLUSGRBICODE
			"風險分類-\n SIL優先順序",// PLUSGSAFINTEGLEV
			"風險分類-\n 已作過風險評估?",// PLUSGRISKASSESSED
			"風險分類-\n Risk Assessment" // PLUSGRISKASSESSNUM
	};
	/**
	 * First header row of the main sheet; doInitSht writes entry y to column y and records
	 * name-to-index in m_mainIdxMap, which every later cell write looks up. Columns 0 to 2 are
	 * filled by the row loop itself, and spec columns start right after the last entry, at column
	 * 54.
	 */
	final static String[] EXCEL_COLUMN_NAME_EN = new String[] {
			"ACTIONTYP",// ACTIONTYP
			"HIERARCHYPATH_OLD",// HIERARCHYPATH_OLD
			"HIERARCHYPATH",// HIERARCHYPATH
			"LOCATION",// LOCATION
			"DESCRIPTION",// DESCRIPTION
			"STATUS",// STATUS
			"TYPE",// TYPE
			"PARENT",// PARENT
			"F_BD_SUBUNIT",// F_BD_SUBUNIT
			"F_BD_MI",// F_BD_MI
			"F_COSTCENTER",// F_COSTCENTER
			"F_OWNERDEPT",// F_OWNERDEPT
			"F_ISCAL",// F_ISCAL
			"LOCPRIORITY",// LOCPRIORITY
			"F_CONSTRUCT",// F_CONSTRUCT
			"F_MACHNUM",// F_MACHNUM
			"PLUSGLOCREFERENCE",// PLUSGLOCREFERENCE
			"PLUSGPANDIDNUMBER",// PLUSGPANDIDNUMBER
			"F_DRAWINGNO",// F_DRAWINGNO
			"PLUSGISO14224IND",// PLUSGISO14224IND
			"PLUSGISO14224BUS",// PLUSGISO14224BUS
			"PLUSGISO14224INSTN",// PLUSGISO14224INSTN
			"PLUSGISO14224PLANT",// PLUSGISO14224PLANT
			"PLUSGISO14224SEC",// PLUSGISO14224SEC
			"PLUSGSOLOMONEQUIP",// PLUSGSOLOMONEQUIP
			"PLUSGSOLOMONPLANT",// PLUSGSOLOMONPLANT
			"F_SOLOTYPE",// F_SOLOTYPE
			"PLUSGNORMALOPMODE",// PLUSGNORMALOPMODE
			"PLUSGOPCATEGORY",// PLUSGOPCATEGORY
			"F_HFT",// F_HFT
			"PLUSGPOLICYNUM",// PLUSGPOLICYNUM
			"PLUSGSAFETYCRIT",// PLUSGSAFETYCRIT
			"PLUSGCOMCRIT",// PLUSGCOMCRIT
			"PLUSGSAFECRIELEM",// PLUSGSAFECRIELEM
			"PLUSGENVCRIT",// PLUSGENVCRIT
			"PLUSGFIREZONE",// PLUSGFIREZONE
			"PLUSGHAZAREACLASS",// PLUSGHAZAREACLASS
			"PLUSGEXREGISTERED",// PLUSGEXREGISTERED
			"PLUSGACCESSREQ",// PLUSGACCESSREQ
			"PLUSGOPMANUALREF",// PLUSGOPMANUALREF
			"PLUSGDRAWINGREF",// PLUSGDRAWINGREF
			"PLUSGHAZAREADWG",// PLUSGHAZAREADWG
			"PLUSGSLDNO",// PLUSGSLDNO
			"PLUSGRISKTYPE",// PLUSGRISKTYPE
			"F_LOF",// F_LOF
			"F_COF",// F_COF
			"F_RBI_RISK",// F_RBI_RISK
			"F_RBIID",// F_RBIID
			"F_SIL_REQ",// F_SIL_REQ
			"F_SIL_CALC",// F_SIL_CALC
			"PLUSGRBICODE",// PLUSGRBICODE
			"PLUSGSAFINTEGLEV",// PLUSGSAFINTEGLEV
			"PLUSGRISKASSESSED",// PLUSGRISKASSESSED
			"PLUSGRISKASSESSNUM" // PLUSGRISKASSESSNUM
	};
	// 分類架構Sheet.欄位
	final static String[] EXCEL_COLUMN_NAME_CLS_CH = new String[] {
			"新增(A)/修改(U)/刪除(D)",// ACTIONTYP
			"設備類型", // CLASSIFICATION
			"說明" // DESCRIPTION
	};
	/**
	 * First header row of the classification sheet; its Chinese partner supplies row 2, and the
	 * data rows from creatClassificationSheet2003 are written as action, classification id,
	 * description.
	 */
	final static String[] EXCEL_COLUMN_NAME_CLS_EN = new String[] {
			"ACTIONTYP",// ACTIONTYP
			"CLASSSTRUCTUREID", // CLASSSTRUCTUREID
			"DESCRIPTION" // DESCRIPTION
	};
	/**
	 * Location attributes read from each record with getString, in the loop order of doExpData; a
	 * name is written only if it also appears in EXCEL_COLUMN_NAME_EN, since its column comes from
	 * m_mainIdxMap. The first three main-sheet columns are absent here because the loop fills them
	 * separately.
	 */
	final static String[] LOCATION_COLUMN = new String[] {
			"LOCATION",// LOCATION
			"DESCRIPTION", // DESCRIPTION
			"STATUS", // STATUS
			"TYPE", // TYPE
			"PARENT", // PARENT
			"F_BD_SUBUNIT", // F_BD_SUBUNIT
			"F_BD_MI", // F_BD_MI
			"F_COSTCENTER", // F_COSTCENTER
			"F_OWNERDEPT", // F_OWNERDEPT
			"F_ISCAL", // F_ISCAL
			"LOCPRIORITY", // LOCPRIORITY
			"F_CONSTRUCT",// F_CONSTRUCT
			"F_MACHNUM", // F_MACHNUM
			"PLUSGLOCREFERENCE", // PLUSGLOCREFERENCE
			"PLUSGPANDIDNUMBER",// PLUSGPANDIDNUMBER
			"F_DRAWINGNO", // F_DRAWINGNO
			"PLUSGISO14224IND", // PLUSGISO14224IND
			"PLUSGISO14224BUS", // PLUSGISO14224BUS
			"PLUSGISO14224INSTN", // PLUSGISO14224INSTN
			"PLUSGISO14224PLANT", // PLUSGISO14224PLANT
			"PLUSGISO14224SEC", // PLUSGISO14224SEC
			"PLUSGSOLOMONEQUIP", // PLUSGSOLOMONEQUIP
			"PLUSGSOLOMONPLANT", // PLUSGSOLOMONPLANT
			"F_SOLOTYPE", // F_SOLOTYPE
			"PLUSGNORMALOPMODE", // PLUSGNORMALOPMODE
			"PLUSGOPCATEGORY", // PLUSGOPCATEGORY
			"F_HFT", // F_HFT
			"PLUSGPOLICYNUM", // PLUSGPOLICYNUM
			"PLUSGSAFETYCRIT", // PLUSGSAFETYCRIT
			"PLUSGCOMCRIT", // PLUSGCOMCRIT
			"PLUSGSAFECRIELEM", // PLUSGSAFECRIELEM
			"PLUSGENVCRIT", // PLUSGENVCRIT
			"PLUSGFIREZONE", // PLUSGFIREZONE
			"PLUSGHAZAREACLASS",// PLUSGHAZAREACLASS
			"PLUSGEXREGISTERED", // PLUSGEXREGISTERED
			"PLUSGACCESSREQ", // PLUSGACCESSREQ
			"PLUSGOPMANUALREF", // PLUSGOPMANUALREF
			"PLUSGDRAWINGREF", // PLUSGDRAWINGREF
			"PLUSGHAZAREADWG",// PLUSGHAZAREADWG
			"PLUSGSLDNO", // PLUSGSLDNO
			"PLUSGRISKTYPE", // PLUSGRISKTYPE
			"F_LOF", // F_LOF
			"F_COF", // F_COF
			"F_RBI_RISK", // F_RBI_RISK
			"F_RBIID", // F_RBIID
			"F_SIL_REQ", // F_SIL_REQ
			"F_SIL_CALC", // F_SIL_CALC
			"PLUSGRBICODE", // PLUSGRBICODE
			"PLUSGSAFINTEGLEV", // PLUSGSAFINTEGLEV
			"PLUSGRISKASSESSED", // PLUSGRISKASSESSED
			"PLUSGRISKASSESSNUM"// PLUSGRISKASSESSNUM
	};
	/**
	 * Values for the explicit-list dropdown on column 0 of both the main and the classification
	 * sheet; exported rows are pre-set to U.
	 */
	final static String[] ACTION_TYPE = new String[] { "A", "U", "D" };
	/**
	 * Explicit list for the flag columns whose stored 1/0 the export rewrites as Y/N.
	 */
	final static String[] YORN_ARRAY = new String[] { "Y", "N" };
	/**
	 * Appended to a spec attribute's description in the second header row to label its value
	 * column.
	 */
	final static String VALUE_STR_ZH = "-值";
	final static String UNIT_STR_ZH = "-單位";
	final static String VALUE_STR_EN = "-VALUE";
	final static String UNIT_STR_EN = "-UNIT";
	// 屬性列表
	ArrayList<String> m_attrList = null;
	// 部門列表:部門代碼、部門說明
	ArrayList<String> m_deptList = null;
	// 位置類型列表:類型代碼、類型說明
	ArrayList<String> m_typeList = null;
	// ISO14224工業明細列表:說明、代碼
	ArrayList<String> m_iso14224indList = null;
	// ISO14224營運種類明細列表:說明、代碼
	ArrayList<String> m_iso14224busList = null;
	// ISO14224安裝參照明細列表:說明、代碼
	ArrayList<String> m_iso14224instnList = null;
	// ISO14224工廠單位明細列表:說明、代碼
	ArrayList<String> m_iso14224plantList = null;
	// ISO14224部門明細列表:說明、代碼
	ArrayList<String> m_iso14224secList = null;
	// 狀態列表:狀態代碼、狀態說明
	ArrayList<String> m_statueList = null;
	// 單位列表:單位代碼、單位說明
	ArrayList<String> m_unitList = null;
	// 規格單位欄位名稱列表
	ArrayList<String> m_unitIdxList = null;
	// classspec列表
	ArrayList<String> m_classSpecList = null;
	// 設備所屬類型列表
	ArrayList<String> m_classStructure = null;
	// For PLUSGSOLOMONEQUIP dropdown list
	ArrayList<String> m_soloequip = null;
	// For PLUSGSOLOMONPLANT dropdown list
	ArrayList<String> m_soloplant = null;
	// For F_SOLOTYPE dropdown list
	ArrayList<String> m_f_solotype = null;
	// For PLUSGNORMALOPMODE dropdown list
	ArrayList<String> m_plusgNormalOPMode = null;
	// For PLUSGOPCATEGORY dropdown list
	ArrayList<String> m_plusgOPCategory = null;
	// For F_HFT dropdown list
	ArrayList<String> m_f_hftList = null;
	// For PLUSGPOLICYNUM dropdown list
	ArrayList<String> m_plusgPolicyNum = null;
	// For PLUSGSAFECRIELEM dropdown list
	ArrayList<String> m_plusgSafeCriElem = null;
	// For PLUSGHAZAREACLASS dropdown list
	ArrayList<String> m_plusgHazAreaClass = null;
	// For PLUSGACCESSREQ dropdown list
	ArrayList<String> m_plusgAccessReq = null;
	// For PLUSGRISKTYPE dropdown list
	ArrayList<String> m_plusgRiskType = null;
	// For F_LOF & F_COF dropdown list
	ArrayList<String> m_f_lofNcof = null;
	// For F_RBI_RISK dropdown list
	ArrayList<String> m_f_rbi_risk = null;
	// For PLUSGRBICODE dropdown list
	ArrayList<String> m_plusgRBICode = null;
	// For PLUSGSAFINTEGLEV dropdown list
	ArrayList<String> m_plusgSafIntegLev = null;
	// For PLUSGRISKASSESSNUM dropdown list
	ArrayList<String> m_plusgRiskAssessNum = null;
	// For PLUSGSOLOMONEQUIP Map
	HashMap<String, String> m_soloequipMap = null;
	// For PLUSGSOLOMONPLANT Map
	HashMap<String, String> m_soloplantMap = null;
	// Excel欄位名稱序號
	HashMap<String, Integer> m_mainIdxMap = new HashMap<String, Integer>();
	/**
	 * Workbook being filled; set from the template by getExcelFile or initExcel and written out by
	 * saveExcelFile. writeToExcel does nothing while it is null.
	 */
	HSSFWorkbook wb = null;
	/**
	 * Main data sheet, named from the top classification (or Loc-empty) in doInitSht; headers sit
	 * in rows 0 and 1 and data starts at row 2.
	 */
	HSSFSheet m_stOfMain = null;
	/**
	 * Classification sheet; created only when the first location has a classification, otherwise
	 * it stays null and both its header and data steps are skipped.
	 */
	HSSFSheet m_stOfCls = null;
	/**
	 * Constraint for the action column, applied to the main sheet and to the classification sheet.
	 */
	DVConstraint m_actconstraint = null;
	DVConstraint m_typeCst = null;
	DVConstraint m_deptCst = null;
	/**
	 * Shared Y/N constraint for F_ISCAL, PLUSGSAFETYCRIT, PLUSGCOMCRIT, PLUSGENVCRIT,
	 * PLUSGFIREZONE, PLUSGEXREGISTERED and PLUSGRISKASSESSED.
	 */
	DVConstraint m_yornCst = null;
	DVConstraint m_iso14224indCst = null;
	DVConstraint m_iso14224busCst = null;
	DVConstraint m_iso14224instnCst = null;
	DVConstraint m_iso14224plantCst = null;
	DVConstraint m_iso14224secCst = null;
	DVConstraint m_statueCst = null;
	DVConstraint m_unitCst = null;
	DVConstraint m_clsStcCst = null;
	DVConstraint m_soloequipCst = null;
	DVConstraint m_soloplantCst = null;
	DVConstraint m_f_solotypeCst = null;
	DVConstraint m_plusgNormalOPModeCst = null;
	DVConstraint m_plusgOPCategoryCst = null;
	DVConstraint m_f_hftCst = null;
	DVConstraint m_plusgPolicyNumCst = null;
	DVConstraint m_plusgSafeCriElemCst = null;
	DVConstraint m_plusgHazAreaClassCst = null;
	DVConstraint m_plusgAccessReqCst = null;
	DVConstraint m_plusgRiskTypeCst = null;
	DVConstraint m_f_lofNcofCst = null;
	DVConstraint m_f_rbi_riskCst = null;
	DVConstraint m_plusgRBICodeCst = null;
	DVConstraint m_plusgSafIntegLevCst = null;
	DVConstraint m_plusgRiskAssessNumCst = null;
	DVConstraint m_statusconstraint = null;
	boolean m_existClassstructure = true;
	/**
	 * Classification id of the top ancestor of the first exported location's classification, or
	 * empty when it has none. It names the main sheet and the output file, fills columns 1 and 2
	 * of every row, limits the classification sheet query, and is the value every other row's top
	 * classification must match.
	 */
	String m_parentclassification = "";
	/**
	 * Logger for progress messages; they are written at error level, so they appear even when only
	 * errors are logged.
	 */
	private MXLogger m_Mylog = MXLoggerFactory
			.getLogger("maximo.application.plusgloc");

	/**
	 * Sets up the system user with the ZHT language code but loads no workbook; the caller must
	 * still call getExcelFile or initExcel before writeToExcel, or the export returns without
	 * doing anything.
	 */
	public ExpLocTmp() throws RemoteException, MXException {
		server = MXServer.getMXServer();
		ui = server.getSystemUserInfo();
		ui.setLangCode("ZHT");
	}

	/**
	 * Same setup as the no-argument constructor, then reads the template workbook from the given
	 * path so the instance is ready for writeToExcel.
	 */
	public ExpLocTmp(String fileName) throws MXException, IOException {
		m_Mylog.error("***************** ExportSampleForm fileName==>"
				+ fileName);
		server = MXServer.getMXServer();
		ui = server.getSystemUserInfo();
		ui.setLangCode("ZHT");
		FileInputStream fis = new FileInputStream(fileName);
		getExcelFile(fis); // 存取EXCEL物件
	}

	/**
	 * 取得一個Excel元件物件
	 * 
	 * @throws MXException
	 * @throws RemoteException
	 */
	public void getExcelFile(InputStream is) throws RemoteException,
			MXException, IOException {
		// Parses the stream as an .xls (HSSF) workbook, replacing any workbook loaded earlier.
		wb = new HSSFWorkbook(is);
	}

	// 寫excel
	public void writeToExcel(String qbeStr) throws RemoteException,
			MXException, Exception {
		// Without a loaded template there is nothing to add sheets to, so the call returns
		// silently instead of failing.
		if (wb == null)
			return; // 無法讀到EXCEL檔,結束
		doExpData(qbeStr);
	}

	// 取得樣本檔
	public File getTmpFile() throws RemoteException, MXException, IOException {
		// The template location is a fixed Windows path; callers get null when the file is missing
		// and must check it before passing the result to initExcel.
		String tmpPath = "C:\\DOCLINKS\\IMP\\";
		String tmpFileName = "LOCIMP.xls";
		File fTmp = new File(tmpPath + tmpFileName);
		if (!fTmp.exists()) {
			m_Mylog.error("no this file at => " + fTmp.getAbsolutePath());
			return null;
		}
		m_Mylog.error("*********ExportSampleForm getTempFile => "
				+ fTmp.getAbsolutePath());
		return fTmp;
	}

	public void initExcel(File excelFile) throws IOException {
		// Reads the whole file into memory first and parses from the byte copy, so the file is not
		// held open while the workbook is built.
		byte[] fileBytes = getBytesFromFile(excelFile);
		ByteArrayInputStream btIn = new ByteArrayInputStream(fileBytes);
		POIFSFileSystem fs = new POIFSFileSystem(btIn);
		wb = new HSSFWorkbook(fs);
	}

	public String getOutputFileName() throws RemoteException, MXException,
			UnsupportedEncodingException {
		// The timestamp has 14 digits, year down to second, so names made within the same second
		// are identical.
		String dlDate = DateUtil.formatDate(new Date(), "yyyyMMddHHmmss");
		// Example: top classification ABC gives 設備位置_ABC-<14 digits>.xls; with no classification
		// the part between the underscore and the hyphen is empty.
		String filename = "設備位置_" + m_parentclassification + "-" + dlDate
				+ ".xls";
		// Encodes to Big5 and reinterprets each byte as one ISO-8859-1 char; writing the returned
		// string back out as ISO-8859-1 yields the Big5 bytes of the Chinese name.
		filename = new String(filename.getBytes("Big5"), "ISO8859-1");
		return filename;
	}

	public void saveExcelFile(OutputStream fos) throws Exception {
		// The stream is closed in every case, including when write throws, so callers must not
		// reuse it afterwards.
		try {
			wb.write(fos);
		} finally {
			fos.close();
		}
	}

	public void saveExcelFile(String fileName) throws Exception {
		// Opens the file for writing, creating or truncating it, and delegates; the overload above
		// closes it.
		FileOutputStream fos = new FileOutputStream(fileName);
		saveExcelFile(fos);
	}

	/**
	 * Loads the whole file into one array sized by file.length() cast to int, so the file must fit
	 * in an int-sized array.
	 */
	public byte[] getBytesFromFile(File file) throws IOException {
		InputStream is = new FileInputStream(file);

		// Get the size of the file
		long length = file.length();

		// Create the byte array to hold the data
		byte[] bytes = new byte[(int) length];

		// Read in the bytes
		int offset = 0;
		int numRead = 0;
		// read may return fewer bytes than asked, so the loop keeps reading into the remaining
		// space until the array is full or read returns -1 at end of stream; on an early end the
		// tail of the array stays zero.
		while (offset < bytes.length
				&& (numRead = is.read(bytes, offset, bytes.length - offset)) >= 0) {
			offset += numRead;
		}

		// Close the input stream and return bytes
		is.close();
		return bytes;
	}

	// 跳脫SQL字串中的單引號
	private static String escapeSql(String value) {
		// Doubles each single quote so a value can sit inside a quoted SQL literal in the
		// string-built queries below; for example A'B becomes A''B. Null is returned unchanged.
		return value == null ? null : value.replace("'", "''");
	}

	/*** Start to export to excel ***/
	private void doExpData(String qbeStr) throws Exception {
		// 以DBShortcut介面與SQL查詢
		ConnectionKey conKey = ui.getConnectionKey();
		// Direct query access for the lookup and dropdown queries, opened with the system user's
		// connection key.
		DBShortcut dbs = new DBShortcut();
		dbs.connect(conKey);
		// The finally block closes the connection whether the export succeeds or throws, so every
		// helper that receives dbs must finish with it before this method returns.
		try {
			m_locSet = server.getMboSet("LOCATIONS", ui);
			if (!StringUtil.isEmpty(qbeStr)) {
				// An empty or null qbeStr leaves the set unfiltered, exporting every location;
				// otherwise the string is used as the where clause as given.
				m_locSet.setWhere(qbeStr);
			}
			m_locSet.setFlag(39L, true);
			MboRemote locmbo = null;
			// Stops with an application error before any sheet is created when nothing matches, so
			// the template is left unchanged.
			if (m_locSet.isEmpty()) {
				// Error Message=>無匯出資料，請重新查詢匯出資料!
				throw new MXApplicationException("匯出", "無匯出資料，請重新查詢匯出資料!");
			}
			// Only the first record decides the top classification, sheet names and spec columns;
			// later records must share that top classification or checksameTopCls aborts the
			// export.
			locmbo = m_locSet.getMbo(0);
			// Must run before setContrainData, which reads the lists doInitSht fills, and before
			// the row loop, which needs m_mainIdxMap and m_stOfMain.
			doInitSht(dbs, locmbo); // 建立主檔Sheet與下拉資料
			// Step 1.Set lookup column data for designated (property)
			// Sheet,Cell.
			setContrainData();// 塞入資料(屬性列表、狀態、部門等)
			// Rows 0 and 1 hold the English and Chinese headers written by doInitSht.
			int main_x = 2;// 從第三列開始，前兩列為標題
			int main_y = 0;
			// Counts written rows; the validation ranges below are sized from it.
			int dataCnt = 0;
			MboRemote currMbo = null;
			String attrid = "";
			m_locSet.setLogLargFetchResultDisabled(true);
			// For LOCATIONS Sheet
			currMbo = m_locSet.moveFirst();
			while (currMbo != null) {
				Row row = null;
				Cell cell = null;
				// doInitSht creates m_stOfMain on both of its branches, so in practice every
				// record produces a row.
				if (m_stOfMain != null) {
					row = m_stOfMain.createRow(main_x);
					cell = row.createCell(0);
					// Every exported row starts as U; the user can change it to A or D through the
					// dropdown added below.
					cell.setCellValue("U");
					cell = row.createCell(1);
					// Columns 1 and 2 both start with the top classification; column 2 is
					// overwritten below with the location's own classification when it has one,
					// while column 1 keeps the top one.
					cell.setCellValue(m_parentclassification);
					cell = row.createCell(2);
					cell.setCellValue(m_parentclassification);
					// main_y walks LOCATION_COLUMN while the target column comes from
					// m_mainIdxMap, so the two arrays' orders need not match.
					for (main_y = 0; main_y < LOCATION_COLUMN.length; main_y++) {
						// Skips any attribute with no header column; with the arrays as shown
						// every entry has one.
						if (m_mainIdxMap.get(LOCATION_COLUMN[main_y]) == null) {
							continue;
						}
						System.out.println("********* LOCATION_COLUMN => "
								+ LOCATION_COLUMN[main_y]);
						// F_ISCAL、PLUSGSAFETYCRIT、PLUSGCOMCRIT、PLUSGENVCRIT、PLUSGFIREZONE、PLUSGEXREGISTERED、PLUSGRISKASSESSED轉換(1、0 : Y、N)
						if ("F_ISCAL".equalsIgnoreCase(LOCATION_COLUMN[main_y])
								|| "PLUSGSAFETYCRIT"
										.equalsIgnoreCase(LOCATION_COLUMN[main_y])
								|| "PLUSGCOMCRIT"
										.equalsIgnoreCase(LOCATION_COLUMN[main_y])
								|| "PLUSGENVCRIT"
										.equalsIgnoreCase(LOCATION_COLUMN[main_y])
								|| "PLUSGFIREZONE"
										.equalsIgnoreCase(LOCATION_COLUMN[main_y])
								|| "PLUSGEXREGISTERED"
										.equalsIgnoreCase(LOCATION_COLUMN[main_y])
								|| "PLUSGRISKASSESSED"
										.equalsIgnoreCase(LOCATION_COLUMN[main_y])) {
							// Flag fields are written as text: 1 becomes Y, 0 becomes N, empty
							// stays empty, and any other stored value is written unchanged,
							// matching the Y/N dropdown added later.
							cell = row.createCell(m_mainIdxMap
									.get(LOCATION_COLUMN[main_y]));
							cell.setCellType(Cell.CELL_TYPE_STRING);
							String szCellValue = StringUtil
									.emptyStr(currMbo
											.getString(LOCATION_COLUMN[main_y]));
							if (szCellValue.equalsIgnoreCase("")) {
								szCellValue = "";
							} else if (szCellValue.equalsIgnoreCase("1")) {
								szCellValue = "Y";
							} else if (szCellValue.equalsIgnoreCase("0")) {
								szCellValue = "N";
							}
							cell.setCellValue(szCellValue);
							System.out
									.println("********* LOCATION_COLUMN Set value => "
											+ szCellValue);
						} else if ("PLUSGSOLOMONEQUIP"
								.equalsIgnoreCase(LOCATION_COLUMN[main_y])) { // For
																				// 索羅門設備類型
							// 將Value轉換為說明
							cell = row.createCell(m_mainIdxMap
									.get(LOCATION_COLUMN[main_y]));
							cell.setCellType(Cell.CELL_TYPE_STRING);
							String szCellValue = "";
							// Solomon equipment values are replaced by their description through
							// m_soloequipMap, because this column's dropdown lists descriptions; a
							// stored value V with description D is written as D. An empty stored
							// value gives an empty cell.
							if (!StringUtil.isEmpty(currMbo
									.getString(LOCATION_COLUMN[main_y]))) {
								szCellValue = m_soloequipMap.get(currMbo
										.getString(LOCATION_COLUMN[main_y]));
							}
							cell.setCellValue(szCellValue);
							System.out
									.println("********* LOCATION_COLUMN Set value => "
											+ szCellValue);
						} else if ("PLUSGSOLOMONPLANT"
								.equalsIgnoreCase(LOCATION_COLUMN[main_y])) { // For
																				// 索羅門工廠類型
							// 將Value轉換為說明
							cell = row.createCell(m_mainIdxMap
									.get(LOCATION_COLUMN[main_y]));
							cell.setCellType(Cell.CELL_TYPE_STRING);
							String szCellValue = "";
							if (!StringUtil.isEmpty(currMbo
									.getString(LOCATION_COLUMN[main_y]))) {
								// Same description lookup as above, using the plant map built from
								// the PLUSGSOLPLANT domain.
								szCellValue = m_soloplantMap.get(currMbo
										.getString(LOCATION_COLUMN[main_y]));
							}
							cell.setCellValue(szCellValue);
							System.out
									.println("********* LOCATION_COLUMN Set value => "
											+ szCellValue);
						} else {
							// All other attributes are written as the string the record returns,
							// without conversion.
							cell = row.createCell(m_mainIdxMap
									.get(LOCATION_COLUMN[main_y]));
							cell.setCellType(Cell.CELL_TYPE_STRING);
							cell.setCellValue(currMbo
									.getString(LOCATION_COLUMN[main_y]));
							System.out
									.println("********* LOCATION_COLUMN Set value => "
											+ currMbo
													.getString(LOCATION_COLUMN[main_y]));
						}
					}
					// Get LOCATIONSSPEC List
					MboSetRemote specSet = currMbo.getMboSet("LOCATIONSSPEC");
					// Each spec row of the location fills the unit/value column pair that
					// doInitSht reserved for its attribute; attributes outside the top
					// classification's spec list have no column and are skipped.
					MboRemote specMbo = specSet.moveFirst();
					while (specMbo != null) {
						attrid = StringUtil.emptyStr(specMbo
								.getString("assetattrid"));
						if (m_mainIdxMap.get(attrid) != null) {
							int idx = m_mainIdxMap.get(attrid);
							// idx is the unit column, 54 + 2i for the i-th spec attribute, and idx
							// + 1 the value column; for the first attribute the unit goes to
							// column 54 and the value to 55.
							cell = row.createCell(idx);
							cell.setCellType(Cell.CELL_TYPE_STRING);
							cell.setCellValue(specMbo
									.getString("measureunitid"));
							cell = row.createCell(idx + 1);
							cell.setCellType(Cell.CELL_TYPE_STRING);
							// Only alnvalue is read for the value column.
							cell.setCellValue(specMbo.getString("alnvalue"));
						}
						specMbo = specSet.moveNext();
					}
					specSet.close();
					// 取得設備所屬類型(HIERARCHYPATH)
					MboSetRemote clsMboSet = currMbo
							.getMboSet("CLASSSTRUCTURE");
					// Locations without a classification keep the top classification, or empty, in
					// column 2 and skip the consistency check.
					if (!clsMboSet.isEmpty()) {
						MboRemote clsMbo = null;
						clsMbo = clsMboSet.getMbo(0);
						cell = row.createCell(m_mainIdxMap
								.get("HIERARCHYPATH"));
						cell.setCellType(Cell.CELL_TYPE_STRING);
						cell.setCellValue(clsMbo.getString("CLASSIFICATIONID"));
						// Aborts the whole export when this location's top classification differs
						// from the first record's; nothing has been saved by then, since saving is
						// a separate call.
						if (!checksameTopCls(dbs, clsMbo)) {
							// Error Message=>所有匯出設備位置母階設備類型需相同!
							throw new MXApplicationException("匯出",
									"所有匯出設備位置母階設備類型需相同!");
						}
					}
					clsMboSet.close();
					// Row index and count advance only when a row is written.
					main_x++;
					dataCnt++;
				}
				currMbo = m_locSet.moveNext();
			}
			// 為新增儲存操作類型、狀態、成本中心、類型、校正需求、硬體容錯、單位等cell建立DV下拉
			// For ACTION_TYPE dropdown list
			CellRangeAddressList regions = new CellRangeAddressList(2, 2
					+ dataCnt - 1 + 200, 0, 0);
			// Every dropdown below covers rows 2 to dataCnt + 201, the exported rows plus 200
			// blank rows for new entries; with 5 locations it spans rows 2 to 206, sheet rows 3 to
			// 207.
			HSSFDataValidation act_type_data = new HSSFDataValidation(regions,
					m_actconstraint);
			m_stOfMain.addValidationData(act_type_data);
			// For STATUS dropdown list
			int statusIdx = m_mainIdxMap.get("STATUS");
			// Status uses the named list 狀態代碼 from its hidden sheet, whose dropdown shows status
			// codes.
			CellRangeAddressList status_regions = new CellRangeAddressList(2, 2
					+ dataCnt - 1 + 200, statusIdx, statusIdx);
			HSSFDataValidation statue_data = new HSSFDataValidation(
					status_regions, m_statueCst);
			m_stOfMain.addValidationData(statue_data);
			// For TYPE dropdown list
			int typeIdx = m_mainIdxMap.get("TYPE");
			CellRangeAddressList type_regions = new CellRangeAddressList(2, 2
					+ dataCnt - 1 + 200, typeIdx, typeIdx);
			HSSFDataValidation type_data = new HSSFDataValidation(type_regions,
					m_typeCst);
			m_stOfMain.addValidationData(type_data);
			// For COSTCENTER dropdown list
			int costcntIdx = m_mainIdxMap.get("F_COSTCENTER");
			CellRangeAddressList costcnt_regions = new CellRangeAddressList(2,
					2 + dataCnt - 1 + 200, costcntIdx, costcntIdx);
			// Cost center and owner department share one department constraint, whose dropdown
			// shows department ids.
			HSSFDataValidation dept_data = new HSSFDataValidation(costcnt_regions,
					m_deptCst);
			m_stOfMain.addValidationData(dept_data);
			// For 設備所屬部門 dropdown list
			int ownerdeptIdx = m_mainIdxMap.get("F_OWNERDEPT");
			CellRangeAddressList ownerdept_regions = new CellRangeAddressList(2,
					2 + dataCnt - 1 + 200, ownerdeptIdx, ownerdeptIdx);
			HSSFDataValidation ownerdept_data = new HSSFDataValidation(
					ownerdept_regions, m_deptCst);
			m_stOfMain.addValidationData(ownerdept_data);
			// For 校正需求 dropdown list
			int f_iscalIdx = m_mainIdxMap.get("F_ISCAL");
			CellRangeAddressList f_iscal_regions = new CellRangeAddressList(2,
					2 + dataCnt - 1 + 200, f_iscalIdx, f_iscalIdx);
			HSSFDataValidation f_iscal_data = new HSSFDataValidation(
					f_iscal_regions, m_yornCst);
			m_stOfMain.addValidationData(f_iscal_data);
			// For 工業明細代碼 dropdown list
			int iso14224indIdx = m_mainIdxMap.get("PLUSGISO14224IND");
			CellRangeAddressList iso14224ind_regions = new CellRangeAddressList(
					2, 2 + dataCnt - 1 + 200, iso14224indIdx, iso14224indIdx);
			HSSFDataValidation iso14224ind_data = new HSSFDataValidation(
					iso14224ind_regions, m_iso14224indCst);
			m_stOfMain.addValidationData(iso14224ind_data);
			// For 營運種類明細代碼 dropdown list
			int iso14224busIdx = m_mainIdxMap.get("PLUSGISO14224BUS");
			CellRangeAddressList iso14224bus_regions = new CellRangeAddressList(
					2, 2 + dataCnt - 1 + 200, iso14224busIdx, iso14224busIdx);
			HSSFDataValidation iso14224bus_data = new HSSFDataValidation(
					iso14224bus_regions, m_iso14224busCst);
			m_stOfMain.addValidationData(iso14224bus_data);
			// For 安裝參照明細代碼 dropdown list
			int iso14224instnIdx = m_mainIdxMap.get("PLUSGISO14224INSTN");
			CellRangeAddressList iso14224instn_regions = new CellRangeAddressList(
					2, 2 + dataCnt - 1 + 200, iso14224instnIdx, iso14224instnIdx);
			HSSFDataValidation iso14224instn_data = new HSSFDataValidation(
					iso14224instn_regions, m_iso14224instnCst);
			m_stOfMain.addValidationData(iso14224instn_data);
			// For 工廠單位明細代碼 dropdown list
			int iso14224plantIdx = m_mainIdxMap.get("PLUSGISO14224PLANT");
			CellRangeAddressList iso14224plant_regions = new CellRangeAddressList(
					2, 2 + dataCnt - 1 + 200, iso14224plantIdx, iso14224plantIdx);
			HSSFDataValidation iso14224plant_data = new HSSFDataValidation(
					iso14224plant_regions, m_iso14224plantCst);
			m_stOfMain.addValidationData(iso14224plant_data);
			// For 部門明細代碼 dropdown list
			int iso14224secIdx = m_mainIdxMap.get("PLUSGISO14224SEC");
			CellRangeAddressList iso14224sec_regions = new CellRangeAddressList(
					2, 2 + dataCnt - 1 + 200, iso14224secIdx, iso14224secIdx);
			HSSFDataValidation iso14224sec_data = new HSSFDataValidation(
					iso14224sec_regions, m_iso14224secCst);
			m_stOfMain.addValidationData(iso14224sec_data);
			// For 索羅門設備類型 dropdown list
			int soloeqpIdx = m_mainIdxMap.get("PLUSGSOLOMONEQUIP");
			CellRangeAddressList soloeqp_regions = new CellRangeAddressList(2, 2
					+ dataCnt - 1 + 200, soloeqpIdx, soloeqpIdx);
			// After the row loop's conversion this column holds descriptions, so the dropdown,
			// which shows the description part of each entry, matches the exported values.
			HSSFDataValidation soloeqp_data = new HSSFDataValidation(
					soloeqp_regions, m_soloequipCst);
			m_stOfMain.addValidationData(soloeqp_data);
			// For 索羅門工廠類型 dropdown list
			int soloplantIdx = m_mainIdxMap.get("PLUSGSOLOMONPLANT");
			CellRangeAddressList soloplant_regions = new CellRangeAddressList(2,
					2 + dataCnt - 1 + 200, soloplantIdx, soloplantIdx);
			HSSFDataValidation soloplant_data = new HSSFDataValidation(
					soloplant_regions, m_soloplantCst);
			m_stOfMain.addValidationData(soloplant_data);
			// For F_SOLOTYPE dropdown list
			int solotypeIdx = m_mainIdxMap.get("F_SOLOTYPE");
			// F_SOLOTYPE, F_HFT, PLUSGPOLICYNUM, PLUSGRBICODE and PLUSGRISKASSESSNUM have no query
			// in setDropDownColumn, so their lists stay empty and setContrainData ends by
			// replacing their named-list constraints with an explicit list holding only an empty
			// string.
			CellRangeAddressList solotype_regions = new CellRangeAddressList(2,
					2 + dataCnt - 1 + 200, solotypeIdx, solotypeIdx);
			HSSFDataValidation solotype_data = new HSSFDataValidation(
					solotype_regions, m_f_solotypeCst);
			m_stOfMain.addValidationData(solotype_data);
			// For PLUSGNORMALOPMODE dropdown list
			int normalopmodeIdx = m_mainIdxMap.get("PLUSGNORMALOPMODE");
			CellRangeAddressList normalopmode_regions = new CellRangeAddressList(
					2, 2 + dataCnt - 1 + 200, normalopmodeIdx, normalopmodeIdx);
			HSSFDataValidation normalopmode_data = new HSSFDataValidation(
					normalopmode_regions, m_plusgNormalOPModeCst);
			m_stOfMain.addValidationData(normalopmode_data);
			// For PLUSGOPCATEGORY dropdown list
			int opcategoryIdx = m_mainIdxMap.get("PLUSGOPCATEGORY");
			CellRangeAddressList opcategory_regions = new CellRangeAddressList(2,
					2 + dataCnt - 1 + 200, opcategoryIdx, opcategoryIdx);
			HSSFDataValidation opcategory_data = new HSSFDataValidation(
					opcategory_regions, m_plusgOPCategoryCst);
			m_stOfMain.addValidationData(opcategory_data);
			// For F_HFT dropdown list
			int f_hftIdx = m_mainIdxMap.get("F_HFT");
			CellRangeAddressList f_hft_regions = new CellRangeAddressList(2, 2
					+ dataCnt - 1 + 200, f_hftIdx, f_hftIdx);
			HSSFDataValidation f_hft_data = new HSSFDataValidation(
					f_hft_regions, m_f_hftCst);
			m_stOfMain.addValidationData(f_hft_data);
			// For PLUSGPOLICYNUM dropdown list
			int policynumIdx = m_mainIdxMap.get("PLUSGPOLICYNUM");
			CellRangeAddressList policynum_regions = new CellRangeAddressList(2,
					2 + dataCnt - 1 + 200, policynumIdx, policynumIdx);
			HSSFDataValidation policynum_data = new HSSFDataValidation(
					policynum_regions, m_plusgPolicyNumCst);
			m_stOfMain.addValidationData(policynum_data);
			// For PLUSGSAFETYCRIT dropdown list
			int safetycritIdx = m_mainIdxMap.get("PLUSGSAFETYCRIT");
			CellRangeAddressList safetycrit_regions = new CellRangeAddressList(
					2, 2 + dataCnt - 1 + 200, safetycritIdx, safetycritIdx);
			HSSFDataValidation safetycrit_data = new HSSFDataValidation(
					safetycrit_regions, m_yornCst);
			m_stOfMain.addValidationData(safetycrit_data);
			// For PLUSGCOMCRIT dropdown list
			int comcritIdx = m_mainIdxMap.get("PLUSGCOMCRIT");
			CellRangeAddressList comcrit_regions = new CellRangeAddressList(2, 2
					+ dataCnt - 1 + 200, comcritIdx, comcritIdx);
			HSSFDataValidation comcrit_data = new HSSFDataValidation(
					comcrit_regions, m_yornCst);
			m_stOfMain.addValidationData(comcrit_data);
			// For PLUSGSAFECRIELEM dropdown list
			int safecrielemIdx = m_mainIdxMap.get("PLUSGSAFECRIELEM");
			CellRangeAddressList safecrielem_regions = new CellRangeAddressList(
					2, 2 + dataCnt - 1 + 200, safecrielemIdx, safecrielemIdx);
			HSSFDataValidation safecrielem_data = new HSSFDataValidation(
					safecrielem_regions, m_plusgSafeCriElemCst);
			m_stOfMain.addValidationData(safecrielem_data);
			// For PLUSGENVCRIT dropdown list
			int envcritIdx = m_mainIdxMap.get("PLUSGENVCRIT");
			CellRangeAddressList envcrit_regions = new CellRangeAddressList(2, 2
					+ dataCnt - 1 + 200, envcritIdx, envcritIdx);
			HSSFDataValidation envcrit_data = new HSSFDataValidation(
					envcrit_regions, m_yornCst);
			m_stOfMain.addValidationData(envcrit_data);
			// For PLUSGFIREZONE dropdown list
			int firezoneIdx = m_mainIdxMap.get("PLUSGFIREZONE");
			CellRangeAddressList firezone_regions = new CellRangeAddressList(2, 2
					+ dataCnt - 1 + 200, firezoneIdx, firezoneIdx);
			HSSFDataValidation firezone_data = new HSSFDataValidation(
					firezone_regions, m_yornCst);
			m_stOfMain.addValidationData(firezone_data);
			// For PLUSGHAZAREACLASS dropdown list
			int hazareaclassIdx = m_mainIdxMap.get("PLUSGHAZAREACLASS");
			CellRangeAddressList hazareaclass_regions = new CellRangeAddressList(
					2, 2 + dataCnt - 1 + 200, hazareaclassIdx, hazareaclassIdx);
			HSSFDataValidation hazareaclass_data = new HSSFDataValidation(
					hazareaclass_regions, m_plusgHazAreaClassCst);
			m_stOfMain.addValidationData(hazareaclass_data);
			// For PLUSGEXREGISTERED dropdown list
			int exregisteredIdx = m_mainIdxMap.get("PLUSGEXREGISTERED");
			CellRangeAddressList exregistered_regions = new CellRangeAddressList(
					2, 2 + dataCnt - 1 + 200, exregisteredIdx, exregisteredIdx);
			HSSFDataValidation exregistered_data = new HSSFDataValidation(
					exregistered_regions, m_yornCst);
			m_stOfMain.addValidationData(exregistered_data);
			// For PLUSGACCESSREQ dropdown list
			int accessreqIdx = m_mainIdxMap.get("PLUSGACCESSREQ");
			CellRangeAddressList accessreq_regions = new CellRangeAddressList(2,
					2 + dataCnt - 1 + 200, accessreqIdx, accessreqIdx);
			HSSFDataValidation accessreq_data = new HSSFDataValidation(
					accessreq_regions, m_plusgAccessReqCst);
			m_stOfMain.addValidationData(accessreq_data);
			// For PLUSGRISKTYPE dropdown list
			int risktypeIdx = m_mainIdxMap.get("PLUSGRISKTYPE");
			CellRangeAddressList risktype_regions = new CellRangeAddressList(2,
					2 + dataCnt - 1 + 200, risktypeIdx, risktypeIdx);
			HSSFDataValidation risktype_data = new HSSFDataValidation(
					risktype_regions, m_plusgRiskTypeCst);
			m_stOfMain.addValidationData(risktype_data);
			// For F_LOF dropdown list
			int f_lofIdx = m_mainIdxMap.get("F_LOF");
			CellRangeAddressList f_lof_regions = new CellRangeAddressList(2, 2
					+ dataCnt - 1 + 200, f_lofIdx, f_lofIdx);
			// F_LOF and F_COF share one rating list.
			HSSFDataValidation f_lof_data = new HSSFDataValidation(f_lof_regions,
					m_f_lofNcofCst);
			m_stOfMain.addValidationData(f_lof_data);
			// For F_COF dropdown list
			int f_cofIdx = m_mainIdxMap.get("F_COF");
			CellRangeAddressList f_cof_regions = new CellRangeAddressList(2, 2
					+ dataCnt - 1 + 200, f_cofIdx, f_cofIdx);
			HSSFDataValidation f_cof_data = new HSSFDataValidation(f_cof_regions,
					m_f_lofNcofCst);
			m_stOfMain.addValidationData(f_cof_data);
			// For F_RBI_RISK dropdown list
			int f_rbi_ristIdx = m_mainIdxMap.get("F_RBI_RISK");
			CellRangeAddressList f_rbi_risk_regions = new CellRangeAddressList(
					2, 2 + dataCnt - 1 + 200, f_rbi_ristIdx, f_rbi_ristIdx);
			HSSFDataValidation f_rbi_risk_data = new HSSFDataValidation(
					f_rbi_risk_regions, m_f_rbi_riskCst);
			m_stOfMain.addValidationData(f_rbi_risk_data);
			// For PLUSGRBICODE dropdown list
			int rbicodeIdx = m_mainIdxMap.get("PLUSGRBICODE");
			CellRangeAddressList rbicode_regions = new CellRangeAddressList(2, 2
					+ dataCnt - 1 + 200, rbicodeIdx, rbicodeIdx);
			HSSFDataValidation rbicode_data = new HSSFDataValidation(
					rbicode_regions, m_plusgRBICodeCst);
			m_stOfMain.addValidationData(rbicode_data);
			// For PLUSGSAFINTEGLEV dropdown list
			int safinteglevIdx = m_mainIdxMap.get("PLUSGSAFINTEGLEV");
			CellRangeAddressList safinteglev_regions = new CellRangeAddressList(
					2, 2 + dataCnt - 1 + 200, safinteglevIdx, safinteglevIdx);
			HSSFDataValidation safinteglev_data = new HSSFDataValidation(
					safinteglev_regions, m_plusgSafIntegLevCst);
			m_stOfMain.addValidationData(safinteglev_data);

			// For PLUSGRISKASSESSED dropdown list
			int riskassessedIdx = m_mainIdxMap.get("PLUSGRISKASSESSED");
			CellRangeAddressList riskassessed_regions = new CellRangeAddressList(
					2, 2 + dataCnt - 1 + 200, riskassessedIdx, riskassessedIdx);
			HSSFDataValidation riskassessed_data = new HSSFDataValidation(
					riskassessed_regions, m_yornCst);
			m_stOfMain.addValidationData(riskassessed_data);
			// For PLUSGRISKASSESSNUM dropdown list
			int riskassessnumIdx = m_mainIdxMap.get("PLUSGRISKASSESSNUM");
			CellRangeAddressList riskassessnum_regions = new CellRangeAddressList(
					2, 2 + dataCnt - 1 + 200, riskassessnumIdx, riskassessnumIdx);
			HSSFDataValidation riskassessnum_data = new HSSFDataValidation(
					riskassessnum_regions, m_plusgRiskAssessNumCst);
			m_stOfMain.addValidationData(riskassessnum_data);

			// For 單位 dropdown list
			for (int i = 0; i < m_unitIdxList.size(); i++) {
				// Unit dropdowns go only on spec unit columns and cover just the exported rows, 2
				// to dataCnt + 1, without the 200 spare rows used above.
				if(m_mainIdxMap.get(m_unitIdxList.get(i)) != null){
					int unitIdx = m_mainIdxMap.get(m_unitIdxList.get(i));
					// With 3 locations and a spec attribute whose unit column is 54, the
					// validation covers column 54, rows 2 to 4.
					CellRangeAddressList unit_regions = new CellRangeAddressList(2,
							2 + dataCnt - 1, unitIdx, unitIdx);
					HSSFDataValidation unit_data = new HSSFDataValidation(
							unit_regions, m_unitCst);
					m_stOfMain.addValidationData(unit_data);
				}
			}
			m_locSet.setLogLargFetchResultDisabled(false);
			// Closed before the classification sheet is built, which needs only the database
			// connection.
			m_locSet.close();
			// 建立"分類架構"分頁
			creatClassificationSheet2003(dbs);
		} catch (Exception e) {
			// Rethrows unchanged, so callers see the original exception once the finally block has
			// closed dbs.
			throw e;
		} finally {
			dbs.close();
		}
	}

	/* 設定 - 主檔Sheet與下拉資料 */
	private void doInitSht(DBShortcut dbs, MboRemote locmbo) throws Exception {
		m_Mylog.error("********* doInitSht Start =>");
		// A fresh list per call, filled with the attribute ids of spec unit columns for the unit
		// dropdown pass in doExpData.
		m_unitIdxList = new ArrayList<String>();
		String classstructureid = locmbo.getString("CLASSSTRUCTUREID");
		// A location with no classification clears m_parentclassification, so the export runs in
		// Loc-empty mode.
		if (StringUtil.isEmpty(classstructureid)) {
			m_existClassstructure = false;
			m_parentclassification = "";
		}
		// The related CLASSSTRUCTURE set gives the location's own classification, from which the
		// top ancestor is found by following PARENT links.
		MboSetRemote clsMboSet = locmbo.getMboSet("CLASSSTRUCTURE");
		MboRemote clsMbo = null;
		MboRemote topParentClsMbo = null;
		if (!clsMboSet.isEmpty()) {
			clsMbo = clsMboSet.getMbo(0);
			topParentClsMbo = getTopParentClsMbo(clsMbo);
		}
		// With a top classification the main sheet is named Loc- plus its id, for example Loc-ABC,
		// and a classification sheet is added; without one only Loc-empty is created. The template
		// must not already hold a sheet with either name, since createSheet rejects duplicate
		// names.
		if (topParentClsMbo != null) {
			m_parentclassification = topParentClsMbo
					.getString("CLASSIFICATIONID");
			// Step 2-1.Set sheet name for location data.
			m_stOfMain = wb.createSheet("Loc-" + m_parentclassification);
			m_stOfMain.setSelected(true);
			m_stOfCls = wb.createSheet("設備類型");
		} else {
			m_stOfMain = wb.createSheet("Loc-empty");
			m_stOfMain.setSelected(true);
		}
		// Makes the new main sheet the one shown and selected when the file is opened.
		int shtindex = wb.getSheetIndex(m_stOfMain.getSheetName());
		wb.setActiveSheet(shtindex);
		wb.setSelectedTab(shtindex);
		// 隱藏TEMP Sheet
		int hiddenIdx = wb.getSheetIndex("TEMP");
		// The template is expected to contain a sheet named TEMP, which is hidden here.
		wb.setSheetHidden(hiddenIdx, true);
		// Step 2-2.資料起始位置
		m_Mylog.error("********* doInitSht m_parentclassification =>"
				+ m_parentclassification);
		// x counts header rows written on the main sheet; y is the column cursor reused by the
		// header loops.
		int x = 0; // 第x列
		int y = 0; // 第y欄
		int index = 0;
		// **************************************************************************
		// || Step 3.取出每一欄的資料列表
		// **************************************************************************
		// 屬性列表
		m_attrList = new ArrayList<String>();
		// 部門列表:部門代碼、部門說明
		m_deptList = new ArrayList<String>();
		// 位置類型列表:類型代碼、類型說明
		m_typeList = new ArrayList<String>();
		// ISO14224工業明細列表:說明、代碼
		m_iso14224indList = new ArrayList<String>();
		// ISO14224營運種類明細列表:說明、代碼
		m_iso14224busList = new ArrayList<String>();
		// ISO14224安裝參照明細列表:說明、代碼
		m_iso14224instnList = new ArrayList<String>();
		// ISO14224工廠單位明細列表:說明、代碼
		m_iso14224plantList = new ArrayList<String>();
		// ISO14224部門明細列表:說明、代碼
		m_iso14224secList = new ArrayList<String>();
		// For PLUSGSOLOMONEQUIP dropdown list
		m_soloequip = new ArrayList<String>();
		// For PLUSGSOLOMONPLANT dropdown list
		m_soloplant = new ArrayList<String>();
		// For F_SOLOTYPE dropdown list
		m_f_solotype = new ArrayList<String>();
		// For PLUSGNORMALOPMODE dropdown list
		m_plusgNormalOPMode = new ArrayList<String>();
		// For PLUSGOPCATEGORY dropdown list
		m_plusgOPCategory = new ArrayList<String>();
		// For F_HFT dropdown list
		m_f_hftList = new ArrayList<String>();
		// For PLUSGPOLICYNUM dropdown list
		m_plusgPolicyNum = new ArrayList<String>();
		// For PLUSGSAFECRIELEM dropdown list
		m_plusgSafeCriElem = new ArrayList<String>();
		// For PLUSGHAZAREACLASS dropdown list
		m_plusgHazAreaClass = new ArrayList<String>();
		// For PLUSGACCESSREQ dropdown list
		m_plusgAccessReq = new ArrayList<String>();
		// For PLUSGRISKTYPE dropdown list
		m_plusgRiskType = new ArrayList<String>();
		// For F_LOF & F_COF dropdown list
		m_f_lofNcof = new ArrayList<String>();
		// For F_RBI_RISK dropdown list
		m_f_rbi_risk = new ArrayList<String>();
		// For PLUSGRBICODE dropdown list
		m_plusgRBICode = new ArrayList<String>();
		// For PLUSGSAFINTEGLEV dropdown list
		m_plusgSafIntegLev = new ArrayList<String>();
		// For PLUSGRISKASSESSNUM dropdown list
		m_plusgRiskAssessNum = new ArrayList<String>();
		// 狀態列表
		m_statueList = new ArrayList<String>();
		// 單位列表
		m_unitList = new ArrayList<String>();
		// 分類架構列表
		m_classStructure = new ArrayList<String>();
		// 取得所有下拉屬性資料
		setDropDownColumn(dbs);
		m_locSet.setLogLargFetchResultDisabled(true);
		Row row1 = null;
		Row row2 = null;
		Cell r1cell = null;
		Cell r2cell = null;
		// 建立多行顯示CellStyle
		CellStyle wrapStyle = wb.createCellStyle();
		// Wrap text lets the newline inside the Chinese header labels show as two lines.
		wrapStyle.setWrapText(true);
		if (m_stOfMain != null) {
			// Step 4.將EXCEL_COLUMN_NAME_EN[]顯示於Location sheet的第一列(英文名稱)
			// and EXCEL_COLUMN_NAME_CH[]顯示於Location sheet的第二列(中文說明)
			row1 = m_stOfMain.createRow(x++);
			r1cell = null;
			for (y = 0; y < EXCEL_COLUMN_NAME_EN.length; y++) {
				r1cell = row1.createCell(y);
				r1cell.setCellValue(EXCEL_COLUMN_NAME_EN[y]);
				// 登錄Excel欄位名稱序號
				m_mainIdxMap.put(EXCEL_COLUMN_NAME_EN[y], y);
			}
			row2 = m_stOfMain.createRow(x++);
			r2cell = null;
			for (y = 0; y < EXCEL_COLUMN_NAME_CH.length; y++) {
				r2cell = row2.createCell(y);
				r2cell.setCellValue(EXCEL_COLUMN_NAME_CH[y]);
				r2cell.setCellStyle(wrapStyle);// 設定多行顯示
			}
			// 規格屬性欄位起始位置
			int mainY = EXCEL_COLUMN_NAME_EN.length;
			// Step 5.取得同Classification之Spec屬性列表
			if (topParentClsMbo != null) {
				// Spec columns come only from the top classification's classspec rows, joined to
				// assetattribute for descriptions and ordered by attribute id, which fixes the
				// column order.
				String szSQL = "select a.assetattrid, b.description "
						+ " FROM classspec a, assetattribute b "
						+ " where a.classstructureid='"
						+ escapeSql(topParentClsMbo.getString("classstructureid")) + "' "
						+ " and a.assetattrid=b.assetattrid "
						+ " order by a.assetattrid ";
				// Fills m_classSpecList with assetattrid:description entries.
				getTopClsSpecList(dbs, szSQL);
				Cell valuecell = null;
				Cell unitcell = null;
				for (int i = 0; i < m_classSpecList.size(); i++) {
					// Entries are split on ':' and only the first two parts are used, so the pair
					// is the attribute id and the description up to any further colon.
					String[] tmpList = m_classSpecList.get(i).split(":");
					if (tmpList != null && tmpList.length >= 2) {
						// Attribute i takes two adjacent columns after the fixed ones, unit at
						// mainY + 2i and value at mainY + 2i + 1; with 54 fixed columns, attribute
						// 0 uses 54 and 55 and attribute 1 uses 56 and 57.
						unitcell = row1.createCell(mainY + 2 * i);
						unitcell.setCellValue(tmpList[0]);
						m_mainIdxMap.put(tmpList[0], mainY + 2 * i);
						// The attribute id keys the unit column in m_mainIdxMap, where the spec
						// loop in doExpData looks it up, and is kept for the unit dropdown pass.
						m_unitIdxList.add(tmpList[0]);
						valuecell = row1.createCell(mainY + (2 * i + 1));
						valuecell.setCellValue(tmpList[1]);
						// The description is also mapped, to the value column, in the same map as
						// the fixed headers and attribute ids.
						m_mainIdxMap.put(tmpList[1], mainY + (2 * i + 1));
						// 第二列填入標題
						unitcell = row2.createCell(mainY + 2 * i);
						unitcell.setCellValue(tmpList[0]);
						valuecell = row2.createCell(mainY + (2 * i + 1));
						// Row 1 repeats the attribute id over the unit column and labels the value
						// column with the description plus -值.
						valuecell.setCellValue(tmpList[1] + VALUE_STR_ZH);
					}
				}
			}
		}
		// The classification sheet exists only when a top classification was found; its data rows
		// are added later by creatClassificationSheet2003.
		if (m_stOfCls != null) {
			// Step 4.將EXCEL_COLUMN_NAME_CLS_EN[]顯示於設備類型sheet的第一列(英文名稱)
			// and EXCEL_COLUMN_NAME_CLS_CH[]顯示於設備類型sheet的第二列(中文說明)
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
		m_Mylog.error("********* doInitSht Start => OK!");
	}

	// 取得下拉欄位資料
	private void setDropDownColumn(DBShortcut dbs) throws RemoteException,
			MXException {
		// Fills the dropdown lists as "first;second" in each query's column order. The first part
		// is what the dropdown shows, since named ranges cover column A only. Any exception is
		// printed and stops the export.
		try {

			// Attribute ids with descriptions, later written to the visible 規格說明 sheet as a
			// reference list rather than used as a dropdown.
			String szSQL = "select assetattrid ,description "
					+ "FROM assetattribute order by assetattrid ";
			System.out.println("********** setDropDownColumn szSQL==>" + szSQL);
			ResultSet rs = dbs.executeQuery(szSQL);
			while (rs.next()) {
				m_attrList.add(rs.getString(1) + ";" + rs.getString(2));
			}
			rs.close();
			// Each query is followed by commit, ending the read before the next query on the same
			// connection.
			dbs.commit();

			// 取得狀態資料
			szSQL = "select value, description from synonymdomain where domainid='LOCASSETSTATUS' order by value ";
			rs = dbs.executeQuery(szSQL);
			while (rs.next()) {
				m_statueList.add(StringUtil.emptyStr(rs.getString(1)) + ";"
						+ StringUtil.emptyStr(rs.getString(2)));
			}
			rs.close();
			dbs.commit();
			// 取得部門資料
			szSQL = "select deptid, description, plantid from f_dept order by plantid, deptid";
			System.out.println("********** setDropDownColumn szSQL==>" + szSQL);
			rs = dbs.executeQuery(szSQL);
			while (rs.next()) {
				// The department list shows department ids; the plant id is selected only for
				// ordering.
				m_deptList.add(StringUtil.emptyStr(rs.getString(1)) + ";"
						+ StringUtil.emptyStr(rs.getString(2)));
			}
			rs.close();
			dbs.commit();

			// For 工業明細代碼 dropdown list
			szSQL = "select description, value from alndomain where domainid = 'PLUSGISO14224IND' order by value";
			rs = dbs.executeQuery(szSQL);
			while (rs.next()) {
				// The ISO 14224 and Solomon lists select description first, so their dropdowns
				// show descriptions, while status, type, department, unit and the operational and
				// risk lists show codes.
				m_iso14224indList.add(StringUtil.emptyStr(rs.getString(1))
						+ ";" + StringUtil.emptyStr(rs.getString(2)));
			}
			rs.close();
			dbs.commit();

			// For 營運種類明細代碼 dropdown list
			szSQL = "select description, value from synonymdomain where domainid = 'PLUSGISO14224BUS' order by value";
			rs = dbs.executeQuery(szSQL);
			while (rs.next()) {
				m_iso14224busList.add(StringUtil.emptyStr(rs.getString(1))
						+ ";" + StringUtil.emptyStr(rs.getString(2)));
			}
			rs.close();
			dbs.commit();

			// For 安裝參照明細代碼 dropdown list
			szSQL = "select description, value from alndomain where domainid = 'PLUSGISO14224INSTN' order by value";
			rs = dbs.executeQuery(szSQL);
			while (rs.next()) {
				m_iso14224instnList.add(StringUtil.emptyStr(rs.getString(1))
						+ ";" + StringUtil.emptyStr(rs.getString(2)));
			}
			rs.close();
			dbs.commit();

			// For 工廠單位明細代碼 dropdown list
			szSQL = "select description, value from alndomain where domainid = 'PLUSGISO14224PLANT' order by value";
			rs = dbs.executeQuery(szSQL);
			while (rs.next()) {
				m_iso14224plantList.add(StringUtil.emptyStr(rs.getString(1))
						+ ";" + StringUtil.emptyStr(rs.getString(2)));
			}
			rs.close();
			dbs.commit();

			// For 部門明細代碼 dropdown list
			szSQL = "select description, value from alndomain  where domainid = 'PLUSGISO14224SECT' order by value";
			rs = dbs.executeQuery(szSQL);
			while (rs.next()) {
				m_iso14224secList.add(StringUtil.emptyStr(rs.getString(1))
						+ ";" + StringUtil.emptyStr(rs.getString(2)));
			}
			rs.close();
			dbs.commit();

			// For 索羅門設備類型 dropdown list
			szSQL = "select description, value from alndomain where domainid like 'PLUSGSOLEQUIP'";
			System.out.println("********** For PLUSGSOLOMONEQUIP dropdownlist szSQL==>"
					+ szSQL);
			// like without a wildcard matches the domain id exactly; no order by is given, so rows
			// come in database order.
			rs = dbs.executeQuery(szSQL);
			// Value-to-description map used by the row loop to write descriptions instead of
			// stored values; a repeated value keeps the last description read.
			m_soloequipMap = new HashMap<String, String>();
			while (rs.next()) {
				m_soloequip.add(StringUtil.emptyStr(rs.getString(1)) + ";"
						+ StringUtil.emptyStr(rs.getString(2)));
				m_soloequipMap.put(StringUtil.emptyStr(rs.getString(2)),
						StringUtil.emptyStr(rs.getString(1)));
			}
			rs.close();
			dbs.commit();

			// For 索羅門工廠類型 dropdown list
			szSQL = "select description, value from alndomain where domainid like 'PLUSGSOLPLANT'";
			System.out.println("********** For PLUSGSOLOMONPLANT dropdownlist szSQL==>"
					+ szSQL);
			rs = dbs.executeQuery(szSQL);
			m_soloplantMap = new HashMap<String, String>();
			while (rs.next()) {
				m_soloplant.add(StringUtil.emptyStr(rs.getString(1)) + ";"
						+ StringUtil.emptyStr(rs.getString(2)));
				m_soloplantMap.put(StringUtil.emptyStr(rs.getString(2)),
						StringUtil.emptyStr(rs.getString(1)));
			}
			rs.close();
			dbs.commit();

			// For PLUSGNORMALOPMODE dropdown list
			szSQL = "select value, description from alndomain where domainid like 'PLUSGNORMALOPMODE'";
			System.out
					.println("********** For PLUSGNORMALOPMODE dropdownlist szSQL==>"
							+ szSQL);
			rs = dbs.executeQuery(szSQL);
			while (rs.next()) {
				m_plusgNormalOPMode.add(StringUtil.emptyStr(rs.getString(1))
						+ ";" + StringUtil.emptyStr(rs.getString(2)));
			}
			rs.close();
			dbs.commit();

			// For PLUSGOPCATEGORY dropdown list
			szSQL = "select value, description from alndomain where domainid like 'PLUSGOPERCATEGORY'";
			System.out
					.println("********** For PLUSGOPCATEGORY dropdownlist szSQL==>"
							+ szSQL);
			rs = dbs.executeQuery(szSQL);
			while (rs.next()) {
				m_plusgOPCategory.add(StringUtil.emptyStr(rs.getString(1))
						+ ";" + StringUtil.emptyStr(rs.getString(2)));
			}
			rs.close();
			dbs.commit();

			// For PLUSGSAFECRIELEM dropdown list
			szSQL = "select value, description from alndomain where domainid like 'PLUSGSAFETYCRITREF'";
			System.out
					.println("********** For PLUSGSAFECRIELEM dropdownlist szSQL==>"
							+ szSQL);
			rs = dbs.executeQuery(szSQL);
			while (rs.next()) {
				m_plusgSafeCriElem.add(StringUtil.emptyStr(rs.getString(1))
						+ ";" + StringUtil.emptyStr(rs.getString(2)));
			}
			rs.close();
			dbs.commit();

			// For PLUSGHAZAREACLASS dropdown list
			szSQL = "select value, description from alndomain where domainid like 'PLUSGHAZARDCLASS'";
			System.out
					.println("********** For PLUSGHAZAREACLASS dropdownlist szSQL==>"
							+ szSQL);
			rs = dbs.executeQuery(szSQL);
			while (rs.next()) {
				m_plusgHazAreaClass.add(StringUtil.emptyStr(rs.getString(1))
						+ ";" + StringUtil.emptyStr(rs.getString(2)));
			}
			rs.close();
			dbs.commit();

			// For PLUSGACCESSREQ dropdown list
			szSQL = "select value, description from alndomain where domainid like 'PLUSGACCESSREQ'";
			System.out
					.println("********** For PLUSGACCESSREQ dropdownlist szSQL==>"
							+ szSQL);
			rs = dbs.executeQuery(szSQL);
			while (rs.next()) {
				m_plusgAccessReq.add(StringUtil.emptyStr(rs.getString(1)) + ";"
						+ StringUtil.emptyStr(rs.getString(2)));
			}
			rs.close();
			dbs.commit();

			// For PLUSGRISKTYPE dropdown list
			szSQL = "select value, description from alndomain where domainid like 'F_PLUSGRISKTYPE'";
			System.out.println("********** For PLUSRISKTYPE dropdownlist szSQL==>"
					+ szSQL);
			rs = dbs.executeQuery(szSQL);
			while (rs.next()) {
				m_plusgRiskType.add(StringUtil.emptyStr(rs.getString(1)) + ";"
						+ StringUtil.emptyStr(rs.getString(2)));
			}
			rs.close();
			dbs.commit();

			// For F_LOF & F_COF dropdown list
			szSQL = "select value, description from alndomain where domainid like 'F_RISKRATE'";
			System.out.println("********** For F_LOF & F_COF dropdownlist szSQL==>"
					+ szSQL);
			rs = dbs.executeQuery(szSQL);
			while (rs.next()) {
				m_f_lofNcof.add(StringUtil.emptyStr(rs.getString(1)) + ";"
						+ StringUtil.emptyStr(rs.getString(2)));
			}
			rs.close();
			dbs.commit();

			// For F_RBI_RISK dropdown list
			szSQL = "select value, description from alndomain where domainid like 'F_RBI_RISK'";
			System.out.println("********** For F_RBI_RSIK dropdownlist szSQL==>"
					+ szSQL);
			rs = dbs.executeQuery(szSQL);
			while (rs.next()) {
				m_f_rbi_risk.add(StringUtil.emptyStr(rs.getString(1)) + ";"
						+ StringUtil.emptyStr(rs.getString(2)));
			}
			rs.close();
			dbs.commit();

			// For PLUSGSAFINTEGLEV dropdown list
			szSQL = "select value, description from numericdomain where domainid like 'PLUSGSAFINTEGLEV'";
			System.out
					.println("********** For PLUSGSAFINTEGLEV dropdownlist szSQL==>"
							+ szSQL);
			rs = dbs.executeQuery(szSQL);
			while (rs.next()) {
				// getInt returns 0 for a NULL numeric value, so such a row appears with 0 as its
				// code.
				m_plusgSafIntegLev.add(StringUtil.emptyStr(Integer.toString(rs
						.getInt(1)))
						+ ";" + StringUtil.emptyStr(rs.getString(2)));
			}
			rs.close();
			dbs.commit();

			// Step 3-3.1 For 位置類型dropdownlist
			szSQL = "select value, description from synonymdomain where domainid = 'LOCTYPE' order by value";
			rs = dbs.executeQuery(szSQL);
			while (rs.next()) {
				m_typeList.add(StringUtil.emptyStr(rs.getString(1)) + ";"
						+ StringUtil.emptyStr(rs.getString(2)));
			}
			rs.close();
			dbs.commit();
			// Step 3-3.2 單位表
			szSQL = "select measureunitid, description from measureunit order by measureunituid";
			rs = dbs.executeQuery(szSQL);
			while (rs.next()) {
				// Ordered by measureunituid rather than by the unit code.
				m_unitList.add(StringUtil.emptyStr(rs.getString(1)) + ";"
						+ StringUtil.emptyStr(rs.getString(2)));
			}
			rs.close();
			dbs.commit();
			// Step 3-3.3 取得Classification相關以便選入與DV下拉
			szSQL = "select classificationid, classstructureid  "
					+ "from classstructure order by classificationid";
			System.out.println("********** SetLookUpColumn szSQL==>" + szSQL);
			rs = dbs.executeQuery(szSQL);
			// This full classification list is replaced in creatClassificationSheet2003 before
			// anything is written from it, so only the narrower query there reaches the workbook.
			while (rs.next()) {
				m_classStructure.add(StringUtil.emptyStr(rs.getString(1)) + ";"
						+ StringUtil.emptyStr(rs.getString(2)));
			}
			rs.close();
			dbs.commit();
		} catch (Exception ex) {
			ex.getMessage();
			ex.printStackTrace();
			throw new RuntimeException(ex);
		}
	}

	// 為新增資料與各下拉欄位屬性塞資料
	private void setContrainData() throws Exception {
		// For EXCEL_COLUMN_NAME_EN[0] type dropdown list
		m_actconstraint = DVConstraint.createExplicitListConstraint(ACTION_TYPE);
		// For yes or no type dropdown list
		m_yornCst = DVConstraint.createExplicitListConstraint(YORN_ARRAY);
		// 部門代碼
		dropDownList2003("部門代碼",
				m_deptList.toArray(new String[m_deptList.size()]));
		// 工業明細代碼
		dropDownList2003("工業明細代碼",
				m_iso14224indList.toArray(new String[m_iso14224indList.size()]));
		// 營運種類明細代碼
		dropDownList2003("營運種類明細代碼",
				m_iso14224busList.toArray(new String[m_iso14224busList.size()]));
		// 安裝參照明細代碼
		dropDownList2003("安裝參照明細代碼",
				m_iso14224instnList.toArray(new String[m_iso14224instnList
						.size()]));
		// 工廠單位明細代碼
		dropDownList2003(
				"工廠單位明細代碼",
				m_iso14224plantList.toArray(new String[m_iso14224plantList.size()]));
		// 部門明細代碼
		dropDownList2003("部門明細代碼",
				m_iso14224secList.toArray(new String[m_iso14224secList.size()]));
		// Step 3-3.1位置類型代碼
		dropDownList2003("位置類型代碼", m_typeList.toArray(new String[m_typeList.size()]));
		// Step 3-3.2狀態代碼
		dropDownList2003("狀態代碼", m_statueList.toArray(new String[m_statueList.size()]));
		// Step 3-3.3單位代碼
		dropDownList2003("單位代碼", m_unitList.toArray(new String[m_unitList.size()]));
		// For 索羅門設備類型
		dropDownList2003("索羅門設備類型",
				m_soloequip.toArray(new String[m_soloequip.size()]));
		// For 索羅門工廠類型
		dropDownList2003("索羅門工廠類型",
				m_soloplant.toArray(new String[m_soloplant.size()]));
		// For 索羅門製程區分類
		dropDownList2003("索羅門製程區分類",
				m_f_solotype.toArray(new String[m_f_solotype.size()]));
		// For 操作模式
		dropDownList2003("操作模式",
				m_plusgNormalOPMode.toArray(new String[m_plusgNormalOPMode
						.size()]));
		// For 作業種類
		dropDownList2003("作業種類",
				m_plusgOPCategory.toArray(new String[m_plusgOPCategory.size()]));
		// For 硬體容錯
		dropDownList2003("硬體容錯", m_f_hftList.toArray(new String[m_f_hftList.size()]));
		// For Operating_Policy
		dropDownList2003("Operating_Policy",
				m_plusgPolicyNum.toArray(new String[m_plusgPolicyNum.size()]));
		// For Safety_Critical_Element
		dropDownList2003(
				"Safety_Critical_Element",
				m_plusgSafeCriElem.toArray(new String[m_plusgSafeCriElem.size()]));
		// For 危險區域分類
		dropDownList2003("危險區域分類",
				m_plusgHazAreaClass.toArray(new String[m_plusgHazAreaClass.size()]));
		// For 存取需求
		dropDownList2003("存取需求",
				m_plusgAccessReq.toArray(new String[m_plusgAccessReq.size()]));
		// For RCM總體風險等級
		dropDownList2003("RCM總體風險等級",
				m_plusgRiskType.toArray(new String[m_plusgRiskType.size()]));
		// For RCM失效機率等級_RCM失效後果等級
		dropDownList2003("RCM失效機率等級_RCM失效後果等級",
				m_f_lofNcof.toArray(new String[m_f_lofNcof.size()]));
		// For RBI風險等級
		dropDownList2003("RBI風險等級",
				m_f_rbi_risk.toArray(new String[m_f_rbi_risk.size()]));
		// For RiskBased_Inspection_Code
		dropDownList2003(
				"RiskBased_Inspection_Code",
				m_plusgRBICode.toArray(new String[m_plusgRBICode.size()]));
		// For SIL優先順序
		dropDownList2003(
				"SIL優先順序",
				m_plusgSafIntegLev.toArray(new String[m_plusgSafIntegLev.size()]));
		// For Risk_Assessment
		dropDownList2003(
				"Risk_Assessment",
				m_plusgRiskAssessNum.toArray(new String[m_plusgRiskAssessNum.size()]));
		// For 規格說明
		crtInfoList2003("規格說明", m_attrList.toArray(new String[m_attrList.size()]));

		// 以下欄位改用空白清單作為Constraint
		String[] nocontentArray = { "" };
		// For F_SOLOTYPE dropdown list
		m_f_solotypeCst = DVConstraint
				.createExplicitListConstraint(nocontentArray);
		// For F_HFT dropdown list
		m_f_hftCst = DVConstraint.createExplicitListConstraint(nocontentArray);
		// For PLUSGPOLICYNUM dropdown list
		m_plusgPolicyNumCst = DVConstraint
				.createExplicitListConstraint(nocontentArray);
		// For PLUSGRBICODE dropdown list
		m_plusgRBICodeCst = DVConstraint
				.createExplicitListConstraint(nocontentArray);
		// For PLUSGRISKASSESSNUM dropdown list
		m_plusgRiskAssessNumCst = DVConstraint
				.createExplicitListConstraint(nocontentArray);
	}

	// 2003版Excel製作 * 建立dropdown函數
	private void dropDownList2003(String shtname, String[] datas)
			throws Exception {
		// 建立一隱藏的sheet
		HSSFSheet hidden = wb.createSheet(shtname);
		// Each list gets its own hidden sheet named like the list; a sheet of the same name
		// already in the workbook would make createSheet fail.
		int shtindex = wb.getSheetIndex(shtname);
		wb.setSheetHidden(shtindex, true);
		/* 假設資料是從第一行開始生成 第一列 */
		Row row = null;
		Cell cell = null;
		// Row i holds entry i: column A the first part, column B the second.
		int length = datas.length;
		for (int i = 0; i < length; i++) {
			// 若有2欄位則parseString
			String[] tmpAry = datas[i].split(";");
			// Entries are split on ';' and trailing empty parts are dropped, so code;desc fills A
			// and B, code; fills only A, and a lone ; yields no parts and leaves row i empty. An
			// entry with a second ';' gives three parts and is left out too.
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
		// A workbook-level name with the same text as the sheet is what the formula-list
		// constraint below refers to.
		Name namedCell = wb.createName();
		namedCell.setNameName(shtname);
		// Keeps the range at least one cell, since row 0 does not exist in A1 references; an empty
		// list refers to $A$1:$A$1, and 12 entries give $A$1:$A$12.
		int dataCnt = datas.length == 0 ? 1 : datas.length;
		// Only column A is in the range, so the dropdown offers the first part of each entry;
		// column B is seen only on the hidden sheet.
		namedCell.setRefersToFormula(shtname + "!$A$1:$A$" + dataCnt);

		// The chain below compares names with ==, by reference; it matches the string literals
		// setContrainData passes because identical literals are one interned object, so a name
		// built at run time would set no constraint.
		System.out
				.println("********** dropDownList2003 namedCell.getRefersToFormula() =>"
						+ namedCell.getRefersToFormula());
		/* 依Sheet名稱設定對應的下拉Constraint */
		if (shtname == "部門代碼") {
			// For DEPTCODE dropdown list
			m_deptCst = DVConstraint.createFormulaListConstraint(shtname);
		} else if (shtname == "工業明細代碼") {
			// For PLUSGISO14224IND dropdown list
			m_iso14224indCst = DVConstraint.createFormulaListConstraint(shtname);
		} else if (shtname == "營運種類明細代碼") {
			// For PLUSGISO14224BUS dropdown list
			m_iso14224busCst = DVConstraint.createFormulaListConstraint(shtname);
		} else if (shtname == "安裝參照明細代碼") {
			// For PLUSGISO14224INSTN dropdown list
			m_iso14224instnCst = DVConstraint
					.createFormulaListConstraint(shtname);
		} else if (shtname == "工廠單位明細代碼") {
			// For PLUSGISO14224PLANT dropdown list
			m_iso14224plantCst = DVConstraint
					.createFormulaListConstraint(shtname);
		} else if (shtname == "部門明細代碼") {
			// For PLUSGISO14224SEC dropdown list
			m_iso14224secCst = DVConstraint.createFormulaListConstraint(shtname);
		} else if (shtname == "位置類型代碼") {
			// For type dropdown list
			m_typeCst = DVConstraint.createFormulaListConstraint(shtname);
		} else if (shtname == "狀態代碼") {
			// For status dropdown list
			m_statueCst = DVConstraint.createFormulaListConstraint(shtname);
		} else if (shtname == "單位代碼") {
			// For unit dropdown list
			m_unitCst = DVConstraint.createFormulaListConstraint(shtname);
		} else if (shtname == "設備類型代碼") {
			// For classstructureid dropdown list
			m_clsStcCst = DVConstraint.createFormulaListConstraint(shtname);
		} else if (shtname == "索羅門設備類型") {
			// For PLUSGSOLOMONEQUIP dropdown list
			m_soloequipCst = DVConstraint.createFormulaListConstraint(shtname);
		} else if (shtname == "索羅門工廠類型") {
			// For PLUSGSOLOMONPLANT dropdown list
			m_soloplantCst = DVConstraint.createFormulaListConstraint(shtname);
		} else if (shtname == "索羅門製程區分類") {
			// For F_SOLOTYPE dropdown list
			m_f_solotypeCst = DVConstraint.createFormulaListConstraint(shtname);
		} else if (shtname == "操作模式") {
			// For PLUSGNORMALOPMODE dropdown list
			m_plusgNormalOPModeCst = DVConstraint
					.createFormulaListConstraint(shtname);
		} else if (shtname == "作業種類") {
			// For PLUSGOPCATEGORY dropdown list
			m_plusgOPCategoryCst = DVConstraint
					.createFormulaListConstraint(shtname);
		} else if (shtname == "硬體容錯") {
			// For F_HFT dropdown list
			m_f_hftCst = DVConstraint.createFormulaListConstraint(shtname);
		} else if (shtname == "Operating_Policy") {
			// For PLUSGPOLICYNUM dropdown list
			m_plusgPolicyNumCst = DVConstraint
					.createFormulaListConstraint(shtname);
		} else if (shtname == "Safety_Critical_Element") {
			// For PLUSGSAFECRIELEM dropdown list
			m_plusgSafeCriElemCst = DVConstraint
					.createFormulaListConstraint(shtname);
		} else if (shtname == "危險區域分類") {
			// For PLUSGHAZAREACLASS dropdown list
			m_plusgHazAreaClassCst = DVConstraint
					.createFormulaListConstraint(shtname);
		} else if (shtname == "存取需求") {
			// For PLUSGACCESSREQ dropdown list
			m_plusgAccessReqCst = DVConstraint
					.createFormulaListConstraint(shtname);
		} else if (shtname == "RCM總體風險等級") {
			// For PLUSGRISKTYPE dropdown list
			m_plusgRiskTypeCst = DVConstraint
					.createFormulaListConstraint(shtname);
		} else if (shtname == "RCM失效機率等級_RCM失效後果等級") {
			// For F_LOF & F_COF dropdown list
			m_f_lofNcofCst = DVConstraint.createFormulaListConstraint(shtname);
		} else if (shtname == "RBI風險等級") {
			// For F_RBI_RISK dropdown list
			m_f_rbi_riskCst = DVConstraint.createFormulaListConstraint(shtname);
		} else if (shtname == "RiskBased_Inspection_Code") {
			// For PLUSGRBICODE dropdown list
			m_plusgRBICodeCst = DVConstraint
					.createFormulaListConstraint(shtname);
		} else if (shtname == "SIL優先順序") {
			// For PLUSGSAFINTEGLEV dropdown list
			m_plusgSafIntegLevCst = DVConstraint
					.createFormulaListConstraint(shtname);
		} else if (shtname == "Risk_Assessment") {
			// For PLUSGRISKASSESSNUM dropdown list
			m_plusgRiskAssessNumCst = DVConstraint
					.createFormulaListConstraint(shtname);
		}
		System.out
				.println("********** dropDownList2003 namedCell.getRefersToFormula() =>"
						+ namedCell.getRefersToFormula());
	}

	// 建立"分類架構"分頁
	private void creatClassificationSheet2003(DBShortcut dbs) throws Exception {
		// 取得Classification相關以便選入與DV下拉
		// 只取同topMbo底下類型
		String szSQL = "select classificationid, description "
				+ "from classstructure where parent in "
				+ "(select classstructureid from classstructure where classificationid='"
				+ escapeSql(m_parentclassification) + "') OR classificationid='"
				+ escapeSql(m_parentclassification) + "' order by classificationid";
		// The query returns the top classification itself and its direct children only; the
		// subquery matches a single parent level, so grandchildren are not listed.
		System.out.println("********** creatClassificationSheet2003 szSQL==>"
				+ szSQL);
		// Replaces the full list loaded in setDropDownColumn.
		m_classStructure = new ArrayList<String>();
		// Runs even when m_stOfCls is null, in which case the result is not written anywhere.
		ResultSet rs = dbs.executeQuery(szSQL);
		while (rs.next()) {
			m_classStructure.add(StringUtil.emptyStr(rs.getString(1)) + ";"
					+ StringUtil.emptyStr(rs.getString(2)));
		}
		rs.close();
		dbs.commit();
		// 建立資料
		String[] datas = m_classStructure.toArray(new String[m_classStructure
				.size()]);
		if (m_stOfCls != null) {
			/* 假設資料是從第一行開始生成 第一列 */
			Row row = null;
			Cell cell = null;
			int length = datas.length;
			for (int i = 0; i < length; i++) {
				// 若有2欄位則parseString
				String[] tmpAry = datas[i].split(";");
				// Entries that do not split into exactly two parts, such as one with an empty
				// description, are skipped but still use up their row, leaving row i + 2 blank.
				if (tmpAry != null && tmpAry.length == 2) {
					row = m_stOfCls.createRow(i + 2);
					cell = row.createCell(0);
					// Listed classifications are marked U, like the location rows.
					cell.setCellValue("U");
					cell = row.createCell(1);
					cell.setCellValue(tmpAry[0]);
					cell = row.createCell(2);
					cell.setCellValue(tmpAry[1]);
				}
			}
			// For ACTION_TYPE dropdown list
			CellRangeAddressList regions = new CellRangeAddressList(2, 2
					+ datas.length - 1 + 100, 0, 0);
			// The action dropdown covers the listed rows plus 100 spare ones; with 4
			// classifications it spans rows 2 to 105.
			HSSFDataValidation act_type_data = new HSSFDataValidation(regions,
					m_actconstraint);
			m_stOfCls.addValidationData(act_type_data);
		}
	}

	// 2003版Excel製作 * 建立infolist函數
	private void crtInfoList2003(String shtname, String[] datas)
			throws Exception {
		// 建立一sheet
		HSSFSheet hidden = wb.createSheet(shtname);
		// Unlike dropDownList2003, the sheet stays visible and no name or constraint is created,
		// so it serves only as a reference list.
		int shtindex = wb.getSheetIndex(shtname);
		/* 假設資料是從第一行開始生成 第一列 */
		Row row = null;
		Cell cell = null;
		int length = datas.length;
		for (int i = 0; i < length; i++) {
			// 若有2欄位則parseString
			String[] tmpAry = datas[i].split(";");
			// Only entries that split into exactly two parts on ';' are written, each at row i in
			// columns A and B.
			if (tmpAry != null && tmpAry.length == 2) {
				row = hidden.createRow(i);
				cell = row.createCell(0);
				cell.setCellValue(tmpAry[0]);
				cell = row.createCell(1);
				cell.setCellValue(tmpAry[1]);
			}
		}
	}

	// 取得最上階設備類型(無母階時為自身)
	private MboRemote getTopParentClsMbo(MboRemote clsMbo) throws Exception {
		MboRemote topParentCls = null;
		MboRemote tmpMbo = null;
		// Recurses up the PARENT relationship until a classification has no parent; for C whose
		// parent is B whose parent is A, it returns A, and a classification without a parent
		// returns itself.
		tmpMbo = getparentClsMbo(clsMbo);
		if (tmpMbo == null) {
			topParentCls = clsMbo;
		} else {
			topParentCls = getTopParentClsMbo(tmpMbo);
		}
		return topParentCls;
	}

	// 取得母階設備類型
	private MboRemote getparentClsMbo(MboRemote clsMbo) throws Exception {
		// 暫存母階設備類型Mbo
		MboRemote parentCls = null;
		// Returns the first record of the PARENT relationship, or null when that set is empty.
		MboSetRemote prentclsMboSet = clsMbo.getMboSet("PARENT");
		if (!prentclsMboSet.isEmpty()) {
			parentCls = prentclsMboSet.getMbo(0);
		}
		return parentCls;
	}

	// 取得最上層設備類型的SPEC資料
	private void getTopClsSpecList(DBShortcut dbs, String szSQL) {
		// Entries use ':' as separator, not ';', because doInitSht splits on ':'. On failure the
		// transaction is rolled back and the export stops.
		try {
			// classspec列表初始化
			m_classSpecList = new ArrayList<String>();
			System.out.println("********** getTopClsSpecList szSQL==>" + szSQL);
			ResultSet rs = dbs.executeQuery(szSQL);
			while (rs.next()) {
				m_classSpecList.add(StringUtil.emptyStr(rs.getString(1)) + ":"
						+ StringUtil.emptyStr(rs.getString(2)));
			}
			rs.close();
			dbs.commit();
		} catch (Exception ex) {
			ex.getMessage();
			ex.printStackTrace();
			try {
				// A failure in the rollback is only printed; the original exception is what gets
				// rethrown, wrapped in a RuntimeException.
				dbs.rollBack();
			} catch (Exception e) {
				ex.printStackTrace();
			}
			throw new RuntimeException(ex);
		}
	}

	// 判斷CLASSSTRUCTURE是否同Top設備類型
	private boolean checksameTopCls(DBShortcut dbs, MboRemote clsMbo)
			throws Exception {
		boolean bsameTopCls = true;
		// PARENT here is the parent's classstructureid, which getparentClsification resolves
		// upward by SQL rather than through the MBO relationship that getTopParentClsMbo follows.
		String parentClsstructureid = clsMbo.getString("PARENT");
		String clsification = clsMbo.getString("CLASSIFICATIONID");
		String parentClsification = "";
		if (!StringUtil.isEmpty(parentClsstructureid))
			parentClsification = getparentClsification(dbs,
					parentClsstructureid, clsification);
		else {
			// A classification without a parent is its own top.
			parentClsification = clsification;
		}
		// The comparison ignores case, so a top id differing from the first record's only in
		// letter case still counts as the same.
		if (!m_parentclassification.equalsIgnoreCase(parentClsification)) {
			bsameTopCls = false;
		}
		return bsameTopCls;
	}

	// 逐階取得parent class資料
	private String getparentClsification(DBShortcut dbs,
			String parentClsstructureid, String parentClsification)
			throws Exception {
		// Walks up one classstructureid per query and returns the classificationid of the first
		// row without a parent. If an id is not found, it returns the value passed in, which on
		// the first call is the location's own classification. A failing query is thrown.
		try {
			String szSQL = "select parent ,classificationid "
					+ "FROM classstructure where classstructureid='"
					+ escapeSql(parentClsstructureid) + "'";
			System.out.println("********** getTopClsSpecList szSQL==>" + szSQL);
			ResultSet rs = dbs.executeQuery(szSQL);
			boolean continueFind = false;
			// Only the first returned row is used; classstructureid is expected to identify one
			// row.
			if (rs.next()) {
				if (!StringUtil.isEmpty(rs.getString(1))) {
					continueFind = true;
					parentClsstructureid = StringUtil.emptyStr(rs.getString(1));
				} else {
					// Reaching a row with an empty parent ends the walk with that row's
					// classificationid.
					parentClsification = rs.getString(2);
				}
			}
			rs.close();
			dbs.commit();
			// Example: starting with parent id P2 whose parent is P1, and P1 has no parent, the
			// first call reads P2 and recurses once with P1, which returns P1's classificationid.
			if (continueFind) {
				parentClsification = getparentClsification(dbs,
						parentClsstructureid, parentClsification);
			}
			System.out
					.println("********** getparentClsification parentClsification==>"
							+ parentClsification);
			return parentClsification;
		} catch (Exception ex) {
			ex.getMessage();
			ex.printStackTrace();
			try {
				dbs.rollBack();
			} catch (Exception e) {
				ex.printStackTrace();
			}
			// Unlike getTopClsSpecList, the original exception is rethrown unwrapped after the
			// rollback attempt.
			throw ex;
		}
	}
}
