package ilog.odm.dataproc.xml.datasources;

/**
 * This class describes some default values and data source kinds.
 */
public class IloDataSourceValues {
	public static final String COPYRIGHT_NOTICE = "Copyright Example Corporation 2005,2012";

	/**
	 * Default flags: add and replace are on, internal is off.
	 */
	public static final boolean IN_ADD_DEFAULT = true;
	public static final boolean IN_REPLACE_DEFAULT = true;
	public static final boolean INTERNAL_DEFAULT = false;

	public static final String INTERNAL_DATA_SOURCE = "INTERNAL";
	public static final String EXTERNAL_DATA_SOURCE = "EXTERNAL";
}
