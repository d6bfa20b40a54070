package ilog.odm.scenario.template.optim;

import ilog.odm.scenario.IloXMLLocated;
import ilog.odm.scenario.IloXMLLocatedObject;
import ilog.odm.utils.IloXMLLocation;

import java.io.Serializable;

/**
 * Description of a optimization criteria argument.
 */
public abstract class IloArgumentDesc extends IloXMLLocatedObject
		implements
			Serializable,
			IloXMLLocated {
	private static final long serialVersionUID = -858630390594518325L;
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012"; //$NON-NLS-1$

	public IloArgumentDesc(IloXMLLocation loc) {
		super(loc);
	}

	/**
	 * Calls the appropriate <em>visit</em> method of the visitor.
	 */
	public abstract Object acceptVisitor(IloOptimizationDescVisitor v,
			Object input);

}
