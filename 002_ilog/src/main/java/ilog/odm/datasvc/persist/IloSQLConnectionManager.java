package ilog.odm.datasvc.persist;

import ilog.odm.datasvc.IloDataException;

import java.sql.Connection;
import java.util.Properties;

/**
 * 
 * Defines a manager for the SQL connections that a repository manager uses to
 * access a SQL database.
 * 
 */
public interface IloSQLConnectionManager {

	/**
	 * Copyright notice.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * Initializes this SQL data source manager.
	 */
	public void initialize(Properties properties) throws IloDataException;

	/**
	 * Starts this SQL data source manager.
	 */
	public void start() throws IloDataException;

	/**
	 * Stops this SQL data source manager.
	 */
	public void stop() throws IloDataException;

	/**
	 * Returns a connection with the administration rights.
	 * 
	 * @return A SQL Connection that has the administration rights to the
	 *         database managed by the repository whose persistence this SQL
	 *         data source manager supports.
	 * @exception IloDataException
	 *                The request failed.
	 */
	public Connection getAdminConnection() throws IloDataException;

	/**
	 * Returns a connection with the rights of the user of the data
	 * application.
	 * 
	 * @return A SQL Connection that has the rights of the user of the data
	 *         application to the database managed by the repository whose
	 *         persistence this SQL data source manager supports.
	 * @exception IloDataException
	 *                The request failed.
	 */
	public Connection getConnection() throws IloDataException;

	/**
	 * Counterpart of getConnection: hands back a connection obtained from this manager.
	 */
	public void releaseConnection(Connection connection)
			throws IloDataException;

	/**
	 * Counterpart of getAdminConnection. It takes no argument, so the caller does not name which
	 * administration connection is released.
	 */
	public void releaseAdminConnection() throws IloDataException;
}
