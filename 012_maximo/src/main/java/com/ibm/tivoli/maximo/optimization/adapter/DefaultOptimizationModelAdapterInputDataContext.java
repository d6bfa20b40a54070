/*
 * Holds the user, database connection and scenario that the solver sets before calling the
 * adapter's input methods; the getters hand them back unchanged.
 */
package com.ibm.tivoli.maximo.optimization.adapter;

import ilog.odm.datasvc.IloScenario;
import ilog.odm.datasvc.IloTable;

import java.sql.Connection;

import psdi.security.UserInfo;

/**
 * Default Optimization Model Adapter Input Data Context Default implementation of OptimizationModelAdapterInputDataContext.
 */
public class DefaultOptimizationModelAdapterInputDataContext implements OptimizationModelAdapterInputDataContext {
	private Connection connection = null;
	private IloScenario scenario = null;
	private UserInfo userInfo = null;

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
	
	/**
	 * Looks the table up in the current scenario, so setScenario must be called first; with no
	 * scenario set this throws NullPointerException.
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
