/*
 * Serializable bean collecting the database kind, location, schema login and a validation switch
 * needed to reach a scenario repository; each setter stores its argument unchanged, with no
 * checks.
 */
package com.ibm.tivoli.maximo.optimization.service;

import java.io.Serializable;

public class ODMScenarioRepositoryInfo implements Serializable {

	/**
	 * A fixed serialization id keeps already serialized copies readable while the field layout
	 * stays compatible; change it only when breaking that.
	 */
	private static final long serialVersionUID = 3430035785911935163L;
	private ODMScenarioDatabaseType databaseType = null;
	private String databaseHostName = null;
	/**
	 * Boxed Integer, so an unset port stays null instead of defaulting to 0; unboxing it while
	 * null throws NullPointerException.
	 */
	private Integer databasePort = null;
	private String databaseInstanceName = null;
	private String schemaUserName = null;
	private String schemaUserPassword = null;
	/**
	 * Boxed Boolean with no initializer, so it is null, not false, until set; callers must handle
	 * all three states.
	 */
	private Boolean validateDatabaseConnection;
	public ODMScenarioDatabaseType getDatabaseType() {
		return databaseType;
	}
	public void setDatabaseType(ODMScenarioDatabaseType databaseType) {
		this.databaseType = databaseType;
	}
	public String getDatabaseHostName() {
		return databaseHostName;
	}
	public void setDatabaseHostName(String databaseHostName) {
		this.databaseHostName = databaseHostName;
	}
	public Integer getDatabasePort() {
		return databasePort;
	}
	public void setDatabasePort(Integer databasePort) {
		this.databasePort = databasePort;
	}
	public String getDatabaseInstanceName() {
		return databaseInstanceName;
	}
	public void setDatabaseInstanceName(String databaseInstanceName) {
		this.databaseInstanceName = databaseInstanceName;
	}
	public String getSchemaUserName() {
		return schemaUserName;
	}
	public void setSchemaUserName(String schemaUserName) {
		this.schemaUserName = schemaUserName;
	}
	public String getSchemaUserPassword() {
		return schemaUserPassword;
	}
	public void setSchemaUserPassword(String schemaUserPassword) {
		this.schemaUserPassword = schemaUserPassword;
	}
	
	/**
	 * @return the validateDatabaseConnection
	 */
	public Boolean getValidateDatabaseConnection() {
		return validateDatabaseConnection;
	}
	public void setValidateDatabaseConnection(Boolean setValidateDatabaseConnection) {
		this.validateDatabaseConnection = setValidateDatabaseConnection;
	}
}
