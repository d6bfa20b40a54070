package ilog.odm.datasvc;

/**
 * This interface defines a column for which some columnPrecision can be specified.
 * The default column types are String, Number and Timestamp.
 * For <code>String</code> values <code>columnPrecision</code> can be specified
 * for controlling the maximum number of characters allowed for the value, 
 * for  <code>Number</code> values <code>columnPrecision</code> 
 * is interpreted as decimal precision,
 * and for <code>Timestamp</code> values <code>columnPrecision</code> is 
 * interpreted as the number of digits allowed in the fractional seconds
 * part of the value.
 * For these types of columns, columnPrecision has to be considered to limit 
 * the number of characters or digits allowed in the range of values authorized.
 * (Users cannot enter value which exceeds this limitation)
 */
public interface IloPrecisionSpecifiedColumn extends IloColumn {

    /**
     * Precision meaning depends on column type. For Timestamp it is the number of
     * fractional-second digits: 0 seconds, 3 milliseconds, 6 microseconds, 9 nanoseconds. So
     * precision 3 allows 12:00:00.123 but not 12:00:00.1234. For String it is a character limit:
     * the default is 256, and -1 means no limit, so a negative value must not be used as a length
     * bound. For Number it is the count of fractional digits, so precision 2 allows 1.25 but not
     * 1.255.
     */
    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
    
	/**
     * Constant for String columns, default precision of 256 characters.
     */
    public static final int DEFAULT_STRING_LENGTH = 256;
    
    /**
     * Constant for String columns having no length limit.
     */
    public static final int UNLIMITED_STRING_LENGTH = -1;
    
    /**
     * Constant for <code>Timestamp</code> columns, default timestamp precision, we consider that the default value is TIMESTAMP_SECOND_PRECISION
     */
    public static final int DEFAULT_TIMESTAMP_PRECISION = 0;
    
    /**
     * Constant for <code>Timestamp</code> columns, timestamp precision in second.
     */
    public static final int TIMESTAMP_SECOND_PRECISION = 0;
    
    /**
     * Constant for <code>Timestamp</code> columns, timestamp precision in millisecond.
     */
    public static final int TIMESTAMP_MILLISECOND_PRECISION = 3;
    
    /**
     * Constant for <code>Timestamp</code> columns, timestamp precision in microsecond.
     */
    public static final int TIMESTAMP_MICROSECOND_PRECISION = 6;
    
    /**
     * Constant for <code>Timestamp</code> columns, timestamp precision in nanosecond.
     */
    public static final int TIMESTAMP_NANOSECOND_PRECISION = 9;
    
    /**
     * Returns the precision of values stored into this column.
     * The precision depends on the column type.
     * For <code>Number</code> columns precision is used to illustrate the maximum number of numerical values used in the fractional part of numbers in this column.
     * For <code>String</code> columns precision is used to indicate the maximum number of characters for strings into this column
     * For <code>Timestamp</code> columns precision is used to indicate the representation of the decimals of seconds of this timestamp.
     * @return the precision of values stored into this column.
     * @see #TIMESTAMP_SECOND_PRECISION 
     * @see #TIMESTAMP_MILLISECOND_PRECISION 
     * @see #TIMESTAMP_MICROSECOND_PRECISION 
     * @see #TIMESTAMP_NANOSECOND_PRECISION 
     * @see #DEFAULT_TIMESTAMP_PRECISION 
     * @see #UNLIMITED_STRING_LENGTH
     * @see #DEFAULT_STRING_LENGTH
     */
    public int getColumnPrecision();
    
}
