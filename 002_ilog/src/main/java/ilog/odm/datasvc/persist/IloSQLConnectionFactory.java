package ilog.odm.datasvc.persist;

import ilog.odm.datasvc.IloDataException;

import java.sql.Connection;
import java.util.Properties;

/**
 * Defines a factory of {@link Connection} objects, either with administration
 * rights or with the rights of the application user.
 * 
 */
public interface IloSQLConnectionFactory {
	/**
	 * Copyright notice.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * Key for the JDBC URL. In the copy of the properties it passes on, createRepositoryManager
	 * replaces this entry with the factory's resolved URL.
	 */
	public static final String DATABASE_URL = "DATABASE_URL";

	/**
	 * Name of repository property that is the name of the JDBC driver class.
	 * 
	 * This property is set by default by the repository manager factory.
	 * 
	 */
	public static final String DATABASE_DRIVER = "DATABASE_DRIVER";

	/**
	 * Name of repository property that is the name of the administration user
	 * of the DB.
	 * 
	 */
	public static final String DATABASE_ADMIN_NAME = "DATABASE_ADMIN_NAME";

	/**
	 * Name of repository property that is the password of the administration
	 * user of the DB.
	 * 
	 */
	public static final String DATABASE_ADMIN_PWD = "DATABASE_ADMIN_PWD";

	/**
	 * Name of repository property that is the name of the DB user created/used
	 * by the application.
	 * 
	 */
	public static final String DATABASE_USER_NAME = "DATABASE_USER_NAME";

	/**
	 * Name of repository property that is the password of the DB user
	 * created/used by the application.
	 * 
	 */
	public static final String DATABASE_USER_PWD = "DATABASE_USER_PWD";

	/**
	 * Name of repository property that is the name of the schema used by the
	 * application.
	 * 
	 */
	public static final String DATABASE_USER_SCHEMA = "DATABASE_USER_SCHEMA";

	/**
	 * Connects with administration rights, whereas createConnection connects with the application
	 * user's rights.
	 */
	public Connection createAdminConnection(Properties parameters)
			throws IloDataException;

	public Connection createConnection(Properties parameters)
			throws IloDataException;

	public boolean isValid(Connection connection);

}
