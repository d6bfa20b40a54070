/*
 * Pairs one scenario bean with one summary column and hands every value, format, tooltip and data
 * location request to that column for this scenario. Cells are ordered by the values the column
 * produces.
 */
package ilog.odm.studio.views.summary;

import com.ibm.icu.text.MessageFormat;

import ilog.odm.datasvc.IloDataLocation;

class SummaryCell implements Comparable<SummaryCell> {
	public static final String COPYRIGHT_NOTICE = 
		"Copyright Example Vendor 2005,2012";
	
	private final ScenarioDataBean _scenario;
	private final SummaryColumn _column;
	public SummaryCell(final ScenarioDataBean scenario, final SummaryColumn column) {
		_scenario = scenario;
		_column = column;
	}

	public Object getValue() {
		return _column.getValue(_scenario);
	}
	/**
	 * A null cell sorts before this one, and a null value sorts before any non-null value. Two
	 * Comparable values are compared directly, and any other pair is compared by toString. For
	 * example, a null value against 5 gives -1.
	 */
	public int compareTo(SummaryCell o) {
		if (o == null) {
			return 1;
		}
		final Object myValue = getValue();
		
		final Object otherValue = o.getValue();
		
		if (myValue == otherValue) {
			return 0;
		}
		if (myValue == null && otherValue != null) {
			return -1;
		}
		if (myValue != null && otherValue == null) {
			return 1;
		}
		
		if (myValue instanceof Comparable && otherValue instanceof Comparable) {
			return ((Comparable)myValue).compareTo(otherValue);
		}
		return myValue.toString().compareTo(otherValue.toString());
	}
	public Class getValueClass() {
		return _column.getValueClass();
	}
	/**
	 * A null answer from the bean is treated as false, and the scenario counts as relaxed only
	 * when its relaxation count is above zero.
	 */
	public boolean isScenarioUpToDate() {
		final Boolean value  = _scenario.isOutputUpToDate();
		return value == null ? false : value.booleanValue();		
	}
	public boolean isScenarioRelaxed() {
		final Integer count  = _scenario.getRelaxationsCount();
		return count == null ? false : count.intValue() > 0;
	}
	public boolean isFromReferenceScenario() {
		return _scenario.isReference();
	}
	public MessageFormat getValueFormat() {
		return _column.getValueFormat();
	}
	
	public String toString() {
		final Object value = getValue();
		return value != null ? value.toString() : ""; //$NON-NLS-1$	
	}
	
	public IloDataLocation getValueDataLocation() {
		return _column.getValueDataLocation(_scenario);
	}
	public String getToolTip() {
		return _column.getToolTip(_scenario);
	}
}
