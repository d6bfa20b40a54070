/*
 * Exports FAILURELIST records and their CHILDREN records from Maximo into an HSSF (.xls) workbook,
 * running as the system user with language ZHT. The workbook must be loaded first, by the
 * file-name constructor, getExcelFile or initExcel. writeToExcel then drives doExpFailure. That
 * replaces the first sheet with two data sheets and a hidden list sheet, writes one row per
 * record, and adds drop-down validations. saveExcelFile then writes the result. The field maps
 * from header name to column index are filled while the headers are built and read later when
 * cells are placed, so the headers must be set up before any data row.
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
import java.sql.SQLException;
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
 * Holds one workbook and its export state, so an instance serves a single export.
 */
public class ExpFailureTmp {
	final String[] EXCEL_FAILURELIST_COLUMN_NAME_CH = new String[]{"新增/修改/刪除", "異常代碼", "中英文說明", "事業部"};
	/**
	 * These English headers go in row 0 and become the keys of the column-index maps. The Chinese
	 * labels at the same positions go in row 1.
	 */
	final String[] EXCEL_FAILURELIST_COLUMN_NAME_EN = new String[]{"ACTTYPE", "FAILURECODE", "DESCRIPTION", "ORGID"};
	/**
	 * Only these fields are copied from each record. ACTTYPE has no field; its column 0 is filled
	 * with a fixed "U".
	 */
	final String[] FAILURELIST_COLUMN = new String[]{"FAILURECODE", "DESCRIPTION", "ORGID"};
	final String[] EXCEL_CHILDREN_COLUMN_NAME_CH = new String[]{"異常代碼", "異常模式代碼", "異常代碼說明" , "範例", "型式"};
	final String[] EXCEL_CHILDREN_COLUMN_NAME_EN = new String[]{"PARENT", "FAILURECODE", "DESCRIPTION", "F_EXAMPLE", "F_TYPE"};
	final String[] CHILDREN_COLUMN = new String[]{"PARENT", "FAILURECODE", "DESCRIPTION", "F_EXAMPLE", "F_TYPE"};
	/**
	 * Allowed values for the action drop-down in column 0 of the failure-list sheet.
	 */
	final String[] ACTION_TYPE = new String[]{"A","U","D"};
	
	MXServer m_Server=null;
	UserInfo m_UI=null;
	MboSetRemote m_FailureListSet=null;
	HSSFWorkbook m_WB = null;
	/**
	 * Header name to column index, filled by initSheetColumnHeader. For the failure-list sheet:
	 * ACTTYPE 0, FAILURECODE 1, DESCRIPTION 2, ORGID 3.
	 */
	HashMap<String, Integer> m_FailureListIdxMap=null;
	HashMap<String, Integer> m_ChildrenIdxMap=null;
	/**
	 * Taken from the record set's count() before any rows are written. It sizes the action-type
	 * validation range.
	 */
	int m_FailureListMboSetCount = 0;
	/**
	 * Set to the number of child rows written plus one (see setCellValueToSheet). It sizes the
	 * F_TYPE validation range.
	 */
	int m_ChildrenMboSetCount = 0;
	
	ArrayList<String> m_Dept=null;
	ArrayList<String> m_Type=null;
	
	/**
	 * Built by setConstraintData during sheet setup, before doExpFailure attaches them to the
	 * sheets.
	 */
	DVConstraint m_ActionConstraint=null;	
	DVConstraint m_F_TypeConstraint=null;
	 
	MXLogger m_Mylog = MXLoggerFactory.getLogger("maximo.application.failure");
	
	/**
	 * Leaves m_WB null, so writeToExcel does nothing until a workbook is loaded.
	 */
	public ExpFailureTmp() throws RemoteException,MXException{
		m_Server = MXServer.getMXServer();
		m_UI = m_Server.getSystemUserInfo();
		m_UI.setLangCode("ZHT");
		m_Mylog.error("***************** ExpFailureTmp Class init => OK!");
	}
	
	/**
	 * Opens the file and parses it at once as the template workbook.
	 */
	public ExpFailureTmp(String fileName) throws MXException, IOException{
		m_Mylog.error("*********** ExpFailureTmp Class init with filename =>");
		m_Mylog.error("*********** ExpFailureTmp fileName =>" + fileName);
		m_Server = MXServer.getMXServer();
		m_UI = m_Server.getSystemUserInfo();
		m_UI.setLangCode("ZHT");
		FileInputStream fis = new FileInputStream(fileName);
		getExcelFile(fis);
		m_Mylog.error("*********** ExpFailureTmp Class init with filename => OK!");
	}
	
	/**
	 * Replaces any workbook already held. A stream that is not a valid .xls makes the HSSFWorkbook
	 * constructor throw.
	 */
	public void getExcelFile(InputStream is) throws RemoteException, MXException, IOException {
		m_Mylog.debug("*********** getExcelFile init =>");
		m_WB=new HSSFWorkbook(is);
		m_Mylog.error("*********** getExcelFile init => OK!");
	}
	
	/**
	 * Returns without exporting when no workbook has been loaded. qbeStr is passed on as a where
	 * clause, and an empty one exports every FAILURELIST record.
	 */
	public void writeToExcel(String qbeStr)throws RemoteException, MXException, Exception {
		if(m_WB == null) return;
		
		m_Mylog.error("*********** writeToExcel init =>");
		m_Mylog.error("*********** qbeStr => " + qbeStr);		
		doExpFailure(qbeStr); 
		
		m_Mylog.error("*********** writeToExcel init => OK!");
	}
	
	/**
	 * Returns the template at a fixed path, or null when it does not exist, so callers must check
	 * before passing it to initExcel.
	 */
	public File getTmpFile() throws RemoteException, MXException, IOException {
		m_Mylog.error("********* getTempFile init =>");
		
		String tmpPath	= "C:\\DOCLINKS\\IMP\\";
		String	tmpFileName	= "異常代碼.xls";
		
		File fTmp = new File(tmpPath + tmpFileName);
		
		m_Mylog.error("********* getTempFile =>" + fTmp.getAbsolutePath());
		
		if(!fTmp.exists()){  
			m_Mylog.error("no this temple file =>" + fTmp.getAbsolutePath());
			return null;
		}
		
		m_Mylog.error("********* getTempFile init => OK!");
		return fTmp;
	}
	
	//取得要處理的 (Excel) 檔案
	public void initExcel(File excelFile) throws IOException{
		// Reads the whole file into memory first, so the workbook is parsed from a byte stream and
		// no file handle stays open.
		byte []fileBytes = getBytesFromFile(excelFile);		
		ByteArrayInputStream btIn = new ByteArrayInputStream(fileBytes);
		POIFSFileSystem fs = new POIFSFileSystem(btIn);
		m_WB = new HSSFWorkbook(fs);
	}
	
	//Out File Name
	public String getOutputFileName() throws RemoteException, MXException, UnsupportedEncodingException {
		// Builds a name with a 14-digit timestamp down to the second, so exports made in different
		// seconds get different names.
		String dlDate = DateUtil.formatDate(new Date(), "yyyyMMddHHmmss");
		String filename = "異常代碼_-" + dlDate + ".xls";
		// Encodes to Big5 and decodes the bytes as ISO8859-1, so each Big5 byte becomes one char
		// of the returned String.
		filename = new String(filename.getBytes("Big5"),"ISO8859-1");
		return filename;
	}

	/**
	 * Closes the stream it is given, so the caller gives up the stream after this call.
	 */
	public void saveExcelFile(OutputStream fos) throws Exception{
		m_WB.write(fos);
		fos.close();
	}
		
	public void saveExcelFile(String fileName) throws Exception{
		FileOutputStream fos = new FileOutputStream(fileName);
		try {
			saveExcelFile(fos);
		} finally {
			fos.close();
		}
	}
	
	/**
	 * Sizes the buffer from file.length() and loops because read may return fewer bytes than
	 * asked. The loop stops when the buffer is full or read returns -1 at end of file.
	 */
	public byte[] getBytesFromFile(File file) throws IOException {
	    InputStream is = new FileInputStream(file);
	    long length = file.length();
	    byte[] bytes = new byte[(int)length];
	    int offset = 0;
	    int numRead = 0;
	    while (offset < bytes.length &&
	        (numRead = is.read(bytes, offset, bytes.length - offset)) >= 0) {
	        offset += numRead;
	    }

	    is.close();

	    return bytes;
	}
	
	/**
	 * Builds the workbook in this order: count, sheet setup (which also fills the index maps and
	 * constraints), data rows, then validations. The validations need the header maps and the
	 * child count set by the earlier steps.
	 */
	private void doExpFailure(String qbeStr) throws Exception{
		m_Mylog.error("********* doExpFailure init =>");
		m_FailureListSet = m_Server.getMboSet("FAILURELIST", m_UI);
		
		if(!StringUtil.isEmpty(qbeStr)){
			m_FailureListSet.setWhere(qbeStr);
		}
		
		m_FailureListSet.setFlag(39L, true);
		m_FailureListSet.setLogLargFetchResultDisabled(true);
		// The count is taken before iterating and later sizes the drop-down range for column 0.
		m_FailureListMboSetCount = m_FailureListSet.count();
		m_Mylog.error("********* m_FailureListSet.count() ==> [ " + m_FailureListMboSetCount + " ]");
		// Sheet setup must come before setCellValueToSheet, since the index maps it fills decide
		// which column each cell lands in.
		doInitSheet();
		 
		HSSFSheet failurelistSheet = m_WB.getSheet("異常代碼");
		HSSFSheet childrenSheet = m_WB.getSheet("異常模式");

		ArrayList<String[]> ColumnArrayLList = new ArrayList<String[]>();
		ColumnArrayLList.add(FAILURELIST_COLUMN);
		ColumnArrayLList.add(CHILDREN_COLUMN);
		setCellValueToSheet(m_WB, m_FailureListSet, ColumnArrayLList); 
		
		// A count of 0 or 1 gives 0, so the validation covers only row 2. A count of 3 gives 3, so
		// it covers rows 2 to 5, one row past the three data rows 2 to 4.
		int mainEndIdx = m_FailureListMboSetCount<=1? 0: m_FailureListMboSetCount;
		int childEndIdx = m_ChildrenMboSetCount<=1? 0: m_ChildrenMboSetCount;
		
		//加入下拉選單
		CellRangeAddressList actiontype_regions = new CellRangeAddressList(2,2+mainEndIdx, 0, 0);		
		HSSFDataValidation actiontype_data = new HSSFDataValidation(actiontype_regions, m_ActionConstraint);
		
		// Resolves to 4 from the children header order, so the F_TYPE list applies to the fifth
		// column of the children sheet.
		int f_typeIdx = m_ChildrenIdxMap.get("F_TYPE").intValue();
		CellRangeAddressList f_type_regions = new CellRangeAddressList(2,2+childEndIdx, f_typeIdx ,f_typeIdx);
		HSSFDataValidation f_type_data = new HSSFDataValidation(f_type_regions, m_F_TypeConstraint);
		
		failurelistSheet.addValidationData(actiontype_data);
		childrenSheet.addValidationData(f_type_data);
		
		// Turned back off before the set is closed. It was turned on before counting.
		m_FailureListSet.setLogLargFetchResultDisabled(false);
		m_FailureListSet.close();
		m_Mylog.error("********* doExpFailure init => OK!");
	}
	
	/**
	 * Fills both sheets from row 2 down. Parent rows and child rows have separate counters, and
	 * child rows keep counting across all parents instead of restarting for each one. When a sheet
	 * is missing its rows are skipped, but the children are still iterated.
	 */
	private void setCellValueToSheet(HSSFWorkbook hssfWorkBook, MboSetRemote mboSet, ArrayList<String[]> ColumnArrayLList) throws RemoteException, MXException {
		m_Mylog.error("********* setCellValueToSheet init => ");
		//初始化要填入的欄位,序號
		int failurelistIndex_X=2, failurelistIndex_Y = 0; 
		int childrenIndex_X=2, childrenIndex_Y = 0; 
		//取得要填入的Sheet
		HSSFSheet failurelistSheet = hssfWorkBook.getSheet("異常代碼");
		HSSFSheet childrenSheet = hssfWorkBook.getSheet("異常模式");

		String[] failureColumnArray 	= ColumnArrayLList.get(0);
		String[] childrenColumnArray 	= ColumnArrayLList.get(1);		
				
		m_Mylog.error("********* setCellValueToSheet mboSet.getName() => " + mboSet.getName());
		m_Mylog.error("********* setCellValueToSheet mboSet.count() => " + mboSet.count());
		
		for(	MboRemote currMbo = mboSet.moveFirst();
				currMbo != null;
				currMbo = mboSet.moveNext()){
			Row row = null;
			Cell cell = null;
			
			if(failurelistSheet != null){
				// Each FAILURELIST record takes the next row, starting below the two header rows.
				row	= failurelistSheet.createRow(failurelistIndex_X);			
				
				cell	= row.createCell(0);				
				// Marks every exported row as an update by default, in the ACTTYPE column.
				cell.setCellValue("U");
				
				for(failurelistIndex_Y=0; failurelistIndex_Y < failureColumnArray.length; failurelistIndex_Y++){
					if(m_FailureListIdxMap.get(failureColumnArray[failurelistIndex_Y]) == null) { 
						continue; 
					} else {
						String szColumnName = failureColumnArray[failurelistIndex_Y];
						cell = row.createCell(m_FailureListIdxMap.get(szColumnName));
						cell.setCellType(Cell.CELL_TYPE_STRING);						
						
						String szCellContent = "";
						
						if(szColumnName.equalsIgnoreCase("DESCRIPTION")){//中英文說明
							// The description is read from the first record of the FAILURECODE
							// relationship, not from the FAILURELIST record itself.
							szCellContent = currMbo.getMboSet("FAILURECODE").getMbo(0).getString("DESCRIPTION");
						} else {
							szCellContent = currMbo.getString(szColumnName);
						}
						
						cell.setCellValue(szCellContent);
					}
				}
				failurelistIndex_X++;
			}
			
			// Children are read through the CHILDREN relationship of the current parent.
			MboSetRemote subMboSet = currMbo.getMboSet("CHILDREN");
			
			m_Mylog.error("********* setCellValueToSheet subMboSet.getName() => " + subMboSet.getName());
			m_Mylog.error("********* setCellValueToSheet subMboSet.count() => " + subMboSet.count());
			
			for(	MboRemote subMbo = subMboSet.moveFirst();
					subMbo != null;
					subMbo = subMboSet.moveNext()){
				if(childrenSheet != null){
					row	= childrenSheet.createRow(childrenIndex_X);
					for(childrenIndex_Y=0; childrenIndex_Y < childrenColumnArray.length; childrenIndex_Y++){
						if(m_ChildrenIdxMap.get(childrenColumnArray[childrenIndex_Y]) == null) { 
							continue; 
						} else {
							
							String szColumnName = childrenColumnArray[childrenIndex_Y];
							cell = row.createCell(m_ChildrenIdxMap.get(szColumnName));
							cell.setCellType(Cell.CELL_TYPE_STRING);
							
							String szCellContent = "";
														
							// PARENT is not a field of the child record. It is filled with the
							// parent's FAILURECODE so each child row names its parent code.
							if(szColumnName.equalsIgnoreCase("PARENT")){//異常代碼
								szCellContent = currMbo.getString("FAILURECODE");
							} else if(szColumnName.equalsIgnoreCase("FAILURECODE")) {//異常模式代碼
								szCellContent = subMbo.getString("FAILURECODE");
							} else if(szColumnName.equalsIgnoreCase("DESCRIPTION")){//異常代碼說明
								// DESCRIPTION, F_EXAMPLE and F_TYPE all come from the first
								// related FAILURECODE record of the child, and each is fetched
								// again for each column.
								szCellContent = subMbo.getMboSet("FAILURECODE").getMbo(0).getString("DESCRIPTION");
							} else if(szColumnName.equalsIgnoreCase("F_EXAMPLE")){//範例
								szCellContent = subMbo.getMboSet("FAILURECODE").getMbo(0).getString("F_EXAMPLE");
							} else if(szColumnName.equalsIgnoreCase("F_TYPE")){//型式
								szCellContent = subMbo.getMboSet("FAILURECODE").getMbo(0).getString("F_TYPE");
							}							
							cell.setCellValue(szCellContent);
						}
					}
					childrenIndex_X++;
				}
			}
		}
		// childrenIndex_X ends one past the last child row, so this is the child count plus one.
		// For 3 child rows at 2, 3 and 4, it ends at 5 and stores 4. With no children it stores 1.
		m_ChildrenMboSetCount = childrenIndex_X - 2 + 1;
		m_Mylog.error("********* setCellValueToSheet init => OK!");
	}
	
	/**
	 * Drops the first sheet of the template and builds two new ones. Since POI rejects duplicate
	 * sheet names, the loaded workbook must not already contain the names used here or F_TYPE.
	 */
	private void doInitSheet() throws Exception {
		m_Mylog.error("********* doInitSheet init =>");
		
		// Requires the loaded workbook to have at least one sheet.
		m_WB.removeSheetAt(0);
		
		m_FailureListIdxMap = new HashMap<String, Integer>();
		m_ChildrenIdxMap 	= new HashMap<String, Integer>();
		
		m_WB.createSheet("異常代碼");
		m_WB.createSheet("異常模式");
		
		m_FailureListSet.setLogLargFetchResultDisabled(true);
		initSheetColumnHeader(m_WB.getSheet("異常代碼"), EXCEL_FAILURELIST_COLUMN_NAME_EN, EXCEL_FAILURELIST_COLUMN_NAME_CH);
		initSheetColumnHeader(m_WB.getSheet("異常模式"), EXCEL_CHILDREN_COLUMN_NAME_EN, EXCEL_CHILDREN_COLUMN_NAME_CH);
		m_FailureListSet.setLogLargFetchResultDisabled(false);
		
		// Builds the drop-down constraints after the sheets exist, since the F_TYPE list adds its
		// own hidden sheet.
		setConstraintData();
		
		m_Mylog.error("********** doInitSheet init => OK!");
	}
	 
	private void setConstraintData() throws Exception{
		m_Mylog.error("********** setConstrainData init =>");
		// Reads the distinct F_TYPE values through direct SQL, leaving out values that end in M.
		String[] szF_Type_Array = getDropDownListContent("Select Distinct f_type From Failurecode where f_type not like '%M'");
		m_ActionConstraint = DVConstraint.createExplicitListConstraint(ACTION_TYPE);
		m_F_TypeConstraint = setDropDownListConstraint("F_TYPE", szF_Type_Array);
		m_Mylog.error("********** setConstrainData init => OK!");
	}
	
	/**
	 * Collects one attribute of every record in a named set, with an optional where clause. An
	 * empty where string reads every record.
	 */
	private String[] getDropDownListContent(	String szMboSetName
												, String szMboColumn
												, String szSQLWhere) throws RemoteException, MXException {
		
		m_Mylog.error("********** setDropDownListContent init =>");
		
		MboSetRemote mboSet	= m_Server.getMboSet(szMboSetName, m_UI);
		
		if(!szSQLWhere.equals("")) { 
			mboSet.setWhere(szSQLWhere); 
		}
		
		mboSet.setFlag(39L, true);
		
		ArrayList<String> szDropDownArrayList = new ArrayList<String>();
		
		MboRemote currMbo = null;
		for( 	currMbo = mboSet.moveFirst(); 
				currMbo != null;
				currMbo = mboSet.moveNext() ) {
				szDropDownArrayList.add(
						currMbo.getString(szMboColumn));
		}		
		m_Mylog.error("********** setDropDownListContent init => OK!");
		return szDropDownArrayList.toArray(new String[szDropDownArrayList.size()]);
	}
	
	/**
	 * Returns the first column of each row the query yields. On an SQLException the error is
	 * printed and the values read up to that point are returned, possibly none.
	 */
	private String[] getDropDownListContent(String szQuerySQL) throws RemoteException, MXException, SQLException {
		m_Mylog.error("********** setDropDownListContent init =>");
		m_Mylog.error("********** setDropDownListContent szQuerySQL => " + szQuerySQL);
		
		// Connects with the system user's connection key, and closes the connection in the finally
		// block on every path.
		ConnectionKey conKey = m_Server.getSystemUserInfo().getConnectionKey();
		DBShortcut dbs = new DBShortcut();
		dbs.connect(conKey);
		ArrayList<String> szDropDownArrayList = new ArrayList<String>();
		
		ResultSet resultSet = null;
		try{
			resultSet = dbs.executeQuery(szQuerySQL);
			while (resultSet.next()) {
				szDropDownArrayList.add(resultSet.getString(1));
			}
			resultSet.close();
			dbs.commit();
		} catch (SQLException e){
			e.printStackTrace();
		} finally {
			if (resultSet != null) resultSet.close();
			dbs.close();
		}
		m_Mylog.error("********** setDropDownListContent init => OK!");
		return szDropDownArrayList.toArray(new String[szDropDownArrayList.size()]);
	}
	
	/**
	 * Writes the values down column A of a hidden sheet named after the column, names that range
	 * with the same name, and returns a list constraint that refers to the name. The validation
	 * lists the values without holding them inline.
	 */
	private DVConstraint setDropDownListConstraint(String columnName, String[] listContentArray) throws Exception {
		HSSFSheet hiddenSheet = null;
		
		hiddenSheet = m_WB.createSheet(columnName);
		int shtindex = m_WB.getSheetIndex(columnName);
		//隱藏下拉選單sheet工作表
		m_WB.setSheetHidden(shtindex, true);
		
		//下拉選單內容陣列
		Row row = null;
		Cell cell = null;
		for (int i = 0; i < listContentArray.length; i++) {
			row = hiddenSheet.createRow(i);
			cell = row.createCell(0);
			cell.setCellValue(listContentArray[i]);
		}		
		
		//列出需要名字與參考公式的儲存格位置
		Name namedCell = m_WB.createName();
		namedCell.setNameName(columnName);
		// The named range covers the written values, or the first cell when there are none. For
		// 4 values it becomes F_TYPE!$A$1:$A$4.
		namedCell.setRefersToFormula(columnName + "!$A$1:$A$" + Math.max(1, listContentArray.length));

		m_Mylog.error(		 "********** setDropDownListConstraint namedCell.getRefersToFormula() => "+
								namedCell.getRefersToFormula());
		
		// The constraint refers to the workbook name set above, not to the cells directly.
		return DVConstraint.createFormulaListConstraint(columnName);
	}
	
	/**
	 * Writes English keys in row 0 and Chinese labels in row 1. Only for the two data sheets does
	 * it record each key's column index.
	 */
	private void initSheetColumnHeader(HSSFSheet hssfSheet, String[] excelColumnArray_EN, String[] excelColumnArray_CH ){
		int Idx_Y = 0;

		Row row1 = null;
		Row row2 = null;
		Cell tmpCell = null;
		
		row1 = hssfSheet.createRow(0);		
		tmpCell = null;
		for(Idx_Y=0; Idx_Y < excelColumnArray_EN.length; Idx_Y++){
			tmpCell = row1.createCell(Idx_Y);
			tmpCell.setCellValue(excelColumnArray_EN[Idx_Y]);
			
			if(hssfSheet.getSheetName().equals("異常代碼")){
				// The index is the header's position, so reordering the header arrays moves the
				// data columns with them.
				m_FailureListIdxMap.put(excelColumnArray_EN[Idx_Y], Idx_Y);
				m_Mylog.error("********** initSheetColumnHeader m_FailureListIdxMap => " + 
								excelColumnArray_EN[Idx_Y] + ", " + Idx_Y);
			} else if (hssfSheet.getSheetName().equals("異常模式")){
				m_ChildrenIdxMap.put(excelColumnArray_EN[Idx_Y], Idx_Y);
				m_Mylog.error("********** initSheetColumnHeader m_ChildrenIdxMap => " + 
								excelColumnArray_EN[Idx_Y] + ", " + Idx_Y);
			}
		}
		
		// Row 1 holds the display labels only and is never used for lookups.
		row2 = hssfSheet.createRow(1);
		tmpCell = null;
		for(Idx_Y=0; Idx_Y < excelColumnArray_CH.length; Idx_Y++){
			tmpCell = row2.createCell(Idx_Y);
			tmpCell.setCellValue(excelColumnArray_CH[Idx_Y]);
		}
	}
}
