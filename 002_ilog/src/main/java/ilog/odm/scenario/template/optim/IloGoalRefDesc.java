/*
 * Stands in for a goal defined in a named submodel. The constructor registers it in the given
 * collection under its local name, and resolveReference later finds that submodel's goal of the
 * same name and keeps it. From then on, display, format, weights and most flags are read from the
 * referenced goal, while the aggregation link and the goal-constraint and goal-bound switches are
 * decided here.
 */
package ilog.odm.scenario.template.optim;

import ilog.odm.utils.IloXMLLocation;

public class IloGoalRefDesc extends IloGoalDesc {
	
	/**
	 * Builds a reference to the goal <code>name</code> of the submodel
	 * <code>submodelName</code>.
	 */
	public IloGoalRefDesc(IloXMLLocation loc,
			IloGoalsDesc goals,
			String submodelName,
			String name,
			String display,
			String valueFormat) {
		// The super constructor already adds this object to goals, so the collection holds it
		// before _modelName is assigned.
		super(loc, goals, name, display, valueFormat);
		_modelName=submodelName;		
	}
	  
	public IloGoalAggregationDesc getAggregationDesc(){
		  return _aggregationDesc;
	  }
	public void setAggregationDesc(IloGoalAggregationDesc aggregationDesc){
		  _aggregationDesc=aggregationDesc;
	  }
	  
	public String getModelName(){
		return _modelName;
	}
	
	/**
	 * Returns true if a goalDesc has this name in this submodel
	 */
	public boolean resolveReference(IloSubModelCollectionDesc subModels){
		IloSubModelDesc subModelDesc = subModels.getSubModelDesc(_modelName);
		if(subModelDesc==null){
			return false;// error, this submodel is missing.
		}
		// Searches by the locally stored name, read through super.getName() rather than the
		// overridden getName.
		IloGoalDesc goal= subModelDesc.getGoalsDesc().getGoalDesc(super.getName());
		if(goal!=null){
			_referencedGoalDesc = goal;
			// The referenced goal is marked as an aggregated subgoal only if an aggregation was
			// attached before this call; attaching one afterwards leaves it unmarked.
			if(this.getAggregationDesc() != null){
				_referencedGoalDesc.setAggregatedSubGoal(true);
			}
			return true;
		}
		return false;
	}

	public boolean isReference(){
		return true;
	}
	
	/**
	 * This and the other delegating getters, getName aside, need a successful resolveReference
	 * first, since _referencedGoalDesc stays null until then.
	 */
	public Double getDefaultWeight(){
		return _referencedGoalDesc.getDefaultWeight();
	}
	
	public String getDisplay(){
		return _referencedGoalDesc.getDisplay();
	}
	
	public double getLargestWeight(){
		return _referencedGoalDesc.getLargestWeight();
	}
	
	public IloXMLLocation getLocalization(){
		return super.getLocalization();
	}
	
	public String getName(){
		if (_referencedGoalDesc != null)
			return _referencedGoalDesc.getName();
		return super.getName();
	}
	
	/**
	 * Ignored so weights come from the referenced goal; setObjectiveWeight still stores
	 * _objectiveWeight but changes no default weight here.
	 */
	public void setDefaultWeight(Double defaultWeight){
		// do nothing 
	}
	
	public double getSmallestWeight(){
		return _referencedGoalDesc.getSmallestWeight();	
	}
	
	public String getValueFormat(){
		return _referencedGoalDesc.getValueFormat();
	}
	
	public boolean isActiveByDefault(){
		return _referencedGoalDesc.isActiveByDefault();
	}
	
	public boolean isFindGoalBoundEnabled(){
		return false; // aggregation shall not request extra goalbound
	}
	
	public boolean isGoalConstraintEnabled(){
		return _aggregationDesc==null?_referencedGoalDesc.isGoalConstraintEnabled():false;
		// this checks if this submodel has been used to generate a goalaggregation constraint.
		// or not
	}
	
	public boolean isInOplObjective(){
		return _referencedGoalDesc.isInOplObjective();
	}
	
	public Boolean isMinimize(){
		return _referencedGoalDesc.isMinimize();
	}

	public boolean isMonitored(){
		return  _referencedGoalDesc.isMonitored();
	}
	
	public boolean isVisible(){
		return  _referencedGoalDesc.isVisible();
	} 
	
	public boolean isSupportingRequirements(){
		return  _referencedGoalDesc.isSupportingRequirements();
	} 
	
	
	String _modelName;
	IloGoalAggregationDesc _aggregationDesc;
	
	IloGoalDesc _referencedGoalDesc;


	private static final long serialVersionUID = 8374481340386504100L;
}
