/*
 * Read-only view given to adapters while input is prepared: the acting user, a database connection
 * and named scenario tables.
 */
package com.ibm.tivoli.maximo.optimization.adapter;

import ilog.odm.datasvc.IloTable;

import java.sql.Connection;

import psdi.security.UserInfo;

/**
 * Optimization Model Adapter Input Data Context.
 */
public interface OptimizationModelAdapterInputDataContext {

	
	public UserInfo getUserInfo();
	
	public Connection getConnection();
	
	public IloTable getScenarioRepositoryTable(String tableName);
}
