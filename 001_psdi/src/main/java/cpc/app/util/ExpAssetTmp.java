/*
 * Exports asset records chosen by a where clause into an HSSF (Excel 97-2003) workbook, with a
 * main ASSET sheet, a subunit/component sheet, and hidden lookup sheets that feed drop-down
 * validations. A workbook is first loaded through the file-name constructor, getExcelFile, or
 * getTmpFile plus initExcel; writeToExcel then fills it and saveExcelFile writes it out, with
 * getOutputFileName supplying a download name. During the export, the first asset fixes the
 * top-level classification, doInitSht builds the headers while setDropDownColumn loads code lists
 * into the instance lists and maps, and then each asset gets one main row plus its subunit rows.
 * Column positions are shared through m_mainIdxMap and m_subunitIdxMap, and the next free subunit
 * row is kept in m_subunitrowIdx. The export stops with an application exception when an asset's
 * top classification differs from the first asset's.
 */
package cpc.app.util;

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

/**
 * Holds all export state in instance fields, so one instance serves one export into one workbook;
 * doInitSht creates sheets with fixed names and cannot run twice on the same workbook.
 */
public class ExpAssetTmp {

	/**
	 * Set by both constructors; the system user info taken from it carries the connection key used
	 * for the direct SQL lookups.
	 */
	MXServer server = null;
	UserInfo ui = null;
	/**
	 * Asset set queried in doExpData; it is opened there and closed at the end of a successful
	 * export.
	 */
	MboSetRemote m_assetSet = null;
	
	/**
	 * Second header row. Each entry sits in the same column as the EXCEL_COLUMN_NAME_EN entry with
	 * the same index, so both arrays must keep the same order and length.
	 */
	final static String[] EXCEL_COLUMN_NAME_CH ={	//欄位抬頭(中)
											"新增(A)/修改(U)/刪除(D)",
											"設備編號",
											"說明",
											"設備類型",
											"位置",
											"機組序號",
			                                "固定資產編號",
			                                "備註",
			                                "狀態",
			                                "供應商",
			                                "廠牌",
			                                "製造商型號"
                                         };
	/**
	 * First header row and the keys of m_mainIdxMap, so an entry's array index is its column
	 * number; ACTIONTYP at index 0 is the column that gets "U" and the A/U/D drop-down.
	 */
	final static String[] EXCEL_COLUMN_NAME_EN ={	//欄位抬頭(英)
		                                    		 "ACTIONTYP",
		                                    		 "ASSETNUM",
		                                    		 "DESCRIPTION", 
		                                    		 "CLASSSTRUCTUREID",   
		                                    		 "LOCATION",
		                                    		 "SERIALNUM",
		                                    		 "F_ASFA",
		                                    		 "F_MEMO",
		                                    		 "STATUS",
		                                    		 "VENDOR",
		                                    		 "MANUFACTURER",
		                                    		 "F_MFGMODEL"
                                                   	};

	/**
	 * Second header row of the subunit sheet, matched index by index with
	 * EXCEL_COLUMN_NAME_SUBUNIT_EN.
	 */
	final static String[] EXCEL_COLUMN_NAME_SUBUNIT_CH ={	//欄位抬頭(中)-子系統組件
											"設備",
											"設備分類",
											"子系統代碼 ",
											"子系統說明",
			                                "組件代碼",
			                                "組件說明",
			                                "材料編號",
			                                "材料說明",
			                                "數量"
                                         	};
    /**
     * First header row of the subunit sheet; expSubunitData finds each column through
     * m_subunitIdxMap, except ASSETNUM and CLASSIFICATIONID, which it writes straight to columns 0
     * and 1.
     */
    final static String[] EXCEL_COLUMN_NAME_SUBUNIT_EN ={	//欄位抬頭(英)-子系統組件
		                                    		 "ASSETNUM",
		                                    		 "CLASSIFICATIONID",
		                                    		 "SUBUNIT", 
		                                    		 "SUBUNITDESC",   
		                                    		 "MI",
		                                    		 "MIDESC",
		                                    		 "ITEMNUM",
		                                    		 "ITEMDESC",
		                                    		 "QUANTITY"
                                                   	};
    /**
     * Asset attributes read for each main row. Their order differs from the header, because the
     * target column comes from m_mainIdxMap and not from the position in this array.
     */
    final static String[] ASSET_COLUMN={
    	                                "ASSETNUM",
		                                "DESCRIPTION", 
		                                "LOCATION",
		                                "CLASSSTRUCTUREID", 
		                                "SERIALNUM",
		                                "F_ASFA",
		                                "F_MEMO",
		                                "STATUS",
		                                "VENDOR",
		                                "MANUFACTURER",
		                                "F_MFGMODEL"
                                      };
    /**
     * Explicit choices for the action column drop-down.
     */
    final static String[] ACTION_TYPE={"A","U","D"};
	/**
	 * Appended to the attribute description in the second header row over each value column.
	 */
	final static String VALUE_STR_ZH = ":值";
	final static String VALUE_STR_EN = ":value";
	
	public ArrayList<String> m_statusList=new ArrayList<String>();			//狀態
    public ArrayList<String> m_unitList=new ArrayList<String>();			//單位
    /**
     * Attribute ids whose columns hold units; doExpData gives each of these columns the unit
     * drop-down.
     */
    public ArrayList<String> m_unitIdxList=new ArrayList<String>();			//欄位(因為只有表頭才有計量單位和值欄位要記錄欄位位置)
    /**
     * Entries of the form "assetattrid:description" for attributes of the top classification,
     * filled by getTopClsSpecList.
     */
    public ArrayList<String> m_classSpecList=new ArrayList<String>();		//各頂層階分類規格
    /**
     * Entries joined with ";" so that dropDownList2003 spreads them over columns A, B and C of a
     * hidden sheet.
     */
    public ArrayList<String> m_classStructure=new ArrayList<String>();		//設備類型(classificationid+描述+classstructureid)
    public ArrayList<String> m_attrList=new ArrayList<String>();			//屬性
    public ArrayList<String> m_deptList=new ArrayList<String>();			//部門
    /**
     * Maps English header names, attribute ids (unit columns) and attribute descriptions (value
     * columns) to column indexes.
     */
    public HashMap<String,Integer> m_mainIdxMap=new HashMap<String,Integer>();		//主要表頭欄與位置對應
	public HashMap<String,Integer> m_subunitIdxMap=new HashMap<String,Integer>();	//子系統表頭欄與位置對應
	
    public HSSFWorkbook wb = null;
	public HSSFSheet m_stOfMain=null;										//主要工作表
	public HSSFSheet m_stOfSubunit=null;									//子系統工作表
	public DVConstraint m_actconstraint=null;								//動作類型下拉式
	public DVConstraint m_unitCns=null;				  		     			//計量單位下拉式
	public DVConstraint m_deptCns=null;				  		     			//部門下拉式
	public DVConstraint m_classSpecCns=null;				  		     	//分類屬性下拉式
	public DVConstraint m_statusCns=null;				  		     		//狀態下拉式
	public DVConstraint m_clsStcCns=null;				  		     		//類型下拉式
	/**
	 * Classification data keyed by classificationid; both maps receive the same objects from
	 * setDropDownColumn.
	 */
	public HashMap<String,CustClsificationTmpObj> m_clsIficationMap = new HashMap<String,CustClsificationTmpObj>();
	/**
	 * Keyed by classstructureid; used to turn an asset's CLASSSTRUCTUREID into the
	 * classificationid written to the sheets.
	 */
	public HashMap<String,CustClsificationTmpObj> m_clsStructureMap = new HashMap<String,CustClsificationTmpObj>();
	
	private MXLogger m_Mylog = MXLoggerFactory
	.getLogger("maximo.application.plusgass");
	
	/**
	 * Starts at 2 because rows 0 and 1 of the subunit sheet are headers; it is shared across
	 * assets so their rows follow one another.
	 */
	public int m_subunitrowIdx=2;
	public boolean	m_existClassstructure=true;
	/**
	 * Top classification of the first exported asset; it goes into the output file name and is the
	 * reference value in checksameTopCls.
	 */
	public String m_parentclassification="";
	/**
	 * Loads no workbook, so wb stays null and writeToExcel does nothing until getExcelFile or
	 * initExcel is called; the system user's language is set to ZHT.
	 */
	public ExpAssetTmp() throws RemoteException, MXException {
    	server = MXServer.getMXServer();
    	ui = server.getSystemUserInfo();
    	ui.setLangCode("ZHT");
	}
	/**
	 * Reads the workbook at fileName right away through getExcelFile, so a missing or non-HSSF
	 * file fails here.
	 */
	public ExpAssetTmp(String fileName) throws MXException, IOException {
		m_Mylog.info("***************** ExportSampleForm fileName==>" + fileName);
    	server = MXServer.getMXServer();
    	ui = server.getSystemUserInfo();
    	ui.setLangCode("ZHT");
  	    FileInputStream fis =new FileInputStream(fileName);
  	    getExcelFile(fis);
   }

  	/**
  	 * Replaces any workbook already held with one parsed from the stream.
  	 */
  	public void getExcelFile(InputStream is) throws RemoteException, MXException, IOException {
  	    		 
  		wb = new HSSFWorkbook(is);
  	
   }
/**
 * qbeStr is used as the asset set's where clause; an empty value exports the whole set.
 */
public void writeToExcel(String qbeStr) throws RemoteException, MXException, Exception {
  		
  
  		if(wb==null)
  		return;
  		 
  		doExpData(qbeStr);
  	 
  }
	
  	/**
  	 * Looks for a template at a fixed path and returns null, after logging an error, when it is
  	 * absent, so callers must check the result before initExcel.
  	 */
  	public File getTmpFile() throws RemoteException, MXException, IOException {
  	    	
  	    	File f = null;
  	    	String tmpPath="C:\\DOCLINKS\\IMP\\";
    	    String tmpFileName="ASSET.xls";
  	    	
  	    	 f=new File(tmpPath + tmpFileName);
        	if (!f.exists()){
  	   	     m_Mylog.error("no this file ==>" + f.getAbsolutePath());
  	   	     return null;
  	    	}
  	    	m_Mylog.info("*********ExportSampleForm getTempFile==>"+f.getAbsolutePath());
  	    	
  	    	return f;
         	
    }
  	/**
  	 * Reads the whole file into memory and parses it from a byte stream, replacing the current
  	 * workbook.
  	 */
  	public void initExcel(File f) throws IOException{
  	    		
  	    	byte[] temp = getBytesFromFile(f);
  	    	ByteArrayInputStream btIn = new ByteArrayInputStream(temp);
  	    	POIFSFileSystem fs = new POIFSFileSystem(btIn);
  	     
  	    	     wb = new HSSFWorkbook(fs);
   
       	 
  	    	     
  	   } 

	  	/**
	  	 * Produces a name like "設備_<top classification>-<yyyyMMddHHmmss>.xls"; before an export
	  	 * m_parentclassification is empty, which gives "設備_-<timestamp>.xls".
	  	 */
	  	public String getOutputFileName() throws RemoteException, MXException, UnsupportedEncodingException {
	     	
	     	String dlDate = DateUtil.formatDate(new Date(), "yyyyMMddHHmmss");
	     	String filename = "設備_" + m_parentclassification + "-" + dlDate + ".xls";
	     	// Re-decodes the Big5 bytes as ISO8859-1, one char per byte, so writing the string out
	     	// as ISO8859-1 gives back the original Big5 bytes.
	     	filename = new String(filename.getBytes("Big5"), "ISO8859-1");
	     	return filename;
	     }
	  
	  	/**
	  	 * Closes the caller's stream in every case, including when the write throws.
	  	 */
	  	public void saveExcelFile(OutputStream fos) throws Exception {
	  	    	try {
	  	    		wb.write(fos);
	  	    	} finally {
	  	    		fos.close();
	  	    	}
	  	    	
	  	}
	  	/**
	  	 * Creates or overwrites the file; the stream is closed by the overload it delegates to.
	  	 */
	  	public void saveExcelFile(String fileName) throws Exception {
	  			FileOutputStream  fos=new FileOutputStream(fileName);
	  			saveExcelFile(fos);
	  	    	
	  	}
		/**
		 * Sizes the buffer from file.length() cast to int, then reads until it is full or read
		 * returns -1.
		 */
		public byte[] getBytesFromFile(File file) throws IOException {
	  	    InputStream is = new FileInputStream(file);
	          
	  	    // Get the size of the file
	  	    long length = file.length();
	     
	  	    // Create the byte array to hold the data
	  	    byte[] bytes = new byte[(int)length];
	  	    
	  	    // Read in the bytes
	  	    int offset = 0;
	  	    int numRead = 0; 	  	    
	  	    while (offset < bytes.length
	  	           && (numRead=is.read(bytes, offset, bytes.length-offset)) >= 0) {
	  	        // read may return fewer bytes than asked, so the offset moves on by what was
	  	        // actually read; for a 10-byte file read in chunks of 6 and 4, offset goes 0, 6,
	  	        // 10 and the loop ends.
	  	        offset += numRead;
	  	     
	  	    }
	  	    
	  	    // Close the input stream and return bytes
	  	    is.close();
	  	    return bytes;
	  	    
	  	}
		/**
		 * Runs the export steps in a fixed order: query assets, build sheets and load code lists,
		 * build constraints, write one row per asset, then attach validations over the rows
		 * written. Any failure is rethrown, and the database connection is always closed.
		 */
		private void doExpData(String qbeStr) throws Exception{
			ConnectionKey conKey = ui.getConnectionKey();
	  		DBShortcut dbs = new DBShortcut();
	  		dbs.connect(conKey);
	        try {
		
	  	    	m_assetSet = server.getMboSet("ASSET", ui);
	  	    	if (!StringUtil.isEmpty(qbeStr))
	  	    	{
	  	    		m_assetSet.setWhere(qbeStr);	  			 
	  	    	}	 
	  	    	m_assetSet.setFlag(39, true);
	  	  		MboRemote assetmbo = null;
	  			// The first asset decides the top classification and attribute columns, so an
	  			// empty result stops the export with a message that there is no data.
	  			if (!m_assetSet.isEmpty()) {
	  				assetmbo = m_assetSet.getMbo(0);
	  			}	 
	  			else
		  		{
	  				throw new MXApplicationException("匯出","無匯出資料，請重新查詢匯出資料!");	  		
		  		}
	  	        // Must come before setConstraintData, because doInitSht fills the lists that the
	  	        // constraints are built from.
	  	        doInitSht(dbs,assetmbo);	
	  			setConstraintData();
			    
			    // Row 2 is the first data row, since rows 0 and 1 hold the two header rows.
			    int main_x = 2;					// X軸初始值
			    int main_y = 0;					// Y軸初始值
			    int dataCnt=0;
			    String attrid="";
			    String objName="";
			    // Large-fetch logging is turned off around the loop and turned back on after a
			    // successful export.
			    m_assetSet.setLogLargFetchResultDisabled(true);
			    m_subunitrowIdx=2;
			    for (MboRemote currMbo = m_assetSet.moveFirst();currMbo != null;
			    		currMbo = m_assetSet.moveNext()) {

				    Row row = null;
				    Cell cell = null;
				    //主要資料寫出
				    if (m_stOfMain!=null)
				    {
				    	// Every exported row is marked as an update ("U") in column 0.
				    	row = m_stOfMain.createRow(main_x);	 
		   	    		//動作類型
				    	cell = row.createCell(0);
				    	cell.setCellValue("U");
					    for (main_y = 0; main_y < ASSET_COLUMN.length; main_y++) {	
					    	if (m_mainIdxMap.get(ASSET_COLUMN[main_y])!=null)
					    	{									//該欄位有表頭	    		
					    			// The classification column holds the classificationid looked
					    			// up from the asset's classstructureid. When the id is empty
					    			// or not in m_clsStructureMap, the cell is not created at all.
					    			if ("CLASSSTRUCTUREID".equalsIgnoreCase(ASSET_COLUMN[main_y]))
						    		{			//類型欄位
					    				if (!StringUtil.isEmpty(currMbo.getString(ASSET_COLUMN[main_y])))
					    				{		//classstructureid不是空的
					    					if (m_clsStructureMap.get(currMbo.getString(ASSET_COLUMN[main_y])) != null)
					    					{
						    					cell = row.createCell(m_mainIdxMap.get(ASSET_COLUMN[main_y]));
						    					cell.setCellType(Cell.CELL_TYPE_STRING);	    			
						    					cell.setCellValue(StringUtil.emptyStr(m_clsStructureMap.get( currMbo
		    				    							.getString(ASSET_COLUMN[main_y])).getClassificationid()));
						    					System.out.println("*********Classificationid==>"+StringUtil.emptyStr(m_clsStructureMap.get( currMbo
		    				    							.getString(ASSET_COLUMN[main_y])).getClassificationid()));
					    					}
					    				}
						    		}	
					    			else
					    			{
					    				// Every other attribute is written as text to the column
					    				// named by its header.
					    				cell = row.createCell(m_mainIdxMap.get(ASSET_COLUMN[main_y]));
				    				    cell.setCellType(Cell.CELL_TYPE_STRING);	    			
				    				    cell.setCellValue(currMbo.getString(ASSET_COLUMN[main_y]));
					    			}
					    	}
					    }
					    //設備屬性值
					    MboSetRemote specSet = currMbo.getMboSet("ASSETSPEC");
					    // Each attribute that has a column pair writes its unit to the first
					    // column and its value to the next. This relies on doInitSht placing each
					    // value column directly after its unit column; attributes outside the top
					    // classification's list have no column and are skipped.
					    for (MboRemote specMbo = specSet.moveFirst();specMbo != null;specMbo = specSet.moveNext()) {
					    	attrid = StringUtil.emptyStr(specMbo.getString("assetattrid"));
					    	if (m_mainIdxMap.get(attrid)!=null)
					    	{//計量單位
					    		int idx = m_mainIdxMap.get(attrid);
					    		
					    			cell = row.createCell(idx);
					    		    cell.setCellType(Cell.CELL_TYPE_STRING);
					    	        cell.setCellValue(specMbo.getString("measureunitid"));	
					    	    	
					    	  
					    	    cell = row.createCell(idx+1);
					    	        cell.setCellType(Cell.CELL_TYPE_STRING);
					    	        cell.setCellValue(specMbo.getString("alnvalue"));			    					
					    		
					    	}
					    }	
					    // Each related set is closed once its rows are written, and expSubunitData
					    // closes its own sets the same way.
					    specSet.close();
					    //子系統-組件資料
					    expSubunitData(currMbo);			   
				    	
					    //分類檢核
					    MboSetRemote clsSet = currMbo.getMboSet("CLASSSTRUCTURE");
				    	// Assets without a classification skip the check; others must reach the
				    	// same top classification as the first asset, or the whole export fails.
				    	if( !clsSet.isEmpty()){
				    		MboRemote clsMbo = clsSet.getMbo(0);

				    	    if (!checksameTopCls(dbs, clsMbo))
				    	    {
				    	    	throw new MXApplicationException("匯出","所有匯出設備母階分類需相同!");	 
				    	    }
				    	    
				    	}
						    			    		      
					    clsSet.close();
					    // dataCnt counts written rows, which sets the extent of the validations
					    // below.
					    main_x++;
					    dataCnt++;
					}
			    }
			    // Data Validation: Drop Down List for ACT Column
	    	    CellRangeAddressList regions = new CellRangeAddressList(2, 2+dataCnt-1, 0, 0);
	          
	            // Generate drop down list by string array
	    	    HSSFDataValidation act_type_data = new HSSFDataValidation(regions, m_actconstraint);
	    	    // Validations cover rows 2 to 2+dataCnt-1; for example, 3 assets give rows 2 to 4.
	    	    // Because the set was checked non-empty, dataCnt is at least 1 whenever the loop
	    	    // runs.
	    	    m_stOfMain.addValidationData(act_type_data);  
	    	    
	    	    //狀態下拉
	    	    int statusIdx = m_mainIdxMap.get("STATUS");
	    	    CellRangeAddressList status_regions = new CellRangeAddressList(2, 2+dataCnt-1,  statusIdx,  statusIdx);	    	    
	    	    HSSFDataValidation statue_data = new HSSFDataValidation(status_regions, m_statusCns);
	    	    m_stOfMain.addValidationData(statue_data);
	    	  
	    	    // The drop-down list offers classificationids from column A of the hidden sheet,
	    	    // which matches what the rows write into this column.
	    	    int clsstcIdx = m_mainIdxMap.get("CLASSSTRUCTUREID");
	    	    CellRangeAddressList clsstc_regions = new CellRangeAddressList(2, 2+dataCnt-1,  clsstcIdx,  clsstcIdx);	    	    
	    	    HSSFDataValidation clsstc_data = new HSSFDataValidation(clsstc_regions, m_clsStcCns);
	    	    m_stOfMain.addValidationData(clsstc_data);
			   
	    	    //計量單位欄位
	    	    for (int i=0;i<m_unitIdxList.size();i++)
	    	    {
	    	    	// Each unit column of a top-classification attribute gets the unit drop-down
	    	    	// over the same row range.
	    	    	if (m_mainIdxMap.get(m_unitIdxList.get(i))!=null)
	    	    	{
	    	    		int unitIdx = m_mainIdxMap.get(m_unitIdxList.get(i));
	    	    		CellRangeAddressList unit_regions = new CellRangeAddressList(2, 2+dataCnt-1,  unitIdx,  unitIdx);	    	    
	        	        HSSFDataValidation unit_data = new HSSFDataValidation(unit_regions, m_unitCns);
	        	        m_stOfMain.addValidationData(unit_data);
	    	    	}
	    	    }
	    	    // Sizes columns only after all rows are in place, so the widths fit the data.
	    	    autoAdjustSheetSize(m_stOfMain);
	    	    m_assetSet.setLogLargFetchResultDisabled(false);
	    	    m_assetSet.close();
	    	}
	        catch(Exception e)
	        {
	        	throw e;
	        }
	        finally {
	        	dbs.close();
	        }
			
		    
		
	}
	
	/**
	 * Finds the first asset's top classification, creates the main and subunit sheets, reloads the
	 * code lists, and writes both header rows on both sheets, adding one unit/value column pair
	 * per attribute of the top classification.
	 */
	private void doInitSht(DBShortcut dbs,MboRemote assetmbo) throws Exception{
	  		
		System.out.println("*********doInitSht Start==>");
		m_unitIdxList=new ArrayList<String>();
		m_parentclassification = "";
		MboRemote topParentClsMbo=null;
		// m_parentclassification stays empty when the asset has no classification, and then no
		// attribute columns are added.
		MboSetRemote clsSet = assetmbo.getMboSet("CLASSSTRUCTURE");
		if( !clsSet.isEmpty()){
			MboRemote clsMbo = clsSet.getMbo(0);
			//找出最頂層分類
			topParentClsMbo=getTopParentClsMbo(clsMbo);
			if (topParentClsMbo != null)
				m_parentclassification = topParentClsMbo.getString("CLASSIFICATIONID");
		}	
		
 		// Sheet names must not already exist in the workbook, since POI rejects duplicate sheet
 		// names.
 		m_stOfMain = wb.createSheet("ASSET");
 		m_stOfMain.setSelected(true); 		
 		
		m_stOfSubunit = wb.createSheet("子系統-組件");
		
 		
 		// Makes the main sheet the one shown when the file is opened.
 		int shtindex=wb.getSheetIndex(m_stOfMain.getSheetName());
 		wb.setActiveSheet(shtindex);
 		wb.setSelectedTab(shtindex);
 		
 		// The loaded template is expected to contain a sheet named TEMP, which is hidden here.
 		int hiddenIdx=wb.getSheetIndex("TEMP");
 		wb.setSheetHidden(hiddenIdx,true);
	  	    	int x = 0;						// X軸初始值
	  		    int y = 0;						// Y軸初始值
	  		    int index = 0;
	  		   
	  		    // Clears the lists and maps before setDropDownColumn refills them and the header
	  		    // loops below repopulate the index maps, so this order must hold.
	  		    doCleanData();
	  		    setDropDownColumn(dbs);
            	m_assetSet.setLogLargFetchResultDisabled(true);
            	 
            	Row row1 = null;
     		    Row row2 = null; 
     		    Cell r1cell = null;
     		    Cell r2cell = null;
            	if (m_stOfMain!=null)
            	{
	            	row1 = m_stOfMain.createRow(0);
		     		r1cell = null;
		  	    	// Row 0 holds the English names and records each one's column in m_mainIdxMap.
		  	    	for(y=0;y<EXCEL_COLUMN_NAME_EN.length;y++)
		  	    	{
		  	    		r1cell=row1.createCell(y);
		  	    		r1cell.setCellValue(EXCEL_COLUMN_NAME_EN[y]);
		  	    		m_mainIdxMap.put(EXCEL_COLUMN_NAME_EN[y], y);
		  	    	}
		  	    	
		  	    	row2 = m_stOfMain.createRow(1);
		     		r2cell = null;
		  	    	for(y=0;y<EXCEL_COLUMN_NAME_CH.length;y++)
		  	    	{
		  	    		r2cell=row2.createCell(y);
		  	    		r2cell.setCellValue(EXCEL_COLUMN_NAME_CH[y]);
		  	    	}
		  	    	
		  	    	// Attribute pairs start after the fixed columns. With 12 fixed headers,
		  	    	// attribute i gets its unit column at 12+2i and its value column at 13+2i, so
		  	    	// i=0 gives 12 and 13, and i=1 gives 14 and 15.
		  	    	int mainY = EXCEL_COLUMN_NAME_EN.length;
		  	    	if (topParentClsMbo != null)    /*父類別設備可以查*/
		  	    	{
		  	    		String tmpStr="";
		  	    		// Uses the first two characters of the top classification as a LIKE
		  	    		// prefix, so "AB..." becomes "AB%". With fewer than two characters, the
		  	    		// pattern stays the empty literal.
		  	    		if (!StringUtil.isEmpty(m_parentclassification) && m_parentclassification.length()>=2)
		  	    			tmpStr=m_parentclassification.substring(0, 2)+"%";
		  	    		String szSQL="select assetattrid, description, datatype, measureunitid, domainid " +
		  	    				"FROM assetattribute where assetattrid like "+sqlLiteral(tmpStr)+" order by assetattrid ";
		  	    		getTopClsSpecList(dbs,szSQL);
		  	    		Cell valuecell=null; 
		  	    		Cell unitcell=null;
		  	    		
		  	    		for (int i=0;i<m_classSpecList.size();i++)
		  	    		{
		  	    			// The entry is split on every colon, and only the first two parts are
		  	    			// used; for example, "T1:Inlet:temp" yields id "T1" and description
		  	    			// "Inlet".
		  	    			String[] tmpList=m_classSpecList.get(i).split(":");
		  	    			if (tmpList!=null && tmpList.length>=2)
		  	    			{
		  	    				unitcell=row1.createCell(mainY+(2*i+0));
		  	    				unitcell.setCellValue(tmpList[0]);	
		  	    				// The unit column is keyed by attribute id and recorded in
		  	    				// m_unitIdxList for the unit drop-down; the value column is keyed
		  	    				// by the description.
		  	    				m_mainIdxMap.put(tmpList[0], mainY+(2*i+0));
		  	    				m_unitIdxList.add(tmpList[0]);
		  	    				
		  	    				valuecell=row1.createCell(mainY+(2*i+1));
		  	    				valuecell.setCellValue(tmpList[1]);
		  	    				m_mainIdxMap.put(tmpList[1], mainY+(2*i+1));
		  	    				//下表頭
		  	    				unitcell=row2.createCell(mainY+(2*i+0));
		  	    				unitcell.setCellValue(tmpList[0]);	
		  	    				
		  	    				valuecell=row2.createCell(mainY+(2*i+1));
		  	    				valuecell.setCellValue(tmpList[1]+VALUE_STR_ZH);
		  	    			}	
		  	    		}
		  	    		
		  	    	}
	               
            	}
            	// The subunit headers follow the same two-row layout, and their positions go into
            	// m_subunitIdxMap.
            	if (m_stOfSubunit!=null)
            	{
            		row1 = m_stOfSubunit.createRow(0);
		     		r1cell = null;
		  	    	for(y=0;y<EXCEL_COLUMN_NAME_SUBUNIT_EN.length;y++)
		  	    	{
		  	    		r1cell=row1.createCell(y);
		  	    		r1cell.setCellValue(EXCEL_COLUMN_NAME_SUBUNIT_EN[y]);
		  	    		m_subunitIdxMap.put(EXCEL_COLUMN_NAME_SUBUNIT_EN[y], y);
		  	    	}
		  	    	
		  	    	row2 = m_stOfSubunit.createRow(1);
		     		r2cell = null;
		  	    	for(y=0;y<EXCEL_COLUMN_NAME_SUBUNIT_CH.length;y++)
		  	    	{
		  	    		r2cell=row2.createCell(y);
		  	    		r2cell.setCellValue(EXCEL_COLUMN_NAME_SUBUNIT_CH[y]);
		  	    	}
            	}
 		    	m_Mylog.debug("********** doExp writeToExcel ==>OK!");
 		    m_assetSet.setLogLargFetchResultDisabled(false);
 		   
	}
	/**
	 * Builds the action-type list directly and builds the other three as named ranges on hidden
	 * sheets, because those lists come from the database rather than fixed arrays.
	 */
	private void setConstraintData() throws Exception{
		m_actconstraint=DVConstraint.createExplicitListConstraint(ACTION_TYPE);
		//狀態、計量單位、設備類型下拉
    	dropDownList2003("狀態代碼", m_statusList.toArray(new String[m_statusList.size()]));
    	dropDownList2003("單位代碼", m_unitList.toArray(new String[m_unitList.size()]));
    	dropDownList2003("設備類型代碼", m_classStructure.toArray(new String[m_classStructure.size()]));       //classificationid+描述+classstructureid
    	
	}
	/**
	 * Writes each entry to row i of a new hidden sheet, split on ";" across columns, then defines
	 * a workbook name with the same text as the sheet that points at column A only. The drop-down
	 * therefore offers the first field, such as a status value, while the other fields stay beside
	 * it for reference.
	 */
	private void dropDownList2003(String shtname, String[] datas ) throws Exception{
 		
        HSSFSheet hidden = wb.createSheet(shtname);
        int shtindex=wb.getSheetIndex(shtname);
        wb.setSheetHidden(shtindex,true);
        
        Row row = null;
        Cell cell = null;
        int length = datas.length;
        for(int i=0;i<length;i++){
        	String[] tmpAry=datas[i].split(";");
        	if (tmpAry!=null)
        	{
        	    row = hidden.createRow(i);
        	    for (int j=0;j<tmpAry.length;j++)
        	    {
        	    	cell = row.createCell(j);
            	    cell.setCellValue(tmpAry[j]);
        	    }
        	}
        }
 
        //宣吿名稱
        Name namedCell = wb.createName();
        namedCell.setNameName(shtname);
        
        // An empty list still gets a one-cell range; for example, 5 entries give $A$1:$A$5, and 0
        // entries give $A$1:$A$1.
        int dataCnt = 1;
    	if (datas.length != 0)
    		dataCnt = datas.length;

        namedCell.setRefersToFormula(shtname+"!$A$1:$A$"+dataCnt);
        
        System.out.println("********** dropDownList2003 namedCell.getRefersToFormula()==>"+namedCell.getRefersToFormula());
        // Matches by reference, which works for the literal names passed by setConstraintData; any
        // other name creates the sheet and name but sets no constraint field.
        if (shtname == "狀態代碼")
            m_statusCns = DVConstraint.createFormulaListConstraint(shtname);
        else if (shtname == "單位代碼")
            m_unitCns = DVConstraint.createFormulaListConstraint(shtname);
        else if (shtname == "設備類型代碼")
            m_clsStcCns= DVConstraint.createFormulaListConstraint(shtname);          
        System.out.println("********** dropDownList2003 namedCell.getRefersToFormula()==>"+namedCell.getRefersToFormula());
 		
    }
    /**
     * Writes subunit-sheet rows for one asset, starting at m_subunitrowIdx and advancing it by one
     * for each row. A subunit with components gets one row per component that has no spare parts;
     * a subunit without components gets one subunit-only row; and every F_SPAREPART_ASM record
     * then gets its own row with item and quantity.
     */
    private void expSubunitData(MboRemote currMbo) throws Exception{
    	String assetnum=currMbo.getString("ASSETNUM");
    	//引用classificationid
    	String clsificationid = "";
    	String classstructureid = currMbo.getString("CLASSSTRUCTUREID");
    	// Uses the same classstructureid-to-classificationid lookup as the main sheet; it stays
    	// empty when there is no match.
    	if (!StringUtil.isEmpty(classstructureid))
    	{
    		if (m_clsStructureMap.get(classstructureid)!=null)
    		clsificationid = StringUtil.emptyStr(m_clsStructureMap.get(classstructureid).getClassificationid());   			
    	}
    	//子系統
    	 Row row = null;
  	    Cell cell = null;
  	    if (m_stOfSubunit!=null)
        {	
  	    	MboSetRemote subunitSet = currMbo.getMboSet("F_AMSUBUNIT");
  	    	for (MboRemote subunitMbo = subunitSet.moveFirst();subunitMbo != null;subunitMbo = subunitSet.moveNext()) {
  	    		MboSetRemote miSet = subunitMbo.getMboSet("F_AMMI");
  	    		if( !miSet.isEmpty()){
  	    			for (MboRemote miMbo = miSet.moveFirst();miMbo != null;miMbo = miSet.moveNext()) {
  	    				MboSetRemote sparSet = miMbo.getMboSet("F_SPAREPART");
  	    				// Components that do have spare parts get no row in this loop.
  	    				if( sparSet.isEmpty()){
  	    					row = m_stOfSubunit.createRow(m_subunitrowIdx);	 
  	    					//設備-assetnum
  	            	    	cell = row.createCell(0);	  	    	
  	            	    	cell.setCellValue(assetnum);
  	            	    	//設備類型-classificationid
  	            	    	cell = row.createCell(1);	  	    	
  	            	    	cell.setCellValue(clsificationid);
  	            		    //子系統
  	            		    if (m_subunitIdxMap.get("SUBUNIT")!=null)
  	                    	{									//該欄位有表頭	
  	            		    	cell = row.createCell(m_subunitIdxMap.get("SUBUNIT"));	  	    
  	            		    	cell.setCellType(Cell.CELL_TYPE_STRING);	    			
  	    				    	cell.setCellValue(subunitMbo.getString("SUBUNIT"));
  	            		    }
  	            		    //子系統說明
  	            		    if (m_subunitIdxMap.get("SUBUNITDESC")!=null)
  	                    	{									//該欄位有表頭	  	    				
  	            		    	cell = row.createCell(m_subunitIdxMap.get("SUBUNITDESC"));	  	    
  	            		    	cell.setCellType(Cell.CELL_TYPE_STRING);	    			
  	    				    	cell.setCellValue(subunitMbo.getString("DESCRIPTION"));
  	            		    }
  	            		    //組件代碼
  	            		    if (m_subunitIdxMap.get("MI")!=null)
  	                    	{									//該欄位有表頭	  	    				
  	            		    	cell = row.createCell(m_subunitIdxMap.get("MI"));	  	    
  	            		    	cell.setCellType(Cell.CELL_TYPE_STRING);	    			
  	    				    	cell.setCellValue(miMbo.getString("MI"));
  	            		    }
  	            		    //組件說明
  	            		    if (m_subunitIdxMap.get("MIDESC")!=null)
  	                    	{									//該欄位有表頭	  	    				
  	            		    	cell = row.createCell(m_subunitIdxMap.get("MIDESC"));	  	    
  	            		    	cell.setCellType(Cell.CELL_TYPE_STRING);	    			
  	    				    	cell.setCellValue(miMbo.getString("DESCRIPTION"));
  	            		    }
   	            		    m_subunitrowIdx=m_subunitrowIdx+1;
  	    				}	
  	    				sparSet.close();
  	    			}	    			
  	    			
  	    			miSet.close();
  	    		} else {
  	    			row = m_stOfSubunit.createRow(m_subunitrowIdx);	 
  	    			//設備-assetnum
  	    	    	cell = row.createCell(0);	  	    	
  	    	    	cell.setCellValue(assetnum);
  	    	    	//設備類型
  	    	    	cell = row.createCell(1);	  	    	
  	    	    	cell.setCellValue(clsificationid);
  			    
  	    		    //子系統
  	    		    if (m_subunitIdxMap.get("SUBUNIT")!=null)
  	            	{									//該欄位有表頭	
  	    		    	cell = row.createCell(m_subunitIdxMap.get("SUBUNIT"));	  	    
  	    		    	cell.setCellType(Cell.CELL_TYPE_STRING);	    			
  			    		cell.setCellValue(subunitMbo.getString("SUBUNIT"));
  	    		    }
  	    		    //子系統說明
  	    		    if (m_subunitIdxMap.get("SUBUNITDESC")!=null)
  	            	{									//該欄位有表頭	  	    				
  	    		    	cell = row.createCell(m_subunitIdxMap.get("SUBUNITDESC"));	  	    
  	    		    	cell.setCellType(Cell.CELL_TYPE_STRING);	    			
  			    		cell.setCellValue(subunitMbo.getString("DESCRIPTION"));
  	    		    }  
   	            		    m_subunitrowIdx=m_subunitrowIdx+1;
  	    		}
  	    		
  	    	}	    	
  	    	subunitSet.close();
  	    	
  	    	//組件
  	    	
  	    	MboSetRemote sparASMSet = currMbo.getMboSet("F_SPAREPART_ASM");
  	    	for (MboRemote sparASMMbo = sparASMSet.moveFirst();sparASMMbo != null;sparASMMbo = sparASMSet.moveNext()) {
  	    		row = m_stOfSubunit.createRow(m_subunitrowIdx);
  	    		//設備	    		
  	    		cell = row.createCell(0);	  	    
  	    		cell.setCellValue(assetnum);	    		
  	    		//set設備類型
  	    		cell = row.createCell(1);	  	    
  	    		cell.setCellValue(clsificationid);
  	    		
  	    		MboRemote subunitMbo =null;
  	    		// Subunit and component come from the first record of each relationship; when one
  	    		// is missing, its cells are created but left blank.
  	    		MboSetRemote f_subunitSet=sparASMMbo.getMboSet("F_SUBUNIT");
  	    		if (!f_subunitSet.isEmpty())
  	    		{
  	    			subunitMbo = f_subunitSet.getMbo(0);
  	    		}
  	    		
  	    		MboRemote miMbo =null;
  	    		MboSetRemote f_miSet=sparASMMbo.getMboSet("F_AMMI");
  	    		if (!f_miSet.isEmpty())
  	    		{
  	    			miMbo = f_miSet.getMbo(0);
  	    		}	
	    		
	    		//子系統
  		    	if (m_subunitIdxMap.get("SUBUNIT")!=null)
  	    		{					
  		    		cell = row.createCell(m_subunitIdxMap.get("SUBUNIT"));	  	    
  	  		    	cell.setCellType(Cell.CELL_TYPE_STRING);	    			
  		    		if (subunitMbo!=null)
  		    		{
  		    			cell.setCellValue(subunitMbo.getString("SUBUNIT"));	
  		    		}	
  	    		}
  	    		//子系統說明
  		    	if (m_subunitIdxMap.get("SUBUNITDESC")!=null)
  	    		{					
  		    		cell = row.createCell(m_subunitIdxMap.get("SUBUNITDESC"));	  	    
  	  		    	cell.setCellType(Cell.CELL_TYPE_STRING);	    			
  		    		if (subunitMbo!=null)
  		    		{
  		    			cell.setCellValue(subunitMbo.getString("DESCRIPTION"));	
  		    		}	
  	    		}
  	    		//組件代碼
  		    	if (m_subunitIdxMap.get("MI")!=null)
  	    		{					
  		    		cell = row.createCell(m_subunitIdxMap.get("MI"));	  	    
  	  		    	cell.setCellType(Cell.CELL_TYPE_STRING);	    			
  		    		if (miMbo!=null)
  		    		{
  		    			cell.setCellValue(miMbo.getString("MI"));	
  		    		}	
  	    		}
  	    		//組件說明
  		    	if (m_subunitIdxMap.get("MIDESC")!=null)
  	    		{					
  		    		cell = row.createCell(m_subunitIdxMap.get("MIDESC"));	  	    
  	  		    	cell.setCellType(Cell.CELL_TYPE_STRING);	    			
  		    		if (miMbo!=null)
  		    		{
  		    			cell.setCellValue(miMbo.getString("DESCRIPTION"));	
  		    		}	
  	    		}
  	    		//材料編號
  		    	if (m_subunitIdxMap.get("ITEMNUM")!=null)
  	    		{					
  		    		cell = row.createCell(m_subunitIdxMap.get("ITEMNUM"));	  	    
  	  		    	cell.setCellType(Cell.CELL_TYPE_STRING);	    			
  		    		cell.setCellValue(sparASMMbo.getString("ITEMNUM"));	
  	    		}
  	    		//材料說明
  		    	if (m_subunitIdxMap.get("ITEMDESC")!=null)
  	    		{					
  		    		cell = row.createCell(m_subunitIdxMap.get("ITEMDESC"));	  	    
  	  		    	cell.setCellType(Cell.CELL_TYPE_STRING);	    			
  		    		cell.setCellValue(sparASMMbo.getString("DESCRIPTION"));	
  	    		}
  	    		//數量
  		    	if (m_subunitIdxMap.get("QUANTITY")!=null)
  	    		{					
  		    		cell = row.createCell(m_subunitIdxMap.get("QUANTITY"));	  	    
  	  		    	cell.setCellType(Cell.CELL_TYPE_STRING);	    			
  		    		// setCellValue with a double makes this cell numeric, even though its type was
  		    		// set to string just before.
  		    		cell.setCellValue(sparASMMbo.getDouble("QUANTITY"));	
  	    		}
  	  		   	m_subunitrowIdx=m_subunitrowIdx+1;
  	    	}
  	    	sparASMSet.close();
  	    	
  	    	// Called once per asset, so the subunit sheet's widths are recomputed as rows
  	    	// accumulate.
  	    	autoAdjustSheetSize(m_stOfSubunit);
        }
    	
    }
	
	/**
	 * Climbs from the given classification to its topmost ancestor through direct SQL, then
	 * compares that ancestor with m_parentclassification without regard to case. A classification
	 * with no parent is its own top.
	 */
	private boolean checksameTopCls(DBShortcut dbs, MboRemote clsMbo) throws Exception
	{
		boolean bsameTopCls = true;
			//當父階分類classstructureid不是空就繼續往上找
		String parentClsstructureid = clsMbo.getString("PARENT");
		String clsification = clsMbo.getString("CLASSIFICATIONID");
		String parentClsification="";
	    System.out.println("********** checksameTopCls parentClsstructureid==>" + parentClsstructureid);
	    System.out.println("********** checksameTopCls clsification==>" + clsification);
		if (!StringUtil.isEmpty(parentClsstructureid)){
			parentClsification = getparentClsification(dbs, parentClsstructureid, clsification);
		}	
		else
			parentClsification = clsification;
		if (!m_parentclassification.equalsIgnoreCase(parentClsification))
		{
			bsameTopCls = false;
		}
		System.out.println("********** checksameTopCls bsameTopCls==>" + bsameTopCls);
		System.out.println("********** checksameTopCls parentClsification==>" + parentClsification);
		System.out.println("********** checksameTopCls m_parentclassification==>" + m_parentclassification);
		return bsameTopCls;
		
	}
	//取父階分類classificationid，直到找到最頂層的為止
	private String getparentClsification(DBShortcut dbs, String parentClsstructureid, String parentClsification) throws Exception {
		// Looks up the row for parentClsstructureid. If that row has a parent, the method calls
		// itself with that parent; if not, it returns that row's classificationid. If no row is
		// found, the value passed in comes back unchanged. For example, a chain 20 -> 10 -> (none)
		// returns the classificationid of 10.
		String szSQL = "";
    	try
    	{
    		szSQL = "select parent ,classificationid FROM classstructure where classstructureid="
    					+ sqlLiteral(parentClsstructureid);
    		System.out.println("********** getparentClsification szSQL==>" + szSQL);
    		ResultSet rs = dbs.executeQuery(szSQL);
    		boolean continueFind=false;
        	if (rs.next()){
        		if (!StringUtil.isEmpty(rs.getString(1)))
        		{
        			continueFind=true;
        			parentClsstructureid=StringUtil.emptyStr(rs.getString(1));
        		}
        		else
        		{
        			parentClsification = rs.getString(2);
        		}
        	}
        	rs.close();
        	// Ends the read transaction before any recursive query; on failure, a rollback is
        	// attempted and the original exception is rethrown.
        	dbs.commit();  
        	if (continueFind)
        		parentClsification = getparentClsification(dbs, parentClsstructureid, parentClsification);
        	 
        	System.out.println("********** getparentClsification parentClsification==>" + parentClsification);
        	return parentClsification;
    	}
    	catch(Exception ex)
    	{
    		ex.getMessage();
    		ex.printStackTrace();
    		try {
    			dbs.rollBack();
    		}
    		catch(Exception e)
    		{
    			ex.printStackTrace();
    		}			
    		throw ex;
    	}
	}
	//將字串轉為SQL字串常值
	private static String sqlLiteral(String value) {
		// Wraps the value in single quotes and doubles any quote inside it, so O'Neil becomes
		// 'O''Neil'.
		return "'" + StringUtil.emptyStr(value).replace("'", "''") + "'";
	}
	//取得頂層分類規格的屬性清單
	private void getTopClsSpecList(DBShortcut dbs,String szSQL) {
    	// The SQL comes from doInitSht; each row is stored as "id:description" for splitting
    	// there. Errors are wrapped in a RuntimeException after a rollback attempt.
    	try
    	{
    		// Replaced before querying. A failure stops the export.
    		m_classSpecList=new ArrayList<String>();
    		System.out.println("********** getTopClsSpecList szSQL==>" + szSQL);
    		ResultSet rs = dbs.executeQuery(szSQL);
    	
        	while (rs.next()){
        		m_classSpecList.add(StringUtil.emptyStr(rs.getString(1))+":"+StringUtil.emptyStr(rs.getString(2)));
        	}
        	rs.close();
        	dbs.commit();   
    	}
    	catch(Exception ex)
    	{
    		ex.getMessage();
    		ex.printStackTrace();
    		try {
    			dbs.rollBack();
    		}
    		catch(Exception e)
    		{
    			ex.printStackTrace();
    		}			
    		throw new RuntimeException(ex);
    	}
    }
	/**
	 * Assigns new, empty instances instead of clearing the old ones, so a reference taken earlier
	 * keeps its old contents. m_unitIdxList and the two classification maps are not reset here.
	 */
	private void doCleanData() throws Exception{
		//存放codelist的資訊
	    m_unitList=new ArrayList<String>();			//單位
	    m_statusList=new ArrayList<String>();;			//狀態
	    m_classSpecList=new ArrayList<String>();		//各頂層階分類規格
	    m_classStructure=new ArrayList<String>();		//設備類型代碼
        m_deptList=new ArrayList<String>();			//部門
        m_attrList=new ArrayList<String>();			//屬性
        m_mainIdxMap=new HashMap<String,Integer>();		//主要表頭欄與位置對應
        m_subunitIdxMap=new HashMap<String,Integer>();
         
	}
	/**
	 * Follows the PARENT relationship upward until no parent is found and returns the last
	 * classification reached. For a non-null input it never returns null: when there is no parent,
	 * the input itself is returned.
	 */
	private MboRemote getTopParentClsMbo(MboRemote clsMbo) throws Exception {
		MboRemote topParentCls=null;
		MboRemote tmpMbo=null;	
		//往上找到最頂層
		tmpMbo = getparentClsMbo(clsMbo);
		if (tmpMbo==null)
		{											//tmpMbo為空的就是找到最頂層
			topParentCls=clsMbo;
		}		
		else
		{
			topParentCls=getTopParentClsMbo(tmpMbo);		//繼續往上層找
		}
		return topParentCls;
	}
 	/**
 	 * Returns the first record of the PARENT relationship, or null when the classification has
 	 * none.
 	 */
 	private MboRemote getparentClsMbo(MboRemote clsMbo) throws Exception {
 		MboRemote parentCls=null;
 		
		MboSetRemote prentclsMboSet = clsMbo.getMboSet("PARENT");
		if( !prentclsMboSet.isEmpty()){
			
				parentCls = prentclsMboSet.getMbo(0);
		}
		 
		return parentCls;
	}
 	//設定並取得下拉選單內容
    private void setDropDownColumn(DBShortcut dbs) throws RemoteException, MXException {
    	//屬性(Att),狀態(Status),部門(Dept),計量單位(Unit),設備類型(Class Structure)
    	String szSQL="";
    	ResultSet rs = null;
    	try
    	{
    		//----s=屬性(Att)----//
    		szSQL="select assetattrid ,description FROM assetattribute order by assetattrid ";
    		System.out.println("********** setDropDownColumn szSQL==>" + szSQL);
    		rs = dbs.executeQuery(szSQL);
    	
        	while (rs.next()){
        		// String.valueOf is applied to the first field only.
        		m_attrList.add(String.valueOf(rs.getString(1))+";"+rs.getString(2));
        	}
        	rs.close();
        	dbs.commit();   
        	//----e=屬性(Att)----//
        	//----s=狀態(Status)----//
    		szSQL="select value, description from synonymdomain where domainid='LOCASSETSTATUS' order by value ";
    		rs = dbs.executeQuery(szSQL);
    	
        	while (rs.next()){
        		m_statusList.add(StringUtil.emptyStr(rs.getString(1))+";"+StringUtil.emptyStr(rs.getString(2)));
        	}
        	rs.close();
        	dbs.commit();
        	//----e=狀態(Status)----//
        	//----s=部門(Dept)----//
    		szSQL="select deptid, description, plantid from f_dept order by plantid, deptid";
    		System.out.println("********** setDropDownColumn szSQL==>" + szSQL);
    		rs = dbs.executeQuery(szSQL);
    	
        	while (rs.next()){
        		m_deptList.add(StringUtil.emptyStr(rs.getString(1))+";"+StringUtil.emptyStr(rs.getString(2)));
        	}
        	rs.close();
        	dbs.commit();
        	//----e=部門(Dept)----//
        	//----s=計量單位(Unit)----//
    		szSQL="select measureunitid, description from measureunit order by measureunituid";
    		rs = dbs.executeQuery(szSQL);
    	
        	while (rs.next()){
        		m_unitList.add(StringUtil.emptyStr(rs.getString(1))+";"+StringUtil.emptyStr(rs.getString(2)));
        	}
        	rs.close();
        	dbs.commit();   
        	//---e=計量單位(Unit)----//
        	//---s=設備類型代碼(Class Structure)----//
    		szSQL="select classificationid, description, classstructureid  from classstructure order by classificationid";
    		rs = dbs.executeQuery(szSQL);
    	
        	while (rs.next()){
        		m_classStructure.add(StringUtil.emptyStr(rs.getString(1))+";"+StringUtil.emptyStr(rs.getString(2))+";"+StringUtil.emptyStr(rs.getString(3)));
        	}
        	rs.close();
        	dbs.commit();
        	//---e=設備類型代碼----//
        	//---s=設備類型CustClsificationTmpObj Data----//
    		szSQL="select a.classificationid, a.classstructureid, b.description, a.parent from classstructure a, classification b where a.classificationid = b.classificationid order by a.classificationid";
    		rs = dbs.executeQuery(szSQL);
    	
        	// When several structures share a classificationid, m_clsIficationMap keeps the last
        	// one read, while m_clsStructureMap keeps each one under its own id.
        	while (rs.next()){
        		CustClsificationTmpObj tmpObj = new CustClsificationTmpObj();
        		tmpObj.setClassificationid(StringUtil.emptyStr(rs.getString(1)));
        		tmpObj.setClassstructureid(StringUtil.emptyStr(rs.getString(2)));
        		tmpObj.setClsIficationDesc(StringUtil.emptyStr(rs.getString(3)));
        		tmpObj.setParent(StringUtil.emptyStr(rs.getString(4)));
        		m_clsIficationMap.put( StringUtil.emptyStr(rs.getString(1)), tmpObj);
        		m_clsStructureMap.put( StringUtil.emptyStr(rs.getString(2)), tmpObj);
        	}
        	rs.close();
        	dbs.commit();   
        	//---e=設備類型CustClsificationTmpObj Data----//
    	}
    	catch(Exception ex)
    	{
    		ex.getMessage();
    		ex.printStackTrace();
    		if (rs != null)
    		{
    			try {
    				rs.close();
    			}
    			catch(Exception e)
    			{
    				e.printStackTrace();
    			}
    		}
    		throw new RuntimeException(ex);
    	}
    }
	//自動調整所有欄位寬度
    void autoAdjustSheetSize(HSSFSheet sheet){
    	
    	// Column count is taken from the header row. getLastCellNum is one past the last index, so
    	// the loop also sizes the column just after the last header.
    	if (sheet==null)
    		return;
    	Row firstRow = sheet.getRow(0);
    	if (firstRow==null)
    		return;
    	for (int i = 0;i<=firstRow.getLastCellNum();i++)
    	{
    		sheet.autoSizeColumn(i);
    	}
    	
    }
}
