package ilog.odm.scenario.data;

/**
 * 
 * This class holds Enum Namespace name and informations
 *
 */
public class IloEnumNameSpaceId extends IloNameSpaceId{
	
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	/**
	 * Keep this value fixed so that already serialized instances can still be deserialized.
	 */
	private static final long serialVersionUID = -7755120223170496982L;
	/**
	 * Name of the column that contains the value of enum
	 */
	public static final String VALUE_COL_NAME = "value" ;
	/**
	 * Name of the column that contains the display of enum
	 */
	public static final String DISPLAY_COL_NAME = "display" ;

	
}
