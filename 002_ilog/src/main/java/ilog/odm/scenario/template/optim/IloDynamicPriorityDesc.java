package ilog.odm.scenario.template.optim;

import ilog.odm.utils.IloXMLLocation;

import java.io.Serializable;

/**
 * Description of a goal's priority expressed as dynamic argument.
 */
public class IloDynamicPriorityDesc extends IloPriorityDesc
		implements
			Serializable {
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012"; //$NON-NLS-1$

	private static final long serialVersionUID = 4516138687852381923L;
	
	private final IloArgumentDesc _arg;

	public IloDynamicPriorityDesc(IloXMLLocation loc, IloArgumentDesc arg) {
		super(loc);
		// Stored as given, without a null check. Visiting this priority does not visit the
		// argument; reach it through getArgument.
		_arg = arg;
	}

	/**
	 * Calls the appropriate <em>visit</em> method of the visitor.
	 */
	public Object acceptVisitor(IloOptimizationDescVisitor v, Object input) {
		// Dispatches to the dynamic-priority visit method with the same input.
		return v.visitDynamicPriorityDesc(this, input);
	}

	/**
	 * Returns the argument describing the goal's priority.
	 */
	public IloArgumentDesc getArgument() {
		return _arg;
	}
}
