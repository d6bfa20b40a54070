/*
 * Filters elements on a Boolean property with EQUALS and NOT_EQUALS. Parameter text is matched
 * against localized true and false words, and a missing value counts as false when comparing.
 */
package ilog.odm.filtering.model.impl;

import ilog.odm.filtering.model.IloCriterionFilter;
import ilog.odm.filtering.model.IloFilterOperatorBasic;
import ilog.odm.resource.IloOdmResourceProvider;

/**
 * A basic Boolean {@link IloCriterionFilter}.
 */

public class IloBooleanCriterionFilter extends IloAbstractCriterionFilter<Boolean> {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * Localized texts, fetched once on first use and shared by all instances.
	 */
	private static String TRUE_TEXT, FALSE_TEXT;
	
	public static String getTrueText() {
	    if (TRUE_TEXT == null) 
	        TRUE_TEXT = IloOdmResourceProvider.getResourceProvider().getFormattedString("FilterDialog.True", null);
	    return TRUE_TEXT;
	}
	
	public static String getFalseText() {
	    if (FALSE_TEXT == null) 
	        FALSE_TEXT = IloOdmResourceProvider.getResourceProvider().getFormattedString("FilterDialog.False", null);
	    return FALSE_TEXT;
	}
	
    public IloBooleanCriterionFilter(String criterion) {
        super(criterion);
    }

    @Override
    public Class<Boolean> getParameterClass() {
        return Boolean.class;
    }
    
    @Override
    protected Boolean convertValue(Object object) {
        // Element values: null stays null, and any other non-Boolean goes through
        // Boolean.parseBoolean, so text other than a case-insensitive "true" gives false.
        if (object == null) return null;
        else if (object instanceof Boolean) return (Boolean) object;
        else return Boolean.parseBoolean(object.toString());
    }
    
    @Override
    protected Boolean convertParameter(int index, Object object) {
        // Localized words are tried first, ignoring case; other text falls back to parseBoolean,
        // so "yes" becomes FALSE while the text stays "yes" and isValidParameter returns true.
        if (object == null) return Boolean.FALSE;
        else if (object instanceof Boolean) return (Boolean) object;
        else {
        	String text = object.toString();
            if (text.equalsIgnoreCase(getTrueText())) return Boolean.TRUE;
            if (text.equalsIgnoreCase(getFalseText())) return Boolean.FALSE;
            return Boolean.parseBoolean(text);
        }
    }
    
    @Override
    protected String convertAsString(Boolean value) {
        // A null value renders as "" rather than null. After setParameter(0, null) the text is
        // therefore "", and isValidParameter(0) returns false.
        if (value == null) return "";
        else return (value.booleanValue() ? getTrueText() : getFalseText());
    }

    
    @Override
    protected void registerAcceptors() {
        this.addOperator(IloFilterOperatorBasic.EQUALS, new Acceptor<Boolean>() {
            @Override
            public boolean accept(IloCriterionFilter<Boolean> filter, Boolean value) {
                // _bequals counts null on either side as false, so EQUALS with parameter FALSE
                // accepts elements whose value is missing.
                return _bequals(filter.getParameter(0), value);
            }
        });
        this.addOperator(IloFilterOperatorBasic.NOT_EQUALS, new Acceptor<Boolean>() {
            @Override
            public boolean accept(IloCriterionFilter<Boolean> filter, Boolean value) {
                return ! _bequals(filter.getParameter(0), value);
            }
        });
    }

    @Override
    public IloBooleanCriterionFilter clone() {
        // A fresh filter for the same criterion goes to the shared clone helper, which copies the
        // enabled state, operator and parameters.
        return (IloBooleanCriterionFilter) clone(new IloBooleanCriterionFilter(getCriterion()));
    }

}
