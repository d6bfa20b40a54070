package ilog.odm.scenario.data;

/**
 * <hr>
 * {@ilog.pending WARNING: NOT A PERSISTENT CLASS}
 * <hr>
 *  A collection of the static names for the internal name space.
 */
public interface IloNameSpaceTags {

	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

	/** Name space for enumeration artifacts */
	public static final String ENUM_TAG = "enum";

	/** Name space for global artifacts */
	public static final String GLOBAL_TAG = "global";
	
	/** Deprecated, do not use. */
	@Deprecated
    public static final String INPUT_TAG = "input";
	/** Deprecated, do not use. */
	@Deprecated
	public static final String OUTPUT_TAG = "output";
	/** Name space for application external artifacts */
	public static final String APP_TAG = "app";
	/** Name space for derived artifacts */
	public static final String DERIVED_TAG = "derived";


	/**
	 * Like every tag here, this value has no ".", which IloNameSpaceId uses to separate path
	 * elements. A new tag containing "." would read as several elements.
	 */
	public static final String BUILD_MODEL_TAG  = "buildmodel";


	public static final String CHECK_TAG = "check";

	/** Name space for common artifacts */
	public static final String COMMON_TAG = "common";

	/** Name Space for Conflict Refiner tests.  */
	public static final String CONFLICT_TAG =  "conflict";

	public static final String GOAL_BOUND_TAG =  "goalbound";


	public static final String OPTIM_TAG = "optim";
       
	public static final String SYSTEM_TAG = "system";                  
    
}
