package ilog.odm.scenario.template.optim;

import ilog.odm.scenario.IloXMLLocated;
import ilog.odm.scenario.IloXMLLocatedObject;
import ilog.odm.utils.IloXMLLocation;

import java.io.Serializable;

/**
 * <code>IloModelPropertiesDesc</code> represents the generic description of
 * a model.
 */ 
public class IloModelPropertiesDesc extends IloXMLLocatedObject
  implements Serializable, IloXMLLocated {

  /**
   * Builds the <code>IloModelPropertiesDesc</code>.
   * 
   * @param loc the element localization in the model.
   */
  public IloModelPropertiesDesc(IloXMLLocation loc) {
    super(loc);
  }

  /**
   * Returns the algorithm defined for this model.
   */
  public IloModelAlgorithmDesc getAlgorithmDesc() {
    return _algorithmDesc;
  }
  public void setAlgorithmDesc(IloModelAlgorithmDesc algorithmDesc) {
    _algorithmDesc =algorithmDesc;
  }
  public  IloMessageDesc  getModelName(){
	  return _modelName;
  }
  public  void   setModelName(IloMessageDesc modelName){
	   _modelName=modelName;
  }
  public void setMonitoringSupport(boolean monitoringSupport){
	  _monitoringSupport=monitoringSupport;
  }
  public boolean hasMonitoringSupport(){
	  return _monitoringSupport;
  }
	

  public Object acceptVisitor(IloOptimizationDescVisitor v, Object input) {
    return v.visitModelPropertiesDesc(this, input);
  }

/**
 * Returns whether the algorithm of this model supports requirements:
 * false for a CP model or a plain Solve algorithm.
 */
 public boolean isSupportingRequirements(){
	 // Requires a non-null algorithm description. It starts as SolveAnyway on MIP, so this holds
	 // unless setAlgorithmDesc(null) was called.
	 return _algorithmDesc.isSupportingRequirements(); 
 }
 /**
 * returns False if the model has NO objective function
 */
public boolean isModelWithObjective(){
	return _hasObjective;
}
public void setModelWithObjective(boolean modelHasObjective){
	_hasObjective= modelHasObjective;
} 

  /**
   * Defaults are SolveAnyway on a MIP model, an objective present and monitoring supported. The
   * model name stays null until set.
   */
  private IloModelAlgorithmDesc _algorithmDesc = new IloModelAlgorithmDesc();
  private IloMessageDesc _modelName;
  private boolean _hasObjective=true;
  private boolean _monitoringSupport=true;
  
  private static final long serialVersionUID = -514450692942769843L;
}
