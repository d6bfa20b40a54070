/*
 * Holds non-persistent import rows for failure lists and applies them to the FAILURELIST and
 * FAILURECODE tables. NewImportListByExcel first turns parsed spreadsheet rows and a map of child
 * entries into rows of this set, each with child rows under F_FAILURELIST_CHILD_IMP_TMP.
 * addUpdToFailureList then walks the set and passes each row, by ACTTYPE, to the add, update or
 * delete routine. Those routines share one DBShortcut, opened on the system user's connection, for
 * existence checks and direct deletes, while inserts go through Mbo sets that each routine saves
 * itself. Each row's outcome is written to its IMPSTATUS, and failures are counted.
 */
package cpc.app.virtual;

import cpc.app.util.StringUtil;

import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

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
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

public class CustFailureListImpSet extends NonPersistentMboSet implements NonPersistentMboSetRemote
{
	MXLogger m_MyLogger = MXLoggerFactory.getLogger("maximo.application.failure");

	public CustFailureListImpSet(MboServerInterface ms)
			throws RemoteException
	{
		super(ms);
		
	}

	/**
	 * Every row created by add() or addAtEnd() on this set is built here as a CustFailureListImp.
	 */
	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException,
			RemoteException
	{
		return new CustFailureListImp(ms);
	}

	/**
	 * Returns null, so no row is prepared at setup; the set is filled by NewImportListByExcel
	 * instead.
	 */
	@Override
	public MboRemote setup()
	{
		return null;
	}

	/**
	 * 使用dbs連結資料庫作業，
	 * 依據匯入的 failurelistmp 更新 failurelist 檔
	 * @return 匯入失敗筆數
	 * @throws RemoteException
	 * @throws MXException
	 */
	public int addUpdToFailureList() throws RemoteException, MXException
	{
		// Counts rows whose action threw. For example, five rows with two failing return 2. A row
		// whose ACTTYPE is not A, U or D runs no action, is not counted, and still gets the
		// success status.
		int errorCnt = 0;
		MXServer mxServer = MXServer.getMXServer();
		// The DBShortcut opened here is passed to each action routine. The finally block closes it
		// even when iteration itself throws.
		ConnectionKey conKey = mxServer.getSystemUserInfo().getConnectionKey();
		DBShortcut dbs = new DBShortcut();
		dbs.connect(conKey);
		try
		{
			for (MboRemote impMbo = moveFirst(); impMbo != null; impMbo = moveNext())
			{
				// Errors are caught per row, so a failing row records its message in impstatus and
				// the loop goes on to the next row.
				try
				{
					m_MyLogger.error("********  addUpdToFailureList  doUpdACT init => ");
					String actType = impMbo.getString("ACTTYPE");

					// ACTTYPE is compared without regard to case, so a and A both add. Any other
					// value, including an empty one, runs no action.
					if ("A".equalsIgnoreCase(actType))
						doAddACT(impMbo, dbs);
					else if ("U".equalsIgnoreCase(actType))
						doUpdACT(impMbo, dbs);
					else if ("D".equalsIgnoreCase(actType))
						doDelACT(impMbo, dbs);

					m_MyLogger.error("********  addUpdToFailureList  doUpdACT init => OK!");

					// The success status is written only after the chosen action returned without
					// an exception.
					impMbo.setValue("impstatus", "匯入成功", 11L);

				}
				catch (MXException e)
				{
					impMbo.setValue("impstatus", "匯入失敗! " + e.getLocalizedMessage(), 11L);
					errorCnt++;
				}
				catch (Exception e)
				{
					impMbo.setValue("impstatus", "匯入失敗! " + e.getLocalizedMessage(), 11L);
					errorCnt++;
				}
			}
			return errorCnt;
		}
		catch (MXException e)
		{
			throw e;
		}
		finally
		{
			dbs.close();
		}
	}

	/**
	 * 功能：使用者上傳的 Excel 轉換為匯入暫存資料及其子項資料
	 * @param readedData 
	 * @param failurelistChildHT 
	 * @throws RemoteException 
	 * @throws MXException 
	 */
	public void NewImportListByExcel(HashMap<String, HashMap<String, String>> readedData,Hashtable<String, ArrayList<CustFailureListTmpObj>> failurelistChildHT) throws RemoteException, MXException 
	{
		m_MyLogger.error("********  NewImportListByExcel init => ");
		
    	//取得失敗分析清單下的children failurelist
    	MboSetRemote failurelistChildSet = null;
    	MboRemote failurelistChildMbo = null;
    	ArrayList<CustFailureListTmpObj> problemList = null;
    	CustFailureListTmpObj tmpObj = null;
    	
		// readedData maps a row key to that row's column values. HashMap iteration order is
		// unspecified, so rows are added in no particular spreadsheet order.
		for (String rowNum : readedData.keySet())
		{
			m_MyLogger.error("********  NewImportListByExcel readedData.keySet() => " + rowNum);
			
			// Each row map must hold the keys ACTTYPE, FAILURECODE, DESCRIPTION, ORGID and ERROR.
			// A missing key yields null, and equalsIgnoreCase then throws NullPointerException,
			// which stops the whole import.
			HashMap<String, String> RowDataMap = readedData.get(rowNum);
			
			MboRemote newImpLine = add();
			
        	newImpLine.setValue("ACTTYPE", (RowDataMap.get("ACTTYPE").equalsIgnoreCase("")? "": RowDataMap.get("ACTTYPE")), 11L);
        	newImpLine.setValue("FAILURECODE", (RowDataMap.get("FAILURECODE").equalsIgnoreCase("")? "": RowDataMap.get("FAILURECODE")), 11L);
        	newImpLine.setValue("DESCRIPTION", (RowDataMap.get("DESCRIPTION").equalsIgnoreCase("")? "": RowDataMap.get("DESCRIPTION")), 11L);
        	newImpLine.setValue("ORGID", (RowDataMap.get("ORGID").equalsIgnoreCase("")? "": RowDataMap.get("ORGID")), 11L);
        	
        	// An empty ERROR value marks the row as uploaded: UPLDESC becomes OK! and UPLSTATUS
        	// becomes Y. Otherwise UPLDESC holds the error text and UPLSTATUS becomes N. doAddACT
        	// and doUpdACT later refuse any row whose UPLDESC is not OK!.
        	newImpLine.setValue("UPLDESC", (RowDataMap.get("ERROR").equalsIgnoreCase("")? "OK!": RowDataMap.get("ERROR")), 11L);
        	newImpLine.setValue("UPLDESC", (StringUtil.isEmpty(RowDataMap.get("ERROR"))? "OK!": RowDataMap.get("ERROR")), 11L);
        	newImpLine.setValue("UPLSTATUS", (StringUtil.isEmpty(RowDataMap.get("ERROR"))? "Y": "N"), 11L);
	       	// IMPSTATUS starts empty and is filled per row by addUpdToFailureList.
	       	newImpLine.setValue("IMPSTATUS", "", 11L);
        	
	       	// Children are looked up by the failure code as stored on the new row. A code with no
	       	// entry in failurelistChildHT gets no child rows.
	       	problemList = failurelistChildHT.get(newImpLine.getString("FAILURECODE"));
	       	if(problemList != null)
	       	{
	       		failurelistChildSet = newImpLine.getMboSet("F_FAILURELIST_CHILD_IMP_TMP");
		       	for ( int j = 0; j < problemList.size(); j++ )
		    	{
		            // Each child is staged under the import row, with PARENT holding the parent's
		            // failure code text and TYPE set to PROBLEM. doAddACT and doUpdACT later read
		            // FAILURECODE, DESCRIPTION, F_TYPE and F_EXAMPLE back from these rows.
		            failurelistChildMbo = failurelistChildSet.addAtEnd();
		            tmpObj = problemList.get(j);
	            	
		            failurelistChildMbo.setValue("PARENT", newImpLine.getString("FAILURECODE"), 11L);
		            failurelistChildMbo.setValue("FAILURECODE", tmpObj.getFailurecode(), 11L);
		            failurelistChildMbo.setValue("DESCRIPTION", tmpObj.getDescription(), 11L);
	            	failurelistChildMbo.setValue("F_TYPE", tmpObj.getFType(), 11L);
		            failurelistChildMbo.setValue("F_EXAMPLE", tmpObj.getFExample(), 11L);
	            	failurelistChildMbo.setValue("TYPE", "PROBLEM", 11L);
		    	}
	       	}
		}

		m_MyLogger.error("********  NewImportListByExcel init => OK!");
	}
	
	/**
	 * 使用dbs連結資料庫作業，
	 * 依據匯入的 failurelistmp 更新 failurelist 檔
	 *  1. 檢查excel資料作欄位檢查
	 *    成功：包含更新子屬性
	 *    	1.失敗分析代碼 OK
	 *    失敗：skip下一筆
	 *  2. 將failurecode更新到FailureList
	 *  3. 將failurecode更新到FailureCode
	 * @param impMbo
	 * @param dbs
	 * @throws RemoteException
	 * @throws MXException
	 */
	private void doAddACT(MboRemote impMbo, DBShortcut dbs) throws RemoteException, MXException, Exception 
	{
		MboSetRemote realMboSet = null;
		
		try {
			m_MyLogger.error("******** doAddACT init => ");
			
			String failureCode = "";
			String szSQL = "";
			String szDelFailureListChildSQL = "";
			String szExistSQL = "";
			String uplDesc = "";
			
			failureCode = impMbo.getString("FAILURECODE");
			impMbo.getString("ACTTYPE");
			//狀態
			uplDesc = impMbo.getString("UPLDESC");
			
			m_MyLogger.error("******** doUpdACT FailureCode => " + failureCode);
			m_MyLogger.error("******** failurelistImp.getString( \"UPLDESC\" ) => " + uplDesc);
			
			// Rows flagged with an upload error are rejected here. The thrown Exception reaches
			// addUpdToFailureList, which marks the row failed and counts it.
			if( !uplDesc.equalsIgnoreCase("OK!"))
			{
				throw new Exception();
			}
			
			// Only a top-level entry (PARENT IS NULL) with this code is matched. If none exists, a
			// new entry is added to the same set, so the later save inserts it. escapeSqlValue
			// turns a code such as O'X into O''X in the clause.
			realMboSet = impMbo.getMboSet("$FAILURELIST", "FAILURELIST", "failurecode='"+escapeSqlValue(failureCode)+"' AND PARENT IS NULL " );
			MboRemote realMbo = null;
			if( !realMboSet.isEmpty())
			{
				realMbo = realMboSet.getMbo(0);
			}
			else
			{
				realMbo = realMboSet.addAtEnd();
				realMbo.setValue("FAILURECODE", failureCode, 11L);
			}
			
			//將failurecode更新到FailureCode檔	      
			szSQL = "select * from failurecode where failurecode ='" + escapeSqlValue(failureCode) + "' ";

			// A FAILURECODE record is created through the relationship only when checkIsExist
			// finds no row for the code. A lookup that fails inside checkIsExist counts as no row.
			if (!checkIsExist(dbs, szSQL)){
				MboSetRemote failureCodeSet = realMbo.getMboSet("FAILURECODE");
				MboRemote failureCode1 = failureCodeSet.addAtEnd(); 	
				
				failureCode1.setValue("FAILURECODE", failureCode, 11L);
				failureCode1.setValue("DESCRIPTION", StringUtil.emptyStr(impMbo.getString("DESCRIPTION")), 11L);
			}
			
			//clear 失敗分析清單下的children failurelist
			Integer failurelistId = realMbo.getInt("FAILURELIST");
			// Removes the existing children of this entry, matched by its FAILURELIST id; id 42
			// gives parent='42'. exedbUpdSQL commits this at once, before the new children are
			// added, so the removal stands whether or not the later save succeeds.
			szDelFailureListChildSQL = "Delete From FailureList Where parent='" + failurelistId + "'";	    
		
			m_MyLogger.error("******** Delete FailureCode from FailureList szDelFailureListChildSQL => " + szDelFailureListChildSQL);
			exedbUpdSQL(dbs, szDelFailureListChildSQL);
			
        	//取得失敗分析清單下的children failurelist
        	MboSetRemote failurelistChildSet = realMbo.getMboSet("CHILDREN");
    		MboSetRemote failurelistChildImpSet = impMbo.getMboSet("F_FAILURELIST_CHILD_IMP_TMP");
    		MboRemote failurelistChildImp = null;
    		MboRemote failurelistChild = null;
    		
    		String failurecode_Child = "";
    		String Description_Child = "";
    		String f_example = "";
    		String f_type = "";
    		// Each staged child row becomes a new CHILDREN entry, with PARENT set to the entry's
    		// FAILURELIST id and TYPE set to PROBLEM. Its description, type and example are
    		// written only to a new FAILURECODE record, which is created when that child code is
    		// not yet in the table.
    		for( failurelistChildImp = failurelistChildImpSet.moveFirst(); failurelistChildImp != null; failurelistChildImp = failurelistChildImpSet.moveNext())
    		{
    			failurelistChild = failurelistChildSet.addAtEnd();
    			
            	failurecode_Child = (failurelistChildImp.getString("FAILURECODE").equalsIgnoreCase("")? "": failurelistChildImp.getString("FAILURECODE"));
            	Description_Child = (failurelistChildImp.getString("DESCRIPTION").equalsIgnoreCase("")? "": failurelistChildImp.getString("DESCRIPTION"));	   
            	f_example = (failurelistChildImp.getString("F_EXAMPLE").equalsIgnoreCase("")? "": failurelistChildImp.getString("F_EXAMPLE"));
            	f_type = (failurelistChildImp.getString("F_TYPE").equalsIgnoreCase("")? "": failurelistChildImp.getString("F_TYPE"));
            	
            	failurelistChild.setValue("FAILURECODE", failurecode_Child, 11L);
            	failurelistChild.setValue("PARENT", realMbo.getInt("FAILURELIST"), 11L);
	        	failurelistChild.setValue("TYPE", "PROBLEM", 11L);
	        	
	        	szExistSQL = "Select failurecode From failurecode Where failurecode='" + escapeSqlValue(failurecode_Child) + "'";
	        	if(!checkIsExist(dbs, szExistSQL))
	        	{
	        		//將failurecode更新到FailureCode檔       
	        		MboSetRemote failureCodeChildSet = failurelistChild.getMboSet("FAILURECODE");
	        		MboRemote failureCodeChild = failureCodeChildSet.addAtEnd(); 	
	        		
	        		failureCodeChild.setValue("FAILURECODE", failurecode_Child, 11L);
	        		failureCodeChild.setValue("DESCRIPTION", Description_Child, 11L);
	        		failureCodeChild.setValue("F_EXAMPLE", f_example, 11L);	 
	        		failureCodeChild.setValue("F_TYPE", f_type, 11L);
	        	}
    		}
    		
    		m_MyLogger.error("******** failurelistChildSet Set count => " + realMbo.getMboSet("CHILDREN").getSize());
			
    		// Saving the top-level set also writes the rows added through its relationships: the
    		// new entry, its children and the new failure codes. The set is closed only when
    		// something was saved.
    		if (realMboSet.toBeSaved()) 
    		{
    			realMboSet.save();
    			realMboSet.close();
    		}           
		} catch (MXException e) {
			e.printStackTrace();
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		
		m_MyLogger.error("******** doAddACT init => OK!");
	}

	
	/**
	 * Runs the same steps as doAddACT for a row with ACTTYPE U. It checks UPLDESC, finds or
	 * creates the top-level entry, adds a missing FAILURECODE record, deletes and re-adds the
	 * children from the staged child rows, then saves. Updating a code that has no top-level entry
	 * therefore creates one.
	 */
	private void doUpdACT(MboRemote impMbo, DBShortcut dbs) throws RemoteException, MXException, Exception 
	{
		MboSetRemote realMboSet = null;
		try {
			m_MyLogger.error("******** doUpdACT init => ");
			
			String failureCode = "";
			String szSQL = "";
			String szDelFailureListChildSQL = "";
			String szExistSQL = "";
			String uplDesc = "";
			
			failureCode = impMbo.getString("FAILURECODE");
			impMbo.getString("ACTTYPE");
			//狀態
			uplDesc = impMbo.getString("UPLDESC");
			
			m_MyLogger.error("******** doUpdACT FailureCode => " + failureCode);
			m_MyLogger.error("******** failurelistImp.getString( \"UPLDESC\" ) => " + uplDesc);
			
			if( !uplDesc.equalsIgnoreCase("OK!"))
			{
				throw new Exception();
			}
			
			realMboSet = impMbo.getMboSet("$FAILURELIST", "FAILURELIST", "failurecode='"+escapeSqlValue(failureCode)+"' AND PARENT IS NULL " );
			MboRemote realMbo = null;
			if( !realMboSet.isEmpty())
			{
				realMbo = realMboSet.getMbo(0);
			}
			else
			{
				realMbo = realMboSet.addAtEnd();
				realMbo.setValue("FAILURECODE", failureCode, 11L);
			}
			
			//將failurecode更新到FailureCode檔	      
			szSQL = "select * from failurecode where failurecode ='" + escapeSqlValue(failureCode) + "' ";
			if (!checkIsExist(dbs, szSQL)){
				MboSetRemote failureCodeSet = realMbo.getMboSet("FAILURECODE");
				MboRemote failureCode1 = failureCodeSet.addAtEnd(); 	
				
				failureCode1.setValue("FAILURECODE", failureCode, 11L);
				failureCode1.setValue("DESCRIPTION", StringUtil.emptyStr(impMbo.getString("DESCRIPTION")), 11L);
			}
			
			//clear 失敗分析清單下的children failurelist
			Integer failurelistId = realMbo.getInt("FAILURELIST");
			// Children are replaced rather than merged. The old ones are deleted and committed
			// here, before the staged ones are added below.
			szDelFailureListChildSQL = "Delete From FailureList Where parent='" + failurelistId + "'";	    
		
			m_MyLogger.error("******** Delete FailureCode from FailureList szDelFailureListChildSQL => " + szDelFailureListChildSQL);
			exedbUpdSQL(dbs, szDelFailureListChildSQL);
			
        	//取得失敗分析清單下的children failurelist
        	MboSetRemote failurelistChildSet = realMbo.getMboSet("CHILDREN");
    		MboSetRemote failurelistChildImpSet = impMbo.getMboSet("F_FAILURELIST_CHILD_IMP_TMP");
    		MboRemote failurelistChildImp = null;
    		MboRemote failurelistChild = null;
    		
    		String failurecode_Child = "";
    		String Description_Child = "";
    		String f_example = "";
    		String f_type = "";
    		for( failurelistChildImp = failurelistChildImpSet.moveFirst(); failurelistChildImp != null; failurelistChildImp = failurelistChildImpSet.moveNext())
    		{
    			failurelistChild = failurelistChildSet.addAtEnd();
    			
            	failurecode_Child = (failurelistChildImp.getString("FAILURECODE").equalsIgnoreCase("")? "": failurelistChildImp.getString("FAILURECODE"));
            	Description_Child = (failurelistChildImp.getString("DESCRIPTION").equalsIgnoreCase("")? "": failurelistChildImp.getString("DESCRIPTION"));	   
            	f_example = (failurelistChildImp.getString("F_EXAMPLE").equalsIgnoreCase("")? "": failurelistChildImp.getString("F_EXAMPLE"));
            	f_type = (failurelistChildImp.getString("F_TYPE").equalsIgnoreCase("")? "": failurelistChildImp.getString("F_TYPE"));
            	
            	failurelistChild.setValue("FAILURECODE", failurecode_Child, 11L);
            	failurelistChild.setValue("PARENT", realMbo.getInt("FAILURELIST"), 11L);
	        	failurelistChild.setValue("TYPE", "PROBLEM", 11L);
	        	
	        	szExistSQL = "Select failurecode From failurecode Where failurecode='" + escapeSqlValue(failurecode_Child) + "'";
	        	if(!checkIsExist(dbs, szExistSQL))
	        	{
	        		//將failurecode更新到FailureCode檔       
	        		MboSetRemote failureCodeChildSet = failurelistChild.getMboSet("FAILURECODE");
	        		MboRemote failureCodeChild = failureCodeChildSet.addAtEnd(); 	
	        		
	        		failureCodeChild.setValue("FAILURECODE", failurecode_Child, 11L);
	        		failureCodeChild.setValue("DESCRIPTION", Description_Child, 11L);
	        		failureCodeChild.setValue("F_EXAMPLE", f_example, 11L);	 
	        		failureCodeChild.setValue("F_TYPE", f_type, 11L);
	        	}
    		}
    		
    		m_MyLogger.error("******** failurelistChildSet Set count => " + realMbo.getMboSet("CHILDREN").getSize());
			
    		if (realMboSet.toBeSaved()) 
    		{
    			realMboSet.save();
    			realMboSet.close();
    		}           
		} catch (MXException e) {
			e.printStackTrace();
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		
		m_MyLogger.error("******** doUpdACT init => OK!");
	}

	
	/**
	 * 刪除失敗分析
	 * 確認失敗分析是否有被資產使用的資料,若有,則於檢查後作Exception
	 * 確認失敗分析是否有被廠區作業計畫使用的資料,若有,則於檢查後作Exception
	 * 確認失敗分析是否有被工單使用的資料,若有,則於檢查後作Exception
	 * 上面狀態檢查都清空後,才將FailureList資料刪除
	 * @param impMbo
	 * @param dbs
	 * @throws RemoteException
	 * @throws MXException
	 * @throws Exception
	 */
	private void doDelACT(MboRemote impMbo, DBShortcut dbs) throws RemoteException, MXException, Exception 
	{
		MboSetRemote realMboSet = null;
		
		try {
			String failurecode = impMbo.getString("FAILURECODE");	   
			String saSQL = "";
			
			//未填失敗分析時不處理
			if(!StringUtil.isEmpty( failurecode))
			{	 
				// 確認有沒有被資產使用的資料
				saSQL = "select * from asset  where failurecode ='" + escapeSqlValue(failurecode)+ "' ";
				// The three checks run in order: asset, locoper, workorder. The first table that
				// still references the code throws an MXApplicationException from the failure
				// group, and nothing is deleted.
				if (checkIsExist(dbs, saSQL)) 
				{
					Object[] params = { "" };
					throw new MXApplicationException("failure", "NoDelAsset",params);
				}
				
				// 確認有沒有被廠區作業計畫使用的資料
				saSQL = "select * from locoper where failurecode = '" + escapeSqlValue(failurecode)+ "' ";
				if (checkIsExist(dbs, saSQL)) 
				{
					Object[] params = { "" };
					throw new MXApplicationException("failure", "NoDelLoc",params);
				}
				
				// 確認有沒有被工單使用的資料
				saSQL = "select * from workorder where failurecode= '" + escapeSqlValue(failurecode)+ "' ";
				if (checkIsExist(dbs, saSQL)) 
				{
					Object[] params = { "" };
					throw new MXApplicationException("failure", "NoDelWO",params);
				}
				
				//delete失敗代碼
				MboRemote realMbo = null;
				// Only the top-level entry is deleted. If no entry matches, nothing is removed and
				// the row still counts as successful.
				realMboSet = impMbo.getMboSet("$FAILURELIST", "FAILURELIST", "FAILURECODE='"+escapeSqlValue(failurecode)+"' AND PARENT IS NULL " );
				if( !realMboSet.isEmpty())
				{
					realMbo = realMboSet.getMbo(0);
				}
				
				if (realMbo != null)
				{
					realMbo.delete();
				}

				if (realMboSet.toBeSaved()) 
				{
					realMboSet.save();
					realMboSet.close();
				}
			}
		} catch (MXException e) {
			e.printStackTrace();
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		m_MyLogger.error("******** doDelACT init => OK!");
	}
	
	/**
	 * 此為執行一般SQL敘述
	 * @param dbs
	 * @param szSQL
	 * @throws RemoteException
	 * @throws MXException
	 * @throws Exception
	 */
	private void exedbUpdSQL(DBShortcut dbs, String szSQL) throws RemoteException, MXException, Exception
	{
		// Each statement is committed on its own. On any error the DBShortcut is rolled back and
		// the exception is rethrown, which fails the current import row.
		try
		{
			SqlFormat sqlF = new SqlFormat(szSQL);
			dbs.execute(sqlF);
			dbs.commit();

		}
		catch (MXException ex)
		{
			ex.printStackTrace();
			dbs.rollBack();
			throw ex;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			dbs.rollBack();
			throw ex;
		}
	}
	
	/**
	 * 此為檢查執行的sql同一筆資料是否存在DB,
	 * 可於更新或刪除資料前確認刪除狀態或檢查資料是否存在
	 * @param dbs
	 * @param szSQL
	 * @return true 存在
	 * @return false 不存在
	 */
	private boolean checkIsExist(DBShortcut dbs, String szSQL) 
	{
		// Returns true as soon as the query yields one row. Errors are printed, rolled back and
		// reported as false, so callers then treat the record as absent.
		boolean isExist = false;

		try 
		{
			m_MyLogger.info("********** checkIsExist szSQL==>" + szSQL);
			ResultSet rs = dbs.executeQuery(szSQL);

			while (rs.next()) 
			{
				isExist = true;
				break;
			}

			rs.close();
			
			dbs.commit();
			return isExist;
		} 
		catch (Exception ex) 
		{
			ex.printStackTrace();
			try {
				dbs.rollBack();
			} catch (Exception e) {
				ex.printStackTrace();
			}

			return false;
		} 
	}

	/**
	 * 將字串中的單引號轉義，以便放入SQL字串常值
	 * @param value
	 * @return 轉義後的字串
	 */
	private static String escapeSqlValue(String value)
	{
		// Doubles each single quote so the value stays inside the quoted SQL literal; A'B becomes
		// A''B. A null value is returned as null.
		return value == null ? null : value.replace("'", "''");
	}

}
