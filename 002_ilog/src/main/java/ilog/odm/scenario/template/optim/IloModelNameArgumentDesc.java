package ilog.odm.scenario.template.optim;

import ilog.odm.utils.IloXMLLocation;

/**
 * <code>IloModelNameArgumentDesc</code>
 * represents an argument which refers to the model name.
 */
public class IloModelNameArgumentDesc extends IloArgumentDesc {
  
  /**
   * Constructs a <code>IloModelNameArgumentDesc</code>.
   * 
   * @param loc the location of this element.
   */
  public IloModelNameArgumentDesc(IloXMLLocation loc) {
    super(loc);
  }
  
  @Override
  public Object acceptVisitor(IloOptimizationDescVisitor v, Object input) {
    // Holds nothing beyond its location; visiting dispatches to visitModelName with this argument
    // and the given input.
    return v.visitModelName(this, input);
  }
  
  private static final long serialVersionUID = 1654104593017157567L;
}
