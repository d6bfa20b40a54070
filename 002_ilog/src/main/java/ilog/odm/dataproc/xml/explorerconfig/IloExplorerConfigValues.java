/*
 * Holds the default comparison precision, 0.001, as a package-private constant.
 */
package ilog.odm.dataproc.xml.explorerconfig;

class IloExplorerConfigValues {

	public static final String COPYRIGHT_NOTICE = 
		"Copyright Example Vendor 2005,2012";
	
	public static final double DEFAULT_COMPARISON_PRECISION = 0.001;
}
