/*
 * Holds the element and attribute names of the goals section, shared by the handlers that compare
 * them against SAX qualified names.
 */
package ilog.odm.dataproc.xml.optim.goals;

/**
 * Names of requirement tags and attributes.
 */

public class IloGoalsTags {

	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

	/**
	 * Matching uses String.equals on qName, so these names are case-sensitive and a prefixed
	 * element name does not match them.
	 */
	public static final String
		GOALS_TAG = "goals",
		GOAL_TAG = "goal",
		DEXPR_TAG = "dexpr",
		REFGOAL_TAG = "goalref",
		VALUE_FORMAT_ATTR = "valueFormat",
		ACTIVE_BY_DEFAULT_ATTR = "activeByDefault",
		SMALLEST_WEIGHT_ATTR = "smallestWeight",
		LARGEST_WEIGHT_ATTR = "largestWeight",
		DEFAULT_WEIGHT_ATTR = "defaultWeight",
		MODEL_ATTR = "model",
		LABEL_TAG = "label",
		LEVEL_TAG = "level",
		LEVEL_KEY_TAG = "key",
		CONSTRAINT_ENABLED_ATTR = "constraintEnabled",
		FIND_BOUNDS_ENABLED_ATTR = "findBoundsEnabled",
		ACTIVABLE_ATTR="canBeActivated",
		VISIBLE_ATTR="visible",
		MONITORED_ATTR="monitoringEnabled",
		GOAL_REF_AGGREGATION_TAG = "aggregate",
		SUM_DISPLAY_ATTR = "sumDisplay",
		GOAL_REF_LASTREF_TAG = "lastRef";
	}
