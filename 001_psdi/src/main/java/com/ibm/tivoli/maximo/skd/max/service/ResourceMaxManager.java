/*
 * Loads the resources and reservations of a scheduling project straight from the database over
 * JDBC. getResources collects the work orders of the project's live activities that fall inside a
 * date range. It then selects the crew types, rotating tool items and crafts those work orders
 * use, and turns each row into a Resource. getReservations lists, for one such resource, the
 * work-order activities whose assignments or planned tools match it, filling in missing times
 * before building Activity and Reservation objects. Both methods borrow the project user's
 * connection from the DBManager, commit after reading and free the connection in a finally block.
 */
package com.ibm.tivoli.maximo.skd.max.service;

import com.ibm.json.java.JSONArray;
import com.ibm.tivoli.maximo.skd.max.model.Activity;
import com.ibm.tivoli.maximo.skd.max.model.Reservation;
import com.ibm.tivoli.maximo.skd.max.model.ReservationBuilder;
import com.ibm.tivoli.maximo.skd.max.model.Resource;
import com.ibm.tivoli.maximo.skd.max.model.ResourceBuilder;
import com.ibm.tivoli.maximo.skd.max.model.Schedule;
import com.ibm.tivoli.maximo.skd.model.IMXReservation;
import com.ibm.tivoli.maximo.skd.model.IMXResource;
import com.ibm.tivoli.maximo.skd.service.SKDAppService;
import com.ibm.tivoli.maximo.skd.util.Log;
import com.ibm.tivoli.maximo.util.Range;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;
import java.util.Date;

import psdi.app.common.DateUtility;
import psdi.mbo.MboRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.DBManager;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;

public class ResourceMaxManager implements IResourceManager {
	
	/**
	 * Server supplied by the caller; it provides the DBManager, the ResourceBuilder's server and
	 * the current date used for activities that have no start time.
	 */
	private MXServer mxServer;
	
	/**
	 * Scheduler service looked up by name at construction; here it is used only to obtain the SQL
	 * logger.
	 */
	private SKDAppService scheduler;
	/**
	 * Receives every generated SQL string at info level and, through logDebugStatementForTime, the
	 * time each query took.
	 */
	private MXLogger sqlLogger;
	
	public ResourceMaxManager(MXServer mxServer) {
		super();
		this.mxServer = mxServer;
		try
		{
			// The lookup goes through the static MXServer.getMXServer() instance, not the server
			// passed in.
			scheduler = (SKDAppService) MXServer.getMXServer().lookup("SCHEDULER");
		}
		catch (RemoteException e)
		{
			
			e.printStackTrace();
		}
		catch (MXException e)
		{
			e.printStackTrace();
		}
		sqlLogger =   scheduler.getSqlLogger();
	}

	/**
	 * Returns one Resource per distinct crew type, rotating tool item or craft that is used by a
	 * work order of this project whose activity lies wholly inside the range.
	 */
	public Collection<IMXResource> getResources(Schedule schedule,Range<Date> range) throws RemoteException, MXException {	
		Log.debug("getResources(): Range: {}" ,range);
		JSONArray result = new JSONArray();
		MboRemote projectMbo = schedule.getProjectMbo();	
		UserInfo userInfo = projectMbo.getUserInfo();
		
		DBManager dbManager = mxServer.getDBManager();
		Connection connection = dbManager.getConnection(userInfo.getConnectionKey());
		
        // The project's unique ID as a decimal string, bound as an ALN value; for example 1234
        // becomes "1234".
        String projectId = (new Long(projectMbo.getUniqueIDValue())).toString();
		
		SqlFormat woQuery = new SqlFormat(schedule.getCurrentUserInfo(),"");		
		woQuery.appendStatement("SELECT WONUM FROM WORKORDER WO, ");
		woQuery.appendStatement("SKDACTIVITY A ");
		woQuery.appendStatement(" WHERE ");
		woQuery.appendStatement("WO.WORKORDERID = A.OBJECTID AND ");
		// Only activities that point at a work order count, and an activity is live when DELETED
		// is null or anything other than 1.
		woQuery.appendStatement("A.OBJECTNAME = 'WORKORDER' AND ");			
		woQuery.appendStatement("(A.DELETED IS NULL OR ");
		woQuery.appendStatement("A.DELETED <> 1) AND ");
		woQuery.appendStatement("A.SKDPROJECTID = :1").setObject(1,"ALN",projectId);
		// The activity must lie wholly inside the range, starting at or after its start and ending
		// at or before its end; an activity that crosses either edge is left out.
		woQuery.appendStatement(" AND A.STARTTIME >= :2").setTimestamp(2,range.getStart());
		woQuery.appendStatement(" AND A.ENDTIME <= :3").setTimestamp(3,range.getEnd());
		// format() returns SQL text with the three bind values written into it, so the same
		// subquery text can be pasted three times below.
		String formattedWOQuery = woQuery.format();
		PreparedStatement stmt = null;
		
		StringBuilder query = new StringBuilder();
		
		// Each branch of the UNION returns the same five aliased columns, and the OBJECTNAME
		// literal records which table a row came from.
		query.append("SELECT AT.AMCREWTYPE RESOURCEKEY, AT.DESCRIPTION, AT.ORGID SETID, 'AMCREWT' OBJECTNAME, AT.AMCREWTID OBJECTID ");
		query.append("FROM AMCREWT AT WHERE AT.AMCREWTYPE IN (SELECT AMCREWTYPE FROM ASSIGNMENT WHERE WONUM IN (");
		query.append(formattedWOQuery);
		query.append(")) ");
		query.append("UNION ");
		query.append("SELECT TI.ITEMNUM RESOURCEKEY, TI.DESCRIPTION, TI.ITEMSETID SETID, 'TOOLITEM' OBJECTNAME, TI.ITEMID OBJECTID ");
		// Only rotating tool items qualify, and only through planned-tool rows of the project's
		// insert organization.
		query.append("FROM TOOLITEM TI WHERE ti.rotating=1 and TI.ITEMNUM IN (SELECT ITEMNUM FROM WPTOOL WHERE ORGID = '");
		query.append(projectMbo.getInsertOrganization());
		query.append("' AND WONUM IN (");
		query.append(formattedWOQuery);
		query.append(")) ");
		query.append("UNION ");
		query.append("SELECT C.CRAFT RESOURCEKEY, C.DESCRIPTION, C.ORGID SETID, 'CRAFT' OBJECTNAME, C.CRAFTID OBJECTID ");
		query.append("FROM CRAFT C WHERE C.CRAFT IN (SELECT CRAFT FROM ASSIGNMENT WHERE WONUM IN (");
		query.append(formattedWOQuery);
		query.append("))  AND C.ORGID = '");
		query.append(projectMbo.getInsertOrganization());
		// The ORDER BY applies to the whole UNION, so rows come back grouped by OBJECTNAME; UNION
		// also drops duplicate rows.
		query.append("' ORDER BY OBJECTNAME");	
		
		try
		{		
			// No bind markers remain in the assembled text, and it is passed through SqlFormat
			// once more for the current user before it is prepared.
			String sql = new SqlFormat(schedule.getCurrentUserInfo(),query.toString()).format();					
			
			if(sqlLogger.isInfoEnabled()){ sqlLogger.info(sql); }
            stmt = connection.prepareStatement(sql);                              
			long startTime = System.currentTimeMillis();			
			ResultSet resultSet = stmt.executeQuery();        
			ResourceBuilder resourceBuilder = new ResourceBuilder(mxServer);
			
            while (resultSet.next()) {
            	// The builder gets the project and the work-order subquery text as well as the
            	// current row.
            	Resource resource = resourceBuilder.build(projectMbo,resultSet,formattedWOQuery);
            	result.add(resource);				
			}
			long endTime = System.currentTimeMillis();
			long timeTaken = endTime - startTime;
			Log.debug("getResources() Query took {} ms", timeTaken);
			SKDAppService.logDebugStatementForTime(sqlLogger, userInfo, connection, projectId, timeTaken, sql);
			
			
			resultSet.close();
			stmt.close();
			stmt = null;			
			// Commits before the finally block hands the connection back.
			connection.commit();
		}
		catch (SQLException e)
		{
			// Any SQL failure surfaces as the scheduler message failedtoloadresource, with the
			// SQLException as its cause.
			throw new MXApplicationException("scheduler",
			"failedtoloadresource", e);			
			
		}		

		finally
		{
			// Closing the statement also closes its result set.
			try { if (stmt != null) stmt.close(); } catch (SQLException e) { }
			// Frees the connection by its key on every path, including when an exception is
			// thrown.
			dbManager.freeConnection(userInfo.getConnectionKey());
		}

		return result;
	}

	public IMXResource getResourceForId(String id) {		
		return null;
	}
	
	/**
	 * Returns one Reservation for each distinct row that joins an assignment of the project's
	 * work-order activities to the given resource, within the schedule's visible range when one is
	 * set.
	 */
	public Collection<IMXReservation> getReservations(Schedule schedule,IMXResource resource) throws RemoteException, MXException {				
		MboRemote projectMbo = schedule.getProjectMbo();
			
		UserInfo userInfo = projectMbo.getUserInfo();

		
		DBManager dbManager = mxServer.getDBManager();
		Connection connection = dbManager.getConnection(userInfo.getConnectionKey());
		
        String projectId = (new Long(projectMbo.getUniqueIDValue())).toString();
        
		JSONArray result = new JSONArray();
		// A null range adds no time filter, so every live activity of the project is considered.
		Range<Date> dateRange = schedule.getCurrentVisibleRange();	
	
		// The object name recorded by getResources (AMCREWT, CRAFT or TOOLITEM) decides which
		// column the resource filter is applied to.
		String objectName = resource.getString("_OBJECTNAME");
		
		// Next bind position. With a visible range, the project ID is :1, the range is :2 and :3,
		// and the resource filter is :4; without a range, the resource filter is :2.
		int bindPos = 1;
		
		SqlFormat query = new SqlFormat(schedule.getCurrentUserInfo(),"");
		
		query.appendStatement("SELECT DISTINCT WL.QUANTITY, WL.LABORHRS, WT.HOURS, WT.ITEMQTY, ");				
		query.appendStatement("S.ID, S.STARTTIME, S.ENDTIME, S.DURATION, S.INTERRUPTIBLE, S.OBJECTNAME, WO.INTSHIFT ");
		// The left joins keep assignments that have no planned labor or planned tool rows, whose
		// columns then come back null, and DISTINCT removes repeated combinations.
		query.appendStatement("FROM ASSIGNMENT A LEFT JOIN WPLABOR WL ON A.WONUM = WL.WONUM ");
		query.appendStatement("LEFT JOIN WPTOOL WT ON A.WONUM = WT.WONUM, WORKORDER WO, SKDACTIVITY S ");						
		query.appendStatement("WHERE ");
		query.appendStatement("A.WONUM = WO.WONUM AND A.ORGID = WO.ORGID AND A.SITEID = WO.SITEID AND ");
		query.appendStatement("S.OBJECTNAME = 'WORKORDER' AND WO.WORKORDERID = S.OBJECTID AND ");
		query.appendStatement("(S.DELETED IS NULL OR ");			
		query.appendStatement("S.DELETED <> 1) AND ");
		query.appendStatement("S.SKDPROJECTID = :1");
		query.setObject(bindPos++,"ALN",projectId);
		
		if (dateRange != null) 
		{				
			query.appendStatement(" and s.starttime >= :"+ bindPos).setTimestamp(bindPos++,dateRange.getStart());	
			query.appendStatement(" and s.endtime <= :" + bindPos).setTimestamp(bindPos++,dateRange.getEnd());	
		}
		
		// For any other object name, no resource filter is added and the reservations of all
		// matching assignments are returned.
		if (objectName.equals("AMCREWT")) {						
			query.appendStatement(" AND A.AMCREWTYPE = :" + bindPos);
			// Each of the three branches binds the resource's CRAFT value.
			query.setObject(bindPos++,"ALN",resource.getString("CRAFT"));			
		}
		else if (objectName.equals("CRAFT")) {									
			query.appendStatement(" AND A.CRAFT = :" + bindPos);
			query.setObject(bindPos++,"ALN",resource.getString("CRAFT"));			
		} else if(objectName.equals("TOOLITEM")){
			query.appendStatement(" AND WT.ITEMNUM = :" + bindPos);				
			query.setObject(bindPos++,"ALN",resource.getString("CRAFT"));	
		}
				
		// A plain Statement is enough because format() has already written the bind values into
		// the SQL text.
		Statement stmt = null;
		try
		{
		    // Read once, so every row that has no start time gets the same start.
		    Date currentTime = mxServer.getDate();
			stmt = connection.createStatement();
			String sql = query.format();
			if(sqlLogger.isInfoEnabled()){ sqlLogger.info(sql); }
			long startTime = System.currentTimeMillis();
			ReservationBuilder reservationBuilder = new ReservationBuilder();
			ResultSet resultSet = stmt.executeQuery(sql);
            while (resultSet.next()) {
            	
            	String activityID = resultSet.getString("ID");            	
            	
            	Date actStartTime = resultSet.getTimestamp("STARTTIME");
            	Date actEndTime = resultSet.getTimestamp("ENDTIME");   	
            	boolean interruptible = resultSet.getBoolean("INTERRUPTIBLE"); 
            	String actObjectName = resultSet.getString("OBJECTNAME");
            	String intShift = resultSet.getString("INTSHIFT");
            	double duration = resultSet.getDouble("DURATION");
            	
            	if (actStartTime == null) {
                	// no start time, so use the current time
                	actStartTime = currentTime;
                }
            	
            	if (actEndTime == null) {          
            		// no end time, so derive it from the duration (in hours)
                	int durationInSeconds = (int)(duration * 60 * 60);
                	actEndTime = DateUtility.addSeconds(actStartTime, durationInSeconds);
                }
            	
            	Activity activity = new Activity(activityID);
            	activity.setObjectName(actObjectName);                
            	activity.setProperty("INTSHIFT", intShift);
            	activity.setProperty("_INTERRUPTIBLE", interruptible);
            	activity.setStartTime(actStartTime);
            	activity.setEndTime(actEndTime);
            	activity.setTimeInterval(actStartTime,actEndTime);
            	
            	// The builder is given the current row and is called before next() moves the
            	// cursor on.
            	Reservation reservation = reservationBuilder.build(resource,activity,resultSet);
            	
            	result.add(reservation);	
            	
			}
            long endTime = System.currentTimeMillis();
            long timeTaken = endTime - startTime;
            Log.debug("getReservations() Query for {} took {} ms", resource.getID(), timeTaken);
            SKDAppService.logDebugStatementForTime(sqlLogger,userInfo,connection,projectId,timeTaken,sql);
            
			resultSet.close();
			stmt.close();
			stmt = null;
			connection.commit();
		}
		catch (SQLException e)
		{
			throw new MXApplicationException("scheduler",
			"failedtoloadresource", e);			
			
		}
		
		finally
		{
			// Closing the statement also closes its result set.
			try { if (stmt != null) stmt.close(); } catch (SQLException e) { }
			dbManager.freeConnection(userInfo.getConnectionKey());
		}
		
		return result;
	}
}
