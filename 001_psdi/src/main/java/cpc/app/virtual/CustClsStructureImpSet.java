/*
 * Imports classification structure rows. newImportListByExcel turns parsed spreadsheet tables into
 * non-persistent import lines, each with spec, subunit and MI child rows, and execImpCls then
 * applies each line to the real classification tables. execImpCls first fills the shared lookup
 * maps through getCommonDataTmp. For each line it upserts the CLASSIFICATION record and then
 * dispatches on ACTIONTYP to the add, update or delete path. The add and update paths copy common
 * fields, clear and rebuild use-with, spec and subunit data, save the structure set and flag the
 * parent as having children. Raw SQL runs on one DBShortcut connection that execImpCls commits
 * after each line and rolls back when a line fails, so a failing line's statements on that
 * connection are undone while later lines still run.
 */
package cpc.app.virtual;

import cpc.app.util.StringUtil;

import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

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
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

public class CustClsStructureImpSet extends NonPersistentMboSet implements NonPersistentMboSetRemote {
	/**
	 * Every log call in this class goes through this logger, which shares the asset catalog
	 * logging category.
	 */
	MXLogger myLogger = MXLoggerFactory.getLogger("maximo.application.assetcat");

	/**
	 * Filled by getCommonDataTmp from one alndomain domain as value to description; the maps below
	 * are rebuilt at the start of each execImpCls run.
	 */
	public HashMap<String, String> m_soloequclMap = new HashMap<String, String>();
	public HashMap<String, String> m_isoequclMap = new HashMap<String, String>();
	public HashMap<String, String> m_unitMap = new HashMap<String, String>();
	/**
	 * Keyed by CLASSIFICATIONID and holding the structure snapshot taken before any line is
	 * applied. The add path and parent lookups read it, so classifications created earlier in the
	 * same run are not in it.
	 */
	public HashMap<String, CustClsificationTmpObj> m_oldClsIficationMap = new HashMap<String, CustClsificationTmpObj>();
	/**
	 * The same snapshot objects as m_oldClsIficationMap, keyed by CLASSSTRUCTUREID instead.
	 */
	public HashMap<String, CustClsificationTmpObj> m_oldClsStructureMap = new HashMap<String, CustClsificationTmpObj>();
	/**
	 * Asset attributes keyed by ASSETATTRID. Spec import rows whose attribute is not a key here
	 * are skipped.
	 */
	public HashMap<String, CustAssetAttrTmpObj> m_attrMap = new HashMap<String, CustAssetAttrTmpObj>();
	/**
	 * Holds the last systemid read for the default site, or keeps its previous value when no
	 * primary system row exists.
	 */
	protected String m_primarysystem = "";
	protected String m_defaultSiteid = "";
	
	/**
	 * Set by execImpCls to the system user info with language ZHT. updClsificationData needs it,
	 * so that method only works after execImpCls has run.
	 */
	UserInfo ui;
	MXServer server;
	public CustClsStructureImpSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

    @Override
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
        // Each import line in this set is a CustClsStructureImp record.
        return new CustClsStructureImp(ms);
    }

	 @Override
	 public MboRemote setup() {
	     // The set needs no setup record, so it returns null.
	     return null;
	 }

	 /* ****************************************************************************************************
	 ===> for importClsdata
	  ******************************************************************************************************/
	  public int execImpCls() throws RemoteException, MXException, Exception {
		    // The loop cursor is the current import line; its IMPSTATUS receives the outcome.
		    MboRemote impMbo = null;
	  		int errorCnt = 0;
	  		
		    // All raw SQL for the run shares this one connection, which is opened with the current
		    // user's key and closed in the finally block.
		    ConnectionKey conKey = getUserInfo().getConnectionKey();

		    DBShortcut dbs = new DBShortcut();
		    dbs.connect(conKey);

		    ArrayList<String> actTypeList = new ArrayList<String>();
		    String actType = "";
		    
	        server = MXServer.getMXServer();
			ui = server.getSystemUserInfo();
			// The language code is set on the system user info that updClsificationData uses to
			// open CLASSIFICATION.
			ui.setLangCode("ZHT");
			try {
				// The lookup maps must be loaded before the loop, since the add, parent and spec
				// handling all read them. If loading fails, the exception ends the run before any
				// line is applied.
				getCommonDataTmp(dbs);
				for (impMbo = moveFirst(); impMbo != null; impMbo = moveNext()) {
					try {
						// The classification is created or updated for every line, whatever its
						// action. A line with an action other than A, U or D only gets this step
						// and is still marked as succeeded.
						updClsificationData(impMbo, dbs);

						actType = impMbo.getString("actiontyp");
						// Action codes are compared case-insensitively, so a and A both select the
						// add path.
						if("A".equalsIgnoreCase(actType)){
							doAddACT(impMbo, dbs);
						}
						else if("U".equalsIgnoreCase(actType)){
							doUpdACT(impMbo, dbs);
						}
						else if("D".equalsIgnoreCase(actType)){
							doDelACT(impMbo, dbs);
						}
						
		  				// Commits this line's raw SQL, such as the deletes and the haschildren
		  				// update, before the line is marked as succeeded.
		  				dbs.commit();
		  				impMbo.setValue("impstatus","匯入成功", 11L);
					}
					catch (MXException e) {
						// Undoes this line's uncommitted statements on dbs, writes the failure
						// text with the exception message into IMPSTATUS, and moves on to the next
						// line.
						dbs.rollBack();
						impMbo.setValue("impstatus","匯入失敗! " +e.getLocalizedMessage(), 11L); 
						errorCnt ++;
					}
					catch (Exception e) {
						dbs.rollBack();
						impMbo.setValue("impstatus","匯入失敗! " +e.getLocalizedMessage(), 11L); 
						errorCnt ++;
					}
				}	
				// Returns the number of failed lines, so 0 means every line was applied without an
				// exception.
				return errorCnt;
			}
			catch (MXException e) {
				throw e;	
			}
			catch (Exception e) {
				throw e; 
			}
			finally {
				dbs.close();
			}		 
	 }
	  
	  /**
	   * Creates or updates the CLASSIFICATION record named by the line's CLASSIFICATIONID, using
	   * the description from CLASSIFICATIONDESC. The record is saved through its own set at once,
	   * separately from the dbs commit in execImpCls.
	   */
	  private void updClsificationData(MboRemote impMbo, DBShortcut dbs) throws RemoteException, MXException, Exception {
	      MboSetRemote newMboSet = null;
	      try {
	    	  String classificationid = impMbo.getString("CLASSIFICATIONID");
	    	  
	    	  MboRemote newMbo =  null;
	    	  newMboSet = server.getMboSet("CLASSIFICATION", ui);   
	    	  // Single quotes are doubled so that the id stays inside the SQL string literal. For
	    	  // example, O'RING becomes O''RING.
	    	  newMboSet.setWhere("CLASSIFICATIONID='"+classificationid.replace("'", "''")+"'");
		   	  if(newMboSet.isEmpty()){
		  			newMbo = newMboSet.add();
		  			newMbo.setValue("CLASSIFICATIONID", classificationid, 11L);
		  			newMbo.setValue("DESCRIPTION", impMbo.getString("CLASSIFICATIONDESC"), 11L);
		   	  }
		   	  else{
		   		    // When several records match, only the first one is updated.
		   		    newMbo = newMboSet.getMbo(0);
		   		    newMbo.setValue("DESCRIPTION", impMbo.getString("CLASSIFICATIONDESC"), 11L);
		   	  }

		   	  // The set is saved only when it holds changes.
		   	  if (newMboSet.toBeSaved()) {
		   		newMboSet.save();
		  	  }	    	  
	      } catch (MXException e) {
	    		e.printStackTrace();
	          throw e;		            
	      } catch (Exception e) {
	    	 	e.printStackTrace();
	          throw e; 
	      } finally {
	    	  // The set is closed on every exit, including after a failed save.
	    	  if (newMboSet != null) {
	    		  newMboSet.close();
	    	  }
	      }     
	  }
	  
	  /**
	   * Handles an A line: finds the structure by CLASSIFICATIONID, reusing the first match or
	   * adding a new one, then applies common data and rebuilds the child data.
	   */
	  private void doAddACT(MboRemote impMbo, DBShortcut dbs) throws RemoteException, MXException, Exception {
	      MboSetRemote realMboSet = null;
	      try {
	    	  String classificationid = impMbo.getString("CLASSIFICATIONID");
	    	  MboRemote realMbo =  null;
	    	  // The lookup is by classification, not by the line's CLASSSTRUCTUREID, so an A line
	    	  // for a classification that already has a structure updates that structure.
	    	  realMboSet = impMbo.getMboSet("$CLASSSTRUCTURE", "CLASSSTRUCTURE", "CLASSIFICATIONID='"+classificationid.replace("'", "''")+"'");
		   	  if(!realMboSet.isEmpty()){
		   		  realMbo = realMboSet.getMbo(0);
		   	  }
		   	  else{
		   		  realMbo = realMboSet.add();
		   		  realMbo.setValue("CLASSIFICATIONID", classificationid, 11L);		   		  
		   	  }
		   	  
		   	if(realMbo!=null){

		  		// common data
		   		doUpdCmnData(impMbo, realMbo);

		   		// parent classstructureid
		   		String parentClsid = StringUtil.emptyStr(realMbo.getString("PARENT"));
		   		
		   		// use with data
		   		doHandleUseWithData(impMbo, realMbo, dbs);
		   		
		   		// classspec data
		   		doHandleClsSpechData(impMbo, realMbo, dbs);
		   		
		   		// subunit data
		   		doHandleSubunitData(impMbo, realMbo, dbs);

		   		// The child handlers add their rows to sets obtained from realMbo, so they are
		   		// written when this set is saved.
		   		if (realMboSet.toBeSaved()) {
	                realMboSet.save();
	                realMboSet.close();
	                
	                if(!StringUtil.isEmpty(parentClsid)){
	                	// Runs on dbs after the save, so it is committed together with the line in
	                	// execImpCls.
	                	String saSQL = "UPDATE classstructure SET haschildren = 1  where classstructureid = '"+parentClsid.replace("'", "''")+"' ";
	                	exedbUpd(dbs, saSQL);
	                }
	            }
		   	}
	      }
	      catch (MXException e) {
	    		e.printStackTrace();
	          throw e;	

	      } catch (Exception e) {
	    	    e.printStackTrace();
	          throw e; 
	      } 
	  
	  }

	  /**
	   * Handles a U line: finds the structure by the line's CLASSSTRUCTUREID and applies the same
	   * steps as the add path. If no structure matches, nothing is changed here and no error is
	   * raised, so the line still ends as succeeded.
	   */
	  private void doUpdACT(MboRemote impMbo, DBShortcut dbs) throws RemoteException, MXException, Exception {
	      MboSetRemote realMboSet = null;
	      
	      try {
	    	  String classificationid = impMbo.getString("CLASSIFICATIONID");
	    	  String classstructureid = StringUtil.emptyStr(impMbo.getString("CLASSSTRUCTUREID"));

	          MboRemote realMbo =  null;
	    	  realMboSet = impMbo.getMboSet("$CLASSSTRUCTURE", "CLASSSTRUCTURE", "CLASSSTRUCTUREID='"+classstructureid.replace("'", "''")+"'");
		   	  if(!realMboSet.isEmpty()){
		   		  realMbo = realMboSet.getMbo(0);
		   	  }
		   	  
		   	  if(realMbo!=null){
		  		// common data
		   		doUpdCmnData(impMbo, realMbo);

		   		// parent classstructureid
		   		String parentClsid = StringUtil.emptyStr(realMbo.getString("PARENT"));

		   		// use with data
		   		doHandleUseWithData(impMbo, realMbo, dbs);
		   		
		   		// classspec data
		   		doHandleClsSpechData(impMbo, realMbo, dbs);
		   		
		   		// subunit data
		   		doHandleSubunitData(impMbo, realMbo, dbs);

		   		if (realMboSet.toBeSaved()) {
	                realMboSet.save();
	                realMboSet.close();
	                if(!StringUtil.isEmpty(parentClsid)){
	                	String saSQL = "UPDATE classstructure SET haschildren = 1  where classstructureid = '"+parentClsid.replace("'", "''")+"' ";
	                	exedbUpd(dbs, saSQL);
	                }
	            }
		   	  }
	      }
	      catch (MXException e) {
	    		e.printStackTrace();
	          throw e;		            
	      } catch (Exception e) {
	    	  e.printStackTrace();
	          throw e; 
	      }	      
	  }

	  /**
	   * Handles a D line. An empty CLASSSTRUCTUREID does nothing. A structure still referenced by
	   * any asset or location raises classStructureIsUsed with the classification id, and
	   * execImpCls records that as the line's failure.
	   */
	  private void doDelACT(MboRemote impMbo, DBShortcut dbs) throws RemoteException, MXException, Exception {
	      MboSetRemote realMboSet = null;
	      String szSQL = "";
	      
	      try {
	    	  String classificationid = impMbo.getString("CLASSIFICATIONID");
	    	  String classstructureid = StringUtil.emptyStr(impMbo.getString("CLASSSTRUCTUREID"));
	    		 if(!StringUtil.isEmpty(classstructureid)){
	    			 
		        	 szSQL = "select * from asset  where classstructureid='"+classstructureid.replace("'", "''")+"'";
		      		 // checkIsExist commits dbs after its query, which also commits statements
		      		 // already run on that connection. A query error makes it return false, so the
		      		 // structure is then treated as unused.
		      		 if(checkIsExist(dbs, szSQL)){
		      			 Object[] params = {classificationid};
		      			 throw new MXApplicationException("assetcatalog", "classStructureIsUsed",params);
		      		 }
		      		 else{
		      			 szSQL = "select * from locations  where classstructureid='"+classstructureid.replace("'", "''")+"'";
		      			 if(checkIsExist(dbs, szSQL)){
		      				 Object[] params = {classificationid};
		      				 throw new MXApplicationException("assetcatalog", "classStructureIsUsed",params);
		      			 }
		      			 else{
		      				  MboRemote realMbo =  null;
		      		    	  realMboSet = impMbo.getMboSet("$CLASSSTRUCTURE", "CLASSSTRUCTURE", "CLASSSTRUCTUREID='"+classstructureid.replace("'", "''")+"'");
		      			   	  if(!realMboSet.isEmpty()){
		      			   		  realMbo = realMboSet.getMbo(0);
		      			   	  }
		      			   	  
		      			   	  if(realMbo!=null){
		      			   		  // Only the structure record is deleted here; the use-with, spec
		      			   		  // and subunit handlers are not called on this path.
		      			   		  realMbo.delete();
		      			   	  }

		      			 	  if (realMboSet.toBeSaved()) {
				                realMboSet.save();
				                realMboSet.close();
		      			 	  }
		      			 }
		      		 }
	    		 }	    		 
	      }
	      catch (MXException e) {
	    		e.printStackTrace();
	          throw e;		            
	      } catch (Exception e) {
	    	  e.printStackTrace();
	          throw e; 
	      }	      
	  }
	  
	  /**
	   * Copies DESCRIPTION and resolves PARENT. An empty PARENTCLASSIFICATIONID clears PARENT;
	   * otherwise the parent's structure id is taken from the run-start snapshot.
	   */
	  private void doUpdCmnData(MboRemote impMbo, MboRemote realMbo) throws RemoteException, MXException, Exception {
	      try{
		      if(impMbo!=null && realMbo!=null){
					realMbo.setValue("DESCRIPTION", StringUtil.emptyStr(impMbo.getString("CLASSIFICATIONDESC")), 11L);
		  			if(StringUtil.isEmpty(impMbo.getString("PARENTCLASSIFICATIONID"))){
		  				realMbo.setValue("PARENT", "", 11L);
		  			}
		  			else{
		  				// If the parent classification is not in the snapshot, PARENT keeps its
		  				// current value. For example, a parent added earlier in the same run
		  				// leaves PARENT unchanged.
		  				if(m_oldClsIficationMap.get(impMbo.getString("PARENTCLASSIFICATIONID"))!=null){
		  					CustClsificationTmpObj tmpObj = m_oldClsIficationMap.get(impMbo.getString("PARENTCLASSIFICATIONID"));
				  			realMbo.setValue("PARENT", tmpObj.getClassstructureid(), 11L);	
		  				}		
		  			}		      
		  			myLogger.info("***************** doUpdCmnData=====> end");
		      }
	      }
	      catch (MXException e) {
	    		e.printStackTrace();
		        throw e;		            
		    } catch (Exception e) {
		    	 e.printStackTrace();
		        throw e; 
		    }	    
	  }
	  
	  /**
	   * Replaces the use-with rows of the structure: it deletes existing CLASSUSEWITH and
	   * CLASSSPECUSEWITH rows by SQL, then adds one row each for ASSET and LOCATIONS when the
	   * line's flag is Y.
	   */
	  private void doHandleUseWithData(MboRemote impMbo, MboRemote realMbo, DBShortcut dbs) throws RemoteException, MXException, Exception {
	      MboSetRemote clsUsewithSet = null;
	      MboRemote tmpMbo = null;
	      
  		String actType = impMbo.getString("actiontyp");
  		String classstructureid = "";
  		String classificationid = StringUtil.emptyStr(impMbo.getString("CLASSIFICATIONID"));		
  		// For an A line the id comes from the run-start snapshot, so a brand-new classification
  		// resolves to an empty id and skips the deletes. Other actions take the id from the line
  		// itself.
  		if("A".equalsIgnoreCase(actType)){
  			CustClsificationTmpObj tmpObj = m_oldClsIficationMap.get(classificationid);
  			if(tmpObj!=null){
  				classstructureid = tmpObj.getClassstructureid();
  			}
  		}
	  	else{
	  		classstructureid = StringUtil.emptyStr(impMbo.getString("CLASSSTRUCTUREID"));
	  	}
	  	
	  	ArrayList<String> allChildList = new ArrayList<String>();
		
	      try{
	    		 if(!StringUtil.isEmpty(classstructureid)){
	    			 // The list starts with the structure itself, followed by all of its
	    			 // descendants from getAllChild.
	    			 allChildList.add(classstructureid);
	    			 getAllChild(dbs, classstructureid, allChildList);
	    			 
	    			 String saSQL = "";
		        	 // exedbUpd commits nothing: on the records' connection these deletes are saved
		        	 // with the new rows, and a failed row rolls them back.
		        	 saSQL = "delete from classusewith where classstructureid = '" + classstructureid.replace("'", "''") + "' ";
		        	 exedbUpd(dbs, saSQL);
		        	 saSQL = "delete from classspecusewith where classstructureid = '" + classstructureid.replace("'", "''") + "' ";
		        	 exedbUpd(dbs, saSQL);
		        	 
					 // 2. if actiontyp=D, delete all child
		      		if(allChildList!=null && "D".equalsIgnoreCase(actType)){
		      			String tmpStr = "";
		      			for(int i=0; i<allChildList.size(); i++){
		      				tmpStr = allChildList.get(i);
		      				saSQL = "delete from classusewith where classstructureid = '" + tmpStr.replace("'", "''") + "' ";
		    	        	 exedbUpd(dbs, saSQL);

		    	        	 saSQL = "delete from classspecusewith where classstructureid = '" + tmpStr.replace("'", "''") + "' ";
		    	        	 exedbUpd(dbs, saSQL);
		      			}
		      		}
	    		 }

	    		 System.out.println("********** USEWITHASSET)==>"+impMbo.getString("USEWITHASSET")+", b_usewithAsset==>["+impMbo.getBoolean("USEWITHASSET")+"]");
	    		 System.out.println("********** USEWITHLOCATIONS)==>"+impMbo.getString("USEWITHLOCATIONS")+", b_usewithLoc==>["+impMbo.getBoolean("USEWITHLOCATIONS")+"]");
	    		 // New rows are added only for A and U lines. They take CLASSSTRUCTUREID from
	    		 // realMbo, which may differ from the id used for the deletes above.
	    		 if("A".equalsIgnoreCase(actType) || "U".equalsIgnoreCase(actType)){
			    	 clsUsewithSet = realMbo.getMboSet("CLASSUSEWITH");
			    	 
			    	 // USEWITHASSET holds Y or N as set by newImportListByExcel; Y adds an ASSET
			    	 // use-with row with a fixed description text.
			    	 if("Y".equalsIgnoreCase(impMbo.getString("USEWITHASSET"))){		
			    		 System.out.println("********* 1111 in assetusewith");
		   			     tmpMbo = clsUsewithSet.addAtEnd();
		   	   	    	tmpMbo.setValue("OBJECTVALUE", "ASSET", 11L );	
		   	   	    	tmpMbo.setValue("OBJECTNAME", "ASSET", 11L );
		   	   	    	tmpMbo.setValue("DESCRIPTION", "與資產搭配使用", 11L );
		   	   	    	tmpMbo.setValue("CLASSSTRUCTUREID", StringUtil.emptyStr(realMbo.getString("CLASSSTRUCTUREID")), 11L );	    	   	    	 
			    	 }

			    	 if("Y".equalsIgnoreCase(impMbo.getString("USEWITHLOCATIONS"))){
			    		 System.out.println("********* 1111 in locationsusewith");
		   			     tmpMbo = clsUsewithSet.addAtEnd();
		   	   	    	tmpMbo.setValue("OBJECTVALUE", "LOCATIONS", 11L );	
		   	   	    	tmpMbo.setValue("OBJECTNAME", "LOCATIONS", 11L );
		   	   	    	tmpMbo.setValue("DESCRIPTION", "與位置搭配使用", 11L );
		   	   	    	tmpMbo.setValue("CLASSSTRUCTUREID", StringUtil.emptyStr(realMbo.getString("CLASSSTRUCTUREID")), 11L );	    	   	    	 
			    	 }
	    		 }
	      }
	      catch (MXException e) {
	    		e.printStackTrace();
	          throw e;		            
	      } catch (Exception e) {
	    	  e.printStackTrace();
	          throw e; 
	      } 
	  }
	  
	  /**
	   * Replaces the spec data of the structure: it deletes its CLASSSPEC rows and the specs of
	   * assets and locations that use it, then adds CLASSSPEC rows for the line's imported
	   * attributes.
	   */
	  private void doHandleClsSpechData(MboRemote impMbo, MboRemote realMbo, DBShortcut dbs) throws RemoteException, MXException, Exception {
	      MboSetRemote clsSpecSet = null;
	      MboSetRemote specImpSet = null;
	      MboRemote newspecMbo = null;
	      MboRemote specImp = null;	      
	      
  		String actType = impMbo.getString("actiontyp");
  		String classstructureid = "";
  		String classificationid = StringUtil.emptyStr(impMbo.getString("CLASSIFICATIONID"));		
  		if("A".equalsIgnoreCase(actType)){
  			CustClsificationTmpObj tmpObj = m_oldClsIficationMap.get(classificationid);
  			if(tmpObj!=null){
  				classstructureid = tmpObj.getClassstructureid();
  			}
  		}
	  	else{
	  		classstructureid = StringUtil.emptyStr(impMbo.getString("CLASSSTRUCTUREID"));
	  	}
	  	
	  	ArrayList<String> allChildList = new ArrayList<String>();
	  	ArrayList<String> relAssetList = null;
	  	ArrayList<String> relLocList = null;
		
	      try{
	    		 if(!StringUtil.isEmpty(classstructureid)){
	    			 allChildList.add(classstructureid);
	    			 getAllChild(dbs, classstructureid, allChildList);
	    			 
	    			 String saSQL = "";
		        	 // The structure id is resolved the same way as in doHandleUseWithData, so an
		        	 // A line for a new classification skips every delete in this block.
		        	 saSQL = "delete from classspec where classstructureid = '" + classstructureid.replace("'", "''") + "' ";
		        	 exedbUpd(dbs, saSQL);
	            	 
					 // 2. if actiontyp=D, delete all child
		      		if(allChildList!=null && "D".equalsIgnoreCase(actType)){
		      			String tmpStr = "";
		      			for(int i=0; i<allChildList.size(); i++){
		      				tmpStr = allChildList.get(i);
		      				saSQL = "delete from classspec where classstructureid = '" + tmpStr.replace("'", "''") + "' ";
		    	        	 exedbUpd(dbs, saSQL);
		      			}
		      		}
		      		
			    	 // 3. delete all relatedinfo
		      		// 3.1 delete assetspec
		      		saSQL = "select assetnum from asset where classstructureid='" + classstructureid.replace("'", "''") + "' ";
		    		// Each asset found costs one delete statement.
		    		relAssetList = getUpdDataList(dbs, saSQL);
		    		if(relAssetList!=null){
		    			for(int i=0; i<relAssetList.size(); i++){
		    				saSQL = "delete from assetspec where assetnum = '" + relAssetList.get(i).replace("'", "''") + "' ";
		    	        	exedbUpd(dbs, saSQL);
		    			}
		    		}
		    		
		      		// 3.2 delete locationspec
		    		saSQL = "select location from locations  where classstructureid='" + classstructureid.replace("'", "''") + "' ";
		    		relLocList = getUpdDataList(dbs, saSQL);
		    		if(relLocList!=null){
		    			for(int i=0; i<relLocList.size(); i++){
		    				saSQL = "delete from locationspec where location = '" + relLocList.get(i).replace("'", "''") + "' ";
		    	        	exedbUpd(dbs, saSQL);
		    			}
		    		}
		      		
	    		 }

	    		 if("A".equalsIgnoreCase(actType) || "U".equalsIgnoreCase(actType)){
			    	 clsSpecSet = realMbo.getMboSet("CLASSSPEC");
			    	 specImpSet = impMbo.getMboSet("F_CLASSSPEC_IMP_TMP");
			    	 String tmpAttrID = "";
			    	 
			    	 boolean b_usewithAsset = "Y".equalsIgnoreCase(impMbo.getString("USEWITHASSET")) ? true : false;
			    	 boolean b_usewithLoc = "Y".equalsIgnoreCase(impMbo.getString("USEWITHLOCATIONS")) ? true : false;
			    	 System.out.println("********** USEWITHASSET)==>"+impMbo.getString("USEWITHASSET")+", b_usewithAsset==>["+b_usewithAsset+"]");
			    	 System.out.println("********** USEWITHLOCATIONS)==>"+impMbo.getString("USEWITHLOCATIONS")+", b_usewithLoc==>["+b_usewithLoc+"]");
			    	 CustAssetAttrTmpObj tmpObj = null;
			    	 
			    	 // Unit, domain and numeric attribute id come from the cached attribute, not
			    	 // from the import row. An ASSETATTRID missing from m_attrMap adds nothing.
			    	 for (specImp = specImpSet.moveFirst(); specImp != null; specImp = specImpSet.moveNext()) {
			    		 tmpAttrID = StringUtil.emptyStr(specImp.getString("ASSETATTRID"));
			    		if(m_attrMap.get(tmpAttrID)!=null){
				    			tmpObj = m_attrMap.get(tmpAttrID);
				    			newspecMbo = clsSpecSet.addAtEnd();
			    	   	    	newspecMbo.setValue("ASSETATTRID", StringUtil.emptyStr(specImp.getString("ASSETATTRID")), 11L );	
			    	   	    	newspecMbo.setValue("MEASUREUNITID", StringUtil.emptyStr(tmpObj.getMeasureunitid()), 11L );		    	   	    	 
			    	   	    	newspecMbo.setValue("DOMAINID", StringUtil.emptyStr(tmpObj.getDomainid()), 11L );
			    	   	    	// The cached numeric id is read with getInt, so a database NULL
			    	   	    	// arrives here as 0.
			    	   	    	newspecMbo.setValue("ASSETATTRIBUTEID", tmpObj.getAssetattributeid().intValue(), 11L );
			    	   	    	newspecMbo.setValue("CLASSSTRUCTUREID", StringUtil.emptyStr(realMbo.getString("CLASSSTRUCTUREID")), 11L );
			    		}
			    	}
	    		 }
	      }
	      catch (MXException e) {
	    		e.printStackTrace();
	          throw e;		            
	      } catch (Exception e) {
	    	  e.printStackTrace();
	          throw e; 
	      } 
	  }
	  
	  /**
	   * Replaces the subunits and their MI rows: it deletes the existing F_BD_MI and F_BD_SUBUNIT
	   * rows of the structure, then rebuilds both levels from the import line's child sets.
	   */
	  private void doHandleSubunitData(MboRemote impMbo, MboRemote realMbo, DBShortcut dbs) throws RemoteException, MXException, Exception {
	      MboSetRemote subunitSet = null;
	      MboSetRemote subunitImpSet = null;
	      MboSetRemote miSet = null;
	      MboSetRemote miImpSet = null;
	      MboRemote subunitMbo = null;
	      MboRemote miMbo = null;
	      MboRemote subunitImp = null;
	      MboRemote miImp = null;
	      
  		String actType = impMbo.getString("actiontyp");
  		String classstructureid = "";
  		String classificationid = StringUtil.emptyStr(impMbo.getString("CLASSIFICATIONID"));		
  		if("A".equalsIgnoreCase(actType)){
  			CustClsificationTmpObj tmpObj = m_oldClsIficationMap.get(classificationid);
  			if(tmpObj!=null){
  				classstructureid = tmpObj.getClassstructureid();
  			}
  		}
	  	else{
	  		classstructureid = StringUtil.emptyStr(impMbo.getString("CLASSSTRUCTUREID"));
	  	}
	  	
	  	ArrayList<String> allChildList = new ArrayList<String>();
		
	      try{
	    		 if(!StringUtil.isEmpty(classstructureid)){
	    			 allChildList.add(classstructureid);
	    			 getAllChild(dbs, classstructureid, allChildList);
	    			 
	    			 String saSQL = "";
		        	 // MI rows are deleted before the subunits they belong to.
		        	 saSQL = "delete from f_bd_mi where classstructureid = '" + classstructureid.replace("'", "''") + "' ";
		        	 exedbUpd(dbs, saSQL);
		        	 saSQL = "delete from f_bd_subunit where classstructureid = '" + classstructureid.replace("'", "''") + "' ";
		        	 exedbUpd(dbs, saSQL);		        	 
	    		 }

	    		 if("A".equalsIgnoreCase(actType) || "U".equalsIgnoreCase(actType)){
			    	 subunitSet = realMbo.getMboSet("F_BD_SUBUNIT");
			    	 subunitImpSet = impMbo.getMboSet("F_BD_SUBUNIT_IMP_TMP");
			    	 
			    	 // Each imported subunit becomes one F_BD_SUBUNIT record, and each of its
			    	 // imported MI rows is added under that new record.
			    	 for (subunitImp = subunitImpSet.moveFirst(); subunitImp != null; subunitImp = subunitImpSet.moveNext()) {
			    		 subunitMbo = subunitSet.addAtEnd();
			    		 subunitMbo.setValue("SUBUNIT", StringUtil.emptyStr(subunitImp.getString("SUBUNIT")), 11L );
			    		 subunitMbo.setValue("DESCRIPTION", StringUtil.emptyStr(subunitImp.getString("DESCRIPTION")), 11L );
			    		 subunitMbo.setValue("CLASSSTRUCTUREID", StringUtil.emptyStr(realMbo.getString("CLASSSTRUCTUREID")), 11L );
			    		 miImpSet = subunitImp.getMboSet("F_BD_MI_IMP_TMP");
			    		 miSet = subunitMbo.getMboSet("F_BD_MI");
			    		 
				    	 for (miImp = miImpSet.moveFirst(); miImp != null; miImp = miImpSet.moveNext()) {
					    		 miMbo = miSet.addAtEnd();
					    		 // The MI row copies SUBUNIT from the record just added, so both
					    		 // levels carry the same value.
					    		 miMbo.setValue("SUBUNIT", StringUtil.emptyStr(subunitMbo.getString("SUBUNIT")), 11L );	
					    		 miMbo.setValue("MI", StringUtil.emptyStr(miImp.getString("MI")), 11L );
					    		 miMbo.setValue("DESCRIPTION", StringUtil.emptyStr(miImp.getString("DESCRIPTION")), 11L );
					    		 miMbo.setValue("CLASSSTRUCTUREID", StringUtil.emptyStr(realMbo.getString("CLASSSTRUCTUREID")), 11L );
					    	}
			    	 }
	    		 }
	      }
	      catch (MXException e) {
	    		e.printStackTrace();
	          throw e;		            
	      } catch (Exception e) {
	    	  e.printStackTrace();
	          throw e; 
	      } 
	  }

	  /**
	   * Appends every descendant of cls to childList, level by level per branch. For example, if A
	   * has children B and C, and B has child D, a call for A appends B and C and then D. The
	   * recursion ends only when a level has no children, so it relies on parent links forming a
	   * tree.
	   */
	  private void getAllChild(DBShortcut dbs, String cls, ArrayList<String> childList) throws Exception {
		  try{
			  String szSQL = "select classstructureid FROM classstructure where parent='"+cls.replace("'", "''")+"' ";
			  System.out.println("********** getAllChild szSQL==>"+szSQL);

			  ResultSet rs = dbs.executeQuery(szSQL);
			  boolean continueFind = false;
			  String tmpLoc = "";
			  ArrayList<String> tmpChildList = new ArrayList<String>();
			  
			  while (rs.next()) {
				  tmpLoc = "";
				  // Empty or null ids are neither listed nor searched further.
				  if(!(StringUtil.isEmpty(rs.getString(1)))){
					  continueFind = true;
					  tmpLoc = StringUtil.emptyStr(rs.getString(1));
					  childList.add(tmpLoc);
					  tmpChildList.add(tmpLoc);
				  }
			  }	
			  rs.close();
			  
			  if(tmpChildList!=null){
				  if(tmpChildList.size()>0){
					 for(int i=0; i<tmpChildList.size(); i++){
						 String tmpStr = tmpChildList.get(i);
						 // Children are first collected and the result set is closed, and only
						 // then is each child searched. This means one query is open at a time on
						 // dbs.
						 getAllChild(dbs, tmpStr, childList);
					 }
				  }
			  }
		  }
		  catch (Exception ex) {
	    		ex.getMessage();
				ex.printStackTrace();
	    	  try {
	    		  // A failure rolls back dbs before the exception is rethrown to the caller.
	    		  dbs.rollBack();
	    	  } catch (Exception e) {
	    		  ex.printStackTrace();
	    	  }
	    	  throw ex;		          
	      }	  
	  
	  }	  

	  /**
	   * Returns the PARENT of the given structure id, or an empty string when no row exists; only
	   * the first row is read. The query is committed on dbs.
	   */
	  private String getOldParent(DBShortcut dbs, String cls) throws Exception {
		  String parentLoc = "";
		  
		  try{
			  String szSQL = "select parent FROM classstructure where classstructureid='"+cls.replace("'", "''")+"' ";
			  System.out.println("********** getOldParent szSQL==>"+szSQL);

			  ResultSet rs = dbs.executeQuery(szSQL);
			  while (rs.next()) {
				  parentLoc = StringUtil.emptyStr(rs.getString(1));
				  break;
			  }	
			  rs.close();
			  dbs.commit();
			  
			  return parentLoc;
		  }
		  catch (Exception ex) {
	    		ex.getMessage();
				ex.printStackTrace();
	    	  try {
	    		  dbs.rollBack();
	    	  } catch (Exception e) {
	    		  ex.printStackTrace();
	    	  }
	    	  throw ex;		          
	      }	  
	  
	  }
	  
	/**************************************************************************************************************************************
	 *  import structure data
	 **************************************************************************************************************************************/

	 // for importdata by set newImportList
	  public void newImportListByExcel(Hashtable<String, Hashtable<String, String>> readedData, Hashtable<String, ArrayList<CustAssetAttrTmpObj>> specData, Hashtable<String, Hashtable<String, ArrayList<CustSubunitTmpObj>>> m_subunitMap) throws RemoteException, MXException{
		  System.out.println("********** jdoe newImportListByExcel start==>");
		  
		  ArrayList<CustAssetAttrTmpObj> specList = null;
		  CustAssetAttrTmpObj tmpObj = null;
		  
		  Hashtable<String, ArrayList<CustSubunitTmpObj>> tmpSubunitMP = null;
		  ArrayList<CustSubunitTmpObj> tmpMIList = null;
		  CustSubunitTmpObj tmpSubunitObj = null;
		  
		    for (String i : readedData.keySet()) {
		    	Hashtable<String, String> Row = readedData.get(i);
		    	
			  	MboRemote newImpLine = this.add();
		  	  
		  	  	newImpLine.setValue("ACTIONTYP", StringUtil.emptyStr(Row.get("ACTIONTYP")), 11L);
			    	
		  	  	newImpLine.setValue("CLASSSTRUCTUREID", StringUtil.emptyStr(Row.get("CLASSSTRUCTUREID")), 11L);
		  	  	newImpLine.setValue("CLASSIFICATIONID", StringUtil.emptyStr(Row.get("CLASSIFICATIONID")), 11L);
		  	  	newImpLine.setValue("CLASSIFICATIONDESC", StringUtil.emptyStr(Row.get("CLASSIFICATIONDESC")), 11L);
		  	  	// The sheet's PARENT column holds a classification id, which doUpdCmnData later
		  	  	// turns into a structure id.
		  	  	newImpLine.setValue("PARENTCLASSIFICATIONID", StringUtil.emptyStr(Row.get("PARENT")), 11L);
		  	  	// A cell counts as Y unless StringUtil.isEmpty reports it empty, so the cell's own
		  	  	// text is not kept.
		  	  	newImpLine.setValue("USEWITHASSET", StringUtil.isEmpty(Row.get("USEWITHASSET")) ? "N" : "Y", 11L);
		  	  	newImpLine.setValue("USEWITHLOCATIONS", StringUtil.isEmpty(Row.get("USEWITHLOCATIONS")) ? "N" : "Y", 11L);
			   
		  	  	// A row carrying an ERROR value gets status N with that error as its description;
		  	  	// otherwise it gets Y and the text OK!.
		  	  	newImpLine.setValue("UPLSTATUS", StringUtil.isEmpty(Row.get("ERROR")) ? "Y":"N", 11L );
		  	  	newImpLine.setValue("UPLDESC", StringUtil.isEmpty(Row.get("ERROR")) ? "OK!":Row.get("ERROR"), 11L );	
		  	  	
		  	  	// IMPSTATUS starts blank; execImpCls fills it when the line is applied.
		  	  	newImpLine.setValue("IMPSTATUS","", 11L);
		  	  	
		  	  	specList = specData.get(newImpLine.getString("CLASSIFICATIONID"));
		  	  	if(specList!=null){
			  	  	MboSetRemote specSet = newImpLine.getMboSet("F_CLASSSPEC_IMP_TMP");
			  	  	for(int j=0; j<specList.size(); j++){
			  	  		MboRemote specMbo = specSet.add();
			  	  		
			  	  		tmpObj = specList.get(j);
			  	  		// Only the attribute id is stored. Unit and domain are taken from
			  	  		// m_attrMap when the line is applied.
			  	  		specMbo.setValue("assetattrid", tmpObj.getAssetattrid(), 11L);
			  	  	}
		  	  	}
		  	  	
		  	  	// subunit data
		  	  	tmpSubunitMP =  m_subunitMap.get(newImpLine.getString("CLASSIFICATIONID"));
		  	  	if(tmpSubunitMP!=null){
				  	MboSetRemote subunitSet = newImpLine.getMboSet("F_BD_SUBUNIT_IMP_TMP");
				  	MboRemote subunitmbo = null;
				  	MboSetRemote miSet = null;
				  	MboRemote mimbo = null;
				  	System.out.println("********** NewImportListByExcel subunitSet.count()==>"+subunitSet.count());
				  	List<String> subunitList = new ArrayList<String>(tmpSubunitMP.keySet());
				  	// Subunit keys are added in reverse sorted order; for example, keys S01 and
				  	// S02 are added as S02 and then S01.
				  	Collections.sort(subunitList, Collections.reverseOrder());
				  	System.out.println("********** CLASSIFICATIONID==>"+newImpLine.getString("CLASSIFICATIONID"));
				  	System.out.println("********** subunitList.size()==>"+subunitList.size());
				  	for (String key : subunitList) {
				  	    System.out.println("********** subunitList key==>"+key);
			  			subunitmbo = subunitSet.addAtEnd();
						subunitmbo.setValue("CLASSIFICATIONID", newImpLine.getString("CLASSIFICATIONID"), 11L);
						subunitmbo.setValue("SUBUNIT", key, 11L);
			  	  		if(tmpSubunitMP.get(key)!=null){
							tmpMIList = tmpSubunitMP.get(key);
							miSet = subunitmbo.getMboSet("F_BD_MI_IMP_TMP");
							for(int j=0; j<tmpMIList.size(); j++){
				  	  			tmpSubunitObj = tmpMIList.get(j);
				  	  			// The first MI entry of a subunit also supplies that subunit's
				  	  			// description.
				  	  			if(j==0){
				  	  				subunitmbo.setValue("DESCRIPTION", tmpSubunitObj.getSubunitdesc(), 11L);
				  	  			}
				  	  			
				  	  			mimbo = miSet.addAtEnd();
				  	  			mimbo.setValue("CLASSIFICATIONID", tmpSubunitObj.getClsificationid(), 11L);
				  	  			mimbo.setValue("SUBUNIT", tmpSubunitObj.getSubunit(), 11L);
				  	  			mimbo.setValue("MI", tmpSubunitObj.getMi(), 11L);
				  	  			mimbo.setValue("DESCRIPTION", tmpSubunitObj.getMidesc(), 11L);
				  	  		}
			  	  		}
				  	}
		  	  	}
		    }
		    System.out.println("********** jdoe newImportListByExcel end==>");
	  }

  	/**************************************************************************************************************************************
	   *  db helper functions
	   **************************************************************************************************************************************/
	  
	 private void exedbUpd(DBShortcut dbs, String szSQL) throws RemoteException, MXException, Exception {
   		 System.out.println("********** exedbUpdSR szSQL==>"+szSQL);
   		 
   		 try{
     	    SqlFormat sqlF = new SqlFormat(szSQL);
     	    dbs.execute(sqlF);
		 }
		 catch (MXException ex) {
			ex.printStackTrace();
	   		dbs.rollBack();
	          throw ex;
		 }
		 catch (Exception ex) {
			ex.printStackTrace();
		     dbs.rollBack();
		     throw ex;	          
		 }
	 }
	 
	 
	 /**
	  * Returns the first column of each row as a string, with null mapped through emptyStr. It
	  * returns an empty list when there are no rows. On failure it rolls back dbs and rethrows.
	  */
	 private ArrayList<String> getUpdDataList(DBShortcut dbs, String szSQL) throws RemoteException, MXException, Exception {
	  		 System.out.println("********** exedbUpdSR szSQL==>"+szSQL);
	  		 ArrayList<String> dataList = new ArrayList<String>();
	  		 ResultSet rs = null;
	  		 
	  		 try{
	  			rs = dbs.executeQuery(szSQL);
	  			while (rs.next()) {
	  				dataList.add(StringUtil.emptyStr(rs.getString(1)));
	  			}
	  			rs.close();
	  			
	  			return dataList;
			 }
			 catch (Exception ex) {
				 ex.printStackTrace();
		   	     dbs.rollBack();
		         throw ex;		          
			 }
	 }
	 
	  /**
	   * Rebuilds every lookup map and reads the default site, committing dbs after each query.
	   * Maps filled before a failure keep their partial content, and the exception is rethrown.
	   */
	  private void getCommonDataTmp(DBShortcut dbs) throws RemoteException, MXException, Exception { 
		  ResultSet rs = null;
		  String szSQL = "";

		  try{	
			  	// clean
	  	  		m_oldClsIficationMap = new HashMap<String, CustClsificationTmpObj>();
	            m_oldClsStructureMap = new HashMap<String, CustClsificationTmpObj>();
	            m_attrMap = new HashMap<String, CustAssetAttrTmpObj>();
	  	  		m_unitMap = new HashMap<String, String>();
	  	  		m_soloequclMap = new HashMap<String, String>();
	  	  		m_isoequclMap = new HashMap<String, String>();
	  	  		
	  	  	m_defaultSiteid = getProfile().getDefaultSite();

			szSQL = "select value, description from alndomain  where domainid =  'F_SOLOEQUCL'  order by value ";
			rs = dbs.executeQuery(szSQL);
			while (rs.next()) {
				m_soloequclMap.put(StringUtil.emptyStr(rs.getString(1)), StringUtil.emptyStr(rs.getString(2)));
			}
			rs.close();
			dbs.commit();

			szSQL = "select value, description  from alndomain  where domainid =  'F_ISOEQUCL' order by value";
			rs = dbs.executeQuery(szSQL);
			while (rs.next()) {
				m_isoequclMap.put(StringUtil.emptyStr(rs.getString(1)), StringUtil.emptyStr(rs.getString(2)));
			}
			rs.close();
			dbs.commit();

			// Both snapshot maps are keyed from the same row. When a classification has several
			// structures, the row read last overwrites the earlier ones in m_oldClsIficationMap.
			szSQL = "select a.classificationid, a.classstructureid, b.description, a.parent from classstructure a, classification b where a.classificationid = b.classificationid order by a.classificationid";
				rs = dbs.executeQuery(szSQL);
				while (rs.next()) {
					CustClsificationTmpObj tmpObj = new CustClsificationTmpObj();
					tmpObj.setClassificationid(StringUtil.emptyStr(rs.getString(1)));
					tmpObj.setClassstructureid(StringUtil.emptyStr(rs.getString(2)));
					tmpObj.setClsIficationDesc(StringUtil.emptyStr(rs.getString(3)));
					tmpObj.setParent(StringUtil.emptyStr(rs.getString(4)));
					
					m_oldClsIficationMap.put(StringUtil.emptyStr(rs.getString(1)), tmpObj);
					m_oldClsStructureMap.put(StringUtil.emptyStr(rs.getString(2)), tmpObj);
				}
				rs.close();
				dbs.commit();			 

			// Every row overwrites the field, so with systemids S1 and S2 the later one in
			// ascending order, S2, is kept.
			szSQL = "select systemid from locsystem where primarysystem = 1 and siteid='"+StringUtil.emptyStr(getProfile().getDefaultSite()).replace("'", "''")+"' order by systemid";
			rs = dbs.executeQuery(szSQL);
			while (rs.next()) {
				m_primarysystem = StringUtil.emptyStr(rs.getString(1));
			}
			rs.close();
			dbs.commit();

			szSQL = "select assetattrid, description, datatype, measureunitid, domainid, assetattributeid FROM assetattribute order by assetattrid ";
			rs = dbs.executeQuery(szSQL);
			while (rs.next()) {
				CustAssetAttrTmpObj tmpObj = new CustAssetAttrTmpObj();
				
				tmpObj.setAssetattrid(StringUtil.emptyStr(rs.getString(1)));
				tmpObj.setDescription(StringUtil.emptyStr(rs.getString(2)));
				tmpObj.setDatatype(StringUtil.emptyStr(rs.getString(3)));
				
				tmpObj.setMeasureunitid(StringUtil.emptyStr(rs.getString(4)));
				tmpObj.setDomainid(StringUtil.emptyStr(rs.getString(5)));
				tmpObj.setAssetattributeid(rs.getInt(6));	
				
				m_attrMap.put(StringUtil.emptyStr(rs.getString(1)), tmpObj);
			}
			rs.close();
			dbs.commit();
			
		} catch (Exception ex) {
			   ex.printStackTrace();
		       try {
		          if (dbs != null) dbs.rollBack();
		       } catch (Exception e) {
		    	   ex.printStackTrace();
		       }
		    throw ex;		          
		}  
	  }
	  
	  /**
	   * Returns true as soon as the query yields one row and commits dbs afterwards. Any exception
	   * is printed, dbs is rolled back and false is returned, so callers cannot tell a failed
	   * query from no rows.
	   */
	  private boolean checkIsExist(DBShortcut dbs, String szSQL) {
		  ResultSet rs = null;
		  boolean isExist = false;
		  
		  try{
		      myLogger.info("********** checkIsExist szSQL==>"+szSQL);
			  rs = dbs.executeQuery(szSQL);
			  while (rs.next()) {
				  isExist = true;
				  break;
			  }
			  rs.close();
			  dbs.commit();
			  
			  return isExist;
			  
	      } catch (Exception ex) {
	    	    ex.printStackTrace();
	    	    try {
	        	  dbs.rollBack();
	          } catch (Exception e) {
	        	  ex.printStackTrace();
	          }
	          return false;		          
	      }	    
	  }

}
