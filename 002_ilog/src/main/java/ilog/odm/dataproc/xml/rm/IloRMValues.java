/*
 * Attribute values used in the relational model XML: the column type names and the actions a
 * foreign key can take on error.
 */
package ilog.odm.dataproc.xml.rm;

public class IloRMValues {
	public static final String COPYRIGHT_NOTICE = "Copyright Acme Vendor 2005,2012";

	public static final String TYPE_STRING = "string";
	public static final String TYPE_INT = "int";
	public static final String TYPE_DOUBLE = "double";
	public static final String TYPE_LONG = "long";
	public static final String TYPE_BOOL = "boolean";
	public static final String TYPE_ID = "id";

	/**
	 * The strings do not follow the constant names: TYPE_DATETIME is "date", while TYPE_DATE and
	 * TYPE_TIME use the "db" prefix.
	 */
	public static final String TYPE_DATETIME = "date";
	public static final String TYPE_DATE = "dbdate";
	public static final String TYPE_TIME = "dbtime";
	public static final String TYPE_TIMESTAMP = "timestamp";

	public static final String ACTION_ON_ERROR_IGNORE = "ignore";
	public static final String ACTION_ON_ERROR_FAILO = "fail";
	public static final String ACTION_ON_ERROR_WARNING = "warning";
}
