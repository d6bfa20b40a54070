/*
 * Exports CONTRACT records and their CONTRACTLINE children into an HSSF workbook with two sheets.
 * Each sheet has English field names in row 0, Chinese headers in row 1 and data from row 2, plus
 * dropdown, number and date validations on the editable columns. A caller first loads a template
 * into m_WB through the file constructor, getExcelFile or initExcel (often with the file from
 * getTmpFile), then calls writeToExcel with an optional where clause, then saveExcelFile.
 * writeToExcel runs doExpContract, which calls doInitSheet to rebuild the sheets, fill the column
 * index maps and build the constraints, then setCellValueToSheet to write rows, and last attaches
 * validations sized from the row counts it recorded.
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

public class ExpContractTmp
{
	/**
	* @功能描述 : 合約excel表
	*/ 
	final String[] EXCEL_CONTRACT_COLUMN_NAME_CH  = {"修改"	,"契約"	,"說明"	,"桃園委契字第n號","契約類型"	,"契約狀態"	,"設計部門"		,"設計人"		,"監造部門"		,"監造人"		,"施工(工作)地點"	,"廠商"		,"保固期限"	,"工期"	,"決標日期"		,"開工日期"		,"竣工日期"		,"決標/付款方式"	,"預算金額"	,"核定底價"		,"契約總價"	,"預算編號"	,"幣別"};
	/**
	 * Row 0 of the contract sheet; initSheetColumnHeader maps each name to its position here, so
	 * ACTTYPE is column 0, CONTRACTNUM column 1 and CURRENCYCODE column 22. Keep it the same
	 * length and order as the Chinese array above.
	 */
	final String[] EXCEL_CONTRACT_COLUMN_NAME_EN  = {"ACTTYPE"	,"CONTRACTNUM"	,"DESCRIPTION"	,"F_TYCONTRACTNUM","F_CONTRACTTYPE"	,"STATUS"	,"F_APPLYDEPT"	,"F_APPLYOWNER"	,"F_ENGDEPT"	,"F_ENGOWNER"	,"F_ENGLOCATION"	,"VENDOR"	,"F_WARRANTY"	,"F_ENGPERIOD"	,"F_AWARDDATE"	,"STARTDATE"	,"ENDDATE"			,"F_PAYMENT"		,"F_BUDGETCOST"	,"F_FLOORCOST"	,"TOTALCOST"	,"F_COSTNUM"	,"CURRENCYCODE"};
	/**
	 * Attribute names read from each contract, in order; each is placed at the column the index
	 * map gives it. ACTTYPE is absent because column 0 gets the literal "U" instead.
	 */
	final String[] CONTRACT_COLUMN = {"CONTRACTNUM"	,"DESCRIPTION"	,"F_TYCONTRACTNUM"	,"F_CONTRACTTYPE"	,"STATUS"	,"F_APPLYDEPT"	,"F_APPLYOWNER"	,"F_ENGDEPT"	,"F_ENGOWNER"	,"F_ENGLOCATION"	,"VENDOR"	,"F_WARRANTY"	,"F_ENGPERIOD"	,"F_AWARDDATE"	,"STARTDATE"	,"ENDDATE"			,"F_PAYMENT"		,"F_BUDGETCOST"	,"F_FLOORCOST"	,"TOTALCOST"	,"F_COSTNUM"	,"CURRENCYCODE"};
		/**
	* @功能描述 : 合約項目excel表
	*/ 
	final String[] EXCEL_CONTRACTLINE_COLUMN_NAME_CH  = {"契約"	,"流水號"			,"契約大項"		,"契約小項"	,"項目及說明","單位"	,"數量"	,"單價"			,"複價"		,"單價無需調整"			,"起始大項(1)"		,"起始大項(2)"		,"起始大項(3)"		,"起始大項(4)"		,"起始小項"		,"結束大項(1)"		,"結束大項(2)"		,"結束大項(3)"		,"結束大項(4)"	,"結束小項"		,"比例(%)"	};
	/**
	 * Row 0 of the contract line sheet and the key set for m_ContractLineIdxMap. DESCRIPTION_CL is
	 * a sheet-only name that setCellValueToSheet fills from the line's DESCRIPTION attribute.
	 */
	final String[] EXCEL_CONTRACTLINE_COLUMN_NAME_EN  = {"CONTRACTNUM"	,"CONTRACTLINENUM"	,"F_CONTRACTSEQ1"	,"F_CONTRACTSEQ2"	,"DESCRIPTION_CL","ORDERUNIT","ORDERQTY","UNITCOST","LINECOST"	,"F_NOTADJUST"	,"F_BEGINSEQ1"	,"F_BEGINSEQ1_2"	,"F_BEGINSEQ1_3"	,"F_BEGINSEQ1_4"	,"F_BEGINSEQ2"	,"F_ENDSEQ1"	,"F_ENDSEQ1_2"	,"F_ENDSEQ1_3"	,"F_ENDSEQ1_4"	,"F_ENDSEQ2"	,"F_CALCPERCENT"};
	/**
	 * Attribute names read from each contract line; entries missing from m_ContractLineIdxMap are
	 * skipped when writing.
	 */
	final String[] CONTRACTLINE_COLUMN  = {"CONTRACTNUM"	,"CONTRACTLINENUM"	,"F_CONTRACTSEQ1"	,"F_CONTRACTSEQ2"	,"DESCRIPTION_CL","ORDERUNIT","ORDERQTY","UNITCOST","LINECOST"	,"F_NOTADJUST"	,"F_BEGINSEQ1"	,"F_BEGINSEQ1_2"	,"F_BEGINSEQ1_3"	,"F_BEGINSEQ1_4"	,"F_BEGINSEQ2"	,"F_ENDSEQ1"	,"F_ENDSEQ1_2"	,"F_ENDSEQ1_3"	,"F_ENDSEQ1_4"	,"F_ENDSEQ2"	,"F_CALCPERCENT"};

	/**
	 * Only choice offered in the action column's dropdown; it matches the "U" written to column 0
	 * of each exported contract row.
	 */
	final String[] ACTION_TYPE  = {"U"};

	MXServer 	m_Server = null;
	UserInfo 	m_UI = null;
	MboSetRemote 	m_ContractSet = null;
	HSSFWorkbook m_WB = null;		
		
	/**
	 * Field name to column index, rebuilt by doInitSheet on every export and read by
	 * setCellValueToSheet and by the validation setup in doExpContract.
	 */
	HashMap<String, Integer>   m_ContractIdxMap = null;
	HashMap<String, Integer>   m_ContractLineIdxMap = null;

	ArrayList<String>  m_Dept = null;	
	ArrayList<String>  m_Type = null;	
		
	/**
	 * Contract count from the query. It sizes the validation rows on the contract sheet.
	 */
	int				 m_ContractMboSetCount = 0;
	/**
	 * Set at the end of setCellValueToSheet from the final line row cursor. It sizes the
	 * validation rows on the line sheet, so it must be set before those ranges are built.
	 */
	int				 m_ContractLineMboSetCount = 0;

	/**
	 * Constraints are null until setConstraintData runs inside doInitSheet; doExpContract uses
	 * them only after that call.
	 */
	DVConstraint m_ActionConstraint = null;
	DVConstraint m_F_ContractTypeConstraint = null;
	DVConstraint m_F_PaymentConstraint = null;
	
	DVConstraint m_ContractStatusConstraint = null;
	
	DVConstraint m_DateConstraint = null;
	
	DVConstraint m_CurrencyCodeConstraint = null;
	DVConstraint m_YesNoConstraint = null;
	DVConstraint m_NumericConstraint = null;
	DVConstraint m_F_DeptConstraint = null;
	DVConstraint m_PersonConstraint = null;
	DVConstraint m_VendorConstraint = null;
	
	/**
	 * All progress messages below, not only failures, are written at error level on this logger.
	 */
	MXLogger m_Mylog = MXLoggerFactory.getLogger("maximo.application.F_CONTRACT");

	public ExpContractTmp() throws RemoteException, MXException
	{
		// Uses the system user with the language set to ZHT for all MBO set lookups in this class;
		// no workbook is loaded, so writeToExcel does nothing until one is.
		m_Server	= MXServer.getMXServer();
		m_UI 	= m_Server.getSystemUserInfo();
		m_UI.setLangCode("ZHT");
		m_Mylog.error("***************** ExpRouteTmp Class init => OK!");
		
	}
	
	
	public ExpContractTmp( String fileName ) throws MXException, IOException
	{
		m_Mylog.error("*********** ExpContractTmp Class init with filename =>");
		m_Mylog.error("*********** ExpContractTmp fileName =>" + fileName );
		
		m_Server	= MXServer.getMXServer();
		m_UI 	= m_Server.getSystemUserInfo();
		m_UI.setLangCode("ZHT");
		// The template is parsed directly from the file; any IOException from opening or parsing
		// propagates to the caller.
		FileInputStream fis = new FileInputStream( fileName );
		getExcelFile(fis);
		m_Mylog.error("*********** ExpContractTmp Class init with filename => OK!");			
	}
	

	public void getExcelFile(InputStream is)	 throws RemoteException, MXException, IOException
	{
		m_Mylog.debug("*********** getExcelFile init =>");
		
		// Create Workbook instance for xls file!
		m_WB = new HSSFWorkbook(is);		
	
		m_Mylog.error("*********** getExcelFile init => OK!");
		
	}

	public void writeToExcel( String  qbeStr )	 throws RemoteException, MXException, Exception
	{
		// Without a loaded template there is nothing to write into, so the call returns silently
		// and m_WB stays null.
		if ( m_WB == null )
			return;
			
		m_Mylog.error("*********** writeToExcel init =>");
		m_Mylog.error("*********** qbeStr => " + qbeStr );
			
		doExpContract( qbeStr );
		
		m_Mylog.error("*********** writeToExcel init => OK!");			
	}
	
	public File getTmpFile() throws RemoteException, MXException, IOException
	{
		m_Mylog.error("********* getTempFile init =>");
		
		String 	tmpPath     = "C:\\DOCLINKS\\IMP\\";		
		String 	tmpFileName   = "契約管理.xls";
		File 		fTmp 	  	= new File( tmpPath + tmpFileName );
	
		m_Mylog.error("********* getTempFile =>" + fTmp.getAbsolutePath() );

		// A missing template gives null rather than an exception, so callers must check the result
		// before passing it to initExcel.
		if ( ! fTmp.exists())
		{
			m_Mylog.error("no this temple file =>" + fTmp.getAbsolutePath());
			return null;
		}
		
		m_Mylog.error("********* getTempFile init => OK!");			
		return fTmp;
	}	
	
	public void initExcel( File excelFile ) throws IOException 
	{
		// The whole file is read into memory first, and the workbook is parsed from that copy, so
		// the file is not held open while the workbook is used.
		byte[] fileBytes = getBytesFromFile(excelFile);
		ByteArrayInputStream btIn = new ByteArrayInputStream(fileBytes);

		// To use the POIFSFileSystem, which takes an InputStream as its constructor
		// parameter, to read the workbook
		POIFSFileSystem fs = new POIFSFileSystem(btIn);

		//Create Workbook instance for xls file!
		m_WB = new HSSFWorkbook(fs);
	}
	
	public String getOutputFileName() throws RemoteException, MXException, UnsupportedEncodingException
	{
		// Gives a 14-digit local timestamp, so files made in different seconds get different
		// names.
		String dlDate =  DateUtil.formatDate(new Date(), "yyyyMMddHHmmss");
		String filename = "契約管理_-"+dlDate+".xls";
		// Encodes the Chinese name in Big5 and reinterprets the bytes as ISO8859-1, so each Big5
		// byte becomes one char. This is the form an HTTP header that carries raw bytes needs.
		filename = new String(filename.getBytes("Big5"),"ISO8859-1");
		return filename;			
	}
	
	public void saveExcelFile(OutputStream fos) throws Exception
	{
		// The stream is closed even when write fails, so the caller must not reuse it afterwards.
		try {
			m_WB.write(fos);
		} finally {
			fos.close();
		}
	}	
	
	public void saveExcelFile( String fileName ) throws Exception
	{
		// Creates or overwrites the named file; the overload above closes it.
		FileOutputStream fos = new FileOutputStream( fileName);
		saveExcelFile(fos);
	}

	public byte[] getBytesFromFile(File file) throws IOException
	{
		InputStream is = new FileInputStream(file);

		// Get the size of the file
		long length = file.length();       

		// Create the byte array to hold the data
		byte[] bytes = new byte[(int) length];

		// Read in the bytes
		int offset = 0;
		int numRead = 0;
		// read can return fewer bytes than asked, so the loop keeps filling from offset until the
		// array is full or read returns -1 at end of file.
		while (offset < bytes.length && (numRead = is.read(bytes, offset, bytes.length - offset)) >= 0)
		{
			offset += numRead;
		}

		// Close the input stream and return bytes
		is.close();
		return bytes;
	}


	void doExpContract( String qbeStr ) throws Exception
	{
		m_Mylog.error("********* doExpContract init =>");
		
		// A fresh contract set for each export; it is closed at the end of this method.
		m_ContractSet = m_Server.getMboSet("CONTRACT", m_UI);
		
		// When StringUtil.isEmpty reports the clause empty, no where clause is set and every
		// contract the set returns is exported.
		if ( ! StringUtil.isEmpty(qbeStr) )
		{
	 		m_ContractSet.setWhere(qbeStr);
	 	}
 		
 		m_ContractSet.setFlag(39L,true);
		m_ContractSet.setLogLargFetchResultDisabled(true);
		// Taken before any rows are written; it fixes the height of every contract-sheet
		// validation below.
		m_ContractMboSetCount	= m_ContractSet.count();
		
		m_Mylog.error("********* m_ContractSet.count() ==> [ " + m_ContractMboSetCount + " ]" );
		
		// init sheet column header
		
		doInitSheet();
		
		// Looked up again by name because doInitSheet replaced the workbook's sheets.
		HSSFSheet contractSheet = m_WB.getSheet("契約");
		HSSFSheet contractlineSheet = m_WB.getSheet("契約項目");

							
		// Order matters: setCellValueToSheet reads index 0 as the contract columns and index 1 as
		// the line columns.
		ArrayList<String[]> ColumnArrayLList = new ArrayList<String[]>();
		ColumnArrayLList.add(CONTRACT_COLUMN);
		ColumnArrayLList.add(CONTRACTLINE_COLUMN);
		
	        //set data in list
		setCellValueToSheet(m_WB, m_ContractSet, ColumnArrayLList );

		//Set the Pull Down field
		//************* sheet : 契約 --> begin *******************			
			
			CellRangeAddressList 		actiontype_regions = new CellRangeAddressList( 2,2+m_ContractMboSetCount-1 + 200 , 0, 0 );						
			// Column 0 is limited to "U". Each range covers the data rows from row 2 plus 200
			// spare rows; with 5 contracts that is rows 2 to 2+5-1+200 = 206.
			HSSFDataValidation 		actiontype_data 	 = new HSSFDataValidation( actiontype_regions, m_ActionConstraint);

			// Each block below repeats the pattern: find the column in m_ContractIdxMap and apply
			// one constraint to that column over the same row span. Both department columns share
			// the hidden-sheet list from F_DEPT.
			int f_applydeptIdx = m_ContractIdxMap.get("F_APPLYDEPT").intValue();						
			CellRangeAddressList 		f_applydept_regions = new CellRangeAddressList( 2,2+m_ContractMboSetCount-1 + 200 , f_applydeptIdx, f_applydeptIdx );						
			HSSFDataValidation 		f_applydept_data 	 = new HSSFDataValidation( f_applydept_regions, m_F_DeptConstraint);
 
		    int f_engdeptIdx = m_ContractIdxMap.get("F_ENGDEPT").intValue();
			CellRangeAddressList 		f_engdept_regions = new CellRangeAddressList( 2,2+m_ContractMboSetCount-1 + 200 , f_engdeptIdx, f_engdeptIdx );						
			HSSFDataValidation 		f_engdept_data 	 = new HSSFDataValidation( f_engdept_regions, m_F_DeptConstraint);

			int f_contracttypeIdx = m_ContractIdxMap.get("F_CONTRACTTYPE").intValue();
			CellRangeAddressList 		f_contracttype_regions = new CellRangeAddressList( 2,2+m_ContractMboSetCount-1 + 200 , f_contracttypeIdx, f_contracttypeIdx );						
			HSSFDataValidation 		f_contracttype_data 	 = new HSSFDataValidation( f_contracttype_regions, m_F_ContractTypeConstraint);
			
			int statusIdx = m_ContractIdxMap.get("STATUS").intValue();
			CellRangeAddressList 		status_regions = new CellRangeAddressList( 2,2+m_ContractMboSetCount-1 + 200 , statusIdx, statusIdx );						
			HSSFDataValidation 		status_data 	 = new HSSFDataValidation( status_regions, m_ContractStatusConstraint);
			
			// The three date columns share one date constraint; the three cost columns share the
			// non-negative decimal constraint.
			int f_awarddateIdx = m_ContractIdxMap.get("F_AWARDDATE").intValue();						
			CellRangeAddressList 		f_awarddate_regions = new CellRangeAddressList( 2,2+m_ContractMboSetCount-1 + 200 , f_awarddateIdx, f_awarddateIdx );						
			HSSFDataValidation 		f_awarddate_data 	 = new HSSFDataValidation( f_awarddate_regions, m_DateConstraint);			
			
			int startdateIdx = m_ContractIdxMap.get("STARTDATE").intValue();
			CellRangeAddressList 		startdate_regions = new CellRangeAddressList( 2,2+m_ContractMboSetCount-1 + 200 , startdateIdx, startdateIdx );						
			HSSFDataValidation 		startdate_data 	 = new HSSFDataValidation( startdate_regions, m_DateConstraint);

			int enddateIdx = m_ContractIdxMap.get("ENDDATE").intValue();
			CellRangeAddressList 		enddate_regions = new CellRangeAddressList( 2,2+m_ContractMboSetCount-1 + 200 , enddateIdx, enddateIdx );						
			HSSFDataValidation 		enddate_data 	 = new HSSFDataValidation( enddate_regions, m_DateConstraint);			
			
			int f_paymentIdx = m_ContractIdxMap.get("F_PAYMENT").intValue();
			CellRangeAddressList 		f_payment_regions = new CellRangeAddressList( 2,2+m_ContractMboSetCount-1 + 200 , f_paymentIdx, f_paymentIdx );						
			HSSFDataValidation 		f_payment_data 	 = new HSSFDataValidation( f_payment_regions, m_F_PaymentConstraint);

			int f_applyownerIdx = m_ContractIdxMap.get("F_APPLYOWNER").intValue();
			CellRangeAddressList 		f_applyowner_regions = new CellRangeAddressList( 2,2+m_ContractMboSetCount-1 + 200 , f_applyownerIdx, f_applyownerIdx );						
			HSSFDataValidation 		f_applyowner_data 	 = new HSSFDataValidation( f_applyowner_regions, m_PersonConstraint);

			int f_engownerIdx = m_ContractIdxMap.get("F_ENGOWNER").intValue();
			CellRangeAddressList 		f_engowner_regions = new CellRangeAddressList( 2,2+m_ContractMboSetCount-1 + 200 , f_engownerIdx, f_engownerIdx );						
			HSSFDataValidation 		f_engowner_data 	 = new HSSFDataValidation( f_engowner_regions, m_PersonConstraint);
			
			int f_budgetcostIdx = m_ContractIdxMap.get("F_BUDGETCOST").intValue();
			CellRangeAddressList 		f_budgetcost_regions = new CellRangeAddressList( 2,2+m_ContractMboSetCount-1 + 200 , f_budgetcostIdx, f_budgetcostIdx );						
			HSSFDataValidation 		f_budgetcost_data 	 = new HSSFDataValidation( f_budgetcost_regions, m_NumericConstraint);

			int f_floorcostIdx = m_ContractIdxMap.get("F_FLOORCOST").intValue();
			CellRangeAddressList 		f_floorcost_regions = new CellRangeAddressList( 2,2+m_ContractMboSetCount-1 + 200 , f_floorcostIdx, f_floorcostIdx );						
			HSSFDataValidation 		f_floorcost_data 	 = new HSSFDataValidation( f_floorcost_regions, m_NumericConstraint);

			int totalcostIdx = m_ContractIdxMap.get("TOTALCOST").intValue();
			CellRangeAddressList 		totalcost_regions = new CellRangeAddressList( 2,2+m_ContractMboSetCount-1 + 200 , totalcostIdx, totalcostIdx );						
			HSSFDataValidation 		total_data 	 = new HSSFDataValidation( totalcost_regions, m_NumericConstraint);

			int vendorIdx = m_ContractIdxMap.get("VENDOR").intValue();
			CellRangeAddressList 		vendor_regions = new CellRangeAddressList( 2,2+m_ContractMboSetCount-1 + 200 , vendorIdx, vendorIdx );						
			HSSFDataValidation 		vendor_data 	 = new HSSFDataValidation( vendor_regions, m_VendorConstraint);
			
			int currencycodeIdx = m_ContractIdxMap.get("CURRENCYCODE").intValue();
			CellRangeAddressList 		currencycode_regions = new CellRangeAddressList( 2,2+m_ContractMboSetCount-1 + 200 , currencycodeIdx, currencycodeIdx );						
			HSSFDataValidation 		currencycode_data 	 = new HSSFDataValidation( currencycode_regions, m_CurrencyCodeConstraint);
			
			
			//************* sheet : 契約項目 --> begin *******************					

			

			int contraclinenumIdx = m_ContractLineIdxMap.get("CONTRACTLINENUM").intValue();			
			// Line-sheet ranges use m_ContractLineMboSetCount from setCellValueToSheet. With 10
			// lines written the cursor ends at 12, the count is 12-2+1 = 11, and the range is rows
			// 2 to 212.
			CellRangeAddressList 		contraclinenum_regions = new CellRangeAddressList( 2,2+m_ContractLineMboSetCount-1 + 200 , contraclinenumIdx, contraclinenumIdx );						
			HSSFDataValidation 		contraclinenum_data 	 = new HSSFDataValidation( contraclinenum_regions, m_NumericConstraint);		

			int orderqtyIdx = m_ContractLineIdxMap.get("ORDERQTY").intValue();			
			CellRangeAddressList 		orderqty_regions = new CellRangeAddressList( 2,2+m_ContractLineMboSetCount-1 + 200 , orderqtyIdx, orderqtyIdx );						
			HSSFDataValidation 		orderqty_data 	 = new HSSFDataValidation( orderqty_regions, m_NumericConstraint);				
			
			int unitcostIdx = m_ContractLineIdxMap.get("UNITCOST").intValue();
			CellRangeAddressList 		unitcost_regions = new CellRangeAddressList( 2,2+m_ContractLineMboSetCount-1 + 200 , unitcostIdx, unitcostIdx );						
			HSSFDataValidation 		unitcost_data 	 = new HSSFDataValidation( unitcost_regions, m_NumericConstraint);				
			
			// The "does not need adjustment" column is limited to Y or N.
			int f_notadjustIdx = m_ContractLineIdxMap.get("F_NOTADJUST").intValue();
			CellRangeAddressList 		f_notadjust_regions = new CellRangeAddressList( 2,2+m_ContractLineMboSetCount-1 + 200 , f_notadjustIdx, f_notadjustIdx );						
			HSSFDataValidation 		f_notadjust_data 	 = new HSSFDataValidation( f_notadjust_regions, m_YesNoConstraint);							
			
			int f_calcpercentIdx = m_ContractLineIdxMap.get("F_CALCPERCENT").intValue();
			CellRangeAddressList 		f_calcpercent_regions = new CellRangeAddressList( 2,2+m_ContractLineMboSetCount-1 + 200 , f_calcpercentIdx, f_calcpercentIdx );						
			HSSFDataValidation 		f_calcpercent_data 	 = new HSSFDataValidation( f_calcpercent_regions, m_NumericConstraint);							
									
			// Validations exist only once added to a sheet; building the objects above changes
			// nothing by itself.
			contractSheet.addValidationData(actiontype_data);
			contractSheet.addValidationData(f_applydept_data);
			contractSheet.addValidationData(f_engdept_data);
			contractSheet.addValidationData(f_contracttype_data);
			contractSheet.addValidationData(status_data);
			contractSheet.addValidationData(f_awarddate_data);
			contractSheet.addValidationData(startdate_data);
			contractSheet.addValidationData(enddate_data);
			contractSheet.addValidationData(f_payment_data);
			contractSheet.addValidationData(f_applyowner_data);
			contractSheet.addValidationData(f_engowner_data);
			contractSheet.addValidationData(f_budgetcost_data);
			contractSheet.addValidationData(f_floorcost_data);			
			contractSheet.addValidationData(total_data);						
			contractSheet.addValidationData(vendor_data);						
			contractSheet.addValidationData(currencycode_data);						
			
			contractlineSheet.addValidationData(contraclinenum_data);
			contractlineSheet.addValidationData(orderqty_data);
			contractlineSheet.addValidationData(unitcost_data);			
			contractlineSheet.addValidationData(f_notadjust_data);
			contractlineSheet.addValidationData(f_calcpercent_data);
										
		// Turns off the large-fetch logging flag before the set is closed.
		m_ContractSet.setLogLargFetchResultDisabled(false);
		m_ContractSet.close();
		m_Mylog.error("********* doExpContract init => OK!");
	}	
	
	/**
	 * Writes one row per contract and one row per contract line on the two sheets. Each sheet
	 * keeps its own row cursor starting at 2, so lines from all contracts run on one after another
	 * and are not interleaved with their contract. The line count is stored as a side effect.
	 */
	void setCellValueToSheet( HSSFWorkbook hssfWorkBook, MboSetRemote  mboSet, ArrayList<String[]> ColumnArrayLList ) throws RemoteException, MXException, SQLException
	{
		m_Mylog.error("********* setCellValueToSheet init => ");
		//============================== variable declare ================================
 		MboRemote currMbo = null;
 		MboRemote subMbo = null;
 		MboSetRemote subMboSet = null;
		
		// The index of the currentRow or currentCell 
		int		contractIndex_X = 2;
		int		contractIndex_Y = 0;
		
		int		contractlineIndex_X = 2;
		int		contractlineIndex_Y = 0;

		m_Mylog.error("********* setCellValueToSheet mboSet.getName() => " + mboSet.getName() );
		m_Mylog.error("********* setCellValueToSheet mboSet.count() => " + mboSet.count() );
		// Get the Sheet By Sheet Name 
		HSSFSheet contractSheet = hssfWorkBook.getSheet("契約");
		HSSFSheet contractlineSheet = hssfWorkBook.getSheet("契約項目");
							
		String[] contractColumnArray = ColumnArrayLList.get(0);
		String[] contractlineColumnArray = ColumnArrayLList.get(1);
		
		// Maps each domain value to its description. The contract type and payment cells show
		// descriptions, matching the description-based dropdowns built in setConstraintData.
		HashMap<String, String> F_ContractTypeCellValueMap = getCellValueConvertedMap("Select value, description From alndomain Where domainid='F_CONTRACTTYPE'");
		HashMap<String, String> F_PaymentCellValueMap = getCellValueConvertedMap("Select value, description From alndomain Where domainid='F_PAYMENT'");
		
		// Walks the whole set with moveFirst and moveNext; an empty set writes no rows and leaves
		// the line count at 2-2+1 = 1.
		for (currMbo = mboSet.moveFirst(); currMbo != null; currMbo = mboSet.moveNext())
	 	{
	 		m_Mylog.error("********* setCellValueToSheet currMbo.getString( \"description\" ) => " + currMbo.getString( "description" ) );
			
			Row		row  = null;
			Cell 	cell = null;
			
			if ( contractSheet != null )
			{
				
				// createRow at a fresh index; rows 0 and 1 hold the headers written by
				// doInitSheet.
				row 	= contractSheet.createRow(contractIndex_X);
				
				//set insert action type
				cell = row.createCell(0);						
				cell.setCellValue("U");
				
				for(contractIndex_Y = 0; contractIndex_Y < contractColumnArray.length ; contractIndex_Y++)		
				{
					// Attributes with no header column are skipped, so adding a name to
					// CONTRACT_COLUMN alone writes nothing.
					if ( m_ContractIdxMap.get(contractColumnArray[contractIndex_Y]) != null)
					{
						String szColumnName  = contractColumnArray[contractIndex_Y];
						
						cell = row.createCell(m_ContractIdxMap.get(szColumnName).intValue());
						// Every value, including dates and costs, is written as the text returned
						// by getString.
						cell.setCellType(Cell.CELL_TYPE_STRING);

						if (szColumnName.equalsIgnoreCase("F_CONTRACTTYPE"))
						{
							// A stored value with no matching domain row gives null from the map,
							// and that null is what the cell receives.
							String convertedContractType = F_ContractTypeCellValueMap.get(currMbo.getString(contractColumnArray[contractIndex_Y]));
													
							cell.setCellValue(convertedContractType);
						}
						else if (szColumnName.equalsIgnoreCase("F_PAYMENT"))
						{
							String convertedPayment = F_PaymentCellValueMap.get(currMbo.getString(contractColumnArray[contractIndex_Y]));
													
							cell.setCellValue(convertedPayment);
						}
						else							
							cell.setCellValue(currMbo.getString(contractColumnArray[contractIndex_Y]));						
					}	
				}
								
				contractIndex_X++;	
			}				
				
			// Child lines are read even when the contract sheet is missing; only writing depends
			// on the sheet existing.
			subMboSet = currMbo.getMboSet("CONTRACTLINE");
			m_Mylog.error("********* setCellValueToSheet subMboSet.getName() => " + subMboSet.getName() );
			m_Mylog.error("********* setCellValueToSheet subMboSet.count() => " + subMboSet.count() );	      					
			for (subMbo = subMboSet.moveFirst(); subMbo != null; subMbo = subMboSet.moveNext())
		 	{
		 		m_Mylog.error("********* setCellValueToSheet subMbo.getString( \"description\" ) => " + subMbo.getString( "description" ) );			
				
				if ( contractlineSheet != null )
				{
				 		
					// Uses the line sheet's own cursor, so the rows continue from the last line of
					// the previous contract.
					row 	= contractlineSheet.createRow(contractlineIndex_X);

					for(contractlineIndex_Y = 0; contractlineIndex_Y < contractlineColumnArray.length; contractlineIndex_Y++)		
					{
						if ( m_ContractLineIdxMap.get(contractlineColumnArray[contractlineIndex_Y]) != null)
						{
							String szColumnName  = contractlineColumnArray[contractlineIndex_Y];
							
							cell = row.createCell(m_ContractLineIdxMap.get(szColumnName).intValue());
							cell.setCellType(Cell.CELL_TYPE_STRING);

							// The sheet column DESCRIPTION_CL takes the line's DESCRIPTION
							// attribute; every other column uses its name as the attribute.
							if (contractlineColumnArray[contractlineIndex_Y].equalsIgnoreCase("DESCRIPTION_CL"))
								cell.setCellValue(subMbo.getString("DESCRIPTION"));
							else
								cell.setCellValue(subMbo.getString(contractlineColumnArray[contractlineIndex_Y]));
						}						
					}
									
					contractlineIndex_X++;
				}
			}					
		}			

		// Derived from the final cursor. With 3 lines the cursor ends at 5, giving 5-2+1 = 4. The
		// value only sizes the validation range in doExpContract.
		m_ContractLineMboSetCount = contractlineIndex_X - 2 + 1;

		m_Mylog.error("********* setCellValueToSheet init => OK!");		
	}	

	void doInitSheet() throws Exception
	{		
		m_Mylog.error("********* doInitSheet init =>");	
		
		// Drops the template's first sheet before the two data sheets are added. The remaining
		// template sheets are kept, and creating a sheet whose name already exists fails in POI.
		m_WB.removeSheetAt(0);
		
		// New maps on each call so columns from a previous export do not linger;
		// initSheetColumnHeader needs them to exist.
		m_ContractIdxMap = new HashMap<String, Integer>();
		m_ContractLineIdxMap = new HashMap<String, Integer>();

		//create sheet
		m_WB.createSheet("契約");
		m_WB.createSheet("契約項目");
		
		m_ContractSet.setLogLargFetchResultDisabled(true);
		
		// Header setup fills m_ContractIdxMap and m_ContractLineIdxMap, which every later step
		// reads.
		initSheetColumnHeader( m_WB.getSheet("契約"), EXCEL_CONTRACT_COLUMN_NAME_EN, EXCEL_CONTRACT_COLUMN_NAME_CH );	
		initSheetColumnHeader( m_WB.getSheet("契約項目"),  EXCEL_CONTRACTLINE_COLUMN_NAME_EN, EXCEL_CONTRACTLINE_COLUMN_NAME_CH );	

		m_ContractSet.setLogLargFetchResultDisabled(false);
		
		// Runs after the data sheets exist, so the hidden list sheets it adds come after them in
		// the workbook.
		setConstraintData();
		
		m_Mylog.error("********** doInitSheet init => OK!");
	}
	
	void setConstraintData() throws Exception
	{		
		m_Mylog.error("********** setConstrainData init =>");	
		String[] szF_NOTADJUST_Array 		= {"Y", "N"};
		// An empty string means no where clause, so every department, person and company row is
		// listed.
		String[] szF_DEPT_Array 				= getDropDownListContent("F_DEPT", "DEPTID", "");
		String[] szPerson_Array 				= getDropDownListContent("PERSON", "PERSONID", "");		
		String[] szF_VENDER_Array			= getDropDownListContent("COMPANIES", "COMPANY", "");
		
		// Descriptions, not stored values, are offered, matching what setCellValueToSheet writes
		// for these two columns.
		String[] szF_CONTRACTTYPE_Array 	= getDropDownListContent("Select description From alndomain Where domainid='F_CONTRACTTYPE'");		
		String[] szF_PAYMENT_Array 			= getDropDownListContent("Select description From alndomain Where domainid='F_PAYMENT'");		
		String[] szContractStatus_Array 		= getDropDownListContent("Select value From synonymdomain Where domainid='CONTRACTSTATUS'");				
		String[] szCurrencyCode_Array 		= getDropDownListContent("Select currencycode From currency where active=1 Order By currencycode");				
		  
		// Explicit list constraints embed their entries in the validation itself, unlike the three
		// hidden-sheet lists below.
		m_ActionConstraint  = DVConstraint.createExplicitListConstraint(ACTION_TYPE);	
		
		m_F_ContractTypeConstraint  = DVConstraint.createExplicitListConstraint(szF_CONTRACTTYPE_Array);
		m_F_PaymentConstraint  = DVConstraint.createExplicitListConstraint(szF_PAYMENT_Array);
		
		m_ContractStatusConstraint = DVConstraint.createExplicitListConstraint(szContractStatus_Array);		 
			
		m_YesNoConstraint = DVConstraint.createExplicitListConstraint(szF_NOTADJUST_Array);
		
		m_CurrencyCodeConstraint = DVConstraint.createExplicitListConstraint(szCurrencyCode_Array);
		
		// Accepts any decimal of 0 or more, with no upper bound.
		m_NumericConstraint = DVConstraint.createNumericConstraint(DVConstraint.ValidationType.DECIMAL, DVConstraint.OperatorType.GREATER_OR_EQUAL, "0", null);		
						
		// Operator code 4 with first bound 0001/01/01, no second bound and no date format string.
		m_DateConstraint = DVConstraint.createDateConstraint(4, "0001/01/01", null, null);
	
	// list constraints backed by hidden sheets
	m_F_DeptConstraint =	setDropDownListConstraint("F_DEPT", szF_DEPT_Array);
	m_PersonConstraint =	setDropDownListConstraint("PERSON", szPerson_Array);
	m_VendorConstraint =	setDropDownListConstraint("COMPANIES",	szF_VENDER_Array);
	
		m_Mylog.error("********** setConstrainData init => OK!");	
	}	

	/**
	 * Lists one attribute from every MBO in the named set, in the order the set returns them.
	 * szSQLWhere must not be null, because equals is called on it; an empty string means no
	 * filter.
	 */
	String[] getDropDownListContent( String szMboSetName, String szMboColumn, String szSQLWhere ) throws RemoteException, MXException
	{

		m_Mylog.error("********** setDropDownListContent init =>");	
		
		MboSetRemote  mboSet = null;
		MboRemote currMbo = null;		
		
		mboSet = m_Server.getMboSet( szMboSetName , m_UI );
 		if ( ! szSQLWhere.equals("") )
	 		mboSet.setWhere(szSQLWhere);
	 	
	 	mboSet.setFlag(39L,true);
	 	 
		ArrayList<String> szDropDownArrayList = new ArrayList<String>();
		
		for (currMbo = mboSet.moveFirst(); currMbo != null; currMbo = mboSet.moveNext())
	 	{
	 		szDropDownArrayList.add(currMbo.getString( szMboColumn ));
		}
		// Closes the set after reading; the returned array is built from the copied strings.
		mboSet.close();

		m_Mylog.error("********** setDropDownListContent init => OK!");		
		return szDropDownArrayList.toArray( new String[szDropDownArrayList.size()] );
	}
	
	/**
	 * Runs the SQL on a direct database connection from the system user and returns column 1 of
	 * each row. On a SQLException the trace is printed and the rows read so far are returned,
	 * possibly none. The connection is closed in every case.
	 */
	String[] getDropDownListContent( String szQuerySQL ) throws RemoteException, MXException, SQLException
	{
		m_Mylog.error("********** setDropDownListContent init =>");	
		
		ConnectionKey conKey = m_Server.getSystemUserInfo().getConnectionKey();
		DBShortcut dbs = new DBShortcut();
		dbs.connect(conKey);
		
		ArrayList<String> szDropDownArrayList = new ArrayList<String>();
		ResultSet resultSet = null;
		
		try 
		{
			resultSet = dbs.executeQuery(szQuerySQL);
		
	       	while(resultSet.next())
	       	{
				szDropDownArrayList.add( resultSet.getString(1) );
	       	}
	        
	        resultSet.close();
	        dbs.commit();
	    } 
	    catch (SQLException e) 
	    {
					    	e.printStackTrace();
	    }
	    finally
	    {
	    	dbs.close();
	    }
		
		m_Mylog.error("********** setDropDownListContent init => OK!");		
		return szDropDownArrayList.toArray( new String[szDropDownArrayList.size()] );
	}
	
	/**
	 * Builds a key-to-text map from columns 1 and 2 of the query. A repeated key keeps the last
	 * row's text. A SQLException is printed and leaves the map with the rows read before it.
	 */
	HashMap<String, String> getCellValueConvertedMap( String szQuerySQL ) throws RemoteException, MXException, SQLException
	{
		m_Mylog.error("********** getCellValueConvertedMap init =>");	
		m_Mylog.error("********** getCellValueConvertedMap SQL =>" + szQuerySQL );
		
		ConnectionKey conKey = m_Server.getSystemUserInfo().getConnectionKey();
		DBShortcut dbs = new DBShortcut();
		dbs.connect(conKey);
		
		HashMap<String, String> cellValueMap = new HashMap<String, String>();
		ResultSet resultSet = null;
		
		try 
		{
			resultSet = dbs.executeQuery(szQuerySQL);
		
	       	while(resultSet.next())
	       	{
				// Column 1 is the key and column 2 the value, so the query must select exactly
				// that pair in that order.
				cellValueMap.put(resultSet.getString(1), resultSet.getString(2));  // Key, Value
	       	}
	        
	        resultSet.close();
	        dbs.commit();
	    } 
	    catch (SQLException e) 
	    {
	    		e.printStackTrace();
	    }
	    finally
	    {
	    	dbs.close();
	    }
		
		m_Mylog.error("********** getCellValueConvertedMap init => OK!");		
		return cellValueMap;
	}
	

	/**
	 * Stores a list on a hidden sheet named columnName with a workbook name of the same text, and
	 * returns a list constraint on that name. With 3 entries the name refers to F_DEPT!$A$1:$A$3;
	 * with none, to F_DEPT!$A$1:$A$1.
	 * Each columnName can be used only once per workbook, as the sheet and name must be unique.
	 */
	DVConstraint setDropDownListConstraint(String columnName, String[] listContentArray) throws Exception
	{
	    HSSFSheet hiddenSheet = m_WB.createSheet(columnName);
	    // The index is needed because hiding is done by position, not by name.
	    int shtindex=m_WB.getSheetIndex(columnName);
	    
	    m_WB.setSheetHidden(shtindex, true);
	    
		// enter the data in this new sheet        
	    Row row = null;
	    Cell cell = null;
	    for(int i=0;i<listContentArray.length; i++)
	    {
	        row =  hiddenSheet.createRow(i);
	        cell = row.createCell(0);
	        cell.setCellValue(listContentArray[i]);
	    }
	    Name namedCell = m_WB.createName();
	    namedCell.setNameName(columnName);
	    namedCell.setRefersToFormula(columnName+"!$A$1:$A$" + Math.max(listContentArray.length, 1));
	    m_Mylog.error("********** setDropDownListConstraint namedCell.getRefersToFormula() => " + namedCell.getRefersToFormula() );
	    
	    return  DVConstraint.createFormulaListConstraint(columnName);
	}
	
	/**
	 * Writes English names across row 0 and Chinese headers across row 1. Column positions are
	 * recorded only for the two data sheets, chosen by sheet name, so any other sheet gets headers
	 * without an index map.
	 */
	void initSheetColumnHeader( HSSFSheet hssfSheet, String[] excelColumnArray_EN, String[] excelColumnArray_CH )
	{
		int  Idx_Y = 0;
		Row  row1 = null;
		Row  row2 = null;
		Cell  tmpCell = null;	
		
	  	row1 = hssfSheet.createRow(0);
		tmpCell = null;
		for( Idx_Y = 0; Idx_Y < excelColumnArray_EN.length; Idx_Y++)
		{
			tmpCell = row1.createCell(Idx_Y);
			tmpCell.setCellValue(excelColumnArray_EN[Idx_Y]);
		
			if (hssfSheet.getSheetName().equals("契約"))
		  	{
				// The position in the English array becomes the sheet column; with the contract
				// array, F_APPLYDEPT maps to 6.
				m_ContractIdxMap.put(excelColumnArray_EN[Idx_Y] , Idx_Y );
				m_Mylog.error("********** initSheetColumnHeader m_ContractIdxMap => " + excelColumnArray_EN[Idx_Y] + ", " + Idx_Y );
		  	}
			else if (hssfSheet.getSheetName().equals("契約項目"))
			{
				m_ContractLineIdxMap.put(excelColumnArray_EN[Idx_Y] , Idx_Y );
				m_Mylog.error("********** initSheetColumnHeader m_ContractLineIdxMap => " + excelColumnArray_EN[Idx_Y] + ", " + Idx_Y );
			}
	  	}
	  	
	  	// Row 1 is written from its own array, so a length mismatch leaves headers unaligned with
	  	// the field names in row 0.
	  	row2 = hssfSheet.createRow(1);
		tmpCell = null;
		for( Idx_Y = 0; Idx_Y < excelColumnArray_CH.length; Idx_Y++)
		{
			tmpCell = row2.createCell(Idx_Y);
			tmpCell.setCellValue( excelColumnArray_CH[Idx_Y] );
		}		
	}	
}
