/*
 * Holds the constant argument of a marginal relaxation cost and hands itself to the visitor's
 * marginal relaxation cost visit.
 */
package ilog.odm.scenario.template.optim;

import ilog.odm.scenario.IloXMLLocatedObject;
import ilog.odm.utils.IloXMLLocation;

public class IloMarginalCostDesc extends IloXMLLocatedObject {
    
  public IloMarginalCostDesc(IloXMLLocation loc, IloConstantArgDesc desc) {
	super(loc);
	_argValue=desc;

  }

  public Object acceptVisitor(IloOptimizationDescVisitor v, Object input) {
    return v.visitMarginalRelaxationCostDesc(this, input);
  }

  /**
   * @return the constant argument holding the marginal cost.
   */
  public IloConstantArgDesc getArgValue() {
	// The field has the general argument type; the constructor stores only a constant argument, so
	// the cast holds for it.
	return  (IloConstantArgDesc) _argValue;
  }
  IloArgumentDesc _argValue;
    
  private static final long serialVersionUID = -4647630589985291453L;
}
