package ilog.odm.datasvc.profile;

import ilog.odm.utils.IloCredential;

/**
 * Supplies database connection information to the data service.
 * <p>
 */
public interface IloDBConnectionProfile {
	
	/**
	 * Interface constants are implicitly public static final and are visible by simple name in
	 * every implementing class.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright Sample Software Co. 2005,2012";
	
	/**
	 * Returns the JDBC driver class used to connect to the DB.
	 * If no JDBC driver class is defined, the data service will implicitly load the JDBC class using the URL mechanism in case less simpler JDBC
	 * driver must be specified for the connection. This value is typically <code>null</code>.
	 * @return The usable JDBC driver class for the connection, maybe <code>null</code>
	 */
	Class getJDBCDriverClass();
	/**
	 * Returns the JDBC URL used to connect to the database for the application.
	 * <p> The returned String must not be hard coded in the data source classes but must used APIs defined in {@link IloDataService} to be generated if required.
	 * @return The JDBC URL defined to connect to the database
	 */
	String getJDBCConnectionString();
	
	/**
	 * Returns the userID and password credentials used to get access to the database for the application.
	 * @return The credentials used to get access to the database
	 */
	IloCredential getDBAccessCredential();
	/**
	 * Returns the prompt to display if authentication credentials should be
	 * asked to the end user.
	 * <p> This prompt is relevant when the application user credentials are not
	 * the same as those used to access the database.
	 */
	String getAuthenticationPrompt();

	/**
	 * Gets the auto-commit property to use, when building database connection.
	 * <p> 
	 * @return The auto-commit flag 
	 */
	boolean getAutoCommit();

}
