/*
 * Exports Maximo route records and their stops into an .xls workbook built from a loaded template.
 * The workbook comes from getExcelFile or initExcel. writeToExcel then runs doExpRoute, which
 * queries ROUTES and calls doInitSheet to replace the template's first sheet with ROUTE and
 * ROUTE_STOP sheets and build the drop-down constraints. It then fills one row per route and one
 * per stop, attaches validations and sets column widths. The column-index maps and constraints are
 * instance state, filled by doInitSheet before the row writer and validations read them.
 * saveExcelFile writes the finished workbook out.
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
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.apache.commons.httpclient.util.DateUtil;
import org.apache.poi.hssf.usermodel.DVConstraint;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFDataValidation;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormat;
import org.apache.poi.ss.usermodel.Name;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.util.CellRangeAddressList;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

public class ExpRouteTmp {
   //create route template excel
    
   final String []EXCEL_ROUTE_COLUMN_NAME_CH = { "新增/修改/刪除",  "設備群組/路線", 
                                                   "說明","屬大修案件","當此「設備群組/路線」套用至「工單」時，路線上的每個設備/位置會變成"};
   /**
    * Written to hidden row 0 and used as keys of m_RouteIdxMap, so a field's column is its index
    * here. ACTTYPE at index 0 is not in ROUTE_COLUMN, so its cell gets the fixed "U" from
    * setCellValueToSheet.
    */
   final String []EXCEL_ROUTE_COLUMN_NAME_EN = { "ACTTYPE", "ROUTE", 
                                                   "DESCRIPTION","F_TACASE","ROUTESTOPSBECOME"};
   /**
    * Widths in characters; autoAdjustSheetSize multiplies each by 256 because POI measures widths
    * in 1/256 of a character.
    */
   final int  []EXCEL_ROUTE_COLUMN_WIDTH =     { 15, 15, 60, 15, 70};
   /**
    * Route attributes read from each record. A name is only written if it also appears in
    * EXCEL_ROUTE_COLUMN_NAME_EN, since its column comes from m_RouteIdxMap.
    */
   final String[] ROUTE_COLUMN = { "ROUTE", "DESCRIPTION","F_TACASE","ROUTESTOPSBECOME" };
   
   final String []EXCEL_ROUTESTOP_COLUMN_NAME_CH = { "設備群組/路線", "順序", 
                                                   "*設備位置","設備","設備位置說明",
       "*工作說明",
                                                   "工作計劃"};
   final String []EXCEL_ROUTESTOP_COLUMN_NAME_EN = { "ROUTE", "STOPSEQUENCE", 
                                                   "LOCATION","ASSETNUM","ASSETDESCRIPTION",
       "DESCRIPTION",
                                                   "JPNUM"};
   final int  []EXCEL_ROUTESTOP_COLUMN_WIDTH =     { 15, 5, 20, 20, 30,36, 15};
   /**
    * Every name here is also in EXCEL_ROUTESTOP_COLUMN_NAME_EN, so each of the seven stop
    * attributes gets a column.
    */
   final String[] ROUTESTOP_COLUMN ={"ROUTE", "STOPSEQUENCE", "LOCATION", "ASSETNUM", "ASSETDESCRIPTION","DESCRIPTION","JPNUM"};
   /**
    * Allowed values for the action column's drop-down on the ROUTE sheet.
    */
   final String ACTION_TYPE[] = {"A","U","D"};
    
   
   MXServer                m_Server = null;                               
   UserInfo                m_UI  = null;
   MboSetRemote            m_RouteSet = null;
   
   HSSFWorkbook            m_WB = null;
   HSSFCellStyle           m_CellStyle = null;

   /**
    * Header key to zero-based column index, filled by initSheetColumnHeader and recreated on each
    * doInitSheet call.
    */
   HashMap<String, Integer>       m_RouteIdxMap = null;
   HashMap<String, Integer>       m_RouteStopIdxMap  = null;
   HashMap<String, HSSFSheet>   m_LocExcelSheetMap = null;
   
   /**
    * Set by setCellValueToSheet and used to size the JPNUM validation range.
    */
   int                      m_RouteStopMboSetCount = 0;                     
   /**
    * Number of routes matched by the query, taken before rows are written and used to size the
    * ROUTE sheet validations.
    */
   int                      m_RouteMboSetCount = 0;                     
   
   ArrayList<String>               m_Dept = null;
   ArrayList<String>               m_Type = null;
   /**
    * The four constraints are built in setConstraintData and must exist before doExpRoute attaches
    * the validations.
    */
   DVConstraint             m_ActionConstraint = null;
   DVConstraint             m_F_TACaseConstraint = null;   
   DVConstraint             m_RouteStopBecomeConstraint = null;
   DVConstraint             m_JPNUMConstraint = null;
   MXLogger                 m_Mylog                   = MXLoggerFactory.getLogger("maximo.application.Plusgrou");
   
   /**
    * Leaves m_WB null, so writeToExcel does nothing until getExcelFile or initExcel loads a
    * workbook.
    */
   public ExpRouteTmp() throws RemoteException, MXException
   {
        m_Server = MXServer.getMXServer();
        m_UI = m_Server.getSystemUserInfo();
        // All MBO sets in this class are fetched with this system user info, so its language
        // setting applies to every query here.
        m_UI.setLangCode("ZHT");
       m_Mylog.error("***************** ExpRouteTmp Class init => OK!");
   }
   
   public ExpRouteTmp(String fileName) throws MXException, IOException
   {
       m_Mylog.error("*********** ExpRouteTmp Class init with filename =>");
       m_Mylog.error("*********** ExpRouteTmp fileName =>" + fileName );
        m_Server = MXServer.getMXServer();
        m_UI = m_Server.getSystemUserInfo();
        m_UI.setLangCode("ZHT");
           
   
        // Loads the template right away, so the instance is ready for writeToExcel.
        FileInputStream fis = new FileInputStream(fileName);
        getExcelFile(fis);
        
        m_Mylog.error("*********** ExpRouteTmp Class init with filename => OK!");
       
   }
   
   
   /**
    * Besides reading the workbook, builds the one shared cell style used for every header, data
    * and list cell.
    */
   public void getExcelFile(InputStream is) throws RemoteException, MXException, IOException
   {
     //load template file
     m_Mylog.debug("*********** getExcelFile init =>");
     
     m_WB = new HSSFWorkbook(is);
     DataFormat fmt = m_WB.createDataFormat();
     
     //create style
     m_CellStyle = m_WB.createCellStyle();
     m_CellStyle.setBorderBottom(BorderStyle.THIN);
     m_CellStyle.setBorderTop(BorderStyle.THIN);
     m_CellStyle.setBorderRight(BorderStyle.THIN);
     m_CellStyle.setBorderLeft(BorderStyle.THIN);
     // "@" is Excel's text format, so numeric-looking values such as stop sequences stay text when
     // edited.
     m_CellStyle.setDataFormat(fmt.getFormat("@"));
     m_CellStyle.setWrapText(true);
     m_Mylog.error("*********** getExcelFile init => OK!");
   }   
   
   public void writeToExcel(String qbeStr) throws RemoteException,MXException, Exception
   {
      // With no workbook loaded the export is skipped silently rather than failing.
      if (m_WB == null)
          return;
      
      m_Mylog.error("*********** writeToExcel init =>");
      m_Mylog.error("*********** qbeStr => " + qbeStr);
      doExpRoute(qbeStr);
      m_Mylog.error("*********** writeToExcel init => OK!");
   }
   
   /**
    * Returns the fixed template file, or null when it is absent, so callers must check for null
    * before loading it.
    */
   public File getTmpFile() throws RemoteException, MXException, IOException
   {
     m_Mylog.error("********* getTempFile init =>");
     String tmpPath = "C:\\DOCLINKS\\IMP\\";
     String tmpFileName = "設備群組路線" + ".xls";
     File fTmp = new File(tmpPath + tmpFileName);
     m_Mylog.error("********* getTempFile =>" + fTmp.getAbsolutePath() );
     if(!fTmp.exists())
     {
       m_Mylog.error("no this temple file =>" + fTmp.getAbsolutePath());
       return null;
     }
     m_Mylog.error("********* getTempFile init => OK!");
     return fTmp;
   }
   
   
   /**
    * Alternative loader that reads the whole file into memory first. Unlike getExcelFile it does
    * not build m_CellStyle, which keeps whatever value it already had.
    */
   public void initExcel(File excelFile) throws IOException 
   {
      byte[] fileBytes = this.getBytesFromFile(excelFile);
      ByteArrayInputStream btIn  = new ByteArrayInputStream(fileBytes);
      POIFSFileSystem  fs = new POIFSFileSystem(btIn);
      m_WB = new HSSFWorkbook(fs);      
      
   }
   
   public String getOutputFileName() throws RemoteException, MXException,UnsupportedEncodingException
   {
      // Second-resolution timestamp keeps names distinct between downloads.
      String dlDate      = DateUtil.formatDate(new Date(), "yyyyMMddHHmmss");
      String filename    = "設備群組路線" + "_-" + dlDate + ".xls";         
      // Each Big5 byte becomes one ISO-8859-1 character, so the Big5 bytes pass unchanged through
      // any channel that writes characters as single Latin-1 bytes, such as an HTTP header.
      filename           = new String(filename.getBytes("Big5"), "ISO8859-1");
      return filename;
     
   }   
   
   /**
    * The stream is closed even when writing throws, so the caller hands over ownership of it.
    */
   public void saveExcelFile(OutputStream fos) throws Exception
   {
      try {
          m_WB.write(fos);
      } finally {
          fos.close();
      }
   }
   
   public void saveExcelFile(String fileName) throws Exception
   {
     FileOutputStream fos = new  FileOutputStream(fileName);
     saveExcelFile(fos);
   }  
   
   /**
    * Reads the whole file into a byte array sized from File.length().
    */
   public byte[] getBytesFromFile(File file) throws IOException
   {
       InputStream is = new FileInputStream(file);

       // Get the size of the file
       long length = file.length();

       // Create the byte array to hold the data
       byte[] bytes = new byte[(int)length];

       // Read in the bytes
       int offset = 0;
       int numRead = 0;
       // read may return fewer bytes than asked, so the loop keeps reading at the new offset until
       // the array is full or -1 signals end of stream.
       while (offset < bytes.length
              && (numRead=is.read(bytes, offset, bytes.length-offset)) >= 0) {
           offset += numRead;
       }

       // Close the input stream and return bytes
        is.close();
        return bytes;
  }   
   
   /**
    * Orders the export: query, rebuild sheets and constraints, write rows, then attach validations
    * and widths. Later steps rely on the maps and constraints from doInitSheet.
    */
   void doExpRoute(String qbeStr) throws Exception
   {
        m_Mylog.error("********* doExpRoute init =>");
        //qbe
        m_RouteSet = m_Server.getMboSet("ROUTES", m_UI);
        
        // A null or empty condition leaves the set unfiltered, so every route is exported.
        if (!StringUtil.isEmpty(qbeStr))
        {   
            m_RouteSet.setWhere(qbeStr);            
        }
        
        //效能改善元件 
        m_RouteSet.setFlag(39L, true);
        
        m_RouteSet.setLogLargFetchResultDisabled(true);
        // The count is taken before any rows are written because the validation ranges below are
        // sized from it.
        m_RouteMboSetCount = m_RouteSet.count();
        m_Mylog.error("********* m_RouteSet.count() ==> [ " + m_RouteMboSetCount + " ]" );

        // Must run before the sheet lookups, because it creates the ROUTE and ROUTE_STOP sheets.
        doInitSheet();
        
        HSSFSheet routeSheet = m_WB.getSheet("ROUTE");
        HSSFSheet routestopSheet = m_WB.getSheet("ROUTE_STOP");

        ArrayList<String[]> ColumnArrayLList = new ArrayList<String[]>();        
        ColumnArrayLList.add(ROUTE_COLUMN);
        ColumnArrayLList.add(ROUTESTOP_COLUMN);
        setCellValueToSheet(m_WB, m_RouteSet, ColumnArrayLList);
        
        //setValitityData (xls, 第幾欄的驗証 
        //act_type
        CellRangeAddressList actiontype_regions = new CellRangeAddressList(2,2+Math.max(m_RouteMboSetCount,1)-1,0,0);
        HSSFDataValidation actiontype_data = new HSSFDataValidation(actiontype_regions,m_ActionConstraint);
        //F_TACase
        int ftacaseIdx = m_RouteIdxMap.get("F_TACASE").intValue();
        CellRangeAddressList ftacase_regions = new CellRangeAddressList(2,2+Math.max(m_RouteMboSetCount,1)-1, ftacaseIdx, ftacaseIdx);
        HSSFDataValidation ftacase_data = new HSSFDataValidation(ftacase_regions, m_F_TACaseConstraint);
        //ROUTESTOPSBECOME
        int routestopbecomeIdx = m_RouteIdxMap.get("ROUTESTOPSBECOME").intValue();
        CellRangeAddressList routestopbecome_regions = new CellRangeAddressList(2,2+Math.max(m_RouteMboSetCount,1)-1, routestopbecomeIdx, routestopbecomeIdx);
        HSSFDataValidation routestopbecome_data = new HSSFDataValidation(routestopbecome_regions, m_RouteStopBecomeConstraint);
        //JPNUM
        int jpnumIdx = m_RouteStopIdxMap.get("JPNUM").intValue();
        // Sized from m_RouteStopMboSetCount without a minimum. For example, three stops end the
        // counter at 5, the count becomes (5-2)+1 = 4, and the range is rows 2..5.
        CellRangeAddressList jpnum_regions = new CellRangeAddressList(2,2+m_RouteStopMboSetCount-1, jpnumIdx, jpnumIdx);
        HSSFDataValidation jpnum_data = new HSSFDataValidation(jpnum_regions, m_JPNUMConstraint); 
        
        routeSheet.addValidationData(actiontype_data);
        routeSheet.addValidationData(ftacase_data);
        routeSheet.addValidationData(routestopbecome_data);
        routestopSheet.addValidationData(jpnum_data);
        
        autoAdjustSheetSize(routeSheet, EXCEL_ROUTE_COLUMN_WIDTH);
        autoAdjustSheetSize(routestopSheet, EXCEL_ROUTESTOP_COLUMN_WIDTH);
        //效能改善元件
        m_RouteSet.setLogLargFetchResultDisabled(false);
        m_RouteSet.close();
        m_Mylog.error("********* doExpRoute init => OK!");
   }
   
   /**
    * Hides header row 0, which holds the field keys, and sets widths. Columns inside the width
    * array get a fixed width and any later column is auto-sized.
    */
   void autoAdjustSheetSize(HSSFSheet sheet,int[] columnsWidth)
   {
       if(sheet == null)
           return;
       Row firstRow = sheet.getRow(0);
       if(firstRow == null)
           return;
       firstRow.setZeroHeight(true);
       //autosize column width
       
       for(int i=0;i<=firstRow.getLastCellNum();i++)
       {
           
           if(i < columnsWidth.length)
               sheet.setColumnWidth(i, columnsWidth[i] * 256);
           else
               sheet.autoSizeColumn(i);
       }
   }
   
   /**
    * Walks the route set, writing each route on the ROUTE sheet and then its stops on ROUTE_STOP.
    * The stop row counter is not reset per route, so stops of all routes sit in one contiguous
    * block starting at row 2.
    */
   void setCellValueToSheet(HSSFWorkbook hssfWorkBook, MboSetRemote mboSet, ArrayList<String[]> ColumnArrayLList) throws RemoteException, MXException
   {

       m_Mylog.error("********* setCellValueToSheet init => "  );
       int routeIndex_X = 2;
       int routeIndex_Y = 0;
       int routestopIndex_X = 2;
       int routestopIndex_Y = 0;
       
       HSSFSheet routeSheet = hssfWorkBook.getSheet("ROUTE");
       HSSFSheet routestopSheet = hssfWorkBook.getSheet("ROUTE_STOP");

       String[] routeColumnArray = ColumnArrayLList.get(0);
       String[] routestopColumnArray = ColumnArrayLList.get(1);
       
       Row row = null;
       Cell cell = null;
       m_Mylog.error("********* setCellValueToSheet mboSet.getName() => "  +mboSet.getName());
       m_Mylog.error("********* setCellValueToSheet mboSet.count() => "  +mboSet.count());

       
       for(MboRemote currMbo = mboSet.moveFirst();currMbo != null; currMbo = mboSet.moveNext())
       {
            row = null;
            cell = null;

            if(routeSheet != null)
            {//put excel
                row = routeSheet.createRow(routeIndex_X);
                cell = row.createCell(0);
                // The action column is preset to "U" for every exported route.
                cell.setCellValue("U");
                cell.setCellStyle(m_CellStyle);            
                for(routeIndex_Y = 0; routeIndex_Y <  routeColumnArray.length; routeIndex_Y++)            
               {
                   // Fields without a header column are skipped instead of failing on a null
                   // index.
                   if(m_RouteIdxMap.get(routeColumnArray[routeIndex_Y]) != null)
                   {
                       cell = row.createCell((m_RouteIdxMap.get(routeColumnArray[routeIndex_Y])).intValue());
                       cell.setCellType(HSSFCell.CELL_TYPE_STRING);

                       cell.setCellValue(currMbo.getString(routeColumnArray[routeIndex_Y]));
                       
                       cell.setCellStyle(m_CellStyle);
                   }
                }
                routeIndex_X++;
            }
            
            //sub route stop mboset
            MboSetRemote subMboSet = currMbo.getMboSet("ROUTE_STOP");
            
            m_Mylog.error("********* setCellValueToSheet subMboSet.getName() => "  +subMboSet.getName());
            m_Mylog.error("********* setCellValueToSheet subMboSet.count() => "  +subMboSet.count());
          
            
            for (MboRemote subMbo = subMboSet.moveFirst(); subMbo != null; subMbo = subMboSet.moveNext())
            {
                if(routestopSheet != null)
                {
                    row = routestopSheet.createRow(routestopIndex_X);
                    for(routestopIndex_Y = 0;routestopIndex_Y< routestopColumnArray.length;routestopIndex_Y++)
                    {
                        if(m_RouteStopIdxMap.get(routestopColumnArray[routestopIndex_Y]) != null)
                        {
                            String szColumnName = routestopColumnArray[routestopIndex_Y];                            
                            //cell意思是每個儲存格
                            cell = row.createCell((m_RouteStopIdxMap.get(szColumnName)).intValue());
                            cell.setCellType(HSSFCell.CELL_TYPE_STRING);
                            
                            cell.setCellValue(subMbo.getString(routestopColumnArray[routestopIndex_Y]));                            
                            
                            cell.setCellStyle(m_CellStyle);
                        }
                    }
                    routestopIndex_X++;
                }//end
            }//end for MboSet
       }//end for doMboSet
       // One more than the number of stop rows written, so zero stops gives 1.
       m_RouteStopMboSetCount = (routestopIndex_X-2)+1;
       
       
       m_Mylog.error("********* setCellValueToSheet init => OK!");
   }   
   
   /**
    * Removes the template's first sheet and recreates the two data sheets with fresh index maps.
    * It uses m_RouteSet, so it must run after doExpRoute has fetched it.
    */
   void doInitSheet() throws Exception
   {
       m_Mylog.error("********* doInitSheet init =>");
       
       m_WB.removeSheetAt(0);
       m_RouteIdxMap = new HashMap<String, Integer>();
       m_RouteStopIdxMap = new HashMap<String, Integer>();
       m_WB.createSheet("ROUTE");
       m_WB.createSheet("ROUTE_STOP");
       
       //效能改善 
       m_RouteSet.setLogLargFetchResultDisabled(true);
       
       // init column header for ROUTE & ROUTE_STOP
       initSheetColumnHeader(m_WB.getSheet("ROUTE"), EXCEL_ROUTE_COLUMN_NAME_EN, EXCEL_ROUTE_COLUMN_NAME_CH);
       // The ROUTE_STOP header call runs with the route maps already created, because
       // initSheetColumnHeader writes straight into them.
       initSheetColumnHeader(m_WB.getSheet("ROUTE_STOP"), EXCEL_ROUTESTOP_COLUMN_NAME_EN, EXCEL_ROUTESTOP_COLUMN_NAME_CH);
       
       //效能改善
       m_RouteSet.setLogLargFetchResultDisabled(false);
       
       // init drop-down list constraints
       setConstraintData();
       
       m_Mylog.error("********** doInitSheet init => OK!");
   }       
   

   
   /**
    * The three short lists are explicit constraints. The job plan list is read from every JOBPLAN
    * record, an empty where clause meaning no filter, and goes through a hidden sheet.
    */
   void setConstraintData() throws Exception
   {
       m_Mylog.error("********** setConstrainData init =>");
       String szF_TACASE_Array[] = {"Y","N"};
       String szROUTESTOPSBECOME_Array[] = {"CHILD","MULTI"};
       String szJPNUM_Array[] = getDropDownListContent("JOBPLAN", "JPNUM","");
       
       m_ActionConstraint = DVConstraint.createExplicitListConstraint(ACTION_TYPE);       
       m_F_TACaseConstraint = DVConstraint.createExplicitListConstraint(szF_TACASE_Array);
       m_RouteStopBecomeConstraint = DVConstraint.createExplicitListConstraint(szROUTESTOPSBECOME_Array);
       m_JPNUMConstraint = setDropDownListConstraint("JPNUM",szJPNUM_Array);
       m_Mylog.error("********** setConstrainData init => OK!");
   }
   
   
   
   
   /**
    * Collects one attribute from every record in order, keeping duplicates. An empty condition
    * skips setWhere, and the set is closed before the array is returned.
    */
   String[] getDropDownListContent(String szMboSetName, String szMboColumn, String szSQLWhere) throws RemoteException,MXException
   {
       m_Mylog.error("********** setDropDownListContent init =>");
       MboSetRemote mboSet = m_Server.getMboSet(szMboSetName,m_UI);
       if(!szSQLWhere.equals(""))
           mboSet.setWhere(szSQLWhere);
       
       //效能改善元件 
       mboSet.setFlag(39L, true);
       
       ArrayList<String> szDropDownArrayList = new ArrayList<String>();

       for(MboRemote currMbo = mboSet.moveFirst(); currMbo != null;currMbo = mboSet.moveNext())
       {
           szDropDownArrayList.add(currMbo.getString(szMboColumn));
       }
       mboSet.close();
       m_Mylog.error("********** setDropDownListContent init => OK!");
       return szDropDownArrayList.toArray(new String[szDropDownArrayList.size()]);
   }
   
   /**
    * Writes the values to a hidden sheet named after the column, names that range with the same
    * text, and returns a list constraint that points at the name. POI rejects a second sheet with
    * the same name, so this runs once per workbook.
    */
   DVConstraint setDropDownListConstraint(String columnName,String[] listContentArray) throws Exception
   {
       //下拉式選單
       HSSFSheet hiddenSheet = m_WB.createSheet(columnName);
       int shtindex = m_WB.getSheetIndex(columnName);
       
       
       m_WB.setSheetHidden(shtindex, true);
       
       Row row = null; 
       Cell cell = null;
       for(int i=0;i<listContentArray.length;i++)
       {
         row = hiddenSheet.createRow(i);
         cell = row.createCell(0);
         cell.setCellValue(listContentArray[i]);
         cell.setCellStyle(m_CellStyle);
       }
       Name namedCell = m_WB.createName();
       namedCell.setNameName(columnName);
       // For example, three values give "JPNUM!$A$1:$A$3". An empty list still gives $A$1:$A$1, so
       // the name points at a valid range.
       namedCell.setRefersToFormula(columnName + "!$A$1:$A$" + Math.max(listContentArray.length,1));
       m_Mylog.error("********** setDropDownListConstraint namedCell.getRefersToFormula() => " + namedCell.getRefersToFormula());
       DVConstraint constraint = DVConstraint.createFormulaListConstraint(columnName); //need to specify the lable
       return constraint;
   }
   
   /**
    * Writes English keys to row 0 and labels to row 1 with the shared style. The keys are recorded
    * in the index map that matches the sheet name.
    */
   void initSheetColumnHeader(HSSFSheet hssfSheet, String[] excelColumnArray_EN, String[] excelColumnArray_CH )
   {

       int Idx_Y = 0;
       Row row1 = null;
       Row row2 = null;
       Cell tmpCell = null;
       row1 = hssfSheet.createRow(0);
       tmpCell = null;
       for(Idx_Y = 0; Idx_Y < excelColumnArray_EN.length; Idx_Y++)
       {
         tmpCell = row1.createCell(Idx_Y);
       
         tmpCell.setCellValue(excelColumnArray_EN[Idx_Y]);
         tmpCell.setCellStyle(m_CellStyle);
         // Only the ROUTE and ROUTE_STOP sheets fill a map. Both maps must already exist, which
         // doInitSheet ensures by creating them first.
         if(hssfSheet.getSheetName().equals("ROUTE"))
         {
            m_RouteIdxMap.put(excelColumnArray_EN[Idx_Y], Idx_Y);
            m_Mylog.error("********** initSheetColumnHeader m_RouteIdxMap => " + excelColumnArray_EN[Idx_Y]  + ", " + Idx_Y);
         }            
         else if(hssfSheet.getSheetName().equals("ROUTE_STOP"))
         {
            m_RouteStopIdxMap.put(excelColumnArray_EN[Idx_Y], Idx_Y);
            m_Mylog.error("********** initSheetColumnHeader m_RouteStopIdxMap => " + excelColumnArray_EN[Idx_Y]  + ", " + Idx_Y);
         }
       }
       row2 = hssfSheet.createRow(1);
       tmpCell = null;
       for(Idx_Y = 0; Idx_Y < excelColumnArray_CH.length; Idx_Y++)
       {
         tmpCell = row2.createCell(Idx_Y);
         tmpCell.setCellValue(excelColumnArray_CH[Idx_Y]);
         tmpCell.setCellStyle(m_CellStyle);
       }
 
   } 
   
   
}
