/*
 * Imports route definitions from spreadsheet data into a non-persistent set, then writes them to
 * the routes and route_stop tables. NewImportListByExcel adds one import line per spreadsheet row
 * and attaches the stop rows whose ROUTE matches to that line's ZZ_ROUTE_STOP_IMP_TMP set.
 * addUpdToRoute then walks every line and calls doUpdACT with one shared DBShortcut, recording
 * each line's outcome in IMPSTATUS. doUpdACT applies the line's ACTTYPE with direct SQL. It uses
 * Mbos from the ROUTES and ROUTE_STOP relationships only to obtain key and id values, and it
 * commits or rolls back once per line.
 */
package cpc.app.virtual;

import cpc.app.util.StringUtil;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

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

public class CustRouteImpSet extends NonPersistentMboSet implements NonPersistentMboSetRemote  {
	MXLogger m_MyLogger = MXLoggerFactory.getLogger("maximo.application.Plusgrou");
	
	
	public CustRouteImpSet (MboServerInterface ms) throws RemoteException {
		super(ms);
	}
	
	/**
	 * Each line added to this set is a CustRouteImp, so every add() in NewImportListByExcel yields
	 * that type.
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return (new CustRouteImp(ms));
	}
	
	public MboRemote setup() {return null;}
	
	/**
	 * Returns the number of lines whose doUpdACT call threw. For three lines where one carries
	 * spreadsheet error text in UPLDESC, the result is 1 and the other two are marked successful.
	 */
	public int addUpdToRoute() throws RemoteException,MXException{
		int errorCnt = 0;
	    MXServer mxServer = MXServer.getMXServer();

	    // The direct SQL connection is opened with the system user's connection key, not with a
	    // key taken from this set.
	    ConnectionKey conKey = mxServer.getSystemUserInfo().getConnectionKey();
		DBShortcut dbs = new DBShortcut();
		dbs.connect(conKey);

		try{
			// Per-line failures are caught inside the loop, so one bad line does not stop the
			// rest. Each line's status is set after doUpdACT has committed or rolled back that
			// line's own work.
			for (MboRemote routeImp = moveFirst(); routeImp != null; routeImp = moveNext()) {
				try{
				    m_MyLogger.error("********  addUpdToRoute  doUpdACT init => " );
					doUpdACT(routeImp, dbs);
					m_MyLogger.error("********  addUpdToRoute  doUpdACT init => " + "OK!" );

					// Set only when doUpdACT returned without throwing, which means its commit has
					// already run.
					routeImp.setValue( "impstatus", "匯入成功", 11L);
					
				}catch (psdi.util.MXException e){
					// The exception's message follows the fixed failure prefix, so the status
					// shows why that line was rejected.
					routeImp.setValue( "impstatus", "匯入失敗! " + e.getLocalizedMessage(), 11L);
					errorCnt++;
				}catch (Exception e){
					routeImp.setValue( "impstatus", "匯入失敗! " + e.getLocalizedMessage(), 11L);
					errorCnt++;
				}
			
			}
			return errorCnt;
		} catch (MXException e){
			throw e;
		} finally {
			// In finally, so the connection is released even when setValue itself throws out of
			// the loop.
			dbs.close(); 
		}
	} 
	
	/**
	 * readedData maps a row key to that row's column values. routestopDataMapList holds every stop
	 * row, each carrying its own ROUTE. Every column read here must be present, because
	 * equalsIgnoreCase is called on the result of get and a missing key throws
	 * NullPointerException.
	 */
	public void NewImportListByExcel(HashMap<String, HashMap<String, String>> readedData,
			ArrayList<HashMap<String,String>> routestopDataMapList)throws RemoteException,MXException {

		m_MyLogger.error("********  NewImportListByExcel init => ");
		ArrayList<HashMap<String,String>> routestopMapList = null;
		
		@SuppressWarnings("unused")
		float RowCnt = (float)readedData.size();
		
		MboRemote newItemImpLine;

		// HashMap iteration order is unspecified, so lines are added in the hash order of the row
		// keys, not in spreadsheet order.
		Iterator<String> iRounm = readedData.keySet().iterator();
		for (;iRounm.hasNext();){
			String RowNum = iRounm.next();
			m_MyLogger.error("********  NewImportListByExcel readedData.keySet() => " + RowNum);
			HashMap<String, String> RowDataMap = readedData.get(RowNum);
				  
			newItemImpLine = this.add();
			newItemImpLine.setValue( "ACTTYPE", (RowDataMap.get( "ACTTYPE" ).equalsIgnoreCase("") ? "" :RowDataMap.get( "ACTTYPE" )), 11L);	
			newItemImpLine.setValue( "DESCRIPTION", (RowDataMap.get( "DESCRIPTION" ).equalsIgnoreCase("") ? "" :RowDataMap.get( "DESCRIPTION" )), 11L);	
			newItemImpLine.setValue( "F_TACASE", (RowDataMap.get( "F_TACASE" ).equalsIgnoreCase("")) ? "" :RowDataMap.get( "F_TACASE" ), 11L);	
			newItemImpLine.setValue( "ROUTE", (RowDataMap.get( "ROUTE" ).equalsIgnoreCase("") ?"" :RowDataMap.get( "ROUTE" )), 11L);	
			newItemImpLine.setValue( "ROUTESTOPSBECOME", (RowDataMap.get( "ROUTESTOPSBECOME" ).equalsIgnoreCase("")) ? "" :RowDataMap.get( "ROUTESTOPSBECOME" ), 11L);	
			// An empty ERROR column becomes the marker OK!, which doUpdACT requires before it
			// touches the database. Any other text makes that line fail at import.
			newItemImpLine.setValue( "UPLDESC", (RowDataMap.get( "ERROR" ).equalsIgnoreCase("")) ? "OK!" :RowDataMap.get( "ERROR" ), 11L);
			newItemImpLine.setValue( "IMPSTATUS", "", 11L);

			// Collect the stop rows that belong to this route
			routestopMapList = new ArrayList<HashMap<String,String>>();
			// Matching is case-insensitive: a stop row with ROUTE r01 is attached to the line
			// whose ROUTE is R01.
			for(int i = 0 ; i<routestopDataMapList.size() ; i++) {
				HashMap<String,String> tmpList = routestopDataMapList.get(i);
				String szRouteName = tmpList.get("ROUTE");
				if(szRouteName.equalsIgnoreCase(RowDataMap.get("ROUTE"))) {
					routestopMapList.add(tmpList);
				}
			}
			MboRemote routestopMbo;

			if(routestopMapList != null) {
				MboSetRemote routestopSet = newItemImpLine.getMboSet( "ZZ_ROUTE_STOP_IMP_TMP");
				for(int j = 0; j <  routestopMapList.size(); j++) {
					
					routestopMbo = routestopSet.add();
					HashMap<String, String> tmpMap = routestopMapList.get(j);
					// ROUTE is copied from the parent line, not from the stop row, so in the r01
					// example the child gets R01.
					routestopMbo.setValue("ROUTE", newItemImpLine.getString("ROUTE"), 11L);
					routestopMbo.setValue("STOPSEQUENCE", tmpMap.get("STOPSEQUENCE"), 11L);
					routestopMbo.setValue("LOCATION", tmpMap.get("LOCATION"), 11L);
					routestopMbo.setValue("ASSETNUM", tmpMap.get("ASSETNUM"), 11L);
					routestopMbo.setValue("ASSETDESCRIPTION", tmpMap.get("ASSETDESCRIPTION"), 11L);
					routestopMbo.setValue("DESCRIPTION", tmpMap.get("DESCRIPTION"), 11L);
					routestopMbo.setValue("JPNUM", tmpMap.get("JPNUM"), 11L);
					
				}
			}
		}
		m_MyLogger.error("********  NewImportListByExcel init => " + "OK!" );
    }
		
	/**
	 * Uses the DBShortcut passed in by addUpdToRoute. No statement here is committed until the
	 * single commit below, so a failure at any step rolls back this line's deletes and inserts
	 * together before rethrowing.
	 */
	void doUpdACT(MboRemote routeImp,DBShortcut dbs)throws RemoteException,MXException, Exception{
		
		String acttype = "U";
		String uplDesc = "";
		String routeName = "";		
		MboSetRemote newRouteSet = null;

		try{
			m_MyLogger.error("******** doUpdACT init => ");
			
			routeName = routeImp.getString( "ROUTE" );

			acttype = routeImp.getString( "ACTTYPE" );
			uplDesc = routeImp.getString( "UPLDESC" );

			m_MyLogger.error("******** doUpdACT routeName => " + routeName);
			m_MyLogger.error("******** routeImp.getString( \"UPLDESC\" ) => "+uplDesc);
			

			// A line that carried a spreadsheet error is rejected here with a message-less
			// exception, which the caller records as a failure.
			if(!uplDesc.equalsIgnoreCase("OK!"))
				throw new Exception();
				
			// The named relationship $ROUTE fetches the existing route by name. When none exists,
			// a new Mbo is added so that its SITEID, ORGID, ROUTESID and PARENTCHGSSTATUS can feed
			// the insert below.
			newRouteSet = routeImp.getMboSet("$ROUTE", "ROUTES", "ROUTE='"  + escapeSql(routeName) +"'");
			MboRemote routeMbo = null;
			if(!newRouteSet.isEmpty()){
				routeMbo = newRouteSet.getMbo(0);
				
			} else {
				routeMbo = newRouteSet.add();
				routeMbo.setValue( "ROUTE",routeName, 11L); 
			}
			
			//===================  ROUTE_STOP  =====================
			String saSQL = "Delete From route_stop where route='" + escapeSql(routeName) + "'";
			m_MyLogger.error("******** Delete Route_Stop saSQL => "+saSQL);
			exedbSQL(dbs, saSQL);
			
			//===================  Procedure of Routes  =====================
			if(acttype.equalsIgnoreCase("D")){
				String szDelRouteSQL = "Delete From routes where route='" + escapeSql(routeName) + "'";
				m_MyLogger.error("******** Delete Route szDelRouteSQL => "+szDelRouteSQL);
				exedbSQL(dbs, szDelRouteSQL);
				
			} else {	
				String routeDescription = (StringUtil.isEmpty(routeImp.getString("DESCRIPTION"))) ? "" :routeImp.getString("DESCRIPTION");
				// Any F_TACASE equal to Y, ignoring case, becomes 1; N, blank or any other value
				// becomes 0.
				String routeF_TACASE = (routeImp.getString("F_TACASE").equalsIgnoreCase("Y")) ? "1"  : "0";
				String routeStopsBecome = (StringUtil.isEmpty(routeImp.getString("ROUTESTOPSBECOME"))) ? "" : routeImp.getString("ROUTESTOPSBECOME");
				String routeSiteId =  routeMbo.getString("SITEID");
				String routeOrgId =  routeMbo.getString("ORGID");
				Integer routesId =  routeMbo.getInt("ROUTESID");
				Integer routeParentChgsStatus = routeMbo.getInt("PARENTCHGSSTATUS"); 
				String szAddRouteSQL = "";
				// A inserts a new routes row, and U updates description, f_tacase and
				// routestopsbecome on the existing row. Any other code writes neither statement,
				// yet the stops below are still deleted and reinserted.
				if(acttype.equalsIgnoreCase("A")) {
					szAddRouteSQL = "Insert Into routes ( route, description, f_tacase, routestopsbecome"
			    				  + ", siteid, orgid, routesid, parentchgsstatus, hasld, langcode ) "
			    	    	 	  + "values ( '"+ escapeSql(routeName) +"', '"+ escapeSql(routeDescription) +"', '"+ routeF_TACASE+"', '"+ escapeSql(routeStopsBecome) +"'"
			    				  + ", '"+ escapeSql(routeSiteId) +"', '"+ escapeSql(routeOrgId) +"', '"+ routesId +"', '"+ routeParentChgsStatus  +"', '"+ 0 +"', 'ZHT' )";
					m_MyLogger.error("******** szAddRouteSQL => "+szAddRouteSQL);
					exedbSQL(dbs, szAddRouteSQL);
				}
				
				if(acttype.equalsIgnoreCase("U")) {
					
					szAddRouteSQL = "Update routes Set description='" + escapeSql(routeDescription)
								  +"', f_tacase='"+ routeF_TACASE +"', routestopsbecome='"+ escapeSql(routeStopsBecome)
								  +"' where route='"+ escapeSql(routeName) +"'";
					m_MyLogger.error("******** szUpdRouteSQL => "+szAddRouteSQL);
					exedbSQL(dbs, szAddRouteSQL);
				}
			
				//===================  ROUTE_STOPS  =====================
				
				
					CustRouteStopImpSet routestopImpSet = (CustRouteStopImpSet)routeImp.getMboSet("ZZ_ROUTE_STOP_IMP_TMP");
					if(routestopImpSet.getSize() > 0) {
						m_MyLogger.error("******** ZZ_ROUTE_STOP_IMP_TMP Set count => " + routestopImpSet.getSize());
						MboSetRemote routstopMboSet = routeMbo.getMboSet("ROUTE_STOP");
						
						for(MboRemote routeStopImp = routestopImpSet.moveFirst();routeStopImp!=null;routeStopImp=routestopImpSet.moveNext()) {
							
							// New stop record supplies the generated ids
							MboRemote routestopMbo = routstopMboSet.add();
							
							
							// Route, ids, org and site come from the newly added ROUTE_STOP Mbo,
							// while LOCATION, ASSETNUM, DESCRIPTION, JPNUM and STOPSEQUENCE come
							// from the import row.
							String route = routestopMbo.getString("ROUTE");
							Integer route_stopId = routestopMbo.getInt("ROUTE_STOPID");
							String routestopId = routestopMbo.getString("ROUTESTOPID");
							String orgId = routestopMbo.getString("ORGID");
							String siteId = routestopMbo.getString("SITEID");
							String location = routeStopImp.getString("LOCATION").equalsIgnoreCase("") ? "" : routeStopImp.getString("LOCATION");
							String assetnum = routeStopImp.getString("ASSETNUM").equalsIgnoreCase("") ? "" : routeStopImp.getString("ASSETNUM");
							String description = routeStopImp.getString("DESCRIPTION").equalsIgnoreCase("") ? "" :routeStopImp.getString("DESCRIPTION");
							String jpnum = routeStopImp.getString("JPNUM").equalsIgnoreCase("") ? "" :routeStopImp.getString("JPNUM");
							String stopSequence = routeStopImp.getString("STOPSEQUENCE").equalsIgnoreCase("") ? "" :routeStopImp.getString("STOPSEQUENCE");

							// routestopid is the only value left unquoted, so it is written as a
							// bare literal.
							String szSQL = "Insert Into route_stop ( route, route_stopid, routestopid, orgid, siteid"
									+ ", location, assetnum, description, jpnum, stopsequence ) "
									+ "values ( '"+ escapeSql(route) +"', '"+ route_stopId +"', "+ routestopId +", '"+ escapeSql(orgId) +"', '"+ escapeSql(siteId) +"'"
									+ ", '"+ escapeSql(location) +"', '"+ escapeSql(assetnum) +"', '"+ escapeSql(description) +"', '"+ escapeSql(jpnum) +"', '"+ escapeSql(stopSequence) +"' )";
							
							m_MyLogger.error("******** Upd Route_Stop szSQL => "+szSQL);
							exedbSQL(dbs, szSQL);

						}
					}
			
			m_MyLogger.error("******** Route_Stop Set count => " + routeMbo.getMboSet("ROUTE_STOP").getSize());
			
			
			}//end Procedure of Routes
			// This one commit covers the route_stop delete, the routes statement and every stop
			// insert for this line.
			dbs.commit();
			m_MyLogger.error("******** Route => " + routeMbo.toString());

			//===================  Log resulting route stops =====================
			
			
			MboSetRemote routstopMboSet = routeMbo.getMboSet("ROUTE_STOP");
			
			// Logging only. It lists the ROUTE_STOP relationship set, which also holds the Mbos
			// added above for their ids.
			for(MboRemote routeStop = routstopMboSet.moveFirst(); routeStop != null; routeStop=routstopMboSet.moveNext()) {
				m_MyLogger.error("******** Route_Stop ROUTE => " + routeStop.getString("ROUTE"));
				m_MyLogger.error("******** Route_Stop STOPSEQUENCE => " + routeStop.getString("STOPSEQUENCE"));
				m_MyLogger.error("******** Route_Stop LOCATION => " + routeStop.getString("LOCATION"));
				m_MyLogger.error("******** Route_Stop ASSETNUM => " + routeStop.getString("ASSETNUM"));
				m_MyLogger.error("******** Route_Stop ASSETDESCRIPTION => " + routeStop.getString("ASSETDESCRIPTION"));
				m_MyLogger.error("******** Route_Stop DESCRIPTION => " + routeStop.getString("DESCRIPTION"));
				m_MyLogger.error("******** Route_Stop JPNUM => " + routeStop.getString("JPNUM"));
				m_MyLogger.error("******** Route_Stop ASSETLOCORGID => " + routeStop.getString("ASSETLOCORGID"));
				m_MyLogger.error("******** Route_Stop ORGID => " + routeStop.getString("ORGID"));
				m_MyLogger.error("******** Route_Stop SITEID => " + routeStop.getString("SITEID"));
				m_MyLogger.error("******** Route_Stop ASSETLOCSITEID => " + routeStop.getString("ASSETLOCSITEID"));
				m_MyLogger.error("******** Route_Stop ROUTESTOPID => " + routeStop.getString("ROUTESTOPID"));
				m_MyLogger.error("******** Route_Stop ROUTE_STOPID => " + routeStop.getString("ROUTE_STOPID"));
			}
			
			
			// Closed only when toBeSaved reports pending changes, such as the route or stop Mbos
			// added above. The rows themselves were already written through SQL.
			if (newRouteSet.toBeSaved()) {
				newRouteSet.close();
			}
			
			  
		} catch (psdi.util.MXException e) {
			e.printStackTrace();
			// Rollback undoes only the statements since the last commit on this connection, which
			// is this line's work, because earlier lines committed their own.
			dbs.rollBack();
			throw e;
        } catch (Exception ee){
        	ee.printStackTrace();
        	dbs.rollBack();
            throw ee;
        }
        m_MyLogger.error("******** doUpdACT init => " + "OK!" );
    }	

	void exedbUpdSQL(DBShortcut dbs, String szSQL)throws RemoteException,MXException,Exception{
		try{
			SqlFormat sqlF = new SqlFormat(szSQL);
			dbs.execute(sqlF);
			dbs.commit();
			
        } catch (MXException ex) {
        	ex.getMessage();
        	ex.printStackTrace();
        	dbs.rollBack();
        	throw ex;
        } catch (Exception ex) {
        	ex.getMessage();
        	ex.printStackTrace();
        	dbs.rollBack();
        	throw ex;
        }
	}

	// Executes a statement without committing; the caller commits or rolls back
	private void exedbSQL(DBShortcut dbs, String szSQL)throws RemoteException,MXException,Exception{
		dbs.execute(new SqlFormat(szSQL));
	}

	// Doubles single quotes so a value can sit inside a quoted SQL literal
	private static String escapeSql(String value) {
		// For O'Neil the result is O''Neil; a null value is returned unchanged.
		return value == null ? null : value.replace("'", "''");
	}

	
}
