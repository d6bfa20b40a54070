/*
 * Keeps the scheduler's reservation rows for crew tool records in step with the database for one
 * scheduling project, using direct SQL on a pooled connection. populateReservations checks that
 * the project is used with CGRPASSIGN and derives show-day values from the project's start date
 * and view type. It then calls populateAssignedReservations, which runs up to three statements in
 * order: refresh stale reservations, insert missing ones and, unless preserveskddata is set,
 * delete orphaned ones. Each statement is committed on its own, so a failure rolls back only the
 * current step while earlier steps stay saved.
 */
package com.ibm.tivoli.maximo.skd.objservice.amcrew;

import com.ibm.tivoli.maximo.skd.service.AbstractReservationDataManager;
import com.ibm.tivoli.maximo.skd.service.SKDAppService;
import com.ibm.tivoli.maximo.skd.util.ConnUtil;
import com.ibm.tivoli.maximo.skd.util.SKDCrewActivityUtil;
import com.ibm.tivoli.maximo.skd.util.SchedulerException;

import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import psdi.security.UserInfo;
import psdi.server.DBManager;
import psdi.server.MXServer;
import psdi.util.logging.MXLogger;

public class CrewAssetReservationDataManager extends AbstractReservationDataManager {
/**
 * USEWITH value for which reservations are built; a project with any other non-null USEWITH is
 * skipped, while a null one proceeds.
 */
public static final String GRAPHASSIGN = "CGRPASSIGN";
/**
 * Day window values that populateReservations overwrites from setActivityShowDays: index 0 goes to
 * showolddays and index 1 to assigndays.
 */
int assigndays = 7;
int showolddays = 0;
/**
 * Every failure, including a SchedulerException from the inner call, is rewrapped as a new
 * SchedulerException with the failedtopopulatereservations key.
 */
@Override
public void populateReservations(HashMap<String,ArrayList<String>> refObjActQueryList, HashMap<String,ArrayList<String>> refObjResQueryList) throws SchedulerException {
	try {
		String useWith = getProjectMbo().getString("USEWITH");
		if ( useWith != null && !useWith.equals(GRAPHASSIGN) ){
			return;
		}
		Date startDate = getProjectMbo().getDate("startassigndate");
		boolean viewtype = getProjectMbo().getBoolean("viewtype");
		int[] showDays = SKDCrewActivityUtil.setActivityShowDays(startDate, viewtype);
		this.showolddays = showDays[0];
		this.assigndays = showDays[1];
		populateAssignedReservations(refObjActQueryList, refObjResQueryList);
	} catch (Exception ex) {
		throw new SchedulerException("failedtopopulatereservations", ex);
	}
}

/**
 * Can also be called directly, so it repeats the USEWITH check; that return comes before a
 * connection is taken, so the finally block then frees nothing.
 */
public void populateAssignedReservations(HashMap<String,ArrayList<String>> refObjActQueryList, 
		                   HashMap<String,ArrayList<String>> refObjResQueryList) throws SchedulerException {
	UserInfo userInfo = this.getUserInfo();

	DBManager dbManager = null;
	Connection connection = null;
	MXLogger sqlLogger = this.getSqlLogger();
	String useWith = null;
	Statement stmt = null;
	Statement stmt3 = null;
	Statement stmt4 = null;
	Statement stmt5 = null;
	try {		
		// The project row's unique id, turned into text and spliced straight into every statement
		// as the skdprojectid value.
		String projectId  = new Long(this.getProjectMbo().getUniqueIDValue()).toString();
        boolean preserveSkdData = this.getProjectMbo().getBoolean("preserveskddata");
		useWith = getProjectMbo().getString("USEWITH");
		if ( useWith != null && !useWith.equals(GRAPHASSIGN) ){
			return;
		}
		MXServer mxServer = MXServer.getMXServer();
		
		int dbType = mxServer.getDBPlatform();
		//Get a connection to the database.
		dbManager = mxServer.getDBManager();
		connection = dbManager.getConnection(userInfo.getConnectionKey());
		
		//Synchronize updates 
	
		String STRING_CONCATENATION_CHAR = "||";
		// When the platform code is 2, SQL uses + for string concatenation instead of ||; the same
		// choice feeds every built expression below.
		if (dbType == 2) {
			STRING_CONCATENATION_CHAR = "+";
		} 
	
		StringBuilder caseStatement = new StringBuilder();
		
		// Resource key expression assetnum_siteid_orgid: asset A100 at site S1 in org ORG1 yields
		// A100_S1_ORG1, which must match an skdresource id for the delete step to keep the row.
		caseStatement.append(" a.assetnum"+STRING_CONCATENATION_CHAR+"'_'"+STRING_CONCATENATION_CHAR+"a.siteid"+STRING_CONCATENATION_CHAR+"'_'"+STRING_CONCATENATION_CHAR+"a.orgid  ");
		StringBuilder queryBufChange = new StringBuilder();
		// Refresh step: reservations not marked modified whose stored objrowstamp no longer equals
		// the crew tool row's rowstamp get the current rowstamp and a recomputed resource id.
		// Platform 2 uses UPDATE ... FROM with a join; others set both columns from one correlated
		// subquery.
		if (dbType == 2 ) {
			StringBuilder sscaseStatement = new StringBuilder();
			sscaseStatement.append("  amcrewtool.assetnum"+STRING_CONCATENATION_CHAR+"'_'"+STRING_CONCATENATION_CHAR+"amcrewtool.siteid"+STRING_CONCATENATION_CHAR+"'_'"+STRING_CONCATENATION_CHAR+"amcrewtool.orgid  ");
			queryBufChange.append("update skdreservation set objrowstamp = ");
			queryBufChange.append("amcrewtool.rowstamp ,skdresourceid = (");
			queryBufChange.append(sscaseStatement);
			queryBufChange.append(") from skdreservation inner join amcrewtool");
			queryBufChange.append(" on skdreservation.objectid = ");
			queryBufChange.append("amcrewtool.amcrewtoolid   ");
			queryBufChange.append("where skdprojectid = ");
			queryBufChange.append(projectId);
			queryBufChange.append(" and refobjname = 'AMCREWTOOL'");
			queryBufChange.append(" and (modified is null or modified = 0)");
			queryBufChange.append(" and skdreservation.objrowstamp not in (select rowstamp from amcrewtool ");
			queryBufChange.append(" where amcrewtoolid = skdreservation.objectid) ");
		} else {
			queryBufChange.append("update skdreservation ");
		queryBufChange.append("set (objrowstamp,skdresourceid) = (select rowstamp,(" + caseStatement +") from amcrewtool a where amcrewtoolid = skdreservation.objectid)");
		queryBufChange.append(" where skdprojectid = ");
		queryBufChange.append(projectId);
		queryBufChange.append(" and refobjname = 'AMCREWTOOL'  and (modified is null or modified = 0)");
		queryBufChange.append("  and skdreservation.objrowstamp not in (select rowstamp from amcrewtool where amcrewtoolid = skdreservation.objectid)");
		}
		stmt3 = connection.createStatement();
		if ( sqlLogger.isInfoEnabled() ) {
			sqlLogger.info(queryBufChange.toString());
		}
		// The statement is timed so the info and timing logs can report elapsed milliseconds along
		// with the user, connection SPID, project and affected row count.
		long startTime = System.currentTimeMillis();
		int noOfRecordsUpdated = stmt3.executeUpdate(queryBufChange.toString());
		long endTime = System.currentTimeMillis();
		long timeTaken  = endTime - startTime;
		if ( sqlLogger.isInfoEnabled() ) {
			Object[] params = {userInfo.getLoginUserName(), ConnUtil.getSPID(connection),projectId,timeTaken,noOfRecordsUpdated};
			SKDAppService.logDebugStatementForInfo(sqlLogger, "resvupdate", params);
		}
		SKDAppService.logDebugStatementForTime(sqlLogger,userInfo,connection, projectId,timeTaken, queryBufChange.toString());
			
	    // Closing and nulling the statement here stops the finally block from closing it twice;
	    // the commit makes the refresh permanent before the insert runs.
	    stmt3.close();
	    stmt3 = null;
	    connection.commit();
		
		String assignmentidStr = "a.amcrewtoolid";
		

		// The numeric crew tool id must become text before concatenation; platforms 2 and 3 need
		// explicit conversions, and others concatenate the column as is.
		if (dbType == 2 ) {
		assignmentidStr = "CAST(a.amcrewtoolid AS varchar(20))";  
		} else if (dbType == 3) {
		assignmentidStr = "strip(char(a.amcrewtoolid))";
		}
		
		// Insert step: for each crew with an AMCREW activity in this project, add a reservation
		// for each of its tool records that has a matching amcrewtoolsq row, no item number and no
		// reservation yet. Activity ids look like AMCREWTOOL_42_ORG1 for tool id 42 in org ORG1;
		// new rows start with modified 0 and initialized 1.
		StringBuilder queryBufInsertAssignment = new StringBuilder();
		queryBufInsertAssignment.append("insert into skdreservation(skdactivityid, skdresourceid, skdprojectid, objectname, refobjname, objectid, objrowstamp, modified, initialized) ");
	
		queryBufInsertAssignment.append(" select 'AMCREWTOOL_' " + STRING_CONCATENATION_CHAR + assignmentidStr + STRING_CONCATENATION_CHAR + "'_'");
		queryBufInsertAssignment.append(STRING_CONCATENATION_CHAR + " a.orgid as skdactivityid,");
		queryBufInsertAssignment.append(caseStatement + "  as skdresourceid,");
		queryBufInsertAssignment.append(" skdprojectid, 'AMCREWTOOL' as objectname, 'AMCREWTOOL' as refobjname, ");
		queryBufInsertAssignment.append(" a.amcrewtoolid as objectid, a.rowstamp as objrowstamp,0 as modified, 1 as initialized ");
		queryBufInsertAssignment.append(" from amcrewtool a,amcrewtoolsq b, amcrew w,skdactivity s where  skdprojectid = ");
		queryBufInsertAssignment.append(projectId);
		queryBufInsertAssignment.append(" and objectname = 'AMCREW' and s.objectid=w.amcrewid and a.amcrew = w.amcrew and a.orgid = w.orgid");
		//Only crew tool records without an item number.
		queryBufInsertAssignment.append(" and a.amcrew=b.amcrew and a.toolseq = b.toolseq and a.orgid = b.orgid  and a.itemnum is null");
		// Excluding tool ids already reserved in this project keeps a rerun from inserting
		// duplicates.
		queryBufInsertAssignment.append(" and a.amcrewtoolid not in (select objectid from skdreservation where skdprojectid= ");
		queryBufInsertAssignment.append(projectId);
		queryBufInsertAssignment.append("  and objectname = 'AMCREWTOOL') ");
		stmt4 = connection.createStatement();
		if ( sqlLogger.isInfoEnabled() ) {
			sqlLogger.info(queryBufInsertAssignment.toString());
		}
		startTime = System.currentTimeMillis();
		int noOfRecordsCreated = stmt4.executeUpdate(queryBufInsertAssignment.toString());
		endTime = System.currentTimeMillis();
		timeTaken = endTime - startTime;
		if ( sqlLogger.isInfoEnabled() ) {
			Object[] params = {userInfo.getLoginUserName(), ConnUtil.getSPID(connection),projectId,timeTaken,noOfRecordsCreated};
			SKDAppService.logDebugStatementForInfo(sqlLogger, "resvcreate", params);
		}
		SKDAppService.logDebugStatementForTime(sqlLogger,userInfo,connection, projectId,timeTaken, queryBufInsertAssignment.toString());
		stmt4.close();
		stmt4 = null;
		connection.commit();
		// Delete step, skipped when the project sets preserveskddata. A crew tool reservation is
		// removed if no tool row with its objectid has both a matching sequence row and an
		// AMCREWTOOL activity in this project with that objectid and the reservation's activity
		// id. It is also removed if its resource id is not a resource of this project.
		if(!preserveSkdData){
			StringBuilder queryBufDelete = new StringBuilder();
			queryBufDelete.append("delete from skdreservation  ");
			queryBufDelete.append("where skdprojectid = ");
			queryBufDelete.append(projectId);
			queryBufDelete.append(" and objectname = 'AMCREWTOOL' ");
			queryBufDelete.append("and ( (not exists ( ");
			queryBufDelete.append("select  a.amcrewtoolid ");
			queryBufDelete.append("from amcrewtool a ,amcrewtoolsq b ,skdactivity act where a.amcrewtoolid = skdreservation.objectid ");
			queryBufDelete.append("and a.amcrewtoolid = act.objectid and act.skdprojectid = ");
			queryBufDelete.append(projectId);
			queryBufDelete.append("  and act.objectname = '");
			queryBufDelete.append("AMCREWTOOL");
			queryBufDelete.append("' and act.id = skdreservation.skdactivityid ");
			queryBufDelete.append(" and a.amcrew=b.amcrew and a.toolseq=b.toolseq ");
			queryBufDelete.append(")) ");
			queryBufDelete.append(" or (not exists (select id from skdresource where  ");
			queryBufDelete.append(" skdprojectid =  ");
			queryBufDelete.append(projectId);
			queryBufDelete.append(" and id =  skdreservation.skdresourceid)))");
		
			stmt5 = connection.createStatement();
			if ( sqlLogger.isInfoEnabled() ) {
				sqlLogger.info(queryBufDelete.toString());
			  }
			startTime = System.currentTimeMillis();
			int noOfRecordsDeleted = stmt5.executeUpdate(queryBufDelete.toString());
			endTime = System.currentTimeMillis();
			timeTaken = endTime - startTime;
			if ( sqlLogger.isInfoEnabled() ) {
				Object[] params = {userInfo.getLoginUserName(), ConnUtil.getSPID(connection),projectId,timeTaken,noOfRecordsDeleted};
				SKDAppService.logDebugStatementForInfo(sqlLogger, "resvdelete", params);
			}
			SKDAppService.logDebugStatementForTime(sqlLogger,userInfo,connection, projectId,timeTaken, queryBufDelete.toString());
			stmt5.close();
			stmt5 = null;
			connection.commit();
		}
		
		
			   } catch (Exception ex) {
		       // Rollback undoes only the step in progress; errors from it are ignored so that the
		       // original exception is the one wrapped and thrown.
		       try {
		    	   if (connection != null ) {
		    		   connection.rollback();
		    	   }
		       } catch ( Exception ex1) { }
			   throw new SchedulerException("failedtopopulatereservations", ex);
			   } finally {
				   try {
					   if (stmt != null) { stmt.close(); }
				   } catch (Exception ex) {}
				   try {
					    if (stmt3 != null) { stmt3.close(); }
				   } catch (Exception ex) {}
				   
				   try {
					    if (stmt4 != null) { stmt4.close(); }
				   } catch (Exception ex) {}
		    	   try {
		    		   if (stmt5 != null ) { stmt5.close(); }
		    	   } catch (Exception ex) {}
		    	   // The connection is returned through its key rather than closed, and only if it
		    	   // was obtained.
		    	   if (connection != null ) {
		    		   dbManager.freeConnection(userInfo.getConnectionKey());
		    		   
		    	   }
			   }
}
}
