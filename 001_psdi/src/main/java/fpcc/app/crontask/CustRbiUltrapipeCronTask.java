/*
 * Builds service requests from inspection lists held in a separate RBI database, run as a
 * scheduled task. For each F_ISOLEVELPLANTMAP row whose metersys is RBI ULTRAPIPE, it runs four
 * list queries over one shared JDBC statement: two for equipment and two for pipelines, each
 * either dated in next month or older than two months. For each non-empty list it adds one SR for
 * the plant's main location and attaches MULTIASSETLOCCI child rows for the listed locations that
 * lie under that location. The four queries do not depend on the plant row, so the same lists are
 * read again for every plant and split among plants only by the location hierarchy. Progress and
 * errors go to a log whose name carries a $Date(yyyyMMdd) token.
 */
package fpcc.app.crontask;

import fpcc.app.util.DBUtil;
import fpcc.app.util.FDateUtil;
import fpcc.app.util.LogMessage;

import java.sql.Connection;
import java.sql.Statement;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;

import psdi.app.ticket.SRRemote;
import psdi.app.ticket.SRSetRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.SimpleCronTask;

public class CustRbiUltrapipeCronTask extends SimpleCronTask {
			
	public CustRbiUltrapipeCronTask() {
	}
	
	/**
	 * Called on each scheduled run; every failure is logged rather than thrown to the caller.
	 */
	public void cronAction() {
		LogMessage lm = null;
		Connection conn = null;
		Statement statement = null;
		try{
			Calendar cal = Calendar.getInstance();
			String sql = "";
			
			lm = new LogMessage("log","Crontask-RBIUltrapipe-$Date(yyyyMMdd).log");
			lm.writeLog("Start RBI Ultrapipe loading");
			MboRemote pvm = this.getCrontaskInstance();
			
			// In the shown code this set is only used as the container that new SRs are added to
			// and saved through.
			SRSetRemote srSet = (SRSetRemote)pvm.getMboSet("$SR", "SR", "DESCRIPTION='CREATED BY MEASUREMENT' AND STATUS!='RESOLVED'");
			
			//connection
			conn =  DBUtil.getRBIConnection();
			// Without an RBI connection nothing can be queried, so the run logs the failure and
			// returns before any SR is created.
			if( null == conn ){
				lm.writeLog("Connect to RBI db failed. Please contact DBA for detail.");
				return;
			}
			
			conn.setAutoCommit(false);
			statement =conn.createStatement();
			
			//變數設定
			String dateStr = FDateUtil.formatDate(cal.getTime(), "YYYYMMDD");
			// dateStr is today's date as an eight-character YYYYMMDD string; srDesc2 splits it
			// into year, month and day joined by the 年/月/日 characters, and labels the two "not yet
			// checked" SRs.
			String srDesc2 = dateStr.substring(0,4) + "年" + dateStr.substring(4,6) + "月" + dateStr.substring(6) + "日";
			
			// Moves the calendar one month ahead, which Calendar clamps to that month's last day,
			// so a run on the 31st before a 30-day month yields the 30th. Only year and month are
			// kept: srDesc1 labels the two "checked" SRs, and sTargetDate becomes a six-character
			// yyyyMM prefix for the LIKE matches.
			cal.add(Calendar.MONTH, 1);
			String sTargetDate = FDateUtil.formatDate(cal.getTime(), "YYYYMMDD"); 
			String srDesc1 = sTargetDate.substring(0,4) + "年" + sTargetDate.substring(4,6) + "月";
			sTargetDate = sTargetDate.substring(0,6);
			
			MboSetRemote isoLevelPlantSet = pvm.getMboSet("$F_ISOLEVELPLANTMAP", "F_ISOLEVELPLANTMAP", "metersys='RBI ULTRAPIPE'");			
			for (int i = 0; i < isoLevelPlantSet.count(); i++) {
				MboRemote isoLevelPlant = isoLevelPlantSet.getMbo(i);
				String mainLoc = isoLevelPlant.getString("LOCATION");
				String f_failinsp = isoLevelPlant.getString("FAILINSP");
				String f_worktype = isoLevelPlant.getString("WORKTYPE");
				String f_planner = isoLevelPlant.getString("PLANNER");
				
				// Restricts the LOCANCESTOR lookups to locations below this plant's main location,
				// which is how the shared lists are divided among plants.
				String sqlLocAncestor = "ANCESTOR='" + mainLoc + "'";
				
				//========================
				//設備已完成檢查查詢		  
				//========================

				sql = "select * from RBI.R1_EQCHECK where R005 like'" + sTargetDate + "%' order by R003 ASC";
				
				// vecLocNoCheck holds the R1_EQCHECK rows whose R005 starts with next month's
				// yyyyMM prefix, ordered by the location code R003.
				Vector vecLocNoCheck = DBUtil.executeQuery2(conn,statement,sql);
				
				lm.writeLog("sql: " + sql);
				lm.writeLog("Location Check List amount: " + vecLocNoCheck.size());
				if (vecLocNoCheck.size() > 0) {
					//========================
					//設備已完成檢查新增工單
					//========================
					try{
						// Creates one SR per non-empty list per plant. It is saved before TICKETID
						// and CLASS are read so that the child rows can point at a stored record.
						SRRemote sr = (SRRemote) srSet.add();
						sr.setValue("DESCRIPTION", srDesc1 + "設備檢查清單");
						sr.setValue("LOCATION", mainLoc);
						sr.setValue("F_FAILINSP", f_failinsp);
						sr.setValue("F_WORKTYPE", f_worktype);
						sr.setValue("F_PLANNER", f_planner);		
					  			  			  
						srSet.save();

						String srnum = sr.getString("TICKETID");
						String classId = sr.getString("CLASS");

						lm.writeLog("srnum: " + srnum);
		
						// Child rows added to this related set link back to the SR through
						// RECORDKEY and RECORDCLASS.
						MboSetRemote multiAssetLocci = sr.getMboSet("MULTIASSETLOCCI");
						for(int j =0; j< vecLocNoCheck.size(); j++)
						{
							Hashtable hash = (Hashtable)vecLocNoCheck.get(j);
							String location = hash.get("R003").toString();
							
							MboSetRemote locAncestorSet = pvm.getMboSet("$LOCANCESTOR", "LOCANCESTOR", sqlLocAncestor + " and location='" + location + "'");
							// Only locations with an ancestor row for the main location are
							// attached; other rows in the list are skipped for this plant.
							if (!locAncestorSet.isEmpty()) {
								String comments = "";
								// An empty value and the literal text null both count as absent.
								// When both R004 and R005 are present, the comment is the name,
								// then two spaces, then the date.
								if (!hash.get("R004").toString().equals("") && !hash.get("R004").toString().equalsIgnoreCase("null")) {
									comments = "設備名稱:" + hash.get("R004").toString();
								}
								if (!hash.get("R005").toString().equals("") && !hash.get("R005").toString().equalsIgnoreCase("null")) {
								if (comments.equals(""))
									comments = "檢測日期:" + hash.get("R005").toString();
								else
									comments += "  檢測日期:" + hash.get("R005").toString();
								}
								
								lm.writeLog("location: " + location);
								lm.writeLog("comments: " + comments);
								
								MboRemote assetLocci = multiAssetLocci.add();
								try {      					
								    assetLocci.setValue("COMMENTS", comments);
								    assetLocci.setValue("RECORDKEY", srnum);
								    assetLocci.setValue("RECORDCLASS", classId);
								    assetLocci.setValue("ISPRIMARY", false);
								    assetLocci.setValue("F_RBI_ULTRAPIPE", true);
								    assetLocci.setValue("LOCATION", location);
									multiAssetLocci.save();
								}catch (Exception e) {
									lm.writeLog("error: " + e.getLocalizedMessage());
									assetLocci.delete();
								}
							}
							// Closed for every row, matched or not, because a new set is fetched
							// for each location.
							locAncestorSet.close();	
						}	
					}catch( Exception e ){
						// Any other failure ends only this list. The SR already saved stays, and
						// the next query still runs.
						lm.writeLog("error: " + e.getLocalizedMessage());
					}
				}
							
				cal = null;
				// A fresh calendar is needed because cal was moved a month ahead. Going back two
				// months from now gives sNoTargetDate as a full YYYYMMDD string; a run on day 15
				// of month M compares against day 15 of month M-2, with the same clamping as
				// above.
				cal = Calendar.getInstance();
				cal.add(Calendar.MONTH, -2);
				String sNoTargetDate = FDateUtil.formatDate(cal.getTime(), "YYYYMMDD");		
				
				//=========================
				//設備排程未完成檢查查詢
				//=========================
				sql = "select * from RBI.R2_EQNOCHECK where R005 < '" + sNoTargetDate + "' order by R003 ASC";
				
				// vecLocCheck holds the R2_EQNOCHECK rows whose R005 sorts below the cutoff. This
				// text comparison matches date order only when R005 holds same-width YYYYMMDD
				// digits.
				Vector vecLocCheck = DBUtil.executeQuery2(conn,statement,sql);
				
				lm.writeLog("sql: " + sql);
				lm.writeLog("Location No Check List amount: " + vecLocCheck.size());
				if (vecLocCheck.size() > 0){
					//=========================
					//設備尚未完成檢查新增工單
					//=========================
					try{
						SRRemote sr = (SRRemote) srSet.add();
						// The label carries today's full date, unlike the "checked" SRs, which
						// carry next month.
						sr.setValue("DESCRIPTION", srDesc2 + ":設備未完成檢查清單");
						sr.setValue("LOCATION", mainLoc);
						sr.setValue("F_FAILINSP", f_failinsp);
						sr.setValue("F_WORKTYPE", f_worktype);
						sr.setValue("F_PLANNER", f_planner);		
					  			  			  
						srSet.save();

						String srnum = sr.getString("TICKETID");
						String classId = sr.getString("CLASS");

						lm.writeLog("srnum: " + srnum);
		
						MboSetRemote multiAssetLocci = sr.getMboSet("MULTIASSETLOCCI");
						for(int j =0; j< vecLocCheck.size(); j++)
						{
							Hashtable hash = (Hashtable)vecLocCheck.get(j);
							String location = hash.get("R003").toString();
							
							MboSetRemote locAncestorSet = pvm.getMboSet("$LOCANCESTOR", "LOCANCESTOR", sqlLocAncestor + " and location='" + location + "'");
							if (!locAncestorSet.isEmpty()) {
								String comments = "";
								if (!hash.get("R004").toString().equals("") && !hash.get("R004").toString().equalsIgnoreCase("null")) {
									comments = "設備名稱:" + hash.get("R004").toString();
								}
								if (!hash.get("R005").toString().equals("") && !hash.get("R005").toString().equalsIgnoreCase("null")) {
								if (comments.equals(""))
									comments = "檢測日期:" + hash.get("R005").toString();
								else
									comments += "  檢測日期:" + hash.get("R005").toString();
								}
								
								lm.writeLog("Location: " + location);
								lm.writeLog("comments: " + comments);
								
								MboRemote assetLocci = multiAssetLocci.add();
								try {      					
								    assetLocci.setValue("COMMENTS", comments);
								    assetLocci.setValue("RECORDKEY", srnum);
								    assetLocci.setValue("RECORDCLASS", classId);
								    assetLocci.setValue("ISPRIMARY", false);
								    assetLocci.setValue("F_RBI_ULTRAPIPE", true);
								    assetLocci.setValue("LOCATION", location);
									multiAssetLocci.save();
								}catch (Exception e) {
									lm.writeLog("error: " + e.getLocalizedMessage());
									assetLocci.delete();
								}
							}
							locAncestorSet.close();
						}
					}catch( Exception e ){
						lm.writeLog("error: " + e.getLocalizedMessage());
					}			
				} // end if
			
				//=========================
				//管線尚未完成檢查查詢
				//=========================
				sql = "select * from RBI.RL202 where S007 < '" + sNoTargetDate + "' order by S007 ASC";
				
				// RL202 pipeline rows whose S007 is older than the same two-month cutoff, in date
				// order.
				Vector vecAssNoCheck = DBUtil.executeQuery2(conn,statement,sql);
				
				lm.writeLog("sql: " + sql);
				lm.writeLog("Asset No Check List amount: " + vecAssNoCheck.size());
				if(vecAssNoCheck.size() > 0)
				{			
					try{
						SRRemote sr = (SRRemote) srSet.add();
						sr.setValue("DESCRIPTION", srDesc2 + "管線未完成檢查清單");
						sr.setValue("LOCATION", mainLoc);
						sr.setValue("F_FAILINSP", f_failinsp);
						sr.setValue("F_WORKTYPE", f_worktype);
						sr.setValue("F_PLANNER", f_planner);		
					  			  			  
						srSet.save();

						String srnum = sr.getString("TICKETID");
						String classId = sr.getString("CLASS");

						lm.writeLog("srnum: " + srnum);
						
						MboSetRemote multiAssetLocci = sr.getMboSet("MULTIASSETLOCCI");	
						for(int j =0; j < vecAssNoCheck.size(); j++){
							Hashtable hash = (Hashtable)vecAssNoCheck.get(j);
							// The pipeline location is S003 and S004 joined by a hyphen. It must
							// equal a location key for the ancestor lookup to find it.
							String location = hash.get("S003").toString() + "-" + hash.get("S004").toString();
							
							MboSetRemote locAncestorSet = pvm.getMboSet("$LOCANCESTOR", "LOCANCESTOR", sqlLocAncestor + " and location='" + location + "'");
							if (!locAncestorSet.isEmpty()) {
								String comments = "";
								// Pipeline rows carry only the inspection date in their comments.
								if (!hash.get("S007").toString().equals("") && !hash.get("S007").toString().equalsIgnoreCase("null")) {
									comments = "檢測日期:" + hash.get("S007").toString();
								}
								
								lm.writeLog("Location: " + location);
								lm.writeLog("comments: " + comments);
								
								MboRemote assetLocci = multiAssetLocci.add();
								try {      					
								    assetLocci.setValue("COMMENTS", comments);
								    assetLocci.setValue("RECORDKEY", srnum);
								    assetLocci.setValue("RECORDCLASS", classId);
								    assetLocci.setValue("ISPRIMARY", false);
								    assetLocci.setValue("F_RBI_ULTRAPIPE", true);
								    assetLocci.setValue("LOCATION", location);
									multiAssetLocci.save();
								}catch (Exception e) {
									lm.writeLog("error: " + e.getLocalizedMessage());	
									assetLocci.delete();
								}
							}
							locAncestorSet.close();
						}
					}catch( Exception e ){
						lm.writeLog("error: " + e.getLocalizedMessage());
					}
				} // end if
			
				//=========================
				//管線已完成檢查查詢
				//=========================
				sql = "select * from RBI.VLINESEIP where S007 like '" + sTargetDate + "%' order by S007 ASC";
				
				// VLINESEIP pipeline rows whose S007 starts with next month's yyyyMM prefix.
				Vector vecAssCheck = DBUtil.executeQuery2(conn,statement,sql);
				
				lm.writeLog("sql: " + sql);
				lm.writeLog("Asset Check List amount: " + vecAssCheck.size());
				if (vecAssCheck.size() > 0){
					//================
					//管線已完成檢查新增工單
					//================
					try{
						SRRemote sr = (SRRemote) srSet.add();
						sr.setValue("DESCRIPTION",srDesc1 + "管線檢查清單");
						sr.setValue("LOCATION", mainLoc);
						sr.setValue("F_FAILINSP", f_failinsp);
						sr.setValue("F_WORKTYPE", f_worktype);
						sr.setValue("F_PLANNER", f_planner);		
					  			  			  
						srSet.save();

						String srnum = sr.getString("TICKETID");
						String classId = sr.getString("CLASS");

						lm.writeLog("srnum: " + srnum);
							
						MboSetRemote multiAssetLocci = sr.getMboSet("MULTIASSETLOCCI");
						for(int j =0; j< vecAssCheck.size(); j++){
							Hashtable hash = (Hashtable)vecAssCheck.get(j);
							String location = hash.get("S003").toString() + "-" + hash.get("S004").toString();										
							
							MboSetRemote locAncestorSet = pvm.getMboSet("$LOCANCESTOR", "LOCANCESTOR", sqlLocAncestor + " and location='" + location + "'");
							if (!locAncestorSet.isEmpty()) {
								String comments = "";
								if (!hash.get("S007").toString().equals("") && !hash.get("S007").toString().equalsIgnoreCase("null")) {
									comments = "檢測日期:" + hash.get("S007").toString();
								}
								
								lm.writeLog("Location: " + location);
								lm.writeLog("comments: " + comments);
								
								MboRemote assetLocci = multiAssetLocci.add();
								try {      					
								    assetLocci.setValue("COMMENTS", comments);
								    assetLocci.setValue("RECORDKEY", srnum);
								    assetLocci.setValue("RECORDCLASS", classId);
								    assetLocci.setValue("ISPRIMARY", false);
								    assetLocci.setValue("F_RBI_ULTRAPIPE", true);
								    assetLocci.setValue("LOCATION", location);
									multiAssetLocci.save();
								}catch (Exception e) {
									lm.writeLog("error: " + e.getLocalizedMessage());	
									assetLocci.delete();
								}
							}
							locAncestorSet.close();
						}
					}catch( Exception e ){
						lm.writeLog("error: " + e.getLocalizedMessage());
					}
				} // end if
			}
					
			// These closes run only on the normal path; the catch below closes the resources when
			// an exception escapes.
			statement.close();
			conn.close();	
				
			lm.writeLog("Finish RBI Ultrapipe loading");
			lm.writeLog("===================================");
			lm.closeLog();
						
		}catch( Exception e){
			try {
				// Errors while closing are ignored so that the original error still reaches the
				// log.
				if (statement != null) statement.close();
				if (conn != null) conn.close();
			} catch (Exception ce) {
			}
			lm.writeLog("error: " + e.getLocalizedMessage());
			lm.closeLog();
		}
	} //end cronAction
} //end class
