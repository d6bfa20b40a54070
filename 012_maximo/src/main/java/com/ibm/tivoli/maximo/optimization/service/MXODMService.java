package com.ibm.tivoli.maximo.optimization.service;

import com.ibm.tivoli.maximo.optimization.util.MXODMServiceUtil;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloDataService;
import ilog.odm.datasvc.IloScenario;
import ilog.odm.datasvc.IloWorkspace;
import ilog.odm.processingsvc.IloProcessingService;
import ilog.odm.service.IloOdmService;

/**
 * Optimization Service. Manages ILOG Decision Optimization services.
 * 
 * Class to manage ODM services such as: Data Service, Processing Service
 */
public class MXODMService {

	/**
	 * These fields only hold values. dispose closes odmService, so it must not be used afterwards.
	 */
	private IloOdmService odmService = null;
	private String applicationFileName = null;
	private String applicationName = null;
	private String userName = null;

	/**
	 * Optimization Service
	 */
	public void setOdmService(IloOdmService odmService) {
		this.odmService = odmService;
	}

	/**
	 * Optimization Service
	 */
	public IloOdmService getOdmService() {
		return odmService;
	}

	/**
	 * Data Service
	 */
	public IloDataService getDataService() {
		// setOdmService must be called first; otherwise this throws NullPointerException.
		return odmService.getDataService();
	}

	/**
	 * Processing Service
	 */
	public IloProcessingService getProcessingService() {
		// setOdmService must be called first; otherwise this throws NullPointerException.
		return odmService.getProcessingService();
	}

	/**
	 * Model Application File Name
	 */
	public String getApplicationFileName() {
		return applicationFileName;
	}

	/**
	 * Model Application File Name
	 */
	public void setApplicationFileName(String applicationFileName) {
		this.applicationFileName = applicationFileName;
	}

	/**
	 * Model Application Name
	 */
	public String getApplicationName() {
		return applicationName;
	}

	/**
	 * Model Application Name
	 */
	public void setApplicationName(String applicationName) {
		this.applicationName = applicationName;
	}

	/**
	 * User Name
	 */
	public String getUserName() {
		return userName;
	}

	/**
	 * User Name
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * Close Optimization Service
	 */
	public void dispose() {
		// Does nothing when no service has been set.
		if (odmService != null) {
			odmService.dispose();
		}
	}

	/**
	 * Get Work Space By Name
	 * 
	 * @param workspaceName
	 *            workspace name
	 * @return workspace
	 */
	public IloWorkspace getWorkSpace(String workspaceName) {
		// The data service is fetched again on every call; no workspace is cached here.
		IloDataService dataService = getDataService();
		return MXODMServiceUtil.getWorkSpace(dataService, workspaceName);
	}
	
	/**
	 * Create workspace
	 * 
	 * @param workspaceName
	 *            workspace name
	 * @return workspace
	 */
	public IloWorkspace createWorkspace(String workspaceName) throws IloDataException {
		IloDataService dataService = getDataService();
		return MXODMServiceUtil.createWorkspace(dataService, workspaceName);
	}
	
	/**
	 * Get a scenario from a workspace
	 * 
	 * @param workspaceName
	 *            workspace name
	 * @param scenarioName
	 *            scenario name
	 * @return a scenario
	 */
	public IloScenario getScenario(String workspaceName, String scenarioName) {
		// Scenario calls resolve the workspace by name each time, so the workspace name must match
		// one the data service knows.
		IloWorkspace iloWorkspace = getWorkSpace(workspaceName);
		return MXODMServiceUtil.getScenario(iloWorkspace, scenarioName);
	}
	
	/**
	 * Create a scenario in a workspace
	 * 
	 * @param workspaceName
	 *            workspace name
	 * @param scenarioName
	 *            scenario name
	 * @return a scenario
	 * @throws Exception
	 */
	public IloScenario createScenario(String workspaceName, String scenarioName) throws Exception {
		IloWorkspace iloWorkspace = getWorkSpace(workspaceName);
		return MXODMServiceUtil.createScenario(iloWorkspace, scenarioName);
	}
	
	/**
	 * Create a scenario from a source scenario
	 * 
	 * @param workspaceName
	 *            workspace name
	 * @param scenarioName
	 *            scenario name to be created
	 * @param source
	 *            source scenario
	 * @return new scenario
	 * @throws Exception
	 */	
	public IloScenario createScenarioFromSource(String workspaceName, String scenarioName, IloScenario source) throws Exception {
		IloWorkspace iloWorkspace = getWorkSpace(workspaceName);
		return MXODMServiceUtil.createScenarioFromSource(iloWorkspace, scenarioName, source);
	}
	
	/**
	 * Delete a scenario from a workspace
	 * 
	 * @param workspaceName
	 *            workspace name
	 * @param scenarioName
	 *            scenario name to be deleted
	 * @throws Exception
	 */
	public void deleteScenario(String workspaceName, String scenarioName) throws Exception {
		IloWorkspace iloWorkspace = getWorkSpace(workspaceName);
		MXODMServiceUtil.deleteScenario(iloWorkspace, scenarioName);
	}	
	
	/**
	 * Delete a workspace
	 * 
	 * @param workspaceName
	 *            workspace name to be deleted
	 * @throws Exception
	 */
	public void deleteWorkspace(String workspaceName) throws Exception {
		// The data service is fetched again, so deletion goes through the current service.
		IloDataService dataService = getDataService();
		MXODMServiceUtil.deleteWorkspace(dataService, workspaceName);
	}	
}
