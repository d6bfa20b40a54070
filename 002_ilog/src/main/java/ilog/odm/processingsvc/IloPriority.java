package ilog.odm.processingsvc;

/**
 * The different goal priority levels, which can be given to goals in the decision model. For every <code>IloDecisionModel</code>, the
 * <code>getGoalIds(goalPriority)</code> method returns the IDs of the goals with the corresponding input priority. The
 * <code>getGoalIds</code> method also clusters the goals according to four classes: hard constraints, optimization constraints, local
 * soft constraints and objective goals.
 * 
 * Priorities are to be interpreted in the context of a penalized
 * objective function. The final objective function is:
 * 
 * Objective=sum_{P in priorities} [ Penalization(P)*sum_{c in OPT_CSTR: Prio(c)=P} violation(c) ] +
 * sum_{c in SOFT_CSTR} [ Penalization(c)*violation(c) ] + sum_{g in GOALS} [ Minimize/Maximize(g)*value(g) ]
 * 
 * The set of goal values for which the optimization algorithm (OPL engine) iterates is chosen adaptively so that hard constraints are
 * eventually satisfied by the extremal solutions.
 * 
 */
 public enum IloPriority
{

    /**
     * Ignored priority level.
     */
    IGNORED, 
    /**
     * Very low priority level.
     */
    VERY_LOW,
    /**
     * Low priority level.
     */
    LOW,
    /**
     * Medium low priority level.
     */
    MEDIUM_LOW,
    /**
     * Medium priority level.
     */
    MEDIUM,
    /**
     * Medium high priority level.
     */
    MEDIUM_HIGH,
    /**
     * High priority level.
     */
    HIGH,
    /**
     * Very high priority level.
     */
    VERY_HIGH, 
    /**
     * Mandatory priority level.
     */
    MANDATORY;

    public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
    
    /**
     * This is the inverse of toString: "medium high" maps to MEDIUM_HIGH. Matching is exact and
     * case-sensitive, so "Medium" and "MEDIUM_HIGH" both return null. A null argument throws
     * NullPointerException.
     */
    public static IloPriority fromString(String string) {
    	if (string.equals("ignored")) {
    		return IGNORED;
    	} else if (string.equals("very low")) {
    		return VERY_LOW;
    	} else if (string.equals("low")) {
    		return LOW;
    	} else if (string.equals("medium low")) {
    		return MEDIUM_LOW;
    	} else if (string.equals("medium")) {
    		return MEDIUM;
    	} else if (string.equals("medium high")) {
    		return MEDIUM_HIGH;
    	} else if (string.equals("high")) {
    		return HIGH;
    	} else if (string.equals("very high")) {
    		return VERY_HIGH;
    	} else if (string.equals("mandatory")) {
    		return MANDATORY;
    	}
    	// An unknown label yields null rather than an exception, so callers must check the result.
    	return null;
    }
    
    /**
     * Multi-word labels contain spaces, so valueOf(toString()) fails for them; use fromString to
     * round-trip, while name() still gives the constant name. A new constant needs a branch here
     * and in fromString.
     */
    @Override
    public String toString() {
    	if(this == IGNORED)
    		return "ignored";
    	else if (this == VERY_LOW)
    		return "very low";
    	else if (this == LOW)
    		return "low";
    	else if (this == MEDIUM_LOW)
    		return "medium low";
    	else if (this == MEDIUM)
    		return "medium";
    	else if (this == MEDIUM_HIGH)
    		return "medium high";
    	else if (this == HIGH)
    		return "high";
    	else if (this == VERY_HIGH)
    		return "very high";
    	else if (this == MANDATORY)
    		return "mandatory";
    	// This line is reached only by a constant with no branch above.
    	return null;
    	
    }
}
