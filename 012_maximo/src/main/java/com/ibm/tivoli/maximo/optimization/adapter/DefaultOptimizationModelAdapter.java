package com.ibm.tivoli.maximo.optimization.adapter;

import com.ibm.tivoli.maximo.optimization.service.OptimizationInputProcessParameters;
import com.ibm.tivoli.maximo.optimization.service.OptimizationOutputProcessParameters;
import com.ibm.tivoli.maximo.optimization.service.oaas.model.ConflictMessagesFinal;
import com.ibm.tivoli.maximo.optimization.service.oaas.model.Solution;

import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloTable;

import java.io.Serializable;
import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

/**
 * Default Optimization Model Adapter Default implementation of OptimizationModelAdapter.
 */
public class DefaultOptimizationModelAdapter implements MXOptimizationModelAdapter {
	/**
	 * Errors raised while loading conflict reports are logged under this logger name before being
	 * rethrown.
	 */
	private static final String ADAPTER_SQLLOGGER = "maximo.optimization.odmadapter.sql";
	private static final MXLogger SQL_LOGGER = MXLoggerFactory.getLogger(ADAPTER_SQLLOGGER);

	/**
	 * Prepare input data for optimization engine executes. User should override and implement this.
	 * 
	 * @param inputDataContext
	 *            input data context.
	 * @param inputProcessParameters
	 *            input process parameters.
	 * @return input data for optimization engine executes.
	 * @throws MXException
	 *             an exception occurred during input data prepare process.
	 */
	public String prepareInputData(
			OptimizationModelAdapterInputDataContext inputDataContext,
			OptimizationInputProcessParameters inputProcessParameters)
			throws MXException {
		// Returns null until a subclass supplies the model input; the solver does not use this
		// return value.
		return null;
	}

	/**
	 * Process output data after optimization engine solve problem. User should override and implement this.
	 * 
	 * @param context
	 *            output data context.
	 * @param outputProcessParameters
	 *            output process parameters.
	 * @throws MXException
	 *             an exception occurred during output data process.
	 */
	public void processOutputData(
			OptimizationModelAdapterOutputDataContext context,
			OptimizationOutputProcessParameters outputProcessParameters) throws MXException {

	}

	/**
	 * Get input parameters for optimization engine executes. User should override and implement this.
	 * 
	 * @param inputDataContext
	 *            input data context.
	 * @param projectId
	 *            project id.
	 * @return Object is defined by users, usually a specific object.
	 * @throws MXException
	 *             an exception occurred during getting input parameters.
	 */
	public Serializable getInputParameters(
			OptimizationModelAdapterInputDataContext inputDataContext,
			Long projectId) throws MXException {
		// Whatever is returned here, null included, is stored by the solver on the input process
		// parameters before prepareInputData runs.
		return null;
	}

	/**
	 * Process output data after doCloud optimization engine solve problem. User should override and implement this.
	 * 
	 * @param outputDataContext
	 *            output data context.
	 * @param outputProcessParameters
	 *            output process parameters.
	 * @param solutionDoCloud
	 *            output solution.
	 * @throws MXException
	 *             an exception occurred during output data process.
	 */
	public void processDoCloudOutputData(
			OptimizationModelAdapterOutputDataContext outputDataContext,
			OptimizationOutputProcessParameters outputProcessParameters, Solution solutionDoCloud)
			throws MXException {
		
	}

	/**
	 * Process the conflict report produced by an optimization engine after a solve problem. User should override and
	 * implement this.
	 * 
	 * @param outputDataContext
	 *            output data context.
	 * @param outputProcessParameters
	 *            output process parameters.
	 * @throws MXException
	 *             an exception occurred during output data process.
	 */
	public void processConflictReport(
			OptimizationModelAdapterOutputDataContext outputDataContext,
			OptimizationOutputProcessParameters outputProcessParameters)
			throws MXException {
		// The non-cloud path reads conflicts from the scenario repository table, so no solution is
		// passed.
		loadConflictReport(outputDataContext, outputProcessParameters,
				Boolean.FALSE, null);
	}

	/**
	 * Process the conflict report produced by an doCloud optimization engine after a solve problem. User should override
	 * and implement this.
	 * 
	 * @param outputDataContext
	 *            output data context.
	 * @param outputProcessParameters
	 *            output process parameters.
	 * @param solutionDoCloud
	 *            Solution.
	 * @throws MXException
	 *             an exception occurred during output data process.
	 */
	public void processConflictReportDoCloud(
			OptimizationModelAdapterOutputDataContext outputDataContext,
			OptimizationOutputProcessParameters outputProcessParameters,
			Solution solutionDoCloud) throws MXException {
		// The cloud path reads conflicts from the solution, so solutionDoCloud must not be null; a
		// null fails inside the load and is rethrown as failedtoprocessoutput.
		loadConflictReport(outputDataContext, outputProcessParameters,
				Boolean.TRUE, solutionDoCloud);
	}
	
	/**
	 * Stores each known constraint name from the engine's conflict output against the run id, at
	 * most once per name and run. Entries are read in order, and the first null or N/A constraint
	 * name ends processing, so later entries are never saved. Any failure is logged and rethrown
	 * as scheduler/failedtoprocessoutput.
	 */
	private void loadConflictReport(
			OptimizationModelAdapterOutputDataContext outputDataContext,
			OptimizationOutputProcessParameters outputProcessParameters,
			Boolean doCplexCloud, Solution solution)
			throws MXException {

		try {
			final String CONFLICT_MESSAGES_NA = "N/A";
			
			// SKDODMERUNID must be present and convertible to a long; otherwise the exception is
			// caught below and rethrown.
			long skdOdmeRunId = Long
					.valueOf(outputProcessParameters
							.getOutputProcessParameter("SKDODMERUNID"));

			UserInfo userInfo = outputDataContext.getUserInfo();
			// The cast runs on both paths, so a context of any other type fails with
			// ClassCastException even for cloud solutions.
			DefaultOptimizationModelAdapterOutputDataContext defaultOutputDataContext = (DefaultOptimizationModelAdapterOutputDataContext) outputDataContext;

			// One set receives every insert; saveConflictMessage saves it after each added row.
			MboSetRemote skdConflictMsgSet = MXServer.getMXServer().getMboSet(
					"SKDODMECONFLICTMESSAGE", userInfo);

			try {
			if (doCplexCloud) {
				String odmeConstraintName;
				for (ConflictMessagesFinal conflictMsg : solution.getConflictMessagesFinal()) {
					odmeConstraintName = conflictMsg.getConstraintname();
					if ((null != odmeConstraintName) && (!CONFLICT_MESSAGES_NA.equals(odmeConstraintName))) {
						saveConflictMessage(odmeConstraintName, skdOdmeRunId, skdConflictMsgSet, userInfo);
					} else {
						// A return, not a continue: a null or N/A name is treated as the end of
						// the conflict list.
						return;
					}
				}
			} else {
				// The table name comes from the overridable getConflictTableName, so subclasses
				// can read their own table.
				IloTable iloTableConflictMessages = defaultOutputDataContext.getScenarioRepositoryTable(getConflictTableName());
				String odmeConstraintName;
				for (IloRow iloRow : iloTableConflictMessages.getRows()) {
					odmeConstraintName = iloRow.getStringValue("CONSTRAINTNAME");
					if ((null != odmeConstraintName) && (!CONFLICT_MESSAGES_NA.equals(odmeConstraintName))) {
						saveConflictMessage(odmeConstraintName, skdOdmeRunId, skdConflictMsgSet, userInfo);
					} else {
						// Same end-of-list rule as the cloud branch.
						return;
					}
				}	
			}
			} finally {
				skdConflictMsgSet.close();
			}
		} catch (Exception ex) {
			SQL_LOGGER.error(ex);
			throw new MXApplicationException("scheduler", "failedtoprocessoutput", ex);
		}
	}

	/**
	 * Saves a conflict message for the constraint if a known constraint matches it and it has not been saved yet
	 * for the run.
	 * @param odmeConstraintName
	 * 			  Constraint Name
	 * @param skdOdmeRunId
	 * 			  The scheduler run ID which will be used to save the conflict messages.
	 * @param skdConflictMsgSet
	 * 			  Set of conflict messages.
	 * @param userInfo
	 * 			  Current user info
	 * @throws MXException
	 * @throws RemoteException
	 * 
	 */
	private void saveConflictMessage(String odmeConstraintName,
			long skdOdmeRunId, MboSetRemote skdConflictMsgSet, UserInfo userInfo)
			throws MXException, RemoteException {
		// Matching and duplicate checks below use the upper-cased form of the engine name.
		odmeConstraintName = odmeConstraintName.toUpperCase();
		String processedConstraint = extractConstraintNameInfo(odmeConstraintName, userInfo);
		// An empty result means no stored constraint prefixes this name, so nothing is saved.
		if ((!"".equals(processedConstraint)) && shouldAddContraintName(processedConstraint, skdOdmeRunId, userInfo)) {
			MboRemote conflictMessage = skdConflictMsgSet.addAtEnd();
			conflictMessage.setValue("CONSTRAINTNAME", processedConstraint);
			conflictMessage.setValue("SKDODMERUNID", skdOdmeRunId);
			skdConflictMsgSet.save();
		}
	}
	
	/**
	 * This method will clean up the constraint names by removing the dm type suffix in the name.
	 * @param constraintName
	 * 			constraint name
	 * @param userInfo
	 * 			Current user info
	 * @return
	 * 			Constraint name without the type suffix.
	 * @throws RemoteException
	 * @throws MXException
	 */
	private String extractConstraintNameInfo(String constraintName, UserInfo userInfo) throws RemoteException, MXException {
		// An empty string is the no-match result that saveConflictMessage checks for.
		String constraintNameInfo = "";
		int dbType = MXServer.getMXServer().getDBPlatform();
		MboSetRemote constraintInfo = MXServer.getMXServer().getMboSet("SKDODMECONSTRAINTINFO", userInfo);
		try {
		
		// This is a reverse LIKE: the engine name is the subject and each stored CONSTRAINTNAME is
		// a prefix pattern. A stored name MAXHOURS matches the engine name MAXHOURS_CREW1, and any
		// % or _ in a stored name acts as a wildcard.
		SqlFormat sqf = new SqlFormat(":1 like constraintname||'%'");
		// SQL Server concatenates with '+'
		if (dbType == 2) {
			sqf = new SqlFormat(":1 like constraintname+'%'");
		} 
		
		sqf.setObject(1, "ALN", constraintName);
		constraintInfo.setWhere(sqf.format());
		constraintInfo.reset();
		
		// When several stored names prefix the input, the first row of the set is used, and no
		// ordering is set.
		if (!constraintInfo.isEmpty()) {
			constraintNameInfo = constraintInfo.getMbo(0).getString("CONSTRAINTNAME");
		}
		} finally {
			constraintInfo.close();
		}
		return constraintNameInfo;
	}
	
	/**
	 * Check if the constraint name has already been added to the conflict messages set. Return true if it has not been already added.
	 * @param constraintName
	 * 			Constraint name
	 * @param skdOdmeRunId
	 * 			Current Scheduler Run ID.
	 * @param userInfo
	 * 			Current user info
	 * @return
	 * 			true if no conflict message with this constraint name exists for the run.
	 * @throws RemoteException
	 * @throws MXException
	 */
	private Boolean shouldAddContraintName(String constraintName,
			long skdOdmeRunId, UserInfo userInfo) throws RemoteException,
			MXException {
		// A separate set is used, so the check queries the table rather than the set that receives
		// inserts.
		MboSetRemote skdConflictMsgSet = MXServer.getMXServer().getMboSet(
				"SKDODMECONFLICTMESSAGE", userInfo);
		try {
		SqlFormat sqfConstraint = new SqlFormat(
				"skdodmerunid=:1 and constraintname=:2");
		sqfConstraint.setLong(1, skdOdmeRunId);
		sqfConstraint.setObject(2, "ALN", constraintName);
		skdConflictMsgSet.setWhere(sqfConstraint.format());
		skdConflictMsgSet.reset();
		if (skdConflictMsgSet.isEmpty()) {
			return Boolean.TRUE;
		}
		return Boolean.FALSE;
		} finally {
			skdConflictMsgSet.close();
		}
	}
	
	/**
	 * Get the conflict table name. User should override and implement this if they have their own table which has differs
	 * from the default one.
	 * 
	 * @return conflict table name.
	 */
	public String getConflictTableName() {
		// Only the non-cloud path of loadConflictReport reads this table.
		return "app.CONFLICTMESSAGESDO";
	}

}
