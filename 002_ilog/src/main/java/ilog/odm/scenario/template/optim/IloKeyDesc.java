package ilog.odm.scenario.template.optim;

import ilog.odm.scenario.IloXMLLocated;
import ilog.odm.scenario.IloXMLLocatedObject;
import ilog.odm.utils.IloXMLLocation;

import java.io.Serializable;

/**
 * <code>IloKeyDesc</code> represents the key arguments of a goal or level.
 */
public class IloKeyDesc extends IloXMLLocatedObject
  implements Serializable, IloXMLLocated {
  
  /**
   * Constructs a new <code>IloKeyDesc</code>.
   * 
   * @param loc the localization of the element in the template.
   * @param args the argument list of this key.
   */
  public IloKeyDesc(IloXMLLocation loc, IloArgumentDesc[] args) {
    super(loc);
    // The array is kept as passed, not copied; its order is the order of the key arguments.
    _args = args;
  }

  /**
   * Returns the  list of
   * {@link ilog.odm.scenario.template.optim.IloArgumentDesc} for this
   * key.
   */
  public IloArgumentDesc[] getKeysDescription() {
    // Returns the same array instance, so changes made through it are seen by this key.
    return _args;
  }
  
  public Object acceptVisitor(IloOptimizationDescVisitor v, Object input) {
    return v.visitKeyDesc(this, input);
  }

  private final IloArgumentDesc[] _args;
  
  private static final long serialVersionUID = 6997099451658750748L;
}
