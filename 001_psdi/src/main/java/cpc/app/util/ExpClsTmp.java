/*
 * Builds an Excel 97-2003 workbook from classification structure records. The workbook has three
 * sheets: a main sheet with one row per record, a sheet of asset attributes, and a sheet of
 * subunit and component rows, each under two header rows (field codes, then Chinese labels). A
 * workbook is loaded first (by a constructor, getExcelFile or initExcel), then writeToExcel fills
 * it and saveExcelFile writes it out. The export runs doInitSht, setContrainData and expAttrData
 * once, using the first record's top-level ancestor to choose the attribute columns, and then
 * writes each record's row, its spec and use-with marks and its subunit rows. The fields carry
 * state from step to step (sheets, header index maps, drop-down lists, lookup maps, constraints
 * and the subunit row counter), so that order of calls must hold.
 */
package cpc.app.util;

import cpc.app.virtual.CustAssetAttrTmpObj;
import cpc.app.virtual.CustClsificationTmpObj;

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

public class ExpClsTmp {

	/**
	 * Both constructors set the server and the system user info, and doExpData reaches the
	 * database and the MBO sets through them.
	 */
	MXServer server = null;
	UserInfo ui = null;
	/**
	 * The records being exported; doExpData opens this set and closes it again.
	 */
	MboSetRemote m_clsSet = null;
	MboSetRemote m_assetAttrSet = null;
		
	/**
	 * Chinese labels for the main sheet's second header row, matched by index to
	 * EXCEL_COLUMN_NAME_EN, whose codes form the first row and become the keys of m_mainIdxMap.
	 */
	final static String EXCEL_COLUMN_NAME_CH[] = { "新增(A)/修改(U)/刪除(D)", "分類代碼", "分類", "分類說明", "母項分類", "配合資產使用",
			"配合位置使用", "ISO設備分類","所羅門" };
	final static String EXCEL_COLUMN_NAME_EN[] = { "ACTIONTYP", "CLASSSTRUCTUREID", "CLASSIFICATIONID", "CLASSIFICATIONDESC",
			"PARENT", "USEWITHASSET", "USEWITHLOCATIONS", "F_ISOEQUCL", "F_SOLOEQUCL"};	
//	分類屬性
	final static String EXCEL_COLUMN_NAME_ATTR_CH[] = { "新增(A)/修改(U)/刪除(D)", "屬性", "說明", "測量單位", "資料類型", "領域" };
	final static String EXCEL_COLUMN_NAME_ATTR_EN[] = { "ACTIONTYP", "ASSETATTRID", "DESCRIPTION", "MEASUREUNITID", "DATATYPE", "DOMAINID" };
	
//	子系統-組件
	final static String EXCEL_COLUMN_NAME_SUBUNIT_CH[] = { "分類", "子系統代碼 ", "子系統說明", "組件代碼", "組件說明" };
	final static String EXCEL_COLUMN_NAME_SUBUNIT_EN[] = { "CLASSIFICATIONID", "SUBUNIT", "SUBUNITDESC", "MI", "MIDESC" };

	/**
	 * Fields copied straight from each record into the main sheet. ACTIONTYP, USEWITHASSET and
	 * USEWITHLOCATIONS are not listed because they are filled separately.
	 */
	final static String CLASSSTRUCTURE_COLUMN[] = {	"CLASSSTRUCTUREID", "CLASSIFICATIONID", "CLASSIFICATIONDESC", "PARENT", "F_ISOEQUCL", "F_SOLOEQUCL" };
	/**
	 * The order in which expAttrData fills attribute cells; each name is turned into a column
	 * through m_attrIdxMap.
	 */
	final static String ASSETATTRIBUTE_COLUMN[] = {	"ASSETATTRID", "DESCRIPTION", "MEASUREUNITID", "DATATYPE", "DOMAINID" };
	final static String F_BD_SUBUNIT_COLUMN[] = { "SUBUNIT", "DESCRIPTION" };
	final static String F_BD_MI_COLUMN[] = { "MI", "DESCRIPTION" };	
	

	/**
	 * The allowed values for the action drop-down; setContrainData turns them into
	 * m_actconstraint.
	 */
	final static String ACTION_TYPE[] = { "A", "U", "D" };
	
	/**
	 * Each list holds "value;description" strings read by setDropDownColumn; dropDownList2003
	 * later turns them into hidden lookup sheets.
	 */
	public ArrayList<String> m_unitList = new ArrayList<String>();
	public ArrayList<String> m_isoEquclList = new ArrayList<String>();
	public ArrayList<String> m_soloEquclList = new ArrayList<String>();
	public ArrayList<String> m_datatypeList = new ArrayList<String>();
	/**
	 * Each map goes from a header code to a zero-based column index on its sheet and is filled by
	 * doInitSht. The main map also gets one entry per top-level attribute id, starting at column
	 * 9.
	 */
	public HashMap<String, Integer> m_mainIdxMap = new HashMap<String, Integer>();
	public HashMap<String, Integer> m_attrIdxMap = new HashMap<String, Integer>();
	public HashMap<String, Integer> m_subunitIdxMap = new HashMap<String, Integer>();
	
	/**
	 * Attribute ids in query order, together with their details keyed by id; getTopClsSpecList
	 * rebuilds both.
	 */
	public ArrayList<String> m_attrList = new ArrayList<String>();
	public HashMap<String, CustAssetAttrTmpObj> m_attrMap = new HashMap<String, CustAssetAttrTmpObj>();	
	/**
	 * The same classification objects are indexed by classificationid and by classstructureid.
	 * doCleanData does not reset these two maps, so a second export on this instance adds to them,
	 * and later rows replace equal keys.
	 */
	public HashMap<String, CustClsificationTmpObj> m_clsIficationMap = new HashMap<String, CustClsificationTmpObj>();	
	public HashMap<String, CustClsificationTmpObj> m_clsStructureMap = new HashMap<String, CustClsificationTmpObj>();	
	
	public HSSFWorkbook wb = null;
	public HSSFSheet m_stOfMain = null;
	public HSSFSheet m_stOfSubunit = null;
	public HSSFSheet m_stOfAttr = null;
	
	/**
	 * Constraints built by setContrainData and dropDownList2003, then applied as validations by
	 * doExpData and expAttrData; they are null until those methods have run.
	 */
	public DVConstraint m_actconstraint = null;
	public DVConstraint m_datatypeCst = null;
	public DVConstraint m_unitCst = null;
	public DVConstraint m_soloEquclCst = null;
	public DVConstraint m_isoEquclCst = null;
	
	public boolean m_existClassstructure = true;
	/**
	 * The classificationid of the first exported record's top-level ancestor; checksameTopCls
	 * requires every record to share it.
	 */
	public String m_parentclassification = "";

	public DVConstraint m_statusconstraint = null;
	
	/**
	 * The next free row on the subunit sheet, where rows 0 and 1 are headers. expSubunitData
	 * advances it across all records of one export.
	 */
	public int m_subunitrowIdx = 2;
	
	private MXLogger m_Mylog = MXLoggerFactory.getLogger("maximo.application.assetcat");
	
	public ExpClsTmp() throws RemoteException, MXException {
		server = MXServer.getMXServer();
		ui = server.getSystemUserInfo();
		ui.setLangCode("ZHT");
	}

	public ExpClsTmp(String fileName) throws MXException, IOException {
		m_Mylog.info("***************** ExpClsTmp fileName==>" + fileName);
		server = MXServer.getMXServer();
		ui = server.getSystemUserInfo();
		ui.setLangCode("ZHT");
		
		// Loads the workbook from the named file at once, so writeToExcel can run without a
		// separate getExcelFile call.
		FileInputStream fis = new FileInputStream(fileName);
		getExcelFile(fis);
	}
	
	public void getExcelFile(InputStream is) throws RemoteException, MXException, IOException {
		 wb = new HSSFWorkbook(is);
	}

	public void writeToExcel(String qbeStr) throws RemoteException,
			MXException, Exception {

		// With no workbook loaded, the export is skipped and no error is raised.
		if (wb == null) {
			return;
		}

		doExpData(qbeStr);

	}

	public File getTmpFile() throws RemoteException, MXException, IOException {
		// A fixed template location. A missing file is logged and returns null instead of
		// throwing, so callers must check the result.
		String tmpPath = "C:\\DOCLINKS\\IMP\\";
		String tmpFileName = "CLSIMP.xls";
		
		File fTmp = new File(tmpPath + tmpFileName);
		if (fTmp.exists() == false) {
			m_Mylog.error("no this file ==>" + fTmp.getAbsolutePath());
			return null;
		}
		m_Mylog.info("*********ExpClsTmp getTempFile==>"+ fTmp.getAbsolutePath());
		return fTmp;
	}
		
	public void initExcel(File excelFile)throws IOException{
        // read excel template file
	    byte[] fileBytes = getBytesFromFile(excelFile);
	    ByteArrayInputStream btIn = new ByteArrayInputStream(fileBytes);
	    POIFSFileSystem fs = new POIFSFileSystem(btIn);
	    wb = new HSSFWorkbook(fs);
	}
	public String getOutputFileName()throws RemoteException, MXException, UnsupportedEncodingException {
		// The pattern gives a 14-digit stamp, from year down to seconds, placed between "分類_-" and
		// ".xls".
		String dlDate = DateUtil.formatDate(new Date(),"yyyyMMddHHmmss");
		String filename = "分類_-" + dlDate + ".xls";
		// The name is encoded as Big5 bytes, and those bytes are read back one character per byte
		// as ISO-8859-1. The returned String therefore carries the Big5 byte sequence, not
		// readable Chinese text.
		filename = new String(filename.getBytes("Big5"), "ISO8859-1");
		return filename;
	}
	
	public void saveExcelFile(OutputStream fos) throws Exception {
		try {
			// The finally block closes the caller's stream whether or not the write succeeds, so
			// the stream can't be reused afterwards.
			wb.write(fos);
		} finally {
			fos.close();
		}
	}

	public void saveExcelFile(String fileName) throws Exception {
		FileOutputStream fos = new FileOutputStream(fileName);		
		saveExcelFile(fos);
	}

	public byte[] getBytesFromFile(File file) throws IOException {
			InputStream is = new FileInputStream(file);

			// Get the size of the file
			long length = file.length();

			// Create the byte array to hold the data
			byte[] bytes = new byte[(int) length];

			// Read in the bytes
			int offset = 0;
			int numRead = 0;
			// read may return fewer bytes than requested, so the loop keeps filling from the
			// current offset. A return of -1 (end of stream) stops the loop early and leaves the
			// remaining bytes zero.
			while (offset < bytes.length
					&& (numRead = is.read(bytes, offset, bytes.length - offset)) >= 0) {
				offset += numRead;
			}

			// Close the input stream and return bytes
			is.close();
			

			return bytes;

	}
	
	
	private void doExpData(String qbeStr) throws Exception {
		
		// A raw database connection opened with the system user's key and used for the SQL
		// lookups; the finally block closes it.
		ConnectionKey conKey = ui.getConnectionKey();
		DBShortcut dbs = new DBShortcut();
		dbs.connect(conKey);
		
		try {
			m_clsSet = server.getMboSet("CLASSSTRUCTURE", this.ui);
			// Only a non-empty qbeStr narrows the set; otherwise its default selection is
			// exported.
			if( !StringUtil.isEmpty(qbeStr)){
				m_clsSet.setWhere(qbeStr);
			}				
			m_clsSet.setFlag(39L, true);
			MboRemote clsmbo = null;

			// Data starts at row 2 because rows 0 and 1 hold the two header rows.
			int main_x = 2;// start 開始列 內容有兩列的說明 
			int main_y = 0;// start  開始行
	
			
			if( !m_clsSet.isEmpty() ){
				// Only the first record decides the top-level classification and so the attribute
				// columns. A later record under a different top makes the export fail.
				clsmbo = m_clsSet.getMbo(0);
				
				// These three calls must run in this order. doInitSht creates the sheets, fills
				// the lists and builds the index maps; setContrainData turns the lists into
				// constraints; expAttrData needs both.
				doInitSht(dbs, clsmbo);	

				setContrainData();
				expAttrData();
				
				//main
				int dataCnt = 0;
				Row row = null;
				Cell cell = null;

				//spec
				MboRemote specMbo = null;
				MboSetRemote specSet = null;
				String attrid = "";
				
				//usewith
				MboSetRemote usewithSet = null;
				MboRemote usewithMbo = null;
				String objName = "";
				
				m_clsSet.setLogLargFetchResultDisabled(true);				
				// Reset so subunit rows restart just below the headers on each export.
				m_subunitrowIdx = 2;
				for (MboRemote currMbo = m_clsSet.moveFirst(); currMbo != null; currMbo = m_clsSet
						.moveNext()) {
					
				//main
					row = null;
					cell = null;
					if( m_stOfMain != null ){
						row = m_stOfMain.createRow(main_x);
						cell = row.createCell(0);
						// Every exported row is marked as an update.
						cell.setCellValue("U");
				    	for (main_y = 0; main_y < CLASSSTRUCTURE_COLUMN.length; main_y++) {
				    		if( m_mainIdxMap.get(CLASSSTRUCTURE_COLUMN[main_y]) != null ){
				    			// PARENT holds the parent's classstructureid. The cell shows the
				    			// parent's classificationid, found in m_clsStructureMap, and stays
				    			// blank when the parent is empty or not in the map.
				    			if( "PARENT".equalsIgnoreCase(CLASSSTRUCTURE_COLUMN[main_y]) ){
				    				if( !StringUtil.isEmpty(currMbo.getString(CLASSSTRUCTURE_COLUMN[main_y])) &&
				    					m_clsStructureMap.get(currMbo.getString(CLASSSTRUCTURE_COLUMN[main_y])) != null ){
				    					cell = row.createCell(m_mainIdxMap.get(CLASSSTRUCTURE_COLUMN[main_y]).intValue());
				    					cell.setCellType(Cell.CELL_TYPE_STRING);
					    				cell.setCellValue(StringUtil.emptyStr(m_clsStructureMap.get(currMbo.getString(CLASSSTRUCTURE_COLUMN[main_y])).getClassificationid()));
					    				System.out.println("*********PARENT==>" + StringUtil.emptyStr(m_clsStructureMap.get(currMbo.getString(CLASSSTRUCTURE_COLUMN[main_y])).getClassificationid()));
				    				}			    					
				    			}else{
					    			cell = row.createCell(m_mainIdxMap.get(CLASSSTRUCTURE_COLUMN[main_y]).intValue());
					    			cell.setCellType(Cell.CELL_TYPE_STRING);
		    						cell.setCellValue(currMbo.getString(CLASSSTRUCTURE_COLUMN[main_y]));
		    						
		    					}
				    			
				    		}
					    }					
				    	// spec、usewith
				    	specSet = currMbo.getMboSet("CLASSSPEC");			    	
				    	// Each spec attribute that has a column of its own, meaning it belongs to
				    	// the top-level attribute list, gets a "V". Attributes outside that list
				    	// leave no mark.
				    	for (specMbo = specSet.moveFirst(); specMbo != null; specMbo = specSet.moveNext()) {
				    		attrid = StringUtil.emptyStr(specMbo.getString("assetattrid"));
							if( m_mainIdxMap.get(attrid ) != null ){
				    			cell = row.createCell(m_mainIdxMap.get(attrid).intValue());
				    			cell.setCellType(Cell.CELL_TYPE_STRING);
				    			cell.setCellValue("V");
				    		}
						}//attr
				    	specSet.close();
				    	usewithSet = currMbo.getMboSet("CLASSUSEWITH");
				    	// Only use-with values ASSET and LOCATIONS, in any case, produce a "V";
				    	// other values are ignored.
				    	for (usewithMbo = usewithSet.moveFirst(); usewithMbo != null; usewithMbo = usewithSet.moveNext()) {
				    		objName = StringUtil.emptyStr(usewithMbo.getString("objectvalue"));
				    		if ( !StringUtil.isEmpty(objName) ) {
				    			if( m_mainIdxMap.get("USEWITHASSET") != null &&
				    				"ASSET".equalsIgnoreCase(objName) ) {
				    				cell = row.createCell(m_mainIdxMap.get("USEWITHASSET").intValue());
				    				cell.setCellType(Cell.CELL_TYPE_STRING);
				    				cell.setCellValue("V");
				    			}
				    			if ( m_mainIdxMap.get("USEWITHLOCATIONS") != null &&
				       				"LOCATIONS".equalsIgnoreCase(objName) ) {
				    				cell = row.createCell(m_mainIdxMap.get("USEWITHLOCATIONS").intValue());
				    				cell.setCellType(Cell.CELL_TYPE_STRING);
				    				cell.setCellValue("V");
				    			}					    					
				    		}//not empty					    		
				    	}//setObj 
				    	usewithSet.close();
					    expSubunitData(currMbo);
	
					    // Checked after the row and its subunit rows are written. A record under a
					    // different top-level classification throws, and the cells written so far
					    // stay in the in-memory workbook.
					    if(!checksameTopCls(dbs, currMbo)){
					    	throw new MXApplicationException("匯出", "所有匯出類別母階分類需相同!");
					    }
						main_x++;
						dataCnt++;				        
					}//m_sht != null		        
				}//for
				
				int endIdx = 0;
				// Example: 3 records fill rows 2 to 4, endIdx is 3, and the validations cover rows
				// 2 to 5. With 1 record, endIdx is 0 and only row 2 is covered.
				endIdx = dataCnt <= 1 ? 0 : dataCnt;
				//ACTION
				CellRangeAddressList regions = new CellRangeAddressList(2,2 + endIdx , 0, 0);
				HSSFDataValidation act_type_data = new HSSFDataValidation(regions,m_actconstraint);
				m_stOfMain.addValidationData(act_type_data);
				//ISOEQUCL
				int isoIdx = m_mainIdxMap.get("F_ISOEQUCL").intValue();
				CellRangeAddressList iso_regions = new CellRangeAddressList(2,2 + endIdx , isoIdx, isoIdx);
				HSSFDataValidation iso_data = new HSSFDataValidation(iso_regions,m_isoEquclCst);
				m_stOfMain.addValidationData(iso_data);
				//SOLOEQUCL
				int soloIdx = m_mainIdxMap.get("F_SOLOEQUCL").intValue();
				CellRangeAddressList solo_regions = new CellRangeAddressList(2,2 + endIdx , soloIdx, soloIdx);
				HSSFDataValidation solo_data = new HSSFDataValidation(solo_regions,m_soloEquclCst);
				m_stOfMain.addValidationData(solo_data);
				
			}else{
				// An empty result aborts the export before any sheet is created.
				throw new MXApplicationException("匯出", "無匯出分類資料，請重新查詢匯出分類!");
			}

			m_clsSet.setLogLargFetchResultDisabled(false);	
			m_clsSet.close();
		} catch (Exception e) {
			// The exception is rethrown unchanged; the finally block still closes dbs.
			throw e;
		}finally{
			dbs.close();
		}
	}
	//init sheets
	private void doInitSht(DBShortcut dbs, MboRemote clsmbo) throws Exception {
		System.out.println("*********doInitSht Start==>" );
		// Reset so that an earlier export's value can't carry over when no top-level record is
		// found.
		m_parentclassification = "";
		MboRemote topParentClsMbo = null;
		//get top
		topParentClsMbo = getTopParentClsMbo(clsmbo); 
		//get top parent classification id 
		if ( topParentClsMbo != null) {
			m_parentclassification = topParentClsMbo.getString("CLASSIFICATIONID");
		}
        //set sheet name
        m_stOfMain = wb.createSheet("分類");	
        m_stOfMain.setSelected(true);
        m_stOfSubunit = wb.createSheet("子系統-組件");	
        m_stOfAttr = wb.createSheet("分類屬性");	
        
	    int shtindex = 0;
	    shtindex = wb.getSheetIndex(m_stOfMain.getSheetName());
	    wb.setActiveSheet(shtindex);	
	    wb.setSelectedTab(shtindex);	
	    
	    // getSheetIndex returns -1 when there is no such sheet, so the template must contain a
	    // sheet named TEMP for this index to be valid.
	    int hiddenIdx = wb.getSheetIndex("TEMP");
        wb.setSheetHidden(hiddenIdx, true);		        
     
	    int x = 0;
	    int y = 0;
	    int index = 0;
	    
	    //clean data
        doCleanData();		        
		//資料類型
        setDropDownColumn(dbs);
        m_clsSet.setLogLargFetchResultDisabled(true);
        
        Row row1 = null;
        Row row2 = null;
        Cell r1cell = null;
        Cell r2cell = null;
        
	    if (m_stOfMain != null) {
		    row1 = m_stOfMain.createRow(x);
		    r1cell = null;
		    for (y = 0; y < EXCEL_COLUMN_NAME_EN.length; y++) {
		    	r1cell = row1.createCell(y);
		        r1cell.setCellValue(EXCEL_COLUMN_NAME_EN[y]);
		        m_mainIdxMap.put(EXCEL_COLUMN_NAME_EN[y], y);
		    }
	        
		    row2 = m_stOfMain.createRow(1);
		    r2cell = null;
		    for (y = 0; y < EXCEL_COLUMN_NAME_CH.length; y++) {
		    	r2cell = row2.createCell(y);
		        r2cell.setCellValue(EXCEL_COLUMN_NAME_CH[y]);
		    }
			    
			    // Attribute columns start right after the 9 fixed columns.
			    int mainY = EXCEL_COLUMN_NAME_EN.length;
			    if( topParentClsMbo != null ){
			    	String tmpStr = "";
			    	// Example: top classification "AB123" gives the pattern "AB%", so attributes
			    	// whose ids start with AB become columns 9, 10 and so on. An id shorter than
			    	// two characters leaves the pattern empty.
			    	if( !StringUtil.isEmpty(m_parentclassification) && m_parentclassification.length() >= 2){
			    		tmpStr = m_parentclassification.substring(0, 2) + "%";
			    	}
			    	String szSQL = "select assetattrid, description, datatype, measureunitid, domainid FROM assetattribute where assetattrid like '"+sqlLiteral(tmpStr)
	                     		 +"' order by assetattrid ";
			    	getTopClsSpecList(dbs, szSQL );
			    	
			    	Cell valuecell = null;
			    	Cell unitcell = null;
			    	
			    	for( int i=0; i< m_attrList.size() ; i++){
		    			valuecell = row1.createCell(mainY + i);
		    			valuecell.setCellValue(m_attrList.get(i));
		    			m_mainIdxMap.put(m_attrList.get(i), mainY + i);
		    		
			    		valuecell = row2.createCell(mainY + i);
		    			// The second header row repeats the attribute id because there is no
		    			// separate label for it.
		    			valuecell.setCellValue(m_attrList.get(i));
			    	}
			    }
	    }//m_sht != null	
	    
	    if (m_stOfAttr != null) {
		    row1 = m_stOfAttr.createRow(x);
		    r1cell = null;
		    for (y = 0; y < EXCEL_COLUMN_NAME_ATTR_EN.length; y++) {
		    	r1cell = row1.createCell(y);
		        r1cell.setCellValue(EXCEL_COLUMN_NAME_ATTR_EN[y]);
		        m_attrIdxMap.put(EXCEL_COLUMN_NAME_ATTR_EN[y], y);
		    }
	        
		    row2 = m_stOfAttr.createRow(1);
		    r2cell = null;
		    for (y = 0; y < EXCEL_COLUMN_NAME_ATTR_CH.length; y++) {
		    	r2cell = row2.createCell(y);
		        r2cell.setCellValue(EXCEL_COLUMN_NAME_ATTR_CH[y]);
		    }
	    }
	    
	    if (m_stOfSubunit != null) {
		    row1 = m_stOfSubunit.createRow(x);
		    r1cell = null;
		    for (y = 0; y < EXCEL_COLUMN_NAME_SUBUNIT_EN.length; y++) {
		    	r1cell = row1.createCell(y);
		        r1cell.setCellValue(EXCEL_COLUMN_NAME_SUBUNIT_EN[y]);
		        m_subunitIdxMap.put(EXCEL_COLUMN_NAME_SUBUNIT_EN[y], y);
		    }
	        
		    row2 = m_stOfSubunit.createRow(1);
		    r2cell = null;
		    for (y = 0; y < EXCEL_COLUMN_NAME_SUBUNIT_CH.length; y++) {
		    	r2cell = row2.createCell(y);
		        r2cell.setCellValue(EXCEL_COLUMN_NAME_SUBUNIT_CH[y]);
		    }
	    }
	    		               
	    m_Mylog.debug("********** doExp writeToExcel ==>OK!"  );

		m_clsSet.setLogLargFetchResultDisabled(false);	

	}		
	//clean data
	private void doCleanData() throws Exception{
		m_unitList = new ArrayList<String>();
		m_isoEquclList = new ArrayList<String>();	
		m_soloEquclList = new ArrayList<String>();
		m_datatypeList = new ArrayList<String>();
		m_mainIdxMap = new HashMap<String, Integer>();
		m_attrIdxMap = new HashMap<String, Integer>();
		m_subunitIdxMap = new HashMap<String, Integer>();
		m_attrList = new ArrayList<String>();
		m_attrMap = new HashMap<String, CustAssetAttrTmpObj>();
	}
	
	//資料類型、所羅門設備分類、ISO設備分類、單位代碼
	private void setDropDownColumn(DBShortcut dbs) throws RemoteException, MXException {
		//variable
		String szSQL = "";
	    ResultSet rs = null;
	    
	try{
		//單位代碼
		szSQL = "select measureunitid, description from measureunit order by measureunituid";		    
	    System.out.println("********** SetLookUpColumn szSQL==>" + szSQL);
	    rs = dbs.executeQuery(szSQL);
	    while (rs.next()) {
	    	// Value and description are joined with ";" so that dropDownList2003 can split them
	    	// back into two cells.
	    	m_unitList.add(StringUtil.emptyStr(rs.getString(1)) + ";" + StringUtil.emptyStr(rs.getString(2)));
	    }
	    rs.close();
	    dbs.commit();
		    
		//ISO設備分類
		szSQL = "select value, description from alndomain  where domainid = 'F_ISOEQUCL' order by value ";
		rs = dbs.executeQuery(szSQL);
		while (rs.next()) {
	    	m_isoEquclList.add(StringUtil.emptyStr(rs.getString(1)) + ";" + StringUtil.emptyStr(rs.getString(2)));
	    }
	    rs.close();
	    dbs.commit();
	    
		//所羅門設備分類
		szSQL = "select value, description from alndomain where domainid =  'F_SOLOEQUCL' order by value ";
		rs = dbs.executeQuery(szSQL);
		while (rs.next()) {
	    	m_soloEquclList.add(StringUtil.emptyStr(rs.getString(1)) + ";" + StringUtil.emptyStr(rs.getString(2)));
	    }
	    rs.close();
	    dbs.commit();

		//資料類型	
		szSQL = "select value, description from synonymdomain  where domainid = 'DATATYPE' order by value ";
		rs = dbs.executeQuery(szSQL);		    
		while (rs.next()) {
	    	m_datatypeList.add(StringUtil.emptyStr(rs.getString(1)) + ";" + StringUtil.emptyStr(rs.getString(2)));
	    }
	    rs.close();
	    dbs.commit();
	    
	    // Every structure is joined to its classification and indexed both ways; doExpData uses
	    // the classstructureid index to show parent ids.
	    szSQL = "select a.classificationid, a.classstructureid, b.description, a.parent from classstructure a, classification b where a.classificationid = b.classificationid order by a.classificationid";
		rs = dbs.executeQuery(szSQL);	
		while (rs.next()) {
			CustClsificationTmpObj tmpObj = new CustClsificationTmpObj();
			tmpObj.setClassificationid(StringUtil.emptyStr(rs.getString(1)));
			tmpObj.setClassstructureid(StringUtil.emptyStr(rs.getString(2)));
			tmpObj.setClsIficationDesc(StringUtil.emptyStr(rs.getString(3)));
			tmpObj.setParent(StringUtil.emptyStr(rs.getString(4)));
			
	    	m_clsIficationMap.put(StringUtil.emptyStr(rs.getString(1)), tmpObj);
	    	m_clsStructureMap.put(StringUtil.emptyStr(rs.getString(2)), tmpObj);
	    }
	    rs.close();
	    dbs.commit();	    	     	   
	}catch(Exception ex){
		ex.getMessage();
		ex.printStackTrace();
		throw new RuntimeException(ex);
	}	
}
	private void setContrainData()throws Exception{
		//ACTION
		m_actconstraint = DVConstraint.createExplicitListConstraint(ACTION_TYPE);
		//資料類型、所羅門設備分類、ISO設備分類、單位代碼			
		dropDownList2003("資料類型代碼",m_datatypeList.toArray( new String[m_datatypeList.size()]));
		dropDownList2003("ISO代碼",m_isoEquclList.toArray( new String[m_isoEquclList.size()]));
		dropDownList2003("單位代碼",m_unitList.toArray( new String[m_unitList.size()]));
		dropDownList2003("所羅門代碼",m_soloEquclList.toArray(new String[m_soloEquclList.size()]));
	}
	
	/**
	 * Creates a hidden sheet named shtname and writes each value and description into columns A
	 * and B. It then defines a workbook name of the same name over column A and stores a list
	 * constraint that refers to that name.
	 */
	private void dropDownList2003(String shtname, String[] datas) throws Exception {
	    //自定義的字符
	    HSSFSheet hidden = wb.createSheet(shtname);
	    int shtindex = 0;
	    shtindex = wb.getSheetIndex(shtname);
	    wb.setSheetHidden(shtindex, true);
	    
	    Row row = null;
	    Cell cell = null;
	    
	    int length = datas.length;
	    for (int i = 0; i < length; i++) {
	    	// split drops trailing empty strings, so an entry with an empty description yields one
	    	// piece and gets no row. A description containing ";" yields more than two pieces and
	    	// is skipped too. The named range still counts these entries, so they show up as blank
	    	// rows in the list.
	    	String[] tmpAry = datas[i].split(";");
		    if (tmpAry != null && tmpAry.length == 2) {
		    	row = hidden.createRow(i);
			    cell = row.createCell(0);
			    cell.setCellValue(tmpAry[0]);
			    cell = row.createCell(1);
			    cell.setCellValue(tmpAry[1]);		    	
		    }

	    }
	    Name namedCell = wb.createName();
	    namedCell.setNameName(shtname);
	    // An empty list still needs a valid range, so it points at A1. Example: 12 units give
	    // "單位代碼!$A$1:$A$12".
	    int dataCnt = datas.length == 0? 1 : datas.length;
	    namedCell.setRefersToFormula(shtname + "!$A$1:$A$" + dataCnt);
	    
        // == compares references. It matches here because setContrainData passes these same string
        // literals, which Java interns. Any other name leaves every constraint field unchanged.
        if(shtname=="資料類型代碼"){
        	m_datatypeCst = DVConstraint.createFormulaListConstraint(shtname);
        }else if(shtname == "ISO代碼"){
        	m_isoEquclCst = DVConstraint.createFormulaListConstraint(shtname);
        }else if(shtname == "所羅門代碼"){
        	m_soloEquclCst = DVConstraint.createFormulaListConstraint(shtname);
        }else if(shtname == "單位代碼"){
        	m_unitCst = DVConstraint.createFormulaListConstraint(shtname);
        }        
	}
	
	/**
	 * Uses the same two-column layout as dropDownList2003, but the sheet stays visible and no name
	 * or constraint is created.
	 */
	private void crtInfoList2003(String shtname, String[] datas)throws Exception {
	    HSSFSheet hidden = wb.createSheet(shtname);
	    int shtindex = 0;
	    shtindex = wb.getSheetIndex(shtname);
	    
	    Row row = null;
	    Cell cell = null;
	    
	    int length = datas.length;
	    for (int i = 0; i < length; i++) {
	    	String[] tmpAry = datas[i].split(";");
		    if (tmpAry != null && tmpAry.length == 2 ) {
		    	row = hidden.createRow(i);
			    cell = row.createCell(0);
			    cell.setCellValue(tmpAry[0]);
			    
			    cell = row.createCell(1);
			    cell.setCellValue(tmpAry[1]);
		    }

	    }
	}
	
	/**
	 * Writes one row per id in m_attrList, from row 2, each marked "U". It needs doInitSht (the
	 * list and index map) and setContrainData (the constraints) to have run first.
	 */
	private void expAttrData() throws Exception{
		if ( m_stOfAttr != null) {
			
			//main
			int main_x = 2;// start 開始列 內容有兩列的說明 
			int main_y = 0;// start  開始行
			
			//main
			int dataCnt = 0;
			
			CustAssetAttrTmpObj tmpObj = null;
			String cellValue = "";
			
			Row row = null;
			Cell cell = null;
			
			int attrCnt = m_attrList.size();
			
			for ( int i=0;i<attrCnt; i++) {
				row = m_stOfAttr.createRow(main_x);
				cell = row.createCell(0);
				cell.setCellValue("U");
				
				tmpObj = m_attrMap.get(m_attrList.get(i));
				// An id with no details still gets its row, holding only the action cell.
				if ( tmpObj != null ) {
				   	for (main_y = 0; main_y < ASSETATTRIBUTE_COLUMN.length; main_y++) {
				   		if( m_attrIdxMap.get(ASSETATTRIBUTE_COLUMN[main_y]) != null ){
				   			cellValue = "";
				   			if( "ASSETATTRID".equalsIgnoreCase(ASSETATTRIBUTE_COLUMN[main_y])) {
				   				cellValue = tmpObj.getAssetattrid();								   			
				   			}
				   			if( "DESCRIPTION".equalsIgnoreCase(ASSETATTRIBUTE_COLUMN[main_y])) {
				   				cellValue = tmpObj.getDescription();								   			
				   			}
				   			if( "MEASUREUNITID".equalsIgnoreCase(ASSETATTRIBUTE_COLUMN[main_y])) {
				   				cellValue = tmpObj.getMeasureunitid();								   			
				   			}
				   			if( "DATATYPE".equalsIgnoreCase(ASSETATTRIBUTE_COLUMN[main_y])) {
				   				cellValue = tmpObj.getDatatype();								   			
				   			}
				   			if( "DOMAINID".equalsIgnoreCase(ASSETATTRIBUTE_COLUMN[main_y])) {
				   				cellValue = tmpObj.getDomainid();								   			
				   			}
				   			
    						cell = row.createCell(m_attrIdxMap.get(ASSETATTRIBUTE_COLUMN[main_y]).intValue());
    						cell.setCellType(Cell.CELL_TYPE_STRING);
    						cell.setCellValue(cellValue);
				   		}
			    	}
				}				
				main_x++;
				dataCnt++;
			}
			
			int endIdx = 0;
			// Uses the same range rule as the main sheet. With no attributes, endIdx is 0 and the
			// validations still cover row 2.
			endIdx = dataCnt <= 1 ? 0 : dataCnt;
			//ACTION
			CellRangeAddressList regions = new CellRangeAddressList(2,2 + endIdx , 0, 0);
			HSSFDataValidation act_type_data = new HSSFDataValidation(regions,m_actconstraint);
			m_stOfAttr.addValidationData(act_type_data);
			
			int datatypeIdx = m_attrIdxMap.get("DATATYPE").intValue();
			CellRangeAddressList datatype_regions = new CellRangeAddressList(2,2 + endIdx , datatypeIdx, datatypeIdx);
			HSSFDataValidation datatype_data = new HSSFDataValidation(datatype_regions,m_datatypeCst);
			m_stOfAttr.addValidationData(datatype_data);
			
			int unitIdx = m_attrIdxMap.get("MEASUREUNITID").intValue();
			CellRangeAddressList unit_regions = new CellRangeAddressList(2,2 + endIdx , unitIdx, unitIdx);
			HSSFDataValidation unit_data = new HSSFDataValidation(unit_regions,m_unitCst);
			m_stOfAttr.addValidationData(unit_data);			
		}
	}
	
	/**
	 * Appends rows at m_subunitrowIdx, with the record's classificationid always in column 0.
	 */
	private void expSubunitData( MboRemote currMbo) throws Exception{
		//關聯資料
		String clsificationid = currMbo.getString("CLASSIFICATIONID");	
		Row row = null;
		Cell cell = null;	

		MboSetRemote subunitSet = null;
		MboRemote subunitMbo = null;
		
		MboSetRemote miSet = null;
		MboRemote miMbo = null;
		
		if ( m_stOfSubunit != null ) {
			subunitSet = currMbo.getMboSet("F_BD_SUBUNIT");
			for (subunitMbo = subunitSet.moveFirst(); subunitMbo != null; subunitMbo = subunitSet.moveNext()) {
				miSet = subunitMbo.getMboSet("F_BD_MI");
				//有組件就匯組件層
				if (!miSet.isEmpty()){
					for (miMbo = miSet.moveFirst(); miMbo != null; miMbo = miSet.moveNext()) {
						
						row = m_stOfSubunit.createRow(m_subunitrowIdx);
						cell = row.createCell(0);
						cell.setCellValue(clsificationid);
						
						//子系統代碼
						if( m_subunitIdxMap.get("SUBUNIT") != null ) {
							cell = row.createCell(m_subunitIdxMap.get("SUBUNIT"));
							cell.setCellType(Cell.CELL_TYPE_STRING);
							cell.setCellValue(subunitMbo.getString("SUBUNIT"));								
						}
						//子系統說明
						if( m_subunitIdxMap.get("SUBUNITDESC") != null ) {
							cell = row.createCell(m_subunitIdxMap.get("SUBUNITDESC"));
							cell.setCellType(Cell.CELL_TYPE_STRING);
							cell.setCellValue(subunitMbo.getString("DESCRIPTION"));								
						}									
						//組件代碼
						if( m_subunitIdxMap.get("MI") != null ) {
							cell = row.createCell(m_subunitIdxMap.get("MI"));
							cell.setCellType(Cell.CELL_TYPE_STRING);
							cell.setCellValue(miMbo.getString("MI"));								
						}
						//組件說明
						if( m_subunitIdxMap.get("MIDESC") != null ) {
							cell = row.createCell(m_subunitIdxMap.get("MIDESC"));
							cell.setCellType(Cell.CELL_TYPE_STRING);
							cell.setCellValue(miMbo.getString("DESCRIPTION"));								
						}	
						m_subunitrowIdx++;								
					}//miMbo
					miSet.close();
				}else{//子系統說明到此層
					// This row has no component cells, so only the classification, subunit code
					// and subunit description are filled.
					row = m_stOfSubunit.createRow(m_subunitrowIdx);
					cell = row.createCell(0);
					cell.setCellValue(clsificationid);
					
					//子系統代碼
					if( m_subunitIdxMap.get("SUBUNIT") != null ) {
						cell = row.createCell(m_subunitIdxMap.get("SUBUNIT"));
						cell.setCellType(Cell.CELL_TYPE_STRING);
						cell.setCellValue(subunitMbo.getString("SUBUNIT"));								
					}
					//子系統說明
					if( m_subunitIdxMap.get("SUBUNITDESC") != null ) {
						cell = row.createCell(m_subunitIdxMap.get("SUBUNITDESC"));
						cell.setCellType(Cell.CELL_TYPE_STRING);
						cell.setCellValue(subunitMbo.getString("DESCRIPTION"));								
					}		
					m_subunitrowIdx++;
				}//else
			}//subunitMbo
			subunitSet.close();
		}//if sht != null
	}
	/**
	 * 取得最上層的頂層母階
	 * @param clsMbo
	 * @return
	 * @throws Exception
	 */
	private MboRemote getTopParentClsMbo(MboRemote clsMbo) throws Exception{
		MboRemote topParentCls = null;
		MboRemote tmpMbo = null;
		//取得目前MBO的parent MBO
		tmpMbo = getparentClsMbo(clsMbo);
		//parent MBO為空，代表目前clsMbo為最頂層母階
		if (tmpMbo == null) {
			topParentCls = clsMbo;
		} else {
			//parent MBO不為空，代表目前clsMbo非最頂層母階，找目前 parent MBO去找 parent MBO
			topParentCls = getTopParentClsMbo(tmpMbo);
		}
		
		return topParentCls;
	}
	/**
	 * 取得母階MBO
	 * @param clsMbo
	 * @return
	 * @throws Exception
	 */
	private MboRemote getparentClsMbo(MboRemote clsMbo) throws Exception{
		MboRemote parentCls = null;
		// The first record of the PARENT relationship is taken as the parent; an empty set means
		// clsMbo is at the top.
		MboSetRemote prentclsMboSet = clsMbo.getMboSet("PARENT");
		if ( !prentclsMboSet.isEmpty() )  {
			parentCls = prentclsMboSet.getMbo(0);
		}
		return parentCls;
	}
	/**
	 * 取得頂層母階的屬性清單
	 * @param dbs
	 * @param szSQL
	 */
	private void getTopClsSpecList(DBShortcut dbs ,String szSQL){
	try{
		m_attrList = new ArrayList<String>();
		m_attrMap = new HashMap<String, CustAssetAttrTmpObj>();
	    System.out.println("********** getTopClsSpecList szSQL==>" + szSQL);
	    ResultSet rs = dbs.executeQuery(szSQL);
	    
	    while (rs.next()) {
	    	m_attrList.add(StringUtil.emptyStr(rs.getString(1)));
	    	CustAssetAttrTmpObj tmpObj = new CustAssetAttrTmpObj();
	    	tmpObj.setAssetattrid(StringUtil.emptyStr(rs.getString(1)));
	    	tmpObj.setDescription(StringUtil.emptyStr(rs.getString(2)));
	    	tmpObj.setDatatype(StringUtil.emptyStr(rs.getString(3)));
	    	tmpObj.setMeasureunitid(StringUtil.emptyStr(rs.getString(4)));
	    	tmpObj.setDomainid(StringUtil.emptyStr(rs.getString(5)));
	    	
	    	m_attrMap.put(StringUtil.emptyStr(rs.getString(1)), tmpObj) ;
	    }
	    rs.close();
	    dbs.commit();
	}catch(Exception ex){
		ex.getMessage();
		ex.printStackTrace();
		try{
			dbs.rollBack();
		}catch(Exception e){
			ex.printStackTrace();
		}
		throw new RuntimeException(ex);
	}	    
    
}
	/**
	 * 檢查分類的頂層母階是否與匯出的頂層母階分類代碼相同
	 * @param dbs
	 * @param clsMbo
	 * @return
	 * @throws Exception
	 */
	private boolean checksameTopCls(DBShortcut dbs, MboRemote clsMbo)throws Exception{
		boolean bsameTopCls = true;
		// PARENT holds a classstructureid, not a classificationid, which is why the lookup below
		// goes through classstructure rows.
		String parentClsstructureid = clsMbo.getString("PARENT");
		String clsification = clsMbo.getString("CLASSIFICATIONID");
		String parentClsification = "";
		
		System.out.println("********** checksameTopCls parentClsstructureid==>" + parentClsstructureid);
		System.out.println("********** checksameTopCls clsification==>" + clsification);
		
		
		// A record with no parent is its own top, so its classificationid is compared directly.
		if( !StringUtil.isEmpty(parentClsstructureid)){
			parentClsification = getparentClsification(dbs, parentClsstructureid, clsification);
		}else{
			parentClsification = clsification;
		}
		
		// The comparison ignores case and is made against the top found from the first exported
		// record.
		if(!m_parentclassification.equalsIgnoreCase(parentClsification)){
			bsameTopCls = false;
		}	
		
		System.out.println("********** checksameTopCls bsameTopCls==>" + bsameTopCls);
		System.out.println("********** checksameTopCls parentClsification==>" + parentClsification);
		System.out.println("********** checksameTopCls m_parentclassification==>" + m_parentclassification);
		
		return bsameTopCls;
	}
	
	/**
	 * 取得頂層母階分類代碼
	 * @param dbs
	 * @param parentClsstructureid
	 * @param parentClsification
	 * @return
	 * @throws Exception
	 */
	private String getparentClsification(DBShortcut dbs, String parentClsstructureid, String parentClsification)throws Exception{
	try{
		// Walks up one classstructure per query until a row has an empty parent, then returns that
		// row's classificationid. If no row matches, the value passed in is returned unchanged;
		// an error is thrown.
		String szSQL = "select parent ,classificationid FROM classstructure where classstructureid='"+sqlLiteral(parentClsstructureid)+"'";
	    System.out.println("********** getTopClsSpecList szSQL==>" + szSQL);
	    ResultSet rs = dbs.executeQuery(szSQL);
	    
	    boolean continueFind = false;
	    // Example: the parent id S2 finds a row whose parent is S1, so the walk recurses with S1.
	    // The S1 row has an empty parent and classificationid TOP, so TOP is returned.
	    if (rs.next()) {
	    	if( !StringUtil.isEmpty(rs.getString(1))){
	    		continueFind = true;
		    	parentClsstructureid = StringUtil.emptyStr(rs.getString(1));
	    	}else{
	    		parentClsification = rs.getString(2);
	    	}	    		    	
	    }
	    rs.close();
	    dbs.commit();
	    // Recursion happens only after this result set is closed and committed, so one query is
	    // open at a time.
	    if( continueFind ){
	    	parentClsification = getparentClsification(dbs ,parentClsstructureid, parentClsification);
	    }
	    System.out.println("********** getparentClsification parentClsification==>" + parentClsification);
	    	
	}catch(Exception ex){
		ex.getMessage();
		ex.printStackTrace();
		try{
			dbs.rollBack();
		}catch(Exception e){
			ex.printStackTrace();
		}
		// Rolls back and then rethrows the original exception; a failure during the rollback is
		// only printed.
		throw ex;
	}	 
	return parentClsification;
}

	/**
	 * Doubles single quotes so the value can sit inside a quoted SQL literal, and turns null into
	 * an empty string. Example: O'B becomes O''B.
	 */
	private static String sqlLiteral(String value) {
		if (value == null) {
			return "";
		}
		return value.replace("'", "''");
	}
}
