package ilog.odm.deployment;

import java.util.Map;

/**
 * Represents the database configuration of an application
 * 
 * 
 * 
 * 
 */
public interface IloOdmScenarioRepositoryDatabase {
	/**
	 * The four Derby constants are distinct values. Code that handles Derby must test each one.
	 */
	public enum DatabaseType {
		DB2, Oracle, MSSQL, Derby_ODMAPP_Relative, Derby_UserHome_Relative, Derby_ODMHome_Relative, Derby_Absolute
	}

	/**
	 * Gets the type of the sd scendario explorer database
	 * 
	 * @return the type of the sd scendario explorer database
	 * @throws IloDeploymentException
	 */
	public DatabaseType getDatabaseType() throws IloDeploymentException;

	/**
	 * Gets the database hostname of the sd scendario explorer database
	 * 
	 * @return the database hostname of the sd scendario explorer database
	 * @throws IloDeploymentException
	 */
	public String getDatabaseHostName() throws IloDeploymentException;

	/**
	 * Gets the database port of the sd scendario explorer database
	 * 
	 * @return the database port of the sd scendario explorer database
	 * @throws IloDeploymentException
	 */
	public Integer getDatabasePort() throws IloDeploymentException;

	/**
	 * Gets the database instance name of the sd scendario explorer database
	 * 
	 * @return the database instance name of the sd scendario explorer database
	 * @throws IloDeploymentException
	 */
	public String getDatabaseInstanceName() throws IloDeploymentException;

	/**
	 * Gets the schema name of the sd scendario explorer database
	 * 
	 * @return the schema name of the sd scendario explorer database
	 * @throws IloDeploymentException
	 */
	public String getDatabaseSchema() throws IloDeploymentException;

	/**
	 * Gets the repository properties of the sd scendario explorer database
	 * 
	 * @return the repository properties of the sd scendario explorer database
	 * @throws IloDeploymentException
	 */
	public Map<String, String> getRepositoryProperties() throws IloDeploymentException;
	
	/**
	 * Counterpart of getRepositoryProperties. It can fail with IloDeploymentException, like the
	 * other settings accessors.
	 */
	public void setRepositoryProperties(Map<String, String> repositoryProperties) throws IloDeploymentException;
	
	/**
	 * Gets the database user of the sd scendario explorer database
	 * 
	 * @return the database user of the sd scendario explorer database
	 * @throws IloDeploymentException
	 */
	public String getDatabaseUser() throws IloDeploymentException;

	/**
	 * Sets the ODM Application database user and password. These data are used
	 * to access the underlaying database instance
	 * 
	 * @param user
	 *            new user name
	 * @param pwd
	 *            password
	 * @throws IloDeploymentException
	 */
	public void setupDatabaseUser(String user, String pwd)
			throws IloDeploymentException;

	/**
	 * Sets the ODM Application database configuration
	 * 
	 * @param type
	 *            database type
	 * @param hostName
	 *            name of the host use by the database instance
	 * @param port
	 *            database instance port
	 * @param instanceName
	 *            the name of the database instance
	 * @param schema
	 *            database shema (ownership)
	 * @throws IloDeploymentException
	 */
	public void setupDatabaseConnection(DatabaseType type, String hostName,
			Integer port, String instanceName, String schema)
			throws IloDeploymentException;

	/**
	 * Sets the ODM Application database configuration
	 * 
	 * @param type
	 *            database type
	 * @param hostName
	 *            name of the host use by the database instance
	 * @param port
	 *            database instance port
	 * @param instanceName
	 *            the name of the database instance
	 * @throws IloDeploymentException
	 */
	public void setupDatabaseConnection(DatabaseType type, String hostName,
			Integer port, String instanceName) throws IloDeploymentException;

	/**
	 * The user and password are taken as arguments, separate from the pair given to
	 * setupDatabaseUser.
	 */
	public void createDatabaseSchema(String user, String pwd)
			throws IloDeploymentException;

	/**
	 * Like createDatabaseSchema, this takes its own user and password rather than the pair given
	 * to setupDatabaseUser.
	 */
	public void deleteDatabaseSchema(String user, String pwd)
			throws IloDeploymentException;
	
	/**
	 * Copyright notice
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
}
