package ilog.odm.datasvc.persist;

import ilog.odm.datasvc.IloDataException;

import java.util.Properties;

/**
 * Interface to implemented by objects that provide meta data about repository managers.
 * 
 */
public interface IloRepositoryMetaData {
	/**
	 *Copyright notice.
	 */
public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * Initializes this object.
	 */
	public void initialize(Properties properties) throws IloDataException;

	/**
	 * Returns the maximum length of names of schemas in the database associated to a repository manager.
	 * @return The maximum length of names of schemas in the database associated to a repository manager.
	 */
	public int getMaxSchemaNameLength();

	/**
	 * Returns the maximum length of names of tables in the database associated to a repository manager.
	 * @return The maximum length of names of tables in the database associated to a repository manager.
	 */
	public int getMaxTableNameLength();

	/**
	 * Returns the maximum length of names of columns of tables in the database associated to a repository manager.
	 * @return The maximum length of names of columns of tables in the database associated to a repository manager.
	 */
	public int getMaxColumnNameLength();

	/**
	 * Returns the maximum length of names of sequences in the database associated to a repository manager.
	 * @return The maximum length of names of sequences in the database associated to a repository manager.
	 */
	public int getMaxSequenceNameLength(); 

	/**
	 * Returns the maximum length of names of indexes in the database associated to a repository manager.
	 * @return The maximum length of names of indexes in the database associated to a repository manager.
	 */
	public int getMaxIndexNameLength(); 

	/**
	 * Returns the maximum length of names of users in the database associated to a repository manager.
	 * @return The maximum length of names of users in the database associated to a repository manager.
	 */
	public int getMaxUserNameLength();

	/**
	 * Returns the maximum length of passwords of users in the database associated to a repository manager.
	 * @return The maximum length of passwords of users in the database associated to a repository manager.
	 */
	public int getMaxPasswordLength();
}
