/*
 * Connects a work-plan scheduling optimization to Maximo records. It builds solver settings from a
 * scheduling project's parameter record, hands input loading to LoadWorkPlanInputData, and writes
 * results back. Results come either as scenario repository tables (processOutputData) or as a
 * WorkPlanSolution object (processDoCloudOutputData). Both paths run the same steps in order:
 * update activity start and end times through one prepared statement on the context connection,
 * insert unscheduled-task rows (optionally moving each such activity to the project end date),
 * insert resource-summary rows, then commit that connection. Mbo sets are closed in finally
 * blocks, and failures are logged and rethrown as MXApplicationException.
 */
package com.ibm.tivoli.maximo.skd.optimization.workplan765;

import com.ibm.tivoli.maximo.optimization.adapter.DefaultOptimizationModelAdapter;
import com.ibm.tivoli.maximo.optimization.adapter.DefaultOptimizationModelAdapterOutputDataContext;
import com.ibm.tivoli.maximo.optimization.adapter.OptimizationModelAdapterInputDataContext;
import com.ibm.tivoli.maximo.optimization.adapter.OptimizationModelAdapterOutputDataContext;
import com.ibm.tivoli.maximo.optimization.service.OptimizationInputProcessParameters;
import com.ibm.tivoli.maximo.optimization.service.OptimizationOutputProcessParameters;
import com.ibm.tivoli.maximo.optimization.service.oaas.model.Solution;
import com.ibm.tivoli.maximo.optimization.service.oaas.model.UnscheduledTasksFinal;
import com.ibm.tivoli.maximo.optimization.service.oaas.model.workplan765.AllocationOutputFinal;
import com.ibm.tivoli.maximo.optimization.service.oaas.model.workplan765.ResourceSummaryFinal;
import com.ibm.tivoli.maximo.optimization.service.oaas.model.workplan765.WorkPlanSolution;
import com.ibm.tivoli.maximo.skd.optimization.SKDInputParamInfo;
import com.ibm.tivoli.maximo.skd.service.SKDAppService;
import com.ibm.tivoli.maximo.skd.util.ConnUtil;

import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloTable;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXFormat;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

/**
 * Extends the default optimization adapter. Only the work-plan specific input parameters, output
 * writing and conflict table name are supplied here.
 */
public class SchedulePlanningAdapter extends
		DefaultOptimizationModelAdapter {
	
	private static final String ADAPTER_SQLLOGGER = "maximo.optimization.odmadapter.sql";

	/**
	 * Single logger shared by every method here, for errors, the SQL text and bound values, and
	 * update timings.
	 */
	private static final MXLogger SQL_LOGGER = MXLoggerFactory
			.getLogger(ADAPTER_SQLLOGGER);
	
	/**
	 * Any exception from loading, checked or unchecked, is logged and wrapped under the scheduler
	 * key failedtoloadinput, so callers only ever see an MXException.
	 */
	@Override
	public String prepareInputData(
			OptimizationModelAdapterInputDataContext inputDataContext,
			OptimizationInputProcessParameters inputProcessParameters) throws MXException 
	{
			try {
			
				LoadWorkPlanInputData lpInputData = new LoadWorkPlanInputData(inputDataContext, inputProcessParameters);
				return lpInputData.load();
			} catch (Exception ex) 
			{
				SQL_LOGGER.error(ex);
				throw new MXApplicationException("scheduler", "failedtoloadinput",ex);
			}
		
	 }
	 
	 /**
	  * Returns null, not an exception, in each of these cases: the project is not found, it has no
	  * scenario, the type-specific parameter record is missing, or reading fails (the error is
	  * logged). The project set is closed on every path.
	  */
	 @Override
	 public Serializable getInputParameters(OptimizationModelAdapterInputDataContext inputDataContext, Long skdProjectId) throws MXException {
		 
		 	SKDInputParamInfo inputParamInfo = null;
		 try {
				UserInfo ui = inputDataContext.getUserInfo();
				MboSetRemote skdProjectSet = MXServer.getMXServer().getMboSet("SKDPROJECT", ui);
				try {
				skdProjectSet.setWhere("skdprojectid = " + skdProjectId);
				skdProjectSet.reset();
				// getMbo(0) is null when no project matches the id, which ends the lookup early.
				if(skdProjectSet.getMbo(0)==null)
					return null;
				String optmztype = skdProjectSet.getMbo(0).getString("type");
				MboSetRemote projectScenarioSet = skdProjectSet.getMbo(0).getMboSet("PROJECTSCENARIO");
				MboRemote projectscenario = projectScenarioSet.getMbo(0);
				if(projectscenario == null)
					return null;
			
				// The relationship name comes from the project type, so a type of "capplan" reads
				// the first record of the CAPPLANPARAM relationship. A null type would throw here,
				// and the outer catch turns that into a null result.
				String inputobjrelname = optmztype.toUpperCase()+"PARAM";
				MboRemote inputMbo = projectscenario.getMboSet(inputobjrelname).getMbo(0);
				
				int 	supportSkillLvls, 
						parentZeroMinDur, 
						hardConstraintAMS, 
						hardConstraintAOS, 
						hardConstraintLMS, 
						hardConstraintLOS,
						enableObjectiveToMinInteruption, 
						priorityDirection, 
						enablePriorities;
				
				if(inputMbo != null)
				{
					 supportSkillLvls			= inputMbo.getInt("CMATCHSKILL");
					 // Fixed defaults. The four hard-constraint values are replaced just below by
					 // the record's VENFORCE flags, and the priority direction is replaced only
					 // when the record names a known direction.
					 parentZeroMinDur			= 1;
					 hardConstraintAMS			= 1;
					 hardConstraintAOS			= 1;
					 hardConstraintLMS			= 1;
					 hardConstraintLOS			= 1;
					 enableObjectiveToMinInteruption = 0;
					 priorityDirection = 1;
					 enablePriorities = 1;
					 
					int 	resolutionSec,
							iterationsLimit,
							capacityPlan,
							vperctavail = 100,
							cSkdWindow = 0,
							repairWindow = 0,
							calendarBreak = 0,
							cAssigntimeBuffer;
					capacityPlan 				= 0;
					boolean	cIncludeExtLabor = false;

					double solutionPrecision, durationIncFactor;
					Date    vEndDate = null;
					
					// Each VENFORCE flag becomes 1 when true and 0 when false, because the solver
					// settings take integers rather than booleans.
					if(inputMbo.getBoolean("VENFORCEAMS")){
						hardConstraintAMS = 1;
					}
					else{
						hardConstraintAMS = 0;
					}

					if(inputMbo.getBoolean("VENFORCEAOS")){
						hardConstraintAOS = 1;
					}else
						hardConstraintAOS = 0;
					
					if(inputMbo.getBoolean("VENFORCELMS")){	
						hardConstraintLMS = 1;
					}
					else
						hardConstraintLMS = 0;
						
					if(inputMbo.getBoolean("VENFORCELOS")){
						hardConstraintLOS = 1;
					}
					else
						hardConstraintLOS = 0;
					
				
					// The translator turns the stored synonym value into its internal value, so
					// the comparison below works whatever synonym the record holds. Any value
					// other than ASCENDING or DESCENDING leaves the default of 1.
					String priorityDirectionStr = ((Mbo) inputMbo).getTranslator().toInternalString("VPRIORITYDIR", inputMbo.getString("VPRIORITYDIR"));
							
					if ("ASCENDING".equalsIgnoreCase(priorityDirectionStr)) 
						priorityDirection = 1;
					 else if ("DESCENDING".equalsIgnoreCase(priorityDirectionStr)) 
						 priorityDirection = 0;
					
					enablePriorities = inputMbo.getInt("CINCLUDEPRIORITY");					
					 
					resolutionSec = 15 * 60;
					solutionPrecision = 0.001;
					iterationsLimit = 10;
					
					// Read the solver settings from the database
					solutionPrecision = inputMbo.getDouble("AVSOLNPRECISION");
					iterationsLimit	= inputMbo.getInt("AVITERATIONLIMIT");
					// The record stores the resolution in minutes and the solver takes seconds, so
					// a stored 15 becomes 900.
					resolutionSec = inputMbo.getInt("VRESOLUTIONMIN") * 60;
					vperctavail = inputMbo.getInt("VPERCTAVAIL");
					cSkdWindow = inputMbo.getInt("CSKDWINDOW");
					repairWindow = inputMbo.getInt("CREPAIRWINDOW");
					calendarBreak = inputMbo.getInt("CCALENDARBREAK");
					cIncludeExtLabor = inputMbo.getBoolean("CINCLUDEEXTLABOR");
					cAssigntimeBuffer = inputMbo.getInt("CASSIGNTIMEBUFFER");
					
					int endDateGiven = 0;
					vEndDate = null;
					// Only the CAPPLAN type turns on capacity planning and marks an end date as
					// given. Both flags are set even when VENDDATE is empty, in which case no end
					// date is passed on.
					if(optmztype != null && optmztype.equalsIgnoreCase("CAPPLAN"))
					{
						capacityPlan = 1;
						endDateGiven = 1;
						// The end date is turned into java.sql.Date, which keeps the same
						// millisecond value.
						if(inputMbo.getDate("VENDDATE") != null)
							vEndDate = new Date(inputMbo.getDate("VENDDATE").getTime());
					}
					
					// The duration increase factor is fixed at 1.3 and is never read from the
					// record.
					durationIncFactor = 1.3;
					
					// This flag is read from the project itself, not from the parameter record.
					int preserveStartDate = skdProjectSet.getMbo(0).getInt("preservestartdate");
					
					inputParamInfo = new SKDInputParamInfo();
					inputParamInfo.setResolutionSec(resolutionSec);
					inputParamInfo.setSupportSkillLvls(supportSkillLvls);
					inputParamInfo.setPriorityDirection(priorityDirection);
					inputParamInfo.setEnablePriorities(enablePriorities);
					inputParamInfo.setParentZeroMinDur(parentZeroMinDur);
					inputParamInfo.setHardConstraintAMS(hardConstraintAMS);
					inputParamInfo.setHardConstraintAOS(hardConstraintAOS);
					inputParamInfo.setHardConstraintLMS(hardConstraintLMS);
					inputParamInfo.setHardConstraintLOS(hardConstraintLOS);
					inputParamInfo.setSolutionPrecision(solutionPrecision);
					inputParamInfo.setEndDateGiven(endDateGiven);
					inputParamInfo.setIterationsLimit(iterationsLimit);
					inputParamInfo.setDurationIncFactor(durationIncFactor);
					inputParamInfo.setEnableObjectiveToMinInteruption(enableObjectiveToMinInteruption);
					inputParamInfo.setPreserveStartDate(preserveStartDate);
					inputParamInfo.setVperctavail(vperctavail);
					inputParamInfo.setCSkdWindow(cSkdWindow);
					inputParamInfo.setCapacityPlan(capacityPlan);
					inputParamInfo.setRepairWindow(repairWindow);
					inputParamInfo.setCalendarBreak(calendarBreak);
					inputParamInfo.setCAssigntimeBuffer(cAssigntimeBuffer);
					
					// An end date is attached only for a capacity plan that has one, so other
					// project types never carry an end date.
					if(vEndDate != null && optmztype.equalsIgnoreCase("CAPPLAN"))
						inputParamInfo.setVEndDate(vEndDate);
					
					inputParamInfo.setCIncludeExtLabor(cIncludeExtLabor);
				}
				return inputParamInfo;
				} finally {
					closeSet(skdProjectSet);
				}
			} catch(Exception e) {
				SQL_LOGGER.error("Error on load/read Input Parameters for Optimization.", e);
			}
			return null;
	}


	/**
	 * Hands off directly to processOptimizedData, which reads the results from scenario repository
	 * tables.
	 */
	@Override
	public void processOutputData(
			OptimizationModelAdapterOutputDataContext outputDataContext,
			OptimizationOutputProcessParameters outputProcessParameters)
			throws MXException {
		
			processOptimizedData(outputDataContext , outputProcessParameters);		 
	
		
	}

	
	/**
	 * Writes solver results read from three scenario tables, in this order: allocations into
	 * activity times, then unscheduled tasks, then resource summaries. The statement is closed in
	 * an inner finally, the Mbo sets in the outer one.
	 */
	public void processOptimizedData(
			OptimizationModelAdapterOutputDataContext outputDataContext,
			OptimizationOutputProcessParameters outputProcessParameters)
			throws MXException {
		MboSetRemote skdProjectSet = null;
		MboSetRemote skdUnscheduledTaskSet = null;
		MboSetRemote resourceSummarySet = null;
		
		long startTime = 0;
		long endTime = 0;

		try {
			UserInfo userInfo = outputDataContext.getUserInfo();
			DefaultOptimizationModelAdapterOutputDataContext defaultOutputDataContext = (DefaultOptimizationModelAdapterOutputDataContext)outputDataContext;
			Connection connection = defaultOutputDataContext.getConnection();
		
			String projectIdStr = outputProcessParameters.getOutputProcessParameter("PROJECTID");
			// A missing or non-numeric parameter throws NumberFormatException here, which the
			// outer catch wraps as failedtoprocessoutput.
			long skdOdmeRunId = Long.valueOf(outputProcessParameters.getOutputProcessParameter("SKDODMERUNID"));
			long projectId = Long.valueOf(projectIdStr);
			
			PreparedStatement pStmt = null;
			
			/* Retrieve Scheduling Project record corresponding to the PROJECT_ID */
			skdProjectSet = MXServer.getMXServer()
					.getMboSet("SKDPROJECT", userInfo);
			skdProjectSet.setWhere("skdprojectid=" + projectIdStr);
			skdProjectSet.reset();

			java.util.Date skdPrjEndDate = null;

			// When the project is not found the end date stays null, and moveUnsckeduledTasksToEnd
			// then leaves every unscheduled activity where it is.
			if (!skdProjectSet.isEmpty()) {
				skdPrjEndDate = skdProjectSet.getMbo(0).getDate("ENDDATEACM");
			}
						
			// One statement is reused for every allocation row, and its four parameters are bound
			// again on each pass. Each matching activity is also flagged as modified and
			// initialized.
			String updateSql = "update skdactivity set starttime = ?, endtime = ?, modified = 1, initialized = 1 where skdprojectid = ? and id = ?";
			pStmt = connection.prepareStatement(updateSql);
			try {
			IloTable iloTable = defaultOutputDataContext.getScenarioRepositoryTable("app.ALLOCATIONOUTPUTDO");
			// Each allocation row names its activity by TASKNAME, which is matched against the
			// activity id within this project.
			for (IloRow iloRow : iloTable.getRows()) {
				String taskName = iloRow.getStringValue("TASKNAME");
				String startDate = iloRow.getStringValue("STARTTIMEDATE");
				String endDate = iloRow.getStringValue("ENDTIMEDATE");
				
				// A blank date string gives null, and getTime then throws. That aborts the whole
				// output step before the commit.
				java.util.Date startDateValue = convertStringToDate(startDate, Locale.getDefault());
				java.util.Date endDateValue = convertStringToDate(endDate, Locale.getDefault());

				pStmt.setTimestamp(1, new Timestamp(startDateValue.getTime()));
				pStmt.setTimestamp(2, new Timestamp(endDateValue.getTime()));
				pStmt.setLong(3, projectId);
				pStmt.setString(4, taskName);
				// The timing covers only executeUpdate, not the parameter binding or the logging.
				startTime = System.currentTimeMillis();
				int noOfRecordsUpdated = pStmt.executeUpdate();
				endTime = System.currentTimeMillis();
				long timeTaken = endTime - startTime;
				
				// At info level this logs the SQL, its bound values, and an "actupdate" message
				// with the login user, the connection SPID, the project, the elapsed milliseconds
				// and the number of rows updated.
				if(SQL_LOGGER.isInfoEnabled()) {
					SQL_LOGGER.info(updateSql);
					String sqlData = "starttime =" + (new Timestamp(startDateValue.getTime())) + ", endtime = " + (new Timestamp(endDateValue.getTime())) + ", skdprojectid = " + projectId + ", id = " + taskName;   
					SQL_LOGGER.info(sqlData);

					Object params[] = new Object[] { userInfo.getLoginUserName(), ConnUtil.getSPID(connection), 
							projectId, timeTaken, noOfRecordsUpdated };
					SKDAppService.logDebugStatementForInfo(SQL_LOGGER, "actupdate", params);
				}
				
				// Called for every row, whatever the info setting, so any threshold test is left
				// to SKDAppService.
				SKDAppService.logDebugStatementForTime(SQL_LOGGER, userInfo, connection, String.valueOf(projectId), timeTaken, pStmt.toString());
			}
			
			// Only the exact property value "1" turns on moving unscheduled activities. A null or
			// any other value leaves them in place.
			String unscheduledworkFlag = MXServer.getMXServer().getProperty(
					"unscheduledwork", userInfo);

			IloTable iloTableUnscheduledTask = defaultOutputDataContext.getScenarioRepositoryTable("app.UNSCHEDULEDTASKSDO");
			skdUnscheduledTaskSet = MXServer.getMXServer().getMboSet("SKDODMEUNSCHEDULEDTASK", userInfo);
			for (IloRow iloRow : iloTableUnscheduledTask.getRows()) {
				// One record is added per unscheduled task and tagged with the run id, so results
				// from different runs stay apart.
				MboRemote unscheduledTask = skdUnscheduledTaskSet.addAtEnd();
				unscheduledTask.setValue("TASKNAME", iloRow.getStringValue("TASKNAME"));
				unscheduledTask.setValue("parenttaskname", iloRow.getStringValue("PARENTTASKNAME"));
				// The reason code is written without access checks, validation or field actions,
				// so values the field would otherwise reject are still stored.
				unscheduledTask.setValue("REASONCODE", iloRow.getStringValue("REASONCODE"), MboConstants.NOACCESSCHECK|MboConstants.NOVALIDATION|MboConstants.NOACTION);
				unscheduledTask.setValue("SKDODMERUNID",skdOdmeRunId);

				// Saving after each add writes the record before any related activity is moved.
				skdUnscheduledTaskSet.save();
								
				if (unscheduledworkFlag != null && unscheduledworkFlag.equals("1")) 
				{
					String taskName = iloRow.getStringValue("TASKNAME");
					
					 //Update the activity start and end time to project end time
					  moveUnsckeduledTasksToEnd(taskName, projectId, skdPrjEndDate, userInfo);
				}					
			}

			IloTable iloTableResourceSummary = defaultOutputDataContext.getScenarioRepositoryTable("app.RESOURCESUMMARYDO");
			resourceSummarySet = MXServer.getMXServer().getMboSet("SKDODMERESOURCESUMMARY", userInfo);
			for (IloRow iloRow : iloTableResourceSummary.getRows()) {
				MboRemote resourceSummary = resourceSummarySet.addAtEnd();
				resourceSummary.setValue("SHIFTNAME", iloRow.getStringValue("SHIFTNAME"));
				resourceSummary.setValue("SKILLNAME", iloRow.getStringValue("SKILLNAME"));
				resourceSummary.setValue("LVL", iloRow.getIntValue("LVL"));
				// The solver reports minutes and the record stores hours, so a CAPMIN of 450
				// becomes 7.5 hours. Dividing by 60.0 keeps the fraction.
				resourceSummary.setValue("AVAILABLEHOURS", (iloRow.getIntValue("CAPMIN")/60.0));
				resourceSummary.setValue("LOADHOURS", (iloRow.getIntValue("USAGEMIN")/60.0));
				resourceSummary.setValue("ADDITIONALHOURS", (iloRow.getIntValue("EXTRAMINREQ")/60.0));
				resourceSummary.setValue("SKDODMERUNID",skdOdmeRunId);
				resourceSummarySet.save();
			}
			// The activity updates sent through the connection are committed only after both Mbo
			// loops finish. closeStatement in the finally block closes the statement again, which
			// has no effect on a statement already closed.
			pStmt.close();
			connection.commit();
			} finally {
				closeStatement(pStmt);
			}
		} catch (Exception ex) {
			// Parse, SQL, number and cast errors all end up here, are logged, and reach the caller
			// as one scheduler failure.
			SQL_LOGGER.error(ex);
			throw new MXApplicationException("scheduler", "failedtoprocessoutput",ex);
		} finally {
			closeSet(skdProjectSet);
			closeSet(skdUnscheduledTaskSet);
			closeSet(resourceSummarySet);
		}
	}
	
	/**
	 * Places an unscheduled activity at the project end date and keeps its duration. If the
	 * project has no end date, or no activity matches the project and task name, nothing changes.
	 * Only the first match is updated.
	 */
	private void moveUnsckeduledTasksToEnd(String taskName, Long projectId, java.util.Date skdPrjEndDate, UserInfo userInfo) 
	throws MXException, RemoteException 
	{
		MboSetRemote skdActivitySet = MXServer.getMXServer().getMboSet("SKDACTIVITY", userInfo);
		try {
		// The project id and task name are bound through SqlFormat, with the task name typed as
		// ALN.
		SqlFormat sqf = new SqlFormat("skdprojectid=:1 and id=:2");
		sqf.setLong(1, projectId);
		sqf.setObject(2,"ALN",taskName);
		skdActivitySet.setWhere(sqf.format());
		skdActivitySet.reset();
		java.util.Calendar calendar;
		Integer durationMinutes;
		MboRemote skdActivity = null;
		durationMinutes = 0;
		
		if (skdPrjEndDate != null && !skdActivitySet.isEmpty())
		{
			skdActivity = skdActivitySet.getMbo(0);
			Double durationHours;
			// DURATION holds hours and is turned into minutes. For example 2.5 becomes 150, and
			// intValue drops any fraction, so 1.26 hours becomes 75 minutes.
			durationHours = (skdActivity.getDouble("DURATION")) * 60;//*Duration has to be in minutes
			durationMinutes = durationHours.intValue();
			calendar = java.util.Calendar.getInstance();
			calendar.setTime(skdPrjEndDate);
			calendar.add(java.util.Calendar.MINUTE, durationMinutes);
			java.util.Date taskEndDate = calendar.getTime();
			
			// The new start and end times are written without an access check, and the record is
			// saved before the set is closed.
			skdActivity.setValue("STARTTIME", skdPrjEndDate, MboConstants.NOACCESSCHECK);
			skdActivity.setValue("ENDTIME", taskEndDate, MboConstants.NOACCESSCHECK);
			skdActivity.setValue("MODIFIED", Boolean.TRUE.booleanValue(), MboConstants.NOACCESSCHECK);
			skdActivitySet.save();
		}
		} finally {
			closeSet(skdActivitySet);
		}
	}	

	/**
	 * Close failures are logged and swallowed, so a finally block that closes several sets still
	 * reaches the rest.
	 */
	private static void closeSet(MboSetRemote set) {
		if (set == null) return;
		try {
			set.close();
		} catch (Exception e) {
			SQL_LOGGER.error(e);
		}
	}

	private static void closeStatement(PreparedStatement stmt) {
		if (stmt == null) return;
		try {
			stmt.close();
		} catch (Exception e) {
			SQL_LOGGER.error(e);
		}
	}

	/**
	 * Parses the solver's "MM/dd/yyyy HH:mm:ss SSS" text in the default time zone. The locale only
	 * chooses the format symbols. Blank or null input returns null, and text that does not match
	 * the pattern throws ParseException.
	 */
	public static java.util.Date convertStringToDate(String dateString, Locale locale) throws ParseException
	{
		if(dateString == null || dateString.trim().length() == 0) return null;

		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss SSS", DateFormatSymbols.getInstance(locale));
		java.util.Date convertedDate = sdf.parse(dateString);
		return convertedDate;
	}
	
	/**
	 * Takes a duration in minutes and passes it to MXFormat as an "hours:minutes" string. The cast
	 * binds before the division, so 135.0 gives 2 hours and 15 minutes, that is "2:15". Minutes
	 * are not zero-padded, so 65.0 gives "1:5", and fractional minutes are dropped.
	 */
	public double MXFormatDuration(double duration) throws Exception
	{
		int hours = (int)duration/60;
		int minutes = (int)(duration%60);
		String maxDuration = hours+":" +minutes;
		double maxDurationInDouble = MXFormat.durationToDouble(maxDuration);
		return maxDurationInDouble;
	}
	
	/**
	 * Hands off directly to processDoCloudOptimizedData, which reads the results from the Solution
	 * object.
	 */
	@Override
	public void processDoCloudOutputData(OptimizationModelAdapterOutputDataContext outputDataContext,
			OptimizationOutputProcessParameters outputProcessParameters, Solution solution) throws MXException 
    {
		processDoCloudOptimizedData(outputDataContext , outputProcessParameters, solution);
	}

	/**
	 * Runs the same steps as processOptimizedData, but reads allocations, unscheduled tasks and
	 * resource summaries from the WorkPlanSolution lists rather than from scenario tables.
	 */
	public void processDoCloudOptimizedData(OptimizationModelAdapterOutputDataContext outputDataContext,
			OptimizationOutputProcessParameters outputProcessParameters, Solution solution) throws MXException 
		{
			MboSetRemote skdProjectSet = null;
			MboSetRemote skdUnscheduledTaskSet = null;
			MboSetRemote resourceSummarySet = null;
			long startTime = 0;
			long endTime = 0;
	
			try {
				UserInfo userInfo = outputDataContext.getUserInfo();
				DefaultOptimizationModelAdapterOutputDataContext defaultOutputDataContext = (DefaultOptimizationModelAdapterOutputDataContext)outputDataContext;
				Connection connection = defaultOutputDataContext.getConnection();
			
				String projectIdStr = outputProcessParameters.getOutputProcessParameter("PROJECTID");
				long skdOdmeRunId = Long.valueOf(outputProcessParameters.getOutputProcessParameter("SKDODMERUNID"));
				long projectId = Long.valueOf(projectIdStr);
				
				/* Retrieve Scheduling Project record corresponding to the PROJECT_ID */
				skdProjectSet = MXServer.getMXServer().getMboSet("SKDPROJECT", userInfo);
				skdProjectSet.setWhere("skdprojectid=" + projectIdStr);
				skdProjectSet.reset();
	
				java.util.Date skdPrjEndDate = null;
	
				if (!skdProjectSet.isEmpty()) {
					skdPrjEndDate = skdProjectSet.getMbo(0).getDate("ENDDATEACM");
				}
				
				PreparedStatement pStmt = null;
							
				String updateSql = "update skdactivity set starttime = ?, endtime = ?, modified = 1, initialized = 1 where skdprojectid = ? and id = ?";
				pStmt = connection.prepareStatement(updateSql);
				try {
				// A Solution that is not a WorkPlanSolution throws ClassCastException. The catch
				// below reports it as failedtoprocessoutput.
				WorkPlanSolution wpSolution = (WorkPlanSolution) solution;
				
				for (AllocationOutputFinal alloutput : wpSolution.getAllocationOutputFinal()) { 
					String taskName = alloutput.getTaskName(); 
					String startDate = alloutput.getStartTimeDate(); 
					String endDate = alloutput.getEndTimeDate(); 
					// Each allocation is also printed to standard output, followed by the
					// solution's separator line. This is separate from the SQL logger.
					System.out.println("Process task: " + taskName + " Shiftlength: " + alloutput.getShiftLength() + 
							" startDate:" + startDate + " endDate:" + endDate); 
					wpSolution.displaySeparatorLine();
					
					java.util.Date startDateValue = convertStringToDate(startDate, Locale.getDefault());
					java.util.Date endDateValue = convertStringToDate(endDate, Locale.getDefault());
	
					pStmt.setTimestamp(1, new Timestamp(startDateValue.getTime()));
					pStmt.setTimestamp(2, new Timestamp(endDateValue.getTime()));
					pStmt.setLong(3, projectId);
					pStmt.setString(4, taskName);
					startTime = System.currentTimeMillis();
					int noOfRecordsUpdated = pStmt.executeUpdate();
					endTime = System.currentTimeMillis();
					long timeTaken = endTime - startTime;
					
					if(SQL_LOGGER.isInfoEnabled()) {
						SQL_LOGGER.info(updateSql);
						String sqlData = "starttime =" + (new Timestamp(startDateValue.getTime())) + ", endtime = " + (new Timestamp(endDateValue.getTime())) + ", skdprojectid = " + projectId + ", id = " + taskName;   
						SQL_LOGGER.info(sqlData);
	
						Object params[] = new Object[] { userInfo.getLoginUserName(), ConnUtil.getSPID(connection), 
								projectId, timeTaken, noOfRecordsUpdated };
						SKDAppService.logDebugStatementForInfo(SQL_LOGGER, "actupdate", params);
					}
					
					SKDAppService.logDebugStatementForTime(SQL_LOGGER, userInfo, connection, String.valueOf(projectId), timeTaken, pStmt.toString());
				}
				
				String unscheduledworkFlag = MXServer.getMXServer().getProperty("unscheduledwork", userInfo);
	
				skdUnscheduledTaskSet = MXServer.getMXServer().getMboSet("SKDODMEUNSCHEDULEDTASK", userInfo);
				for (UnscheduledTasksFinal unschedTasks : wpSolution.getUnscheduledTasksFinal()) {
					MboRemote unscheduledTask = skdUnscheduledTaskSet.addAtEnd();
					unscheduledTask.setValue("TASKNAME", unschedTasks.getTaskName());
					unscheduledTask.setValue("parenttaskname", unschedTasks.getParentTaskName());
					unscheduledTask.setValue("REASONCODE", unschedTasks.getReasonCode(), MboConstants.NOACCESSCHECK|MboConstants.NOVALIDATION|MboConstants.NOACTION);
					unscheduledTask.setValue("SKDODMERUNID",skdOdmeRunId);
					
					skdUnscheduledTaskSet.save();
									
					if (unscheduledworkFlag != null && unscheduledworkFlag.equals("1")) 
					{
						String taskName = unschedTasks.getTaskName();
						
						 //Update the activity start and end time to project end time
						  moveUnsckeduledTasksToEnd(taskName, projectId, skdPrjEndDate, userInfo);
					}					
				}
	
				resourceSummarySet = MXServer.getMXServer().getMboSet("SKDODMERESOURCESUMMARY", userInfo);
				for (ResourceSummaryFinal resSummary : wpSolution.getResourceSummaryFinal()) {
					MboRemote resourceSummary = resourceSummarySet.addAtEnd();
					resourceSummary.setValue("SHIFTNAME", resSummary.getShiftName());
					resourceSummary.setValue("SKILLNAME", resSummary.getSkillName());
					resourceSummary.setValue("LVL", resSummary.getLvl());
					// Capacity, usage and extra requirement come in minutes and are stored as
					// hours, for example 90 becomes 1.5.
					resourceSummary.setValue("AVAILABLEHOURS", (resSummary.getCapmin()/60.0));
					resourceSummary.setValue("LOADHOURS", (resSummary.getUsagemin()/60.0));
					resourceSummary.setValue("ADDITIONALHOURS", (resSummary.getExtraminreq()/60.0));
					resourceSummary.setValue("SKDODMERUNID",skdOdmeRunId);
					resourceSummarySet.save();
				}
				pStmt.close();
				connection.commit();
				} finally {
					closeStatement(pStmt);
				}
			} catch (Exception ex) {
				SQL_LOGGER.error(ex);
				throw new MXApplicationException("scheduler", "failedtoprocessoutput",ex);
			} finally {
				closeSet(skdProjectSet);
				closeSet(skdUnscheduledTaskSet);
				closeSet(resourceSummarySet);
			}
		}

	/**
	 * Get Scenario table name which defines conflict messages
	 */
	@Override
	public String getConflictTableName() {
		return "app.CONFLICTMESSAGESDO";
	}
}
