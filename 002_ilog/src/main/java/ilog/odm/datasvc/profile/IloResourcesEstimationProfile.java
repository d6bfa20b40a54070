package ilog.odm.datasvc.profile;

/**
 * The profile for supplying information about the resources to reserve for each table of the application.
 * <p>  This information maybe used by the data service in case a DB needs to know table size before the table
 * is actually employed. DB that would need this information are DB supported by ODME which may require
 * table size information to create the tables.
 * <p> Reserve information having -1 are considered insignificant and are not taken in consideration for
 * computing the table size.
 */
public interface IloResourcesEstimationProfile {
	
	/**
	 * Memory is estimated as a long but rows as an int, so a row estimate above 2147483647 cannot
	 * be expressed. A value of -1 marks an estimate to ignore.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright Sample Software Co. 2005,2012";
	
	/**
	 * @param tableName The unique name of the table or the catalog member
	 * @return The resource memory estimation for the table supplied in input
	 */
	long getTableResourceMemoryEstimation(String tableName);
	/**
	 * @param tableName The unique name of the table or the catalog member
	 * @return The resource row estimation for the table supplied in input
	 */
	int getTableResourceNbRowsEstimation(String tableName);

}
