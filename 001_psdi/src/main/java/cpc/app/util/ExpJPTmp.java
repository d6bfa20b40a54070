/*
 * Fills a job plan workbook from a template and exports it as an .xls file. The file-name
 * constructor loads the workbook and builds two bordered text styles. writeToExcel then queries
 * the JOBPLAN set for the given number and replaces the template's first sheet with a sheet named
 * after that number. Each child section is written as a hidden key row, a caption row and its data
 * rows, and every row is tagged in a hidden first column. A last pass reads those tags to colour
 * each caption row and border the data rows; saveExcelFile then writes the workbook out.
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
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.apache.commons.httpclient.util.DateUtil;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormat;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.util.CellRangeAddress;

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

public class ExpJPTmp {
	/**
	 * The *_COLUMN arrays are the attribute names, written into each section's hidden first row,
	 * and they match the *_NAME captions index by index. All have three entries except the work
	 * request pair, which has one.
	 */
	final String[] JOBTASK_COLUMN_NAME = { "作業", "作業程序", "工作基準" };
	final String[] JOBTASK_COLUMN = { "JPTASK", "DESCRIPTION", "F_STANDARD" };
	final String[] JOBLABOR_COLUMN_NAME = { "工種", "計劃時間", "數量" };
	final String[] JOBLABOR_COLUMN = { "CRAFT", "LABORHRS", "QUANTITY" };
	final String[] JOBMATERIAL_COLUMN_NAME = { "材料編號", "庫別", "數量" };
	final String[] JOBMATERIAL_COLUMN = { "ITEMNUM", "LOCATION", "ITEMQTY" };
	final String[] JOBSERVICE_COLUMN_NAME = { "細目編號", "廠商", "數量" };
	final String[] JOBSERVICE_COLUMN = { "ITEMNUM", "VENDOR", "ITEMQTY" };
	final String[] F_WORK_REQUEST_COLUMN_NAME = { "許可項目" };
	final String[] F_WORK_REQUEST_COLUMN = { "WORK_REQUESTID" };
	/**
	 * Codes written into hidden column 0 of every row. The styling pass in exportData finds a
	 * section's start when this code changes, so each section needs its own distinct code.
	 */
	private static final HashMap<String, String> ACTION_TYPE = new HashMap<String, String>();

	static {
		ACTION_TYPE.put("JOBTASK", "M");
		ACTION_TYPE.put("JOBLABOR", "L");
		ACTION_TYPE.put("JOBMATERIAL", "I");
		ACTION_TYPE.put("JOBSERVICE", "S");
		ACTION_TYPE.put("F_WORK_REQUEST", "J");
	}

	final String TEMPLATE_EXCEL_FILEPATH = "C:\\DOCLINKS\\IMP\\";
	final String TEMPLATE_EXCEL_FILENAME = "預防保養.xls";

	/**
	 * Workbook state shared by the whole export; m_JPNUM also names the sheet that every helper
	 * looks up.
	 */
	MXServer m_Server = null;
	UserInfo m_UI = null;
	MboSetRemote m_JPMboSet = null;
	MboRemote m_JPMbo = null;
	HSSFWorkbook m_WB = null;
	HSSFCellStyle m_CellStyle = null;
	HSSFCellStyle m_CellStyleWithBackgroundColor = null;
	/**
	 * m_currentMaxRow is the index of the next row to create and bounds the styling loop.
	 * m_currentMaxCol is the widest row's cell count, action column included (4 here).
	 */
	int m_currentMaxRow = 0;
	int m_currentMaxCol = 0;
	String m_JPNUM = null;
	MXLogger m_Mylog = MXLoggerFactory.getLogger("maximo.application.PLUSGJP");

	/**
	 * Leaves m_WB null, so a later writeToExcel only logs an error and returns.
	 */
	public ExpJPTmp() throws RemoteException, MXException {
		m_Mylog.debug("***************** ExpJPTmp Class init => OK!");
	}

	/**
	 * Loads the template from fileName as the system user with language ZHT; the workbook must be
	 * in HSSF (.xls) format.
	 */
	public ExpJPTmp(String fileName) throws MXException, IOException {
		m_Mylog.debug("*********** ExpJPTmp Class init with filename =>");
		m_Mylog.debug(new StringBuilder(
				"*********** ExpJPTmp fileName =>").append(fileName).toString());
		m_Server = MXServer.getMXServer();
		m_UI = m_Server.getSystemUserInfo();
		m_UI.setLangCode("ZHT");
		FileInputStream fis = new FileInputStream(fileName);
		initExcelFile(fis);
		m_Mylog.debug("*********** ExpJPTmp Class init with filename => OK!");
	}

	/**
	 * Returns null rather than throwing when the template is not at the fixed path.
	 */
	public File getTmpFile() throws RemoteException, MXException, IOException {
		m_Mylog.debug("********* getTmpFile => init");
		File fTmp = new File(TEMPLATE_EXCEL_FILEPATH + TEMPLATE_EXCEL_FILENAME);
		m_Mylog.debug(new StringBuilder("********* getTmpFile =>")
				.append(fTmp.getAbsolutePath()).toString());
		if (!fTmp.exists()) {
			m_Mylog.debug(new StringBuilder("no this template file =>")
					.append(fTmp.getAbsolutePath()).toString());
			return null;
		}
		m_Mylog.debug("********* getTmpFile => OK!");
		return fTmp;
	}

	public void writeToExcel(String jpnum) throws RemoteException, MXException,
			Exception {
		m_Mylog.debug("*********** writeToExcel => init");
		if (m_WB == null) {
			m_Mylog.error("m_WB is null.");
			return;
		}
		if (StringUtil.isEmpty(jpnum)) {
			m_Mylog.error("jpnum is empty.");
			return;
		}
		m_Mylog.debug(new StringBuilder("*********** jpnum => ").append(jpnum)
				.toString());
		// Must be set before exportData, because initSheet names the sheet with it and every
		// helper then finds the sheet by that name.
		m_JPNUM = jpnum;
		// Escape single quotes so the value stays a string literal in the where clause
		String qbeStr = new StringBuilder("(jpnum = '").append(jpnum.replace("'", "''")).append(
				"')").toString();
		exportData(qbeStr);
		m_Mylog.debug("*********** writeToExcel => OK!");
	}

	public String getOutputFileName() throws RemoteException, MXException,
			UnsupportedEncodingException {
		// Builds a name from the current time as a 14-digit yyyyMMddHHmmss stamp.
		String dlDate = DateUtil.formatDate(
				new Date(), "yyyyMMddHHmmss");
		String filename = new StringBuilder("工作計畫_").append(dlDate)
				.append(".xls").toString();
		
		// Re-encode the name as Big5 bytes read as ISO8859-1
		filename = new String(filename.getBytes("Big5"), "ISO8859-1");
		return filename;
	}

	/**
	 * Closes the given stream even when the write fails, so callers must not reuse it.
	 */
	public void saveExcelFile(OutputStream fos) throws Exception {
		try {
			m_WB.write(fos);
		} finally {
			fos.close();
		}
	}

	public void saveExcelFile(String fileName) throws Exception {
		FileOutputStream fos = new FileOutputStream(fileName);
		saveExcelFile(fos);
	}

	private void initExcelFile(InputStream is) throws RemoteException,
			MXException, IOException {
		m_Mylog.debug("*********** initExcelFile => init");
		m_WB = new HSSFWorkbook(is);
		DataFormat fmt = m_WB.createDataFormat();

		// Both styles use the text format "@", so Excel shows the values as text; only the second
		// style adds the solid yellow fill used on caption rows.
		m_CellStyle = m_WB.createCellStyle();
		m_CellStyle.setBorderBottom(BorderStyle.THIN);
		m_CellStyle.setBorderTop(BorderStyle.THIN);
		m_CellStyle.setBorderRight(BorderStyle.THIN);
		m_CellStyle.setBorderLeft(BorderStyle.THIN);
		m_CellStyle.setDataFormat(fmt.getFormat("@"));

		m_CellStyleWithBackgroundColor = m_WB.createCellStyle();
		m_CellStyleWithBackgroundColor.setBorderBottom(BorderStyle.THIN);
		m_CellStyleWithBackgroundColor.setBorderTop(BorderStyle.THIN);
		m_CellStyleWithBackgroundColor.setBorderRight(BorderStyle.THIN);
		m_CellStyleWithBackgroundColor.setBorderLeft(BorderStyle.THIN);
		m_CellStyleWithBackgroundColor
				.setFillForegroundColor(HSSFColor.HSSFColorPredefined.YELLOW
						.getIndex());
		m_CellStyleWithBackgroundColor
				.setFillPattern(FillPatternType.SOLID_FOREGROUND);
		m_CellStyleWithBackgroundColor.setDataFormat(fmt.getFormat("@"));
		m_Mylog.debug("*********** initExcelFile => OK!");
	}

	/**
	 * Only the first matching job plan is exported. An empty result raises a "no export data"
	 * application error, and the finally block closes the connection and the set on every path.
	 */
	private void exportData(String qbeStr) throws Exception {
		ConnectionKey conKey = m_UI.getConnectionKey();
		DBShortcut dbs = new DBShortcut();
		dbs.connect(conKey);

		try {
			m_Mylog.debug("********* exportData => init");

			m_JPMboSet = m_Server.getMboSet("JOBPLAN", m_UI);
			if (!StringUtil.isEmpty(qbeStr)) {
				m_JPMboSet.setWhere(qbeStr);
			}
			m_JPMboSet.setFlag(39L, true);
			m_JPMboSet.setLogLargFetchResultDisabled(true);
			m_Mylog.debug(new StringBuilder("m_JPMboSet.count() ==> [ ")
					.append(m_JPMboSet.count()).append(" ]").toString());

			if (!m_JPMboSet.isEmpty()) {
				m_JPMbo = m_JPMboSet.getMbo(0);
				// Init Sheet
				initSheet(dbs);
				// The sections are written in this order. Work requests come last because their
				// merged regions reach to m_currentMaxCol - 1, which is only final once the
				// three-column sections exist.
				insertSubTaskColumn("JOBTASK");
				insertSubTaskColumn("JOBLABOR");
				insertSubTaskColumn("JOBSERVICE");
				insertSubTaskColumn("JOBMATERIAL");
				insertSubTaskColumn("F_WORK_REQUEST");

				HSSFSheet sheet = m_WB.getSheet(m_JPNUM);

				// Columns are auto-sized before column 0 is hidden, so the action column keeps a
				// width when shown again.
				for (int i = 0; i < m_currentMaxCol; i++) {
					sheet.autoSizeColumn(i);
				}
				// hide action type
				sheet.setColumnHidden(0, true);

				String currentActionType = "";
				int currentActionTypeCount = 0;
				// Banding: the first row of a new action code gets count 0 (the hidden key row)
				// and is skipped, the next gets 1 (the caption, yellow) and later rows get >1
				// (data, bordered). For example, JOBTASK with two tasks fills rows 0 (skipped), 1
				// (yellow), 2 and 3 (bordered).
				for (int i = 0; i < m_currentMaxRow; i++) {
					Row iRow = sheet.getRow(i);
					if (iRow == null) {
						continue;
					}
					if (iRow.getCell(0) != null) {
						String actionType = iRow.getCell(0)
								.getStringCellValue();
						if (!currentActionType.equals(actionType)) {
							currentActionType = actionType;
							currentActionTypeCount = 0;
						} else {
							currentActionTypeCount++;
						}
					}
					if (currentActionTypeCount == 0) {
						continue;
					}
					// Starts at column 1 so the hidden action column stays unstyled; missing cells
					// are created so the borders still cover the whole row.
					for (int j = 1; j < m_currentMaxCol; j++) {
						Cell jCell = iRow.getCell(j);
						if (jCell == null) {
							jCell = iRow.createCell(j);
						}
						if (currentActionTypeCount == 1) {
							jCell.setCellStyle(m_CellStyleWithBackgroundColor);
						} else if (currentActionTypeCount > 1) {
							jCell.setCellStyle(m_CellStyle);
						}
					}
				}
				m_Mylog.debug("********* exportData => OK!");
			} else {
				throw new MXApplicationException("匯出", "無匯出資料，請重新查詢匯出資料!");
			}
		} catch (Exception e) {
			throw e;
		} finally {
			dbs.close();
			if (m_JPMboSet != null) {
				m_JPMboSet.close();
			}
		}
	}

	private void initSheet(DBShortcut dbs) throws Exception {
		m_Mylog.debug("********* initSheet => init");
		// Init Sheet. Create JPNUM Sheet and remove excel template sheet
		m_WB.removeSheetAt(0);
		m_WB.createSheet(m_JPNUM);
		m_Mylog.debug("********* initSheet => OK!");
	}

	private void insertSubTaskColumn(String subtask) throws Exception {
		String actionType = ExpJPTmp.ACTION_TYPE.get(subtask);
		// Each branch writes a hidden key row, then the caption row, then data rows taken from the
		// child set of the same name.
		if (subtask.equals("JOBTASK")) {
			insertSheetRow(actionType, JOBTASK_COLUMN).setZeroHeight(true);
			insertSheetRow(actionType, JOBTASK_COLUMN_NAME);
			MboSetRemote dataMboSet = m_JPMbo.getMboSet("JOBTASK");
			insertSubTaskData(actionType, dataMboSet, JOBTASK_COLUMN);
		} else if (subtask.equals("JOBLABOR")) {
			insertSheetRow(actionType, JOBLABOR_COLUMN).setZeroHeight(true);
			insertSheetRow(actionType, JOBLABOR_COLUMN_NAME);
			MboSetRemote jobLaborMboSet = m_JPMbo.getMboSet("JOBLABOR");
			// An empty labor set still goes through insertSubTaskData so that it gets the blank
			// placeholder rows.
			if (jobLaborMboSet.isEmpty()) {
				insertSubTaskData(actionType, jobLaborMboSet, JOBLABOR_COLUMN);
			} else {
				for (MboRemote iMbo = jobLaborMboSet.moveFirst(); iMbo != null; iMbo = jobLaborMboSet
						.moveNext()) {
					String strCraft = iMbo.getString("CRAFT");
					// When a labor line has no craft, the first craft rate of its first related
					// labor record is used; if either set is empty, the craft stays empty.
					if (strCraft.isEmpty()) {
						MboSetRemote laborMboSet = iMbo.getMboSet("LABOR");
						if (!laborMboSet.isEmpty()) {
							MboRemote laborMbo = laborMboSet.getMbo(0);
							MboSetRemote laborCraftRateMboSet = laborMbo
									.getMboSet("LABORCRAFTRATE");
							if (!laborCraftRateMboSet.isEmpty()) {
								MboRemote laborCraftRateMbo = laborCraftRateMboSet
										.getMbo(0);
								strCraft = laborCraftRateMbo.getString("CRAFT");
							}
						}
					}
					String[] jobLaborData = new String[JOBLABOR_COLUMN.length];
					// Index 0 of JOBLABOR_COLUMN is CRAFT, so it takes the resolved value and the
					// remaining columns are read directly.
					jobLaborData[0] = strCraft;
					for (int i = 1; i < jobLaborData.length; i++) {
						jobLaborData[i] = iMbo
								.getString(JOBLABOR_COLUMN[i]);
					}
					insertSheetRow(actionType, jobLaborData);
				}
			}
		} else if (subtask.equals("JOBSERVICE")) {
			insertSheetRow(actionType, JOBSERVICE_COLUMN).setZeroHeight(true);
			insertSheetRow(actionType, JOBSERVICE_COLUMN_NAME);
			MboSetRemote dataMboSet = m_JPMbo.getMboSet("JOBSERVICE");
			insertSubTaskData(actionType, dataMboSet, JOBSERVICE_COLUMN);
		} else if (subtask.equals("JOBMATERIAL")) {
			insertSheetRow(actionType, JOBMATERIAL_COLUMN).setZeroHeight(true);
			insertSheetRow(actionType, JOBMATERIAL_COLUMN_NAME);
			MboSetRemote dataMboSet = m_JPMbo.getMboSet("JOBMATERIAL");
			insertSubTaskData(actionType, dataMboSet, JOBMATERIAL_COLUMN);
		} else if (subtask.equals("F_WORK_REQUEST")) {
			insertSheetRow(actionType, F_WORK_REQUEST_COLUMN)
					.setZeroHeight(true);
			Row rowHeader = insertSheetRow(actionType,
					F_WORK_REQUEST_COLUMN_NAME);
			MboSetRemote dataMboSet = m_JPMbo.getMboSet("F_WORK_REQUEST");
			ArrayList<Row> rows = insertSubTaskData(actionType,
					dataMboSet,
					F_WORK_REQUEST_COLUMN);
			HSSFSheet sheet = m_WB.getSheet(m_JPNUM);
			// The caption and every data row span columns 1 to m_currentMaxCol - 1 (1 to 3),
			// because this section has only one value column.
			sheet.addMergedRegion(new CellRangeAddress(rowHeader.getRowNum(),
					rowHeader.getRowNum(), 1, m_currentMaxCol - 1));
			for (Row row : rows) {
				sheet.addMergedRegion(new CellRangeAddress(row.getRowNum(), row
						.getRowNum(), 1, m_currentMaxCol - 1));
			}
		}
	}

	private Row insertSheetRow(String actionType, String[] rowArray) {
		HSSFSheet sheet = m_WB.getSheet(m_JPNUM);
		// Post-increment hands out consecutive row indices; cell 0 always holds the action code,
		// which the styling pass depends on.
		Row row = sheet.createRow(m_currentMaxRow++);
		int currentCell = 0;
		Cell cell = row.createCell(currentCell++);
		cell.setCellValue(actionType);
		for (String s : rowArray) {
			cell = row.createCell(currentCell++);
			cell.setCellValue(s);
		}
		// currentCell ends at rowArray.length + 1, so a three-column row makes the maximum 4.
		if (m_currentMaxCol < currentCell) {
			m_currentMaxCol = currentCell;
		}
		return row;
	}

	private ArrayList<Row> insertSubTaskData(String actionType,
			MboSetRemote dataMboSet, String[] dataCOLUMN)
			throws RemoteException, MXException {
		ArrayList<Row> rows = new ArrayList<Row>();
		// With no records, three rows are written whose data cells come from an array of nulls, so
		// the section still shows a caption and room for input.
		if (dataMboSet.count() > 0) {
			for (MboRemote iMbo = dataMboSet.moveFirst(); iMbo != null; iMbo = dataMboSet
					.moveNext()) {
				String[] dataArray = new String[dataCOLUMN.length];
				for (int i = 0; i < dataCOLUMN.length; i++) {
					dataArray[i] = iMbo.getString(dataCOLUMN[i]);
				}
				Row row = insertSheetRow(actionType, dataArray);
				rows.add(row);
			}
		} else {
			String[] rowArray = new String[dataCOLUMN.length];
			for (int i = 0; i < 3; i++) {
				Row row = insertSheetRow(actionType, rowArray);
				rows.add(row);
			}
		}
		return rows;
	}
}
