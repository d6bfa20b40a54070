/*
 * Reports Derby's fixed length limits for table, column, sequence, index, schema, user and
 * password names through the repository metadata interface. initialize reads nothing, so no
 * configuration changes these limits. Every limit is 128 except the user name, which is 30.
 */
package ilog.odm.datasvc.persist.derby;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.persist.IloRepositoryMetaData;

import java.util.Properties;

public class IloDerbyRepositoryMetaData implements IloRepositoryMetaData {

  /** Copyright notice. */
  public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

  private static final int DERBY_MAX_TABLE_NAME_LENGTH = 128;

  private static final int DERBY_MAX_COLUMN_NAME_LENGTH = 128;

  private static final int DERBY_MAX_SEQUENCE_NAME_LENGTH = 128;

  private static final int DERBY_MAX_INDEX_NAME_LENGTH = 128;

  private static final int DERBY_MAX_SCHEMA_NAME_LENGTH = 128;

  /**
   * This is the only limit below 128.
   */
  private static final int DERBY_MAX_USER_NAME_LENGTH = 30;

  private static final int DERBY_MAX_PASSWORD_NAME_LENGTH = 128;

  /**
   * Keeps no state, and the properties are never read.
   */
  public void initialize(Properties props) throws IloDataException {
  }

  public int getMaxTableNameLength() {
    return DERBY_MAX_TABLE_NAME_LENGTH;
  }

  public int getMaxColumnNameLength() {
    return DERBY_MAX_COLUMN_NAME_LENGTH;
  }

  public int getMaxSequenceNameLength() {
    return DERBY_MAX_SEQUENCE_NAME_LENGTH;
  }

  public int getMaxIndexNameLength() {
    return DERBY_MAX_INDEX_NAME_LENGTH;
  }

  public int getMaxPasswordLength() {
    return DERBY_MAX_PASSWORD_NAME_LENGTH;
  }

  public int getMaxUserNameLength() {
    return DERBY_MAX_USER_NAME_LENGTH;
  }

  public int getMaxSchemaNameLength() {
    return DERBY_MAX_SCHEMA_NAME_LENGTH;
  }
}
