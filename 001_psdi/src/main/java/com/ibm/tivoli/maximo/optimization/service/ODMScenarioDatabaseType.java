/*
 * Lists the three database kinds a scenario repository can use.
 */
package com.ibm.tivoli.maximo.optimization.service;

public enum ODMScenarioDatabaseType {

	DB2,
	Oracle,
	MSSQL;
}
