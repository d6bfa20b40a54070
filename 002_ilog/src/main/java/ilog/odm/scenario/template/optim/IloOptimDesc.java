/*
 * Root of an optimization description, holding a master sub-model, a name-keyed collection of
 * further sub-models, and rule categories. Each query walks the master first and then every named
 * sub-model. resolveGoalsRef links the master's goal references against the collection,
 * isSupportingRequirements reports whether any model supports requirements, and
 * getMonitoringCapacity merges every model's monitoring flags into a new object.
 */
package ilog.odm.scenario.template.optim;

import ilog.odm.scenario.IloXMLLocated;
import ilog.odm.scenario.IloXMLLocatedObject;
import ilog.odm.scenario.template.rule.IloRuleCategories;
import ilog.odm.utils.IloXMLLocation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class IloOptimDesc extends IloXMLLocatedObject implements IloXMLLocated {
	public static final String COPYRIGHT_NOTICE =
		"Copyright Sample Vendor 2005,2012";
	private static final long serialVersionUID = 3232280231759925615L;

	public static final String MASTER_MODEL = "master";

	/**
	 * Built with a null location and the MASTER_MODEL name, and this class has no setter for it.
	 */
	IloSubModelDesc _masterModel = new IloSubModelDesc(null, MASTER_MODEL);
        IloMonitoringCapacity monitoring = new IloMonitoringCapacity();
	
  /**
   * Starts empty with a null location; setSubModelCollectionDesc replaces it, and later queries
   * use the replacement.
   */
  private IloSubModelCollectionDesc _subModelCollectionDesc = new IloSubModelCollectionDesc(
	        null);
	private IloRuleCategories _ruleCategories = new IloRuleCategories(null);

	public IloOptimDesc(IloXMLLocation loc) {
		super(loc);
	}
	public Object acceptVisitor(IloOptimizationDescVisitor v, Object input){
		return v.visitOptimDesc(this, input);
	}
	public IloRuleCategories getRuleCategories() {
		return _ruleCategories;
	}
	public void setRuleCategories(IloRuleCategories ruleCategories) {
		this._ruleCategories = ruleCategories;
	}
	/**
	 * @return the master model
	 */
	public IloSubModelDesc getMasterModel() {
		return _masterModel;
	}
  
  public IloSubModelCollectionDesc getSubModelCollectionDesc() {
    return _subModelCollectionDesc;
  }

  public void setSubModelCollectionDesc(IloSubModelCollectionDesc subModelCollectionDesc) {
    this._subModelCollectionDesc = subModelCollectionDesc;
  }
  
  /**
   * Only the master model's goals are scanned. Each goal that reports being a reference is cast to
   * IloGoalRefDesc and resolved against the current sub-model collection, and goals whose
   * resolution returns false are collected. An empty result therefore means every reference
   * resolved; with three references of which one fails, the list holds that one goal.
   */
  public Collection<IloGoalDesc> resolveGoalsRef(){
    final Collection<IloGoalDesc> unresolvedRef = new ArrayList<IloGoalDesc>();
    IloSubModelCollectionDesc subModelCollectionDesc = getSubModelCollectionDesc();
    Iterator<IloGoalDesc> itOverGoals = _masterModel.getGoalsDesc().getGoals().iterator();
    while(itOverGoals.hasNext()){
      IloGoalDesc goalDesc = itOverGoals.next();
      if(goalDesc.isReference()){
        IloGoalRefDesc goalRefDesc = (IloGoalRefDesc) goalDesc;
        if(!goalRefDesc.resolveReference(subModelCollectionDesc))
          unresolvedRef.add(goalDesc);
      }
    }
    return unresolvedRef;
    
  }
  
  /**
   * Checks the master first and returns true as soon as the master or any sub-model supports
   * requirements; with no sub-models, the master's answer alone decides.
   */
  public boolean isSupportingRequirements(){
    IloSubModelDesc masterModel = getMasterModel();
    if(masterModel.getModelProperties().isSupportingRequirements())
      return true;
    else{
      IloSubModelCollectionDesc subModelCollectionDesc = getSubModelCollectionDesc();
      Iterator<String> itOverSubmodels = subModelCollectionDesc.getSubModelNames().iterator();
      while(itOverSubmodels.hasNext()){
        if(subModelCollectionDesc.getSubModelDesc(
            itOverSubmodels.next()).getModelProperties().isSupportingRequirements() )
          return true;
      }
    }
    return false;
  }
  
  /**
   * ORs each flag over the master and all sub-models and returns a new object, leaving the models'
   * own capacities untouched. For example, a master monitoring only the gap plus a sub-model
   * monitoring only the objective gives gap true, goals false and objective true.
   */
  public IloMonitoringCapacity getMonitoringCapacity(){
	  boolean hasGoals = false;
	  boolean hasGap = false;
	  boolean hasObjective = false;
	  IloSubModelDesc masterModel = getMasterModel();
	  IloMonitoringCapacity monitoringCapacity = masterModel.getMonitoringCapacity();
	  if(monitoringCapacity.isMonitorGap())
		  hasGap = true;
	  if(monitoringCapacity.isMonitorGoals())
		  hasGoals = true;
	  if(monitoringCapacity.isMonitorObjective())
		  hasObjective = true;
	  IloSubModelCollectionDesc subModelCollectionDesc = getSubModelCollectionDesc();
	  Iterator<String> itOverSubmodels = subModelCollectionDesc.getSubModelNames().iterator();
	  while(itOverSubmodels.hasNext()){
		  monitoringCapacity = subModelCollectionDesc.getSubModelDesc(
		            itOverSubmodels.next()).getMonitoringCapacity() ;
		  if(monitoringCapacity.isMonitorGap())
			  hasGap = true;
		  if(monitoringCapacity.isMonitorGoals())
			  hasGoals = true;
		  if(monitoringCapacity.isMonitorObjective())
			  hasObjective = true;
	  }
	  return new IloMonitoringCapacity(hasGap, hasGoals, hasObjective);
  }
  

}
