package ilog.odm.datasvc.persist.mssql;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.persist.IloRepositoryMetaData;

import java.util.Properties;

/**
 * A class for accessing features of an MSSQL repository.
 * 
 * <h3>Example</h3>
 * <p>
 * This example shows how to get the maximum table name length for MSSQL:
 * 
 * <pre>
 * IloRepositoryMetaData data = factory.getRepositoryMetaData();
 * int maxL= data.getMaxTableNameLength();
 * </pre>
 * 
 * @see ilog.odm.datasvc.persist.mssql.IloMSSQLRepositoryManagerFactory
 */
public class IloMSSQLRepositoryMetaData implements IloRepositoryMetaData {

	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

	/**
	 * Properties are ignored; every limit here is fixed.
	 */
	@Override
	public void initialize(Properties props) throws IloDataException {
	}

	// ------------------------------------------
	// Maximum length for table name
	// ------------------------------------------
	private static final int MSSQL_MAX_TABLE_NAME_LENGTH = 128;

	// ------------------------------------------
	// Maximum length for column name
	// ------------------------------------------
	private static final int MSSQL_MAX_COLUMN_NAME_LENGTH = 128;

	// ------------------------------------------
	// Maximum length for sequence name
	// ------------------------------------------
	private static final int MSSQL_MAX_SEQUENCE_NAME_LENGTH = 128;

	// ------------------------------------------
	// Maximum length for index name
	// ------------------------------------------
	private static final int MSSQL_MAX_INDEX_NAME_LENGTH = 128;

	// ------------------------------------------
	// Maximum length for schema name
	// ------------------------------------------
	private static final int MSSQL_MAX_SCHEMA_NAME_LENGTH = 128;

	// ------------------------------------------
	// Maximum length for user name
	// ------------------------------------------
	private static final int MSSQL_MAX_USER_NAME_LENGTH = 128;

	// ------------------------------------------
	// Maximum length for password name
	// ------------------------------------------
	private static final int MSSQL_MAX_PASSWORD_NAME_LENGTH = 128;

	/**
	 * Every name limit here is 128, regardless of configuration.
	 */
	@Override
	public int getMaxTableNameLength() {
		return MSSQL_MAX_TABLE_NAME_LENGTH;
	}

	@Override
	public int getMaxColumnNameLength() {
		return MSSQL_MAX_COLUMN_NAME_LENGTH;
	}

	@Override
	public int getMaxSequenceNameLength() {
		return MSSQL_MAX_SEQUENCE_NAME_LENGTH;
	}

	@Override
	public int getMaxIndexNameLength() {
		return MSSQL_MAX_INDEX_NAME_LENGTH;
	}

	@Override
	public int getMaxPasswordLength() {
		// The password limit comes from MSSQL_MAX_PASSWORD_NAME_LENGTH, also 128.
		return MSSQL_MAX_PASSWORD_NAME_LENGTH;
	}

	@Override
	public int getMaxSchemaNameLength() {
		return MSSQL_MAX_SCHEMA_NAME_LENGTH;
	}

	@Override
	public int getMaxUserNameLength() {
		return MSSQL_MAX_USER_NAME_LENGTH;
	}

}
