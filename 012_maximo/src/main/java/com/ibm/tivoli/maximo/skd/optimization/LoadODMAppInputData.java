/*
 * Shared base for loaders that put scheduling input into ODM scenario tables. Subclasses fill the
 * protected fields, mainly the connection, the input data context, the print writer and the
 * project id, and then call these helpers. getDebugFile builds a new timestamped path for the
 * input dump and records it in inputfileName. The debug print methods write to pw. The date
 * helpers query the database to find a work order's primary start and finish dates, taking missing
 * ones from ancestor work orders. The property readers turn server properties into a flag and a
 * number.
 */
package com.ibm.tivoli.maximo.skd.optimization;

import com.ibm.tivoli.maximo.optimization.adapter.OptimizationModelAdapterInputDataContext;
import com.ibm.tivoli.maximo.optimization.service.OptimizationInputProcessParameters;
import com.ibm.tivoli.maximo.optimization.service.OptimizationTempLocation;

import ilog.odm.datasvc.IloTable;

import java.io.File;
import java.io.PrintWriter;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;

import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

/**
 * 
 * Base for loading input data into ODM scenario tables. Holds the database
 * connection, the input data context and the debug output used while loading.
 *
 */
public class LoadODMAppInputData {

	protected OptimizationModelAdapterInputDataContext inputDataContext = null;
	protected OptimizationInputProcessParameters inputProcessParameters = null;
	protected Connection connection = null;
	protected boolean debug = true;
	protected PrintWriter pw = null;
	/**
	 * Stays -1 until set; its value becomes part of every debug file name.
	 */
	protected long projectId = -1l;
	protected SKDInputParamInfo inputParamInfo =  null;
	protected boolean doCplexCloud = false;
	/**
	 * Holds the last path built by getDebugFile, or null if it has never been called.
	 */
	protected String inputfileName = null;
	/**
	 * Starts at 100; getCapnumsolution reads the property but does not assign this field.
	 */
	protected int capnumsolution = 100;
	
	public static final String ADAPTER_SQLLOGGER = "maximo.optimization.odmadapter.sql";
	
	public Connection getConnection() {
		return connection;
	}
	
	public IloTable getScenarioRepositoryTable(String tablename){
		// inputDataContext must be set before this is called.
		return inputDataContext.getScenarioRepositoryTable(tablename);
	}
	
	public long getProjectId() {
		return projectId;
	}
	
	public String getInputFileName() {
		return inputfileName;
	}
	
	public String getDebugFile() {
		return getDebugFile("workplan", null);
	}

	public String getDebugFile(String odmappname, String tenant) {
		return getDebugFile(odmappname, tenant, false);
	}

	public String getDebugFile(String odmappname, String tenant,
			boolean docplexcloud) {
		// create a folder for newest files
		String tempDebugLocation = OptimizationTempLocation
				.getTemporaryDebugLocation();
		// The millisecond suffix gives every call its own folder, for example
		// <temp>/workplan-1700000000000.
		String debugFileFolder = tempDebugLocation + File.separator
				+ odmappname + "-" + System.currentTimeMillis();
		if (tenant != null) {
			// When a tenant is given, the folder sits in a per-tenant subfolder:
			// <temp>/<tenant>/workplan-<millis>.
			debugFileFolder = tempDebugLocation + File.separator + tenant
					+ File.separator + odmappname + "-"
					+ System.currentTimeMillis();
		}

		File tempfile = new File(debugFileFolder);
		if (!tempfile.exists()) {
			// If mkdirs fails, the failure is only logged at info level and the path is still
			// returned.
			boolean foldercreated = tempfile.mkdirs();
			if (!foldercreated) {

				MXLogger myLogger = MXLoggerFactory
						.getLogger("maximo.application.scheduler");
				myLogger.info(new MXApplicationException("scheduler",
						"failedtocreatedebugfile").getMessage());

			}
		}

		String debugFileExt = ".txt";
		// DOcplex cloud input is written as .dat; all other input is written as .txt.
		if (docplexcloud) {
			debugFileExt = ".dat";
		}
		// For example, odmappname "workplan" with projectId 42 gives workplaninput-42.txt inside
		// the new folder.
		String debugFile = debugFileFolder + File.separator + odmappname
				+ "input-" + projectId + debugFileExt;

		inputfileName = debugFile;
		return debugFile;

	}
	
	public void debugPrintln() {
		// pw must be assigned before any debug print method is called, because none of them check
		// it for null.
		pw.println();
		
	}
	public void debugPrintln(String message) {
		pw.println(message);
		
	}
	
	public void debugPrint(String message){
		pw.print(message);
	}
	
	public void debugPrint(Integer message){
		pw.print(message);
	}
	
	public void debugPrint(Double message){
		pw.print(message);
	}
	
	public MXLogger getSqlLogger(){
        // Looked up by name on each call rather than cached.
        MXLogger SqlLogger = MXLoggerFactory.getLogger(ADAPTER_SQLLOGGER);
        return SqlLogger;
	}
	
	protected boolean getDOcplexCloud(UserInfo userInfo) throws RemoteException {
		// read the docplexcloud property
		String docplexcloud = MXServer.getMXServer().getProperty(
				"docplexcloud", userInfo);

		// The check is a case-sensitive suffix test: "true" and "1" enable it, while "TRUE", "yes"
		// or a missing property give false.
		if (docplexcloud != null
				&& (docplexcloud.endsWith("1") || docplexcloud
						.endsWith("true"))) {
			return true;
		}

		return false;
	}
	protected Date[] populateReplocStartAndFinish(String wonum,String siteid) throws Exception{
		
		try {			
			Date[] actDates = new Date[2];
		    Date esDate =  null;
			Date lfDate =  null;
			PreparedStatement stmt1 = null;
			ResultSet rs1 = null;
			// Reads the primary assigned-location row for the work order; if there is no row, both
			// dates stay null.
			String query1 = "select startdate,finishdate  from assignreploc where wonum = ? " +
			" and siteid = ?  and primaryflag =1";
			stmt1 = connection.prepareStatement(query1);
			stmt1.setString(1, wonum);
			stmt1.setString(2, siteid);
			rs1 = stmt1.executeQuery();
			if (rs1.next()) {
				esDate  = rs1.getTimestamp("STARTDATE");
				lfDate =  rs1.getTimestamp("FINISHDATE");	
			} 
			rs1.close();
			stmt1.close();
			// Parents are consulted only when both dates are missing; if just one is null, it is
			// returned as null.
			if ((esDate == null && lfDate == null)) {
			    Date[] newDates = getReplocStartEAndFinishFromParent(wonum,siteid,esDate,lfDate);
			    esDate = newDates[0];
			    lfDate = newDates[1];
			}
			actDates[0] = esDate;
			actDates[1] = lfDate;
			return actDates;	
		}catch (Exception e) {
			// Any failure, including SQL errors, is replaced by this message exception, and the
			// original cause is not attached.
			throw new MXApplicationException("scheduler", "failtopopulateesandlf");
		}
		
	}
	
	protected Date[] getReplocStartEAndFinishFromParent(String wonum,String siteid,Date sneDate,Date fnlDate) throws Exception{
		    
		    Date[] actDates = new Date[2];	    
		    String querywonum = wonum;
		    
		  // Climbs the parent chain one level per pass, with one query for the parent and one for
		  // that parent's primary dates.
		  do{
			  PreparedStatement stmt1 = null;
			  ResultSet rs1 = null;
			  String parent = null;
			  String query1 = "select parent  from workorder where wonum = ? " +
				" and siteid = ? ";
			  stmt1 = connection.prepareStatement(query1);
			  stmt1.setString(1, querywonum);
			  stmt1.setString(2, siteid);
			  rs1 = stmt1.executeQuery();
			if (rs1.next()) {
				parent = rs1.getString("parent");
			} 
			rs1.close();
			stmt1.close();
			// Ends at a work order with no parent or no matching row, keeping whatever dates were
			// found so far.
			if(parent == null){
				break;
			}
			// look up the parent's primary dates
			Date parentSneDate = null;
			Date parentFnlDate = null;
			PreparedStatement stmt2 = null;
			ResultSet rs2 = null;
			String query2 = "select startdate,finishdate  from assignreploc where wonum = ? " +
			" and siteid = ?  and primaryflag =1";
			stmt2 = connection.prepareStatement(query2);
			stmt2.setString(1, parent);
			stmt2.setString(2, siteid);
			rs2 = stmt2.executeQuery();
			if (rs2.next()) {
				parentSneDate  = rs2.getTimestamp("STARTDATE");
				parentFnlDate =  rs2.getTimestamp("FINISHDATE");	
			}
			rs2.close();
			stmt2.close();
			// Only dates that are still missing are filled. For example, if A's parent B has only
			// a start date and B's parent C has a finish date, the result is B's start and C's
			// finish.
			if (sneDate == null){
				sneDate = parentSneDate;
			}
			 if(fnlDate == null){
				 fnlDate = parentFnlDate;
			 }		   
		   // Stops as soon as both dates are known; otherwise the search moves up to the next
		   // parent.
		   if((sneDate != null) && (fnlDate != null)){
			   break;
		   }		   
		   querywonum = parent;		   
		  }while(true);
		  
		  actDates[0] = sneDate;
		  actDates[1] = fnlDate;	

		  return actDates;
	}

	protected int getCapnumsolution(UserInfo userInfo) throws RemoteException{
		    String capnumsolutionStr = MXServer.getMXServer().getProperty("skd.capnumsolution", userInfo);
		    // Parses the property into an int; a missing or non-numeric value throws
		    // NumberFormatException.
		    int capnumsolutionNum  = new Integer(capnumsolutionStr).intValue();
		    return capnumsolutionNum;
	}
}
