/*
 * Carries what an adapter needs after a solve: the user, database connection, scenario and solve
 * task controller, all set by the solver before output or conflict processing. The conflict loader
 * casts its context to this class to read scenario tables by name.
 */
package com.ibm.tivoli.maximo.optimization.adapter;

import ilog.odm.datasvc.IloScenario;
import ilog.odm.datasvc.IloTable;
import ilog.odm.processingsvc.IloSolveTaskController;

import java.sql.Connection;

import psdi.security.UserInfo;

/**
 * Default Optimization Model Adapter Output Data Context Default implementation of
 * OptimizationModelAdapterOutputDataContext.
 */
public class DefaultOptimizationModelAdapterOutputDataContext implements OptimizationModelAdapterOutputDataContext {
	private UserInfo userInfo = null;
	private Connection connection = null;
	private IloScenario scenario = null;
	private IloSolveTaskController solveTask = null;
	
	public Connection getConnection() {
		return connection;
	}

	public void setConnection(Connection connection) {
		this.connection = connection;
	}
	
	public IloScenario getScenario() {
		return scenario;
	} 

	public void setScenario(IloScenario scenario) {
		this.scenario = scenario;
	}
	
	public void setSolveTaskController(IloSolveTaskController solveTask) {
		this.solveTask = solveTask;
	}
	
	public IloSolveTaskController getSolveTaskController()  {
		return solveTask;
	}
	
	/**
	 * Delegates to the scenario's getTable, so setScenario must come first; otherwise a
	 * NullPointerException is thrown.
	 */
	public IloTable getScenarioRepositoryTable(String tableName){
		return getScenario().getTable(tableName);
	}
	
	public UserInfo getUserInfo() {
		return userInfo;
	}
	
	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}
	
}
