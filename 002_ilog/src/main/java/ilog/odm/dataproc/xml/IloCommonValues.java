package ilog.odm.dataproc.xml;

/**
 * A class constants for values used in the XML-nodes
 */
public class IloCommonValues {
	
	/**
	 * TRUE is the only text parsed as true; see makeBooleanFromString.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";
	
	/**
	 * Persistent String constant for true value for Boolean
	 */
	public static final String TRUE = "true";
	/**
	 * Persistent String constant for false value for Boolean	
	 */
	public static final String FALSE = "false";	
}
