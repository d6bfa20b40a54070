package ilog.odm.scenario.template.optim;

import ilog.odm.scenario.IloXMLLocated;
import ilog.odm.scenario.IloXMLLocatedObject;
import ilog.odm.utils.IloXMLLocation;

import java.io.Serializable;

/**
 * <code>IloLevelDesc</code> represents a "requirementlevel(key, expl, rel)"
 * definition in the model.
 */
public class IloLevelDesc extends IloXMLLocatedObject
  implements Serializable, IloXMLLocated, RequirementItemChild{
  
  /**
   * Initializes a <code>IloLevelDesc</code>.
   * 
   * @param loc the location of this element in the model.
   * @param key its associated key.
   */
  public IloLevelDesc(IloXMLLocation loc,
                        IloKeyDesc key) {
    super(loc);
    // The key is fixed at construction. Explanation, relaxation and priority are set afterwards
    // and stay null until then.
    _key = key;
  }

  /**
   * Returns the key for this indexed level.
   */
  public IloKeyDesc getKeyDescription() {
    return _key;
  }

  /**
   * Returns the explanation message for this level.
   */
  public IloMessageDesc getExplanationDescription() {
    return _explanationDescription;
  }

  /**
   * Returns the relaxation message for this level.
   */
  public IloMessageDesc getRelaxationDescription() {
    return _relaxationDescription;
  }
  
  /**
   * Returns null since no datalink for leveldesc.
   */
  public IloDataLinkDesc getDataLinkDescription() {
	  // Always null, so callers going through RequirementItemChild must handle a null data link
	  // for levels.
	  return null;
  }

  public Object acceptVisitor(IloOptimizationDescVisitor v, Object input) {
    return v.visitLevelDesc(this, input);
  }

  /**
   * sets the explanation for this level to <code>explanationDescription</code>.
   */
  public void setExplanationDescription(IloMessageDesc explanationDescription) {
    _explanationDescription = explanationDescription;
  }

  /**
   * sets the relaxation for this level to <code>relaxationDescription</code>.
   */
  public void setRelaxationDescription(IloMessageDesc relaxationDescription) {
    _relaxationDescription = relaxationDescription;
  }
  
  /**
   * Null until setPriorityDescription is called; no default priority is supplied.
   */
  public IloPriorityDesc getPriorityDescription(){
	  return _priorityDescription;
  }
  public void setPriorityDescription(IloPriorityDesc priorityDescription){
	   _priorityDescription=priorityDescription;
  }
  
  
  
  private final IloKeyDesc _key;
  private IloMessageDesc _explanationDescription;
  private IloMessageDesc _relaxationDescription;
  private IloPriorityDesc _priorityDescription; 
 
  private static final long serialVersionUID = -8685987679741583303L;
}
