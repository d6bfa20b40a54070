package ilog.odm.dataproc.xml.optim.requirements;

/**
 * The Class IloRequirementValues.
 */
public class IloRequirementValues {
	/**
	 * These are the keys for the argument positions of a constraint. A binary constraint uses left
	 * and right. A ternary one, lbound <= center <= hbound, also uses center.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";
	/**
	 * The default key to define the left hand side of a binary constraint
	 * argument except for 'IS' constraints,
	 */
	public static final String CSTR_ARG_LHS = "left";
	
	/**
	 * The default key to define the middle of a ternary constraint argument
	 * corresponding to constraint like lbound &lt;= center &lt;= hbound.
	 */
	public static final String CSTR_ARG_CENTER = "center";

	/**
	 * The default key to define the right hand side argument of a binary
	 * constraint except for 'IS' constraints.
	 */
	public static final String CSTR_ARG_RHS = "right";
}
