package ilog.odm.deployment.internal;

import ilog.odm.deployment.IloDeploymentException;

import java.sql.Connection;

/**
 * <p>
 * Instances of this interface provide configuration APIs for ODM scenario
 * repository databases.
 * </p>
 * 
 * @see DatabaseType
 */
public interface IloOdmScenarioRepositoryDatabase extends ilog.odm.deployment.IloOdmScenarioRepositoryDatabase {

    /**
     * Interface fields are implicitly public, static and final. This constant hides any same-named
     * constant of the extended ilog.odm.deployment.IloOdmScenarioRepositoryDatabase for references
     * made through this type. Inside this package, the simple name
     * IloOdmScenarioRepositoryDatabase means this internal interface. The public one has to be
     * written with its full package name, as in the extends clause.
     */
    String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

    /**
     * Sets the type of database server for the ODM scenario repository database.
     * 
     * @param databaseType The type of database server.
     * @throws IloDeploymentException
     */
    void setDatabaseType(DatabaseType databaseType) throws IloDeploymentException;

    /**
     * Sets the host name of database server.
     * 
     * @see #setDatabasePort
     */
    void setDatabaseHostName(String hostName) throws IloDeploymentException;

    /**
     * Sets the port of database server.
     * 
     * @see #setDatabaseType
     */
    void setDatabasePort(Integer port) throws IloDeploymentException;

    /**
     * Sets the Instance name of database server.
     * 
     * @see #setDatabasePort
     */
    void setDatabaseInstanceName(String instanceName) throws IloDeploymentException;

    /**
     * Sets the schema name of database.
     * 
     * @see #setDatabasePort
     */
    void setDatabaseSchema(String schema) throws IloDeploymentException;

    /**
     * Sets the database user.
     * 
     * @see #setDatabasePort
     */
    void setDatabaseUser(String user) throws IloDeploymentException;
       
    /**
     * Gets the database password.
     * 
     * @throws IloDeploymentException
     */
    public String getDatabasePassword() throws IloDeploymentException;
    
    /**
     * Sets the database password.
     *
     */
    public void setDatabasePassword(String password) throws IloDeploymentException;

    
    /**
     * Gets connection to the scenario repository database
     * 
     * @param user the user name.
     * @param password the password.
     * @return an active connection for the specified database user and password.
     * 
     * @throws IloDeploymentException
     */
    Connection getDatabaseConnection(String user, String password) throws IloDeploymentException;
    
    
    /**
     * Tells whether this database configuration is a custom one.
     */
    boolean isCustom() throws IloDeploymentException;

    /**
     * Returns the JDBC URL of the database.
     * @return the JDBC URL of the database
     */
    public String getJDBCURL() throws IloDeploymentException ;
    
}
