package com.ibm.tivoli.maximo.optimization.service.oaas;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ibm.optim.oaas.client.OperationException;
import com.ibm.optim.oaas.client.job.JobCallback;
import com.ibm.optim.oaas.client.job.JobClient;
import com.ibm.optim.oaas.client.job.JobClientFactory;
import com.ibm.optim.oaas.client.job.JobException;
import com.ibm.optim.oaas.client.job.JobExecutor;
import com.ibm.optim.oaas.client.job.JobExecutorFactory;
import com.ibm.optim.oaas.client.job.JobOutput;
import com.ibm.optim.oaas.client.job.JobRequest;
import com.ibm.optim.oaas.client.job.JobResponse;
import com.ibm.tivoli.maximo.optimization.adapter.DefaultOptimizationModelAdapterInputDataContext;
import com.ibm.tivoli.maximo.optimization.adapter.DefaultOptimizationModelAdapterOutputDataContext;
import com.ibm.tivoli.maximo.optimization.adapter.MXOptimizationModelAdapter;
import com.ibm.tivoli.maximo.optimization.service.OptimizationInputProcessParameters;
import com.ibm.tivoli.maximo.optimization.service.OptimizationOutputProcessParameters;
import com.ibm.tivoli.maximo.optimization.service.OptimizationServiceRemote;
import com.ibm.tivoli.maximo.optimization.service.oaas.model.workassignment765.WorkAssignmentSolution;
import com.ibm.tivoli.maximo.optimization.service.oaas.model.workplan765.WorkPlanSolution;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import psdi.security.UserInfo;
import psdi.server.DBManager;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

public class DOcplexCloudSolver {

	private static final MXLogger SOLVER_LOGGER = MXLoggerFactory.getLogger("log4j.logger.maximo.service.OPTIMIZATION");
	
	/**
	 * Terminal statuses must stay above 0, because the polling loop in solve() stops only when the
	 * status is greater than 0.
	 */
	private static int JOB_CANCELLED =1;
	private static int JOB_CANCELLED_BY_OTHERUSER =2;
	private static int JOB_COMPLETED =3;
	private static int JOB_FAILED =4;
	
	/**
	 * 0 means no terminal callback has been received yet.
	 */
	private int solveStatus =0;
	
	
	protected JobExecutor executor;
	protected JobClient jobclient;
   
	protected File oplproject;
	protected File mod;
	protected File dat;
	protected File resultslog;
	protected File results;
    protected String appmodRuntimeFolder;
    private String odmApplicationName = null;
	
	protected UserInfo userInfo = null;
	/**
	 * Static, so it is shared by all instances. Each constructor call replaces it. projectId
	 * belongs to this instance and is set by each solve().
	 */
	private static OptimizationServiceRemote optmzservice = null;
	private long projectId;
	
	ObjectMapper mapper = new ObjectMapper();	
	
	public DOcplexCloudSolver(String url, String token, 
							  UserInfo userinfo,
							  String appmodRuntimeFolder) throws RemoteException,  MXException {
		jobclient = JobClientFactory.createDefault(url,  token); // create instance of jobclient interface
		executor = JobExecutorFactory.createDefault(); // create and use default job executor
		userInfo =userinfo;
		this.appmodRuntimeFolder = appmodRuntimeFolder;
		   
		//get a reference to the service object
		optmzservice = (OptimizationServiceRemote) MXServer.getMXServer().lookup("OPTIMIZATION");
		
	}
	
	public boolean solve(DOcplexCloudService docplexCloudService, MXOptimizationModelAdapter adapter, 
						 OptimizationInputProcessParameters inputProcessParameters, OptimizationOutputProcessParameters outputProcessParameters) throws MXException {
		Connection connection = null;
		DBManager dbManager = null;
		
		JobResponse response = null;
		Future<JobResponse> futureJobResponse = null;
		
		try {
			boolean found =true;
			// Get the Model ODME RUN ID from the input parameters
			long skdOdmeRunId = (Long) inputProcessParameters.getInputProcessParameter("SKDODMERUNID");
			
			dbManager = MXServer.getMXServer().getDBManager();
			connection = dbManager.getConnection(userInfo.getConnectionKey());
			
			//get the application name to use for CPLEX CLOUD
			//this will determine the cplex model to run (.mod file)
			String applicationName = docplexCloudService.getApplicationName();
			
			// The input file name of the data file sent to the solver
			String inputFileName = docplexCloudService.getInputFileName();
			
			//get the scenario name to use
			String scenarioNameToUse = inputProcessParameters.getScenarioName();
			
			// get the project ID
			projectId = inputProcessParameters.getProjectId();
			
			if (scenarioNameToUse == null || scenarioNameToUse.trim().length() <= 0) {
				scenarioNameToUse = odmApplicationName;
			}
			
			DefaultOptimizationModelAdapterInputDataContext inputDataContext = new DefaultOptimizationModelAdapterInputDataContext();
			inputDataContext.setUserInfo(userInfo);
			inputDataContext.setConnection(connection);
			
			Serializable parameters = adapter.getInputParameters(inputDataContext, projectId);
			
			inputProcessParameters.setInputParameters(parameters);
			
			// The adapter writes the data file only when the service supplies no input file name.
			if(inputFileName==null)
				inputFileName = adapter.prepareInputData(inputDataContext, inputProcessParameters);
			
			//get the application model name to use.
			//both the oplproject and mod files are located here.
			String appmodFile = appmodRuntimeFolder + File.separator + applicationName + ".mod";
			String oplprojectFile = appmodRuntimeFolder + File.separator + ".oplproject";
			
			oplproject = new File(oplprojectFile);
			
			mod = new File(appmodFile);
			// Fails before anything is submitted. RuntimeException is not in the catch list below,
			// so it propagates unwrapped.
			if (!mod.exists()) {
					throw new RuntimeException(appmodFile + " not found");
			}
			dat = new File(inputFileName); 
			if (!dat.exists()) {
					throw new RuntimeException(inputFileName + " not found");
			}
			
			String ResultLogFile = appmodRuntimeFolder + File.separator + applicationName + ".log";
			String ResultFile = appmodRuntimeFolder + File.separator + applicationName + ".json";
			
			resultslog = new File(ResultLogFile);
			results = new File(ResultFile);

			DefaultOptimizationModelAdapterOutputDataContext outputDataContext = new DefaultOptimizationModelAdapterOutputDataContext();
			outputDataContext.setUserInfo(userInfo);
			outputDataContext.setConnection(connection);
			
			JobRequest request = null;
			
			//if the application name is either of the two below, assume we have a custom adapter
			//if not assume we are using the generic json in, json out method.
			if(applicationName.equalsIgnoreCase("MAXIMO_GA") || applicationName.equalsIgnoreCase("MAXIMO_GS")) 
			{
				
				String appModSetupFile= appmodRuntimeFolder + File.separator + applicationName + "_setup" +  ".mod";
				File modSetup = new File(appModSetupFile);
				String appModOdmFile= appmodRuntimeFolder + File.separator + applicationName + "_odm" +  ".mod";
				
				File modOdm = new File(appModOdmFile);
				
				//maps the solver output onto the solution classes
				ObjectMapper deserialize = new ObjectMapper();
				//ignore properties that the solution classes do not map
				deserialize.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
				
				if(applicationName.equalsIgnoreCase("MAXIMO_GA"))
				{
					request = jobclient.newRequest().
							input(oplproject).
							input(applicationName + ".mod", mod).
							input(applicationName + "_setup" + ".mod", modSetup).
							input(applicationName + "_odm" + ".mod", modOdm).
							input(applicationName + ".dat", dat).
							log(resultslog).
							output(deserialize, WorkAssignmentSolution.class).
							deleteOnCompletion(true).
							livelog(System.out).
							timeout(60, TimeUnit.MINUTES).
							build();  
				}
				else
				{
					request = jobclient.newRequest().
							input(oplproject).
							input(applicationName + ".mod", mod).
							input(applicationName + "_setup" + ".mod", modSetup).
							input(applicationName + "_odm" + ".mod", modOdm).
							input(applicationName + ".dat", dat).
							log(resultslog).
							output(deserialize, WorkPlanSolution.class).
							deleteOnCompletion(true).
							livelog(System.out).
							timeout(60, TimeUnit.MINUTES).
							build();  

				}
								
				
			}
			else
			{
				//note that both a log and a json file are produced.
				request = jobclient.newRequest().
						input(mod).
						input(dat).
						log(resultslog).
						output(results).
						deleteOnCompletion(true).
						livelog(System.out).
						timeout(5, TimeUnit.MINUTES).
						build();	
			
			}
			//create the callback that tracks the job status
			SolveJobCallBack jobCallBack = new SolveJobCallBack(this);
			
			futureJobResponse = executor.execute(request, jobCallBack);
			// The job runs in the executor while the polling loop below watches for a stop.
			
			long stopWatch = 0;
			
			// Leaves the loop once a callback has set the status above 0. Every 5 seconds it
			// checks whether the ODME run for this project is still active, so a stop requested
			// elsewhere can end the solve.
			do
			{
				//need to monitor the connection to the database to see if we still want to run the solve
				//if stopped, we need to do a clean shutdown.
				if(optmzservice.ODMEIsRunning(projectId)==false)
				{
					// The status is set before the abort so that any callback arriving afterwards
					// replaces it with a value still above 0.
					this.setSolveStatus(JOB_CANCELLED);
					jobclient.abortJob(request.getJobId());
					// Records the run as ABORTED under the run id read at the start, then fails
					// the solve with the standard solvefailed error.
					optmzservice.finishSKDODMERUN(projectId, "ABORTED", skdOdmeRunId);
					throw new psdi.util.MXApplicationException("optimization", "solvefailed");
				}
				
				try
				{
					// Interruptions during the sleep are ignored, so the loop keeps polling.
					Thread.sleep(5000);
				}
				catch (Exception e){}
				
			} while (this.getSolveStatus() <= 0);
			
			// Blocks until the executor finishes the job. A failure inside the job comes out here
			// as ExecutionException.
			response = futureJobResponse.get();
			
			// process the response
			switch (response.getJob().getExecutionStatus()) {
			
				case PROCESSED:
						List<? extends JobOutput> output = response.getOutput();
						
						if(applicationName.equalsIgnoreCase("MAXIMO_GA"))
						{
							WorkAssignmentSolution solution = (WorkAssignmentSolution) output.get(0).getContent(); // Use the binding class
							if(solution != null) 
							{
								// A non-empty conflict list sends the solution to the conflict
								// report instead of normal output processing.
								if((solution.getConflictMessagesFinal() != null) && (solution.getConflictMessagesFinal().size() != 0))
								{
									adapter.processConflictReportDoCloud(outputDataContext, outputProcessParameters, solution);
								}
								else
								{
									adapter.processDoCloudOutputData(outputDataContext, outputProcessParameters, solution);
								}
							}
							else
							{
								SOLVER_LOGGER.error("Solve the optimization model failed. Solution response is null.");
								found = false;
							}
						}
						else if(applicationName.equalsIgnoreCase("MAXIMO_GS"))
						{
							WorkPlanSolution solution = (WorkPlanSolution) output.get(0).getContent(); // Use the binding class
							if(solution != null) 
							{
								if((solution.getConflictMessagesFinal() != null) && (solution.getConflictMessagesFinal().size() != 0))
								{
									adapter.processConflictReportDoCloud(outputDataContext, outputProcessParameters, solution);
								}
								else
								{
									adapter.processDoCloudOutputData(outputDataContext, outputProcessParameters, solution);
								}
							}
							else
							{
								SOLVER_LOGGER.error("Solve the optimization model failed. Solution response is null.");
								found = false;
							}
						}
						
						break;
					
				case FAILED:
					String message="";
					if(response.getJob().getFailureInfo() != null) message = response.getJob().getFailureInfo().getMessage();
					SOLVER_LOGGER.error("Solve the optimization model failed. " + message);
					found = false;
					break;

				default:break;
			}
			
			// Reached only when no exception was thrown.
			shutdown();
		
			// False when the job failed or a GA or GS job was processed and returned a null
			// solution. Other statuses return true.
			return found;
		
		// A JobException is an OperationException: it is caught first.
		} catch (JobException e) {
			SOLVER_LOGGER.error("Error on Solve the optimization model using the adapter.", e);
			throw new psdi.util.MXApplicationException("optimization", "solvefailed");
		} catch (OperationException e) {
			SOLVER_LOGGER.error("Error on Solve the optimization model using the adapter.", e);
			throw new psdi.util.MXApplicationException("optimization", "solvefailed");
		} catch (InterruptedException e) {
			SOLVER_LOGGER.error("Error on Solve the optimization model using the adapter.", e);
			throw new psdi.util.MXApplicationException("optimization", "solvefailed");
		} catch (ExecutionException e) {
			SOLVER_LOGGER.error("Error on Solve the optimization model using the adapter.", e);
			throw new psdi.util.MXApplicationException("optimization", "solvefailed");
		} catch (IOException e) {
			SOLVER_LOGGER.error("Error on Solve the optimization model using the adapter.", e);
			throw new psdi.util.MXApplicationException("optimization", "solvefailed");
		} finally {
			if (connection != null)
				dbManager.freeConnection(userInfo.getConnectionKey());
		}
	}
	
	public void shutdown() {
		
		executor.shutdown(); // shutdown executor
	}
	
	/**
	 * Synchronized because the executor's callback thread writes the status while the solve thread
	 * polls it.
	 */
	private synchronized void setSolveStatus(int status) {
			solveStatus = status;
	}
	
	private synchronized int getSolveStatus() {
			return solveStatus;
	}
	
	/**
	 * Reports job events back to its solver. Only completed, exception, failed and interruption
	 * change the status; the other events only log.
	 */
	static class SolveJobCallBack implements JobCallback {

		private DOcplexCloudSolver solver = null;
		
		private boolean _hasRequestedStop = false;
		
		private SolveJobCallBack(DOcplexCloudSolver solver)
		{
			this.solver = solver;
		}
		
		@Override
		public void created(JobResponse jobResponse) {
			SOLVER_LOGGER.info("Job created");
		}

		@Override
		public void submitted(JobResponse jobResponse) {
			SOLVER_LOGGER.info("Job submitted");
		}

		@Override
		public void completed(JobResponse jobResponse) {
			SOLVER_LOGGER.info("Job completed");
			solver.setSolveStatus(JOB_COMPLETED);
		}

		@Override
		public void exception(JobResponse jobResponse, Exception e) {
			SOLVER_LOGGER.error("Job exception has occurred.", e);
			// An exception is recorded as completed, not failed, so it still ends the polling
			// loop.
			solver.setSolveStatus(JOB_COMPLETED);
		}

		@Override
		public void failed(JobResponse jobResponse) {
			SOLVER_LOGGER.info("Job failed");
			solver.setSolveStatus(JOB_FAILED);
		}

		@Override
		public void interruption(JobResponse jobResponse) {
			SOLVER_LOGGER.info("Job interrupted");
			solver.setSolveStatus(JOB_FAILED);
		}

		@Override
		public void processed(JobResponse jobResponse) {
			SOLVER_LOGGER.error("Job processed");
		}

		@Override
		public void running(JobResponse jobResponse) {
			SOLVER_LOGGER.error("Job running");
		}
		
	}
	

}
