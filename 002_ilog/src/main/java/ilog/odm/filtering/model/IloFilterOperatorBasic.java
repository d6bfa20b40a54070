package ilog.odm.filtering.model;

/**
 * Basic operators, using either one parameter or none.
 * The parameter is the same class as the criterion one.
 */
public enum IloFilterOperatorBasic implements IloFilterOperator {
	
	// COMPARISON OPERATORS
    EQUALS(1, "FilterDialog.equals"),
    NOT_EQUALS(1, "FilterDialog.notEquals"),
    GREATER_THAN(1, "FilterDialog.greater"),
    GREATER_THAN_OR_EQUALS(1, "FilterDialog.greaterOrEquals"),
    LESS_THAN(1, "FilterDialog.less"),
    LESS_THAN_OR_EQUALS(1, "FilterDialog.lessOrEquals"),
    
    // OPERATORS FOR STRINGS
    CONTAINS(1, "FilterDialog.contains"),
    DOES_NOT_CONTAIN(1, "FilterDialog.doesNotContain"),
    STARTS_WITH(1, "FilterDialog.start"),
    ENDS_WITH(1, "FilterDialog.end"),
    WILDCARD_MATCH(1, "FilterDialog.match"),
    WILDCARD_UNMATCH(1, "FilterDialog.unmatch"),
    
    // OPERATORS FOR OBJECTS
    UNDEFINED(0, "FilterDialog.null"),
    /**
     * UNDEFINED and DEFINED take no parameter. Choosing either trims a criterion filter's
     * parameter lists to size 0, which drops any earlier value.
     */
    DEFINED(0, "FilterDialog.stringNullOperator");
	
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
    
    /**
     * Assigned only in the constructor, so each constant's count and key never change.
     */
    private int _parameterCount;
    private String _key;
    
    IloFilterOperatorBasic(int parameterCount, String key) {
        _parameterCount = parameterCount;
        _key = key;
    }

    @Override
    public int getParameterCount() {
        return _parameterCount;
    }

    @Override
    public String getKey() {
        return _key;
    }
}
