/*
 * Reports DB2's fixed length limits for table, column, sequence, index, schema, user and password
 * names through the repository metadata interface. It adds one configurable value, a
 * character-to-byte encoding ratio, which initialize reads from properties. Every getter returns a
 * constant except getCharByteEncodingRatio, which returns what initialize stored.
 */
package ilog.odm.datasvc.persist.db2;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.persist.IloRepositoryMetaData;

import java.util.Properties;

public class IloDB2RepositoryMetaData implements IloRepositoryMetaData {

  /** Copyright notice. */
  public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

  private static final int DB2_MAX_TABLE_NAME_LENGTH = 128;

  private static final int DB2_MAX_COLUMN_NAME_LENGTH = 30;

  private static final int DB2_MAX_SEQUENCE_NAME_LENGTH = 18;

  private static final int DB2_MAX_INDEX_NAME_LENGTH = 18;

  private static final int DB2_MAX_SCHEMA_NAME_LENGTH = 30;

  private static final int DB2_MAX_USER_NAME_LENGTH = 30;

  private static final int DB2_MAX_PASSWORD_NAME_LENGTH = 30;

  public static final String DEFAULT_DB2_CHAR_BYTE_ENCODING_RATIO = "1";

  public static final String DB2_CHAR_BYTE_ENCODING_RATIO = "DB2_CHAR_BYTE_ENCODING_RATIO";

  /**
   * Stays 0 until initialize runs, since the constructor leaves it at the int default.
   */
  private int charByteEncodingRatio;

  public IloDB2RepositoryMetaData() {
  }

  public void initialize(Properties props) throws IloDataException {
    // Falls back to "1" when DB2_CHAR_BYTE_ENCODING_RATIO is absent. A non-numeric value makes
    // Integer.parseInt throw NumberFormatException, which is unchecked and is not wrapped in
    // IloDataException.
    this.charByteEncodingRatio =
        Integer.parseInt(props.getProperty(DB2_CHAR_BYTE_ENCODING_RATIO,
            DEFAULT_DB2_CHAR_BYTE_ENCODING_RATIO));
  }

  public int getMaxTableNameLength() {
    return DB2_MAX_TABLE_NAME_LENGTH;
  }

  public int getMaxColumnNameLength() {
    return DB2_MAX_COLUMN_NAME_LENGTH;
  }

  public int getMaxSequenceNameLength() {
    return DB2_MAX_SEQUENCE_NAME_LENGTH;
  }

  public int getMaxIndexNameLength() {
    return DB2_MAX_INDEX_NAME_LENGTH;
  }

  public int getMaxPasswordLength() {
    return DB2_MAX_PASSWORD_NAME_LENGTH;
  }

  public int getMaxSchemaNameLength() {
    return DB2_MAX_SCHEMA_NAME_LENGTH;
  }

  public int getMaxUserNameLength() {
    return DB2_MAX_USER_NAME_LENGTH;
  }

  public int getCharByteEncodingRatio() {
    return this.charByteEncodingRatio;
  }
}
