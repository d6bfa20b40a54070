/*
 * Describes a goal argument that is a fixed Double value, together with its XML location. Visitors
 * reach it through acceptVisitor, which calls visitConstantArgumentDesc and passes the input
 * object along.
 */
package ilog.odm.scenario.template.optim;

import ilog.odm.utils.IloXMLLocation;

/**
 * Description of a constant argument of an optimization goal.
 */
public class IloConstantArgDesc extends IloArgumentDesc {
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012"; //$NON-NLS-1$
	
	private static final long serialVersionUID = 2388634018271020308L;
	
	/**
	 * Package-visible and not final, so code in this package can change it after construction.
	 */
	Double _value;
	
	public IloConstantArgDesc(IloXMLLocation loc, Double value) {
		super(loc);
		_value = value;
	}
	
	/**
	 * @see ilog.odm.scenario.template.optim.IloArgumentDesc#acceptVisitor(ilog.odm.scenario.template.optim.IloOptimizationDescVisitor, java.lang.Object)
	 */
	public Object acceptVisitor(IloOptimizationDescVisitor v, Object input) {
		return v.visitConstantArgumentDesc(this,input);
	}

	
	
	public Double getValue(){
		return _value;
	}
	
}
