/*
 * Holds string keys that identify OPL decision error and warning messages.
 */
package ilog.odm.decision.opl;

public class IloDecisionOplErrorMessage {
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	public static String UNKNOWN_DECISION_EXPR = "DECISION_ERROR_UNKNOWN_DECISION_EXPR";

	public static String LOGICAL_CT_WARNING = "DECISION_ERROR_LOGICAL_CT_WARNING";
}
