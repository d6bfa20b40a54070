/*
 * Takes contract rows parsed from an Excel sheet and holds them as non-persistent import records,
 * each with child contract-line records. It then writes those records onto existing CONTRACT and
 * CONTRACTLINE rows. NewImportListByExcel fills the set first. addUpdToContract then walks every
 * record, hands each one to doUpdACT, writes a per-row status and counts failures. doUpdACT
 * deletes a contract and its lines for ACTTYPE D. For U it rewrites the header and every existing
 * line that has an imported line with the same line number, using SQL text built here; each
 * statement is committed on its own.
 */
package cpc.app.virtual;

import cpc.app.util.DBUtil;
import cpc.app.util.StringUtil;

import java.math.BigDecimal;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

import psdi.mbo.DBShortcut;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMboSet;
import psdi.mbo.NonPersistentMboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.ConnectionKey;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

@SuppressWarnings("serial")
public class CustContractImpSet extends NonPersistentMboSet implements NonPersistentMboSetRemote {
	
	/**
	 * Logger for the import; every trace line in this class is written at error level.
	 */
	MXLogger m_MyLogger = MXLoggerFactory.getLogger("maximo.application.f_contract");
	
	public CustContractImpSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}
    
    /**
     * Each record added to this set is built as a CustContractImp.
     */
    @Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new CustContractImp(ms);
	}
    
    /**
     * Returns no record; records enter the set through the add() calls in NewImportListByExcel.
     */
    @Override
	public MboRemote setup() {
    	return null;
	}
    
    
    /*
	 * Applies every imported row to its existing contract and records the
	 * result in impstatus; returns the number of rows that failed.
	 */
    public int addUpdToContract() throws RemoteException, MXException {
    	int errorCnt = 0;
    	
    	// One system-user DBShortcut serves the delete statements of every row, and the finally
    	// block below closes it whatever the outcome.
    	MXServer mxServer = MXServer.getMXServer();
    	ConnectionKey conKey = mxServer.getSystemUserInfo().getConnectionKey();
    	DBShortcut dbs = new DBShortcut();
    	dbs.connect(conKey);
    	
		try {
			MboRemote contractImp = this.moveFirst();
	    	
	    	while(null != contractImp) {
	    		// The catch branches below keep a failing row from stopping the loop. The row gets
	    		// the second fixed status text followed by the exception message, and errorCnt
	    		// goes up, so with five rows of which two throw, the method returns 2.
	    		try {
	    			m_MyLogger.error("********  addUpdToContract  doUpdACT init => " );
	    			
	    			this.doUpdACT(contractImp, dbs);
	    			
	    			m_MyLogger.error("********  addUpdToContract  doUpdACT init => OK!");
	    			
	    			// Reached when doUpdACT returned normally, which includes a D row whose
	    			// contract no longer exists.
	    			contractImp.setValue("impstatus", "\u532f\u5165\u6210\u529f", 11L);
	    			
				} catch (MXException e) {
					contractImp.setValue("impstatus", "\u532f\u5165\u5931\u6557! " + e.getLocalizedMessage(), 11L);
					errorCnt++;
				} catch (Exception e) {
					contractImp.setValue("impstatus", "\u532f\u5165\u5931\u6557! " + e.getLocalizedMessage(), 11L);
					errorCnt++;
				}
	    		
	    		contractImp = this.moveNext();
	    	}
		} catch (MXException e) {
			// Failures in moveFirst or moveNext are not tied to one row, so they end the whole
			// run.
			throw e;
		} finally {
			dbs.close();
		}
		
		return errorCnt;
    }
    
    /*
	 * Fills this set with the rows read from the Excel file, each with its
	 * matching contract lines.
	 */
	@SuppressWarnings("boxing")
	public void NewImportListByExcel (HashMap<String,HashMap<String,String>> readedData, ArrayList<HashMap<String,String>> contractlineDataMapList) throws RemoteException, MXException {		
		m_MyLogger.error("********  NewImportListByExcel init => " );
		MboRemote newItemImpLine = null;

		ArrayList<HashMap<String,String>> contractlineMapList = null;
	    
	    // readedData is a HashMap keyed by row number, so rows are added in the map's iteration
	    // order, not in sheet order.
	    for (String rowNum: readedData.keySet()) {
	    	m_MyLogger.error("********  NewImportListByExcel readedData.keySet() => " + rowNum);
			HashMap<String,String> RowDataMap = readedData.get(rowNum);
			
			newItemImpLine = this.add();
			newItemImpLine.setValue("ACTTYPE", StringUtil.emptyStr(RowDataMap.get("ACTTYPE")), 11L);
			newItemImpLine.setValue("CONTRACTNUM", StringUtil.emptyStr(RowDataMap.get("CONTRACTNUM")), 11L);
			newItemImpLine.setValue("DESCRIPTION", StringUtil.emptyStr(RowDataMap.get("DESCRIPTION")), 11L);
			newItemImpLine.setValue("F_TYCONTRACTNUM", StringUtil.emptyStr(RowDataMap.get("F_TYCONTRACTNUM")), 11L);
			newItemImpLine.setValue("F_CONTRACTTYPE", StringUtil.emptyStr(RowDataMap.get("F_CONTRACTTYPE")), 11L);
			newItemImpLine.setValue("STATUS", StringUtil.emptyStr(RowDataMap.get("STATUS")), 11L);
			newItemImpLine.setValue("F_APPLYDEPT", StringUtil.emptyStr(RowDataMap.get("F_APPLYDEPT")), 11L);
			newItemImpLine.setValue("F_APPLYOWNER", StringUtil.emptyStr(RowDataMap.get("F_APPLYOWNER")), 11L);
			newItemImpLine.setValue("F_ENGDEPT", StringUtil.emptyStr(RowDataMap.get("F_ENGDEPT")), 11L);
			newItemImpLine.setValue("F_ENGOWNER", StringUtil.emptyStr(RowDataMap.get("F_ENGOWNER")), 11L);
			newItemImpLine.setValue("F_ENGLOCATION", StringUtil.emptyStr(RowDataMap.get("F_ENGLOCATION")), 11L);
			newItemImpLine.setValue("VENDOR", StringUtil.emptyStr(RowDataMap.get("VENDOR")), 11L);
			newItemImpLine.setValue("F_WARRANTY", StringUtil.emptyStr(RowDataMap.get("F_WARRANTY")), 11L);
			newItemImpLine.setValue("F_ENGPERIOD", StringUtil.emptyStr(RowDataMap.get("F_ENGPERIOD")), 11L);
			newItemImpLine.setValue("F_AWARDDATE", StringUtil.emptyStr(RowDataMap.get("F_AWARDDATE")), 11L);
			newItemImpLine.setValue("STARTDATE", StringUtil.emptyStr(RowDataMap.get("STARTDATE")), 11L);
			newItemImpLine.setValue("ENDDATE", StringUtil.emptyStr(RowDataMap.get("ENDDATE")), 11L);
			newItemImpLine.setValue("F_PAYMENT", StringUtil.emptyStr(RowDataMap.get("F_PAYMENT")), 11L);
			newItemImpLine.setValue("F_BUDGETCOST", StringUtil.emptyStr(RowDataMap.get("F_BUDGETCOST")), 11L);
			newItemImpLine.setValue("F_FLOORCOST", StringUtil.emptyStr(RowDataMap.get("F_FLOORCOST")), 11L);
			newItemImpLine.setValue("TOTALCOST", StringUtil.emptyStr(RowDataMap.get("TOTALCOST")), 11L);
			newItemImpLine.setValue("F_COSTNUM", StringUtil.emptyStr(RowDataMap.get("F_COSTNUM")), 11L);
			newItemImpLine.setValue("CURRENCYCODE", StringUtil.emptyStr(RowDataMap.get("CURRENCYCODE")), 11L);
			// A row with no ERROR text gets UPLDESC 'OK!' and UPLSTATUS 'Y'; a row with ERROR text
			// gets that text and 'N'. doUpdACT refuses any row whose UPLDESC is not 'OK!', so rows
			// flagged here are never applied.
			newItemImpLine.setValue("UPLDESC", StringUtil.isEmpty(RowDataMap.get("ERROR")) ? "OK!" : RowDataMap.get("ERROR"), 11L);
			newItemImpLine.setValue("UPLSTATUS", StringUtil.isEmpty(RowDataMap.get("ERROR")) ? "Y" : "N", 11L);
			// IMPSTATUS stays blank until addUpdToContract writes the result of applying the row.
			newItemImpLine.setValue("IMPSTATUS", "", 11L);
			
			// The whole line list is scanned again for every row, and lines are picked by a
			// case-insensitive CONTRACTNUM match, so two header rows with the same number both
			// receive the same lines.
			contractlineMapList = new ArrayList<HashMap<String,String>>();

			for(int i=0;i<contractlineDataMapList.size();i++) {
				HashMap<String, String> tmpList = contractlineDataMapList.get(i);
				
				String szRouteName = tmpList.get("CONTRACTNUM");
				
				if(szRouteName.equalsIgnoreCase(RowDataMap.get("CONTRACTNUM"))) {
					contractlineMapList.add(tmpList);
				}
			}
						
			if(null != contractlineMapList) { //create the contract line entities of this row
				// Child records are created through the F_CONTRACTLINE_IMP_TMP relation of the new
				// header record, and doUpdACT reads them back through the same relation.
				MboSetRemote contractlineSet = newItemImpLine.getMboSet("F_CONTRACTLINE_IMP_TMP");
				
				for(int j=0;j<contractlineMapList.size();j++) {
					MboRemote contractlineMbo = contractlineSet.add();
					HashMap<String,String> tmpMap = contractlineMapList.get(j);
					
					// The child's CONTRACTNUM is copied from the header record as stored, not
					// taken from the line map.
					contractlineMbo.setValue("CONTRACTNUM", newItemImpLine.getString("CONTRACTNUM"), 11L);					
					contractlineMbo.setValue("CONTRACTLINENUM", tmpMap.get("CONTRACTLINENUM"), 11L);
					contractlineMbo.setValue("F_CONTRACTSEQ1", tmpMap.get("F_CONTRACTSEQ1"), 11L);
					contractlineMbo.setValue("F_CONTRACTSEQ2", tmpMap.get("F_CONTRACTSEQ2"), 11L);
					// The line description arrives under the DESCRIPTION_CL key, kept apart from
					// the header's DESCRIPTION key.
					contractlineMbo.setValue("DESCRIPTION", tmpMap.get("DESCRIPTION_CL"), 11L);
					contractlineMbo.setValue("ORDERUNIT", tmpMap.get("ORDERUNIT"), 11L);
					contractlineMbo.setValue("ORDERQTY", tmpMap.get("ORDERQTY"), 11L);
					contractlineMbo.setValue("UNITCOST", tmpMap.get("UNITCOST"), 11L);
					contractlineMbo.setValue("LINECOST", tmpMap.get("LINECOST"), 11L);
					contractlineMbo.setValue("F_NOTADJUST", tmpMap.get("F_NOTADJUST"), 11L);
					contractlineMbo.setValue("F_BEGINSEQ1", tmpMap.get("F_BEGINSEQ1"), 11L);
					contractlineMbo.setValue("F_BEGINSEQ1_2", tmpMap.get("F_BEGINSEQ1_2"), 11L);
					contractlineMbo.setValue("F_BEGINSEQ1_3", tmpMap.get("F_BEGINSEQ1_3"), 11L);
					contractlineMbo.setValue("F_BEGINSEQ1_4", tmpMap.get("F_BEGINSEQ1_4"), 11L);
					contractlineMbo.setValue("F_BEGINSEQ2", tmpMap.get("F_BEGINSEQ2"), 11L);
					contractlineMbo.setValue("F_ENDSEQ1", tmpMap.get("F_ENDSEQ1"), 11L);
					contractlineMbo.setValue("F_ENDSEQ1_2", tmpMap.get("F_ENDSEQ1_2"), 11L);
					contractlineMbo.setValue("F_ENDSEQ1_3", tmpMap.get("F_ENDSEQ1_3"), 11L);
					contractlineMbo.setValue("F_ENDSEQ1_4", tmpMap.get("F_ENDSEQ1_4"), 11L);
					contractlineMbo.setValue("F_ENDSEQ2", tmpMap.get("F_ENDSEQ2"), 11L);		
					contractlineMbo.setValue("F_CALCPERCENT", tmpMap.get("F_CALCPERCENT"), 11L);
				}
			}
	    }
	    
		m_MyLogger.error("********  NewImportListByExcel init => OK!" );
	}

	/**
	 * Applies one import record to the database and returns normally on success. Every problem
	 * surfaces as a thrown exception, which addUpdToContract turns into a failed status for the
	 * row.
	 */
	void doUpdACT(MboRemote contractImp, DBShortcut dbs) throws RemoteException, MXException, Exception{
		MboSetRemote newContractSet = null;
		
		try {
			m_MyLogger.error("******** doUpdACT init => ");
			
			String contractNum = contractImp.getString("CONTRACTNUM");
			String impActType = contractImp.getString("ACTTYPE");
			String uplDesc = contractImp.getString("UPLDESC");
			m_MyLogger.error("******** doUpdACT ContractNum => " + contractNum);
			m_MyLogger.error("******** contractImp.getString( \"UPLDESC\" ) => " + uplDesc);
			
			// Rows flagged with an upload error by NewImportListByExcel stop here with an
			// Exception that carries no message.
			if(!uplDesc.equalsIgnoreCase("OK!")) throw new Exception();
			
			// Builds a CONTRACT set limited to rows with this contract number; sqlText doubles any
			// quote in the number so the filter stays one literal.
			newContractSet = contractImp.getMboSet("$CONTRACTNUM", "CONTRACT", "contractnum='"+sqlText(contractNum)+"'");
			MboRemote contractMbo = null;
			
			// With no contract found, a D row counts as done because its target is already gone.
			// Any other action fails, because this path never inserts contracts.
			if(newContractSet.isEmpty()) {
				if(impActType.equalsIgnoreCase("D")) {
					m_MyLogger.error("******** The ContractSet has been Deleted before.");
					return;
				}
								
				m_MyLogger.error("******** This function only supports for existing Contract update.");
				throw new Exception("This function only supports for existing Contract update.");
			} else {
				// The first matching contract is used later to reach its CONTRACTLINE rows.
				contractMbo = newContractSet.getMbo(0);
			}
			
			String szUpdContractSQL;
			String szDelContractSQL;
			
			// Lines are deleted before the header, and exedbUpdSQL commits each statement
			// separately, so if the header delete fails the lines stay deleted.
			if(impActType.equalsIgnoreCase("D")) {  /*D: Delete*/
				String clSQL = "Delete From contractline where contractnum='" + sqlText(contractNum) + "'";
				m_MyLogger.error("******** Delete ContractLine clSQL => " + clSQL);
				
				this.exedbUpdSQL(dbs, clSQL);
				
				szDelContractSQL = "Delete From contract where contractNum='" + sqlText(contractNum) + "'";
				m_MyLogger.error("******** Delete Contract szDelRouteSQL => " + szDelContractSQL);
				
				this.exedbUpdSQL(dbs, szDelContractSQL);
			} else if(impActType.equalsIgnoreCase("U")) {  /*U: Update*/					
				// Each text field is read from the import record, and a value that
				// StringUtil.isEmpty accepts is replaced by ''.
				String DESCRIPTION = StringUtil.isEmpty(contractImp.getString("DESCRIPTION")) ? "" : contractImp.getString("DESCRIPTION");
				String F_TYCONTRACTNUM = StringUtil.isEmpty(contractImp.getString("F_TYCONTRACTNUM")) ? "" : contractImp.getString("F_TYCONTRACTNUM");
				// The sheet carries domain descriptions for F_CONTRACTTYPE and F_PAYMENT.
				// ConvertContractTypeAndPayment turns them into stored domain values: '' for a
				// blank cell and null for a description not in the domain.
				String F_CONTRACTTYPE = this.ConvertContractTypeAndPayment("F_CONTRACTTYPE", contractImp.getString("F_CONTRACTTYPE"));
				String STATUS = StringUtil.isEmpty(contractImp.getString("STATUS")) ? "" : contractImp.getString("STATUS");
				String F_APPLYDEPT = StringUtil.isEmpty(contractImp.getString("F_APPLYDEPT")) ? "" : contractImp.getString("F_APPLYDEPT");
				String F_APPLYOWNER = StringUtil.isEmpty(contractImp.getString("F_APPLYOWNER")) ? "" : contractImp.getString("F_APPLYOWNER");
				String F_ENGDEPT = StringUtil.isEmpty(contractImp.getString("F_ENGDEPT")) ? "" : contractImp.getString("F_ENGDEPT");
				String F_ENGOWNER = StringUtil.isEmpty(contractImp.getString("F_ENGOWNER")) ? "" : contractImp.getString("F_ENGOWNER");
				String F_ENGLOCATION = StringUtil.isEmpty(contractImp.getString("F_ENGLOCATION")) ? "" : contractImp.getString("F_ENGLOCATION");
				String VENDOR = StringUtil.isEmpty(contractImp.getString("VENDOR")) ? "" : contractImp.getString("VENDOR");
				String F_WARRANTY = StringUtil.isEmpty(contractImp.getString("F_WARRANTY")) ? "" : contractImp.getString("F_WARRANTY");
				String F_ENGPERIOD = StringUtil.isEmpty(contractImp.getString("F_ENGPERIOD")) ? "" : contractImp.getString("F_ENGPERIOD");
				String F_AWARDDATE = StringUtil.isEmpty(contractImp.getString("F_AWARDDATE")) ? "" : contractImp.getString("F_AWARDDATE");
				String STARTDATE = StringUtil.isEmpty(contractImp.getString("STARTDATE")) ? "" : contractImp.getString("STARTDATE");
				String ENDDATE = StringUtil.isEmpty(contractImp.getString("ENDDATE")) ? "" : contractImp.getString("ENDDATE");
				String F_PAYMENT = this.ConvertContractTypeAndPayment("F_PAYMENT", contractImp.getString("F_PAYMENT"));
				// A null from either conversion rejects the row before any SQL runs.
				if(null == F_CONTRACTTYPE || null == F_PAYMENT) throw new Exception("F_CONTRACTTYPE or F_PAYMENT value is not defined in the domain.");
				Double F_BUDGETCOST = contractImp.getDouble("F_BUDGETCOST");
				Double F_FLOORCOST = contractImp.getDouble("F_FLOORCOST");
				Double TOTALCOST = contractImp.getDouble("TOTALCOST");
				String F_COSTNUM = StringUtil.isEmpty(contractImp.getString("F_COSTNUM")) ? "" : contractImp.getString("F_COSTNUM");
				String CURRENCYCODE = StringUtil.isEmpty(contractImp.getString("CURRENCYCODE")) ? "" : contractImp.getString("CURRENCYCODE");
				
				
				// The N prefix on DESCRIPTION makes it a national-character literal, so non-ASCII
				// text keeps its characters. Numbers go through BigDecimal.toPlainString, so a
				// cost of 1.0E7 is written as 10000000, not in exponent form.
				szUpdContractSQL = 	"Update contract Set " + 
											"DESCRIPTION=N'" + sqlText(DESCRIPTION) + "', " +
											"F_TYCONTRACTNUM='" + sqlText(F_TYCONTRACTNUM) + "', " +
											"F_CONTRACTTYPE='" + sqlText(F_CONTRACTTYPE) + "', " +
											"STATUS='" + sqlText(STATUS) + "', " +										
											"F_APPLYDEPT='" + sqlText(F_APPLYDEPT) + "', " +										
											"F_APPLYOWNER='" + sqlText(F_APPLYOWNER) + "', " +
											"F_ENGDEPT='" + sqlText(F_ENGDEPT) + "', " +
											"F_ENGOWNER='" + sqlText(F_ENGOWNER) + "', " +										
											"F_ENGLOCATION='" + sqlText(F_ENGLOCATION) + "', " +										
											"VENDOR='" + sqlText(VENDOR) + "', " +
											"F_WARRANTY='" + sqlText(F_WARRANTY) + "', " +
											"F_ENGPERIOD='" + sqlText(F_ENGPERIOD) + "', " +										
											"F_AWARDDATE='" + sqlText(F_AWARDDATE) + "', " +										
											"STARTDATE='" + sqlText(STARTDATE) + "', " +
											"ENDDATE='" + sqlText(ENDDATE) + "', " +										
											"F_PAYMENT='" + sqlText(F_PAYMENT) + "', " +
											"F_BUDGETCOST='" + BigDecimal.valueOf(F_BUDGETCOST).toPlainString() + "', " +
											"F_FLOORCOST='" + BigDecimal.valueOf(F_FLOORCOST).toPlainString() + "', " +
											"TOTALCOST='" + BigDecimal.valueOf(TOTALCOST).toPlainString() + "', " +
											"F_COSTNUM='" + sqlText(F_COSTNUM) + "', " +
											"CURRENCYCODE='" + sqlText(CURRENCYCODE) + "'" +
														
											" Where contractnum='" + sqlText(contractNum) + "'";	
				m_MyLogger.error("******** szUpdContractSQL => " + szUpdContractSQL);
				
				// The header update runs on its own connection from difficultWordsUpdSQL, not on
				// dbs.
				this.difficultWordsUpdSQL(szUpdContractSQL);
				
				//Update the contract lines from the imported lines
				MboSetRemote contractlineImpSet = contractImp.getMboSet("F_CONTRACTLINE_IMP_TMP");
				// Existing lines come from the contract found above; imported lines are the
				// children that NewImportListByExcel created.
				MboSetRemote contractlineMboSet = contractMbo.getMboSet("CONTRACTLINE");
				
				MboRemote contractlineImp = null;
				
				m_MyLogger.error("******** contractlineImpSet count => " + contractlineImpSet.count());
				m_MyLogger.error("******** contractlineMboSet count => " + contractlineMboSet.count());
				
				// Only lines already on the contract are updated. An imported line with no
				// matching CONTRACTLINENUM is ignored, and an existing line with no imported match
				// is left as it is.
				if(contractlineMboSet.count() > 0) {
					String CONTRACTLINENUM;
					String F_CONTRACTSEQ1;
					String F_CONTRACTSEQ2;
					String DESCRIPTION_CL;
					String ORDERUNIT;
					Double ORDERQTY;
					Double UNITCOST;
					Double LINECOST;
					String F_NOTADJUST;
					String F_BEGINSEQ1;
					String F_BEGINSEQ1_2;
					String F_BEGINSEQ1_3;
					String F_BEGINSEQ1_4;
					String F_BEGINSEQ2;
					String F_ENDSEQ1;
					String F_ENDSEQ1_2;
					String F_ENDSEQ1_3;
					String F_ENDSEQ1_4;
					String F_ENDSEQ2;
					Double F_CALCPERCENT;
					
					String szUpdContractLineSQL;
					
					for(MboRemote contractlineMbo = contractlineMboSet.moveFirst();  null != contractlineMbo; contractlineMbo = contractlineMboSet.moveNext()) {
						Integer CONTRACTLINENUM_int = contractlineMbo.getInt("CONTRACTLINENUM");
						
						// Scans the imported lines for the first one with the same line number;
						// the comparison is numeric because the int from getInt unboxes the
						// Integer. If nothing matches, moveNext ends the loop with contractlineImp
						// null and the existing line is skipped.
						for(contractlineImp = contractlineImpSet.moveFirst(); null != contractlineImp; contractlineImp = contractlineImpSet.moveNext()) {
							if(contractlineImp.getInt("CONTRACTLINENUM") == CONTRACTLINENUM_int) {
								break;
							} 
						}
						if(null != contractlineImp) {
							CONTRACTLINENUM = CONTRACTLINENUM_int.toString();
							F_CONTRACTSEQ1 = contractlineImp.getString("F_CONTRACTSEQ1").equalsIgnoreCase("") ? "" : contractlineImp.getString("F_CONTRACTSEQ1");
							F_CONTRACTSEQ2 = contractlineImp.getString("F_CONTRACTSEQ2").equalsIgnoreCase("") ? "" : contractlineImp.getString("F_CONTRACTSEQ2");
							DESCRIPTION_CL = contractlineImp.getString("DESCRIPTION").equalsIgnoreCase("") ? "" : contractlineImp.getString("DESCRIPTION");
							ORDERUNIT = contractlineImp.getString("ORDERUNIT").equalsIgnoreCase("") ? "" : contractlineImp.getString("ORDERUNIT");
							ORDERQTY = contractlineImp.getDouble("ORDERQTY");
							UNITCOST = contractlineImp.getDouble("UNITCOST");
							LINECOST = contractlineImp.getDouble("LINECOST");
							F_NOTADJUST = contractlineImp.getString("F_NOTADJUST").equalsIgnoreCase("Y") ? "1" : "0";  //F_NOTADJUST: 'Y' becomes '1', anything else '0'
							F_BEGINSEQ1 = contractlineImp.getString("F_BEGINSEQ1").equalsIgnoreCase("") ? "" : contractlineImp.getString("F_BEGINSEQ1"); 
							F_BEGINSEQ1_2 = contractlineImp.getString("F_BEGINSEQ1_2").equalsIgnoreCase("") ? "" : contractlineImp.getString("F_BEGINSEQ1_2"); 
							F_BEGINSEQ1_3 = contractlineImp.getString("F_BEGINSEQ1_3").equalsIgnoreCase("") ? "" : contractlineImp.getString("F_BEGINSEQ1_3"); 
							F_BEGINSEQ1_4 = contractlineImp.getString("F_BEGINSEQ1_4").equalsIgnoreCase("") ? "" : contractlineImp.getString("F_BEGINSEQ1_4"); 
							F_BEGINSEQ2 = contractlineImp.getString("F_BEGINSEQ2").equalsIgnoreCase("") ? "" : contractlineImp.getString("F_BEGINSEQ2"); 
							F_ENDSEQ1 = contractlineImp.getString("F_ENDSEQ1").equalsIgnoreCase("") ? "" : contractlineImp.getString("F_ENDSEQ1"); 
							F_ENDSEQ1_2 = contractlineImp.getString("F_ENDSEQ1_2").equalsIgnoreCase("") ? "" : contractlineImp.getString("F_ENDSEQ1_2");
							F_ENDSEQ1_3 = contractlineImp.getString("F_ENDSEQ1_3").equalsIgnoreCase("") ? "" : contractlineImp.getString("F_ENDSEQ1_3"); 
							F_ENDSEQ1_4 = contractlineImp.getString("F_ENDSEQ1_4").equalsIgnoreCase("") ? "" : contractlineImp.getString("F_ENDSEQ1_4"); 
							F_ENDSEQ2 = contractlineImp.getString("F_ENDSEQ2").equalsIgnoreCase("") ? "" : contractlineImp.getString("F_ENDSEQ2");
							F_CALCPERCENT = contractlineImp.getDouble("F_CALCPERCENT");
							
							// F_CALCPERCENT is appended in Double's own string form, so 12.5
							// becomes '12.5', while quantity and cost use toPlainString. The WHERE
							// clause matches on both contract number and line number.
							szUpdContractLineSQL = "Update contractline Set " + 
												"DESCRIPTION=N'" + sqlText(DESCRIPTION_CL) +  "', " +
												"F_CONTRACTSEQ1='" + sqlText(F_CONTRACTSEQ1) +  "', " +										
												"F_CONTRACTSEQ2='" + sqlText(F_CONTRACTSEQ2) +  "', " +										
												"ORDERUNIT='" + sqlText(ORDERUNIT) +  "', " +										
												"ORDERQTY='" + BigDecimal.valueOf(ORDERQTY).toPlainString() +  "', " +										
												"UNITCOST='" + BigDecimal.valueOf(UNITCOST).toPlainString() +  "', " +										
												"LINECOST='" + BigDecimal.valueOf(LINECOST).toPlainString() +  "', " +
												"F_NOTADJUST='" + F_NOTADJUST +  "', " +										
												"F_BEGINSEQ1='" + sqlText(F_BEGINSEQ1) +  "', " +
												"F_BEGINSEQ1_2='" + sqlText(F_BEGINSEQ1_2) + "', " +
												"F_BEGINSEQ1_3='" + sqlText(F_BEGINSEQ1_3) + "', " +
												"F_BEGINSEQ1_4='" + sqlText(F_BEGINSEQ1_4) + "', " +
												"F_BEGINSEQ2='" + sqlText(F_BEGINSEQ2) +  "', " +
												"F_ENDSEQ1='" + sqlText(F_ENDSEQ1) +  "', " +
												"F_ENDSEQ1_2='" + sqlText(F_ENDSEQ1_2) + "', " +
												"F_ENDSEQ1_3='" + sqlText(F_ENDSEQ1_3) +  "', " +	
												"F_ENDSEQ1_4='" + sqlText(F_ENDSEQ1_4) +  "', " +
												"F_ENDSEQ2='" + sqlText(F_ENDSEQ2) +  "', " +
												"F_CALCPERCENT='" + F_CALCPERCENT +  "'" +
																
												" Where contractnum='" + sqlText(contractNum) + "'" +
												" And contractlinenum='" + CONTRACTLINENUM + "'";
							m_MyLogger.error("******** szUpdContractLineSQL => " + szUpdContractLineSQL);
							
							this.difficultWordsUpdSQL(szUpdContractLineSQL);
						}
					}
				}
				
				m_MyLogger.error("******** ContractLine Set count => " + contractMbo.getMboSet("CONTRACTLINE").count());
				
				
			} else {   //Undefined ACTTYPE
				m_MyLogger.error("******** The ACTTYPE is '" + impActType + "'. ");
				m_MyLogger.error("******** This ACTTYPE is not defined.");
				throw new Exception("The ACTTYPE '" + impActType + "' is not defined.");
			}
			
			// Closes the contract set when it reports pending changes; the writes above went
			// through SQL, not through this set.
			if(newContractSet.toBeSaved()) {
				newContractSet.close();
			}
			
		} catch (MXException e) {
			// Both branches print the stack trace and rethrow the exception unchanged, so
			// addUpdToContract still sees it and marks the row failed.
			e.printStackTrace();
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} 
		
		m_MyLogger.error("******** doUpdACT init => OK!");		
	}
	
	// Doubles single quotes so the value can sit inside a SQL string literal
	private static String sqlText(String value) {
		// Example: it's becomes it''s; a null input is returned as null.
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * Runs one statement on the shared DBShortcut and commits it at once. On any failure it rolls
	 * that DBShortcut back and rethrows, so the caller marks the row failed.
	 */
	void exedbUpdSQL(DBShortcut dbs, String szSQL) throws java.rmi.RemoteException, MXException, Exception {
		try {
			SqlFormat sqlF = new SqlFormat(szSQL);
			
			dbs.execute(sqlF);
			dbs.commit();
		} catch (MXException ex) {
			ex.printStackTrace();
			
			dbs.rollBack();
			throw ex;
		} catch (Exception ex) {
			ex.printStackTrace();
			
			dbs.rollBack();
			throw ex;
		}
	}
	
	/**
	 * Maps a cell's description text to its stored domain value for F_CONTRACTTYPE or F_PAYMENT.
	 * An empty cell returns '' without a query, and any other column name also returns ''. The map
	 * is rebuilt from alndomain on every call, and the lookup is exact and case-sensitive, so a
	 * description that differs in case or is absent yields null.
	 */
	String ConvertContractTypeAndPayment(String columnName, String columnValue) throws java.rmi.RemoteException, MXException, SQLException {
		if(columnValue.equals("")) {
			return "";
		}

		if(columnName.equalsIgnoreCase("F_CONTRACTTYPE")) {
			HashMap<String, String> F_ContractTypeCellValueMap = this.getCellValueConvertedMap("Select description, value From alndomain Where domainid='F_CONTRACTTYPE'");
			
			return F_ContractTypeCellValueMap.get(columnValue);
		} else if(columnName.equalsIgnoreCase("F_PAYMENT")) {
			HashMap<String, String> F_PaymentCellValueMap = this.getCellValueConvertedMap("Select description, value From alndomain Where domainid='F_PAYMENT'");
			
			return F_PaymentCellValueMap.get(columnValue);
		} else {
			return "";
		}		
	}
	
	/**
	 * Reads a two-column query into a map with column 1 as key and column 2 as value; when a key
	 * repeats, the later row wins. It opens and closes its own DBShortcut. On SQLException it
	 * prints the stack trace and returns the entries read so far, so callers get null for any
	 * missing key.
	 */
	HashMap<String, String> getCellValueConvertedMap(String szQuerySQL) throws java.rmi.RemoteException, MXException, SQLException {
		m_MyLogger.error("********** getCellValueConvertedMap init =>");
		m_MyLogger.error("********** getCellValueConvertedMap SQL =>" + szQuerySQL);
		
		MXServer mxServer = MXServer.getMXServer();

		ConnectionKey conKey = mxServer.getSystemUserInfo().getConnectionKey();
		DBShortcut dbs = new DBShortcut();
		dbs.connect(conKey);
		
		HashMap<String, String> cellValueMap = new HashMap<String, String>();

		try {
			ResultSet resultSet = dbs.executeQuery(szQuerySQL);

			while (resultSet.next()) {
				cellValueMap.put(resultSet.getString(1), resultSet.getString(2));
			}
			
			resultSet.close();
			dbs.commit();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			dbs.close();
		}
		
		m_MyLogger.error("********** getCellValueConvertedMap init => OK!");
		
		return cellValueMap;
	}
	
	/**
	 * Executes a complete SQL statement through a JDBC connection from DBUtil, with no bind
	 * parameters, and commits it. The finally block closes the statement and the connection.
	 */
	void difficultWordsUpdSQL(String szSQL) throws Exception {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try {
			m_MyLogger.error("******** difficultWordsSQLUpd =>");

			conn = DBUtil.getMaximoConnection();
			pstmt = conn.prepareStatement(szSQL);
			
			pstmt.executeUpdate();
			
			conn.commit();
			
			m_MyLogger.error("******** difficultWordsSQLUpd => OK!");

		} catch (Exception e) {
			e.printStackTrace();
			// If the connection was never obtained, the rollback's own exception is caught here,
			// and the original exception is still rethrown.
			try {
				conn.rollback();
			}catch (Exception ex) {
				ex.printStackTrace();
			}
			
			throw e;
		} finally {
			try {
				if (pstmt != null) 
					pstmt.close();
				if (conn != null) 
					conn.close();
				if (rs != null)
					rs.close();
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
		}
	}
	

}
