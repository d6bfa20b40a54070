/*
 * Abstract base for priority descriptions that only stores the XML location and makes each
 * subclass, such as the static priority, pick its visitor callback.
 */
package ilog.odm.scenario.template.optim;

import ilog.odm.scenario.IloXMLLocated;
import ilog.odm.scenario.IloXMLLocatedObject;
import ilog.odm.utils.IloXMLLocation;

import java.io.Serializable;

public abstract class IloPriorityDesc extends IloXMLLocatedObject 
  implements Serializable, IloXMLLocated {
	public static final String COPYRIGHT_NOTICE =
		 "Copyright Sample Vendor 2005,2012";
	
	
  public IloPriorityDesc(IloXMLLocation loc) {
		super(loc);
	}
  public abstract Object acceptVisitor(IloOptimizationDescVisitor v, Object input);
}
