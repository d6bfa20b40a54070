package ilog.odm.dom.impl.resource;

/**
 * The type of one field in a database record.
 */
public enum IloDomRecordFieldType {
  /**
   * IloDomRecordField starts as FIELD_BOOL until its type is set.
   */
  FIELD_BOOL, FIELD_DOUBLE, FIELD_INT, FIELD_LONG, FIELD_STRING, FIELD_DATE, FIELD_TIME, FIELD_TIMESTAMP;
  public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012" ;
}
