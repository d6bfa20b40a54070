/*
 * Supplies fixed Oracle length limits for table, column, sequence, index, schema, user and
 * password names through the repository metadata interface. The Oracle repository manager factory
 * in this document creates one instance and records its class name as the metadata implementation.
 */
package ilog.odm.datasvc.persist.oracle;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.persist.IloRepositoryMetaData;

import java.util.Properties;

/**
 * Metadata about the Oracle repository.
 */
public class IloOracleRepositoryMetaData implements IloRepositoryMetaData {

	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

	/**
	 * All seven limits are separate constants that happen to share the value 30, so changing one
	 * affects only its own getter.
	 */
	private static final int ORACLE_MAX_TABLE_NAME_LENGTH = 30;
	private static final int ORACLE_MAX_COLUMN_NAME_LENGTH = 30;
	private static final int ORACLE_MAX_SEQUENCE_NAME_LENGTH = 30;
	private static final int ORACLE_MAX_INDEX_NAME_LENGTH = 30;
	private static final int ORACLE_MAX_SCHEMA_NAME_LENGTH = 30;
	private static final int ORACLE_MAX_USER_NAME_LENGTH = 30;
	private static final int ORACLE_MAX_PASSWORD_NAME_LENGTH = 30;	
	
	/**
	 * The properties are ignored, so no configuration can change these limits after construction.
	 */
	public void initialize(Properties props) throws IloDataException {}
	
	public int getMaxTableNameLength() {
		return ORACLE_MAX_TABLE_NAME_LENGTH;
	}

	public int getMaxColumnNameLength() {
		return ORACLE_MAX_COLUMN_NAME_LENGTH;
	}

	public int getMaxSequenceNameLength() {
		return ORACLE_MAX_SEQUENCE_NAME_LENGTH;
	}

	public int getMaxIndexNameLength() {
		return ORACLE_MAX_INDEX_NAME_LENGTH;	
	}

	/* (non-Javadoc)
	 * @see ilog.odm.datasvc.persist.IloRepositoryMetaData#getMaxPasswordLength()
	 */
	public int getMaxPasswordLength() {
		// The password limit comes from its own constant, independent of the name limits.
		return ORACLE_MAX_PASSWORD_NAME_LENGTH;
	}

	/* (non-Javadoc)
	 * @see ilog.odm.datasvc.persist.IloRepositoryMetaData#getMaxSchemaNameLength()
	 */
	public int getMaxSchemaNameLength() {
		return ORACLE_MAX_SCHEMA_NAME_LENGTH;
	}

	/* (non-Javadoc)
	 * @see ilog.odm.datasvc.persist.IloRepositoryMetaData#getMaxUserNameLength()
	 */
	public int getMaxUserNameLength() {
		return ORACLE_MAX_USER_NAME_LENGTH;
	}

}
