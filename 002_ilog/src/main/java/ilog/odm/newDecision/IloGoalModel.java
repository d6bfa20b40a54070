package ilog.odm.newDecision;

import ilog.concert.IloNumExpr;
import ilog.odm.scenario.template.optim.IloGoalDesc;
import ilog.odm.utils.IloIssueReporter;
import ilog.opl.IloOplElement;
import ilog.opl.IloOplModel;

/**
 * A class representing a goal in a decision model.
 * 
 * This implementation is related to ODM cplex implementation.
 */
public class IloGoalModel {
	
	/**
	 * the copyright notice.
	 */
	public static final String COPYRIGHT_NOTICE ="Copyright IBM Corporation 2005,2012";
	
	private final IloGoalDesc _goalDesc;
	/**
	 * Zero whenever the goal is inactive or its expression was not found in the model.
	 */
	private double _weight; // the applicable weight for this goal 
	
	private IloNumExpr _expr;

	// the breakdown of this goal, set through setGoalBreakdown
	IloBreakdownVariable _variable ;
	
	public  void update(Double newWeight, Boolean newActive){
		
		// A null weight counts as 0 and a null active flag as false.
		double gw = null ==newWeight?0 :newWeight.doubleValue();
		boolean ga = null == newActive?false :newActive.booleanValue();
		update(gw, ga);
	}
	
	
	

	public void update(double newWeight, boolean newActive) {
		// An inactive goal gets weight 0 whatever weight was requested. For example, update(5.0,
		// false) stores 0.
		_weight = newActive?newWeight:0;
		
	}

	


	public IloGoalModel(final IloGoalDesc desc){
		_goalDesc = desc;
		// A null description gives weight 0, but getName, isMinimize and the other accessors then
		// throw.
		_weight = null ==_goalDesc?0:_goalDesc.getApplicableWeight();
	}
	
	/**
	 * the name of this goal
	 */
	public String getName() {
		return _goalDesc.getName();
	}
	
    /**
     * An unset direction counts as minimize, so exactly one of isMinimize and isMaximize is true.
     */
    boolean isMinimize(){
		Boolean minimize = _goalDesc.isMinimize();
		return null == minimize || minimize.booleanValue();
	}
    boolean isMaximize(){
		Boolean minimize = _goalDesc.isMinimize();
		return null != minimize && !minimize.booleanValue();
	}
	public boolean isVisible() {
		return  _goalDesc.isVisible() ;
	}
	
	public boolean isAggregatedSubGoal(){
		return _goalDesc.isAggregatedSubGoal();
	}
	
	public double getWeight(){
		return _weight;
	}

	/**
	 * @param oplModel
	 * @param reporter
	 * @return the IloNumExpr, can be null
	 */
	public IloNumExpr retrieveAndStoreConcertExpr(final IloOplModel oplModel, final IloIssueReporter reporter ) {
		final String goalName = this.getName();
		final IloOplElement goalElem = oplModel.getElement(goalName);
	    // Only a decision expression is stored. Otherwise a warning is raised, the weight drops to
	    // 0 and _expr keeps its previous value, which is null if it was never set.
	    if (goalElem.isDecisionExpression()) {
	    	_expr =  goalElem.asNumExpr();
	    } else {
	    	reporter.warning("ilog.decision.unfoundGoal", new Object[] {goalName}) ;
	    	// a goal that is not found does not count
	    	_weight = 0;
	    }
		return _expr ;
	}

	public IloNumExpr getNumExpr() {		
		return _expr;
	}

	public IloBreakdownVariable getBreakdown() {
		return _variable;
	}

	public void setGoalBreakdown(final IloBreakdownVariable v) {
		_variable = v;
	}

}
