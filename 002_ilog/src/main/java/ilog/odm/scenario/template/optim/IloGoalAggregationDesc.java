/*
 * Describes a decision-expression aggregation panel: the XML location it came from and a sum
 * display string. The string is set once in the constructor and only read afterwards.
 */
package ilog.odm.scenario.template.optim;

import ilog.odm.scenario.IloXMLLocatedObject;
import ilog.odm.utils.IloXMLLocation;

/**
 * Dexpr aggregation panel description.
 */
public class IloGoalAggregationDesc extends IloXMLLocatedObject {
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012"; //$NON-NLS-1$
	
	private static final long serialVersionUID = 1876655664755464533L;
	private final String _sumDisplay;

	public IloGoalAggregationDesc(IloXMLLocation loc, String sumDisplay) {
		super(loc);
		// Stored exactly as given, with no null check.
		_sumDisplay = sumDisplay;
	}

	/**
	 * Returns the sum display of the aggregation.
	 */
	public String getSumDisplay() {
		return _sumDisplay;
	}

}
