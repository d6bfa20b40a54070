package ilog.odm.scenario.template.optim;

import ilog.odm.resource.IloOdmResourceProvider;
import ilog.odm.scenario.IloXMLLocatedObject;
import ilog.odm.utils.IloXMLLocation;

/**
 * <code>IloGoalDesc</code> represents a goal in the collection of
 * {@link ilog.odm.scenario.template.optim.IloGoalsDesc}.
 */
public class IloGoalDesc extends IloXMLLocatedObject {

  /**
   * Weight reported by getDefaultWeight for any goal that is not activable, and the starting
   * default weight until one is computed or set.
   */
  public static Double DUMMY_WEIGHT=new Double(1.0); 
  
  /**
   * MessageFormat that shows the goal value on its own, used when no value format is given.
   */
  private static final String DEFAULT_VALUE_FORMAT = "{0}"; //$NON-NLS-1$

  /**
   * Builds a new <code>IloGoalDesc</code>.  The goal is automatically added to
   * the collection.
   */
  public IloGoalDesc(IloXMLLocation loc, IloGoalsDesc goals,
                     String name, String display, String valueFormat) {
    super(loc);
    _name = name;
    _display =
    	IloOdmResourceProvider.getResourceProvider().getGlobalizedString(display);
    _valueFormat = (valueFormat != null) ? valueFormat : DEFAULT_VALUE_FORMAT;
    // addGoalDesc only stores the reference and clears the visible-goal cache. It must not rely on
    // subclass fields, which are still unset at this point.
    goals.addGoalDesc(this);
  }

  /**
   * Returns the weight of this goal.
   * If the goal is not in objective function or not
   * active by default, then the applicable weight is 0
   * @return double
   */
  public double getApplicableWeight() {
	// A goal that is not activable always ends up at 0 here, because isActiveByDefault is false
	// for it. Its dummy weight of 1.0 is never applied. Example: a default of 2.5 in the objective
	// and active gives 2.5; the same goal outside the objective gives 0.
	double applicableWeight=getDefaultWeight().doubleValue();
	if(!isInOplObjective() || !isActiveByDefault()){
		applicableWeight= 0;
	}
	return applicableWeight;
  }
  
  /**
   * Returns the name of this goal.
   * @return The name of this goal (string).
   */
  public String getName() {
    return _name;
  }

  /**
   * Returns the display of this goal, or its name if there is no display.
   * @return The display of this goal (string).
   */
  public String getDisplay() {
    return (_display != null) ? _display : _name;
  }

  /**
   * Returns the value format for this goal.
   * The value format is a MessageFormat.
   * @return the value format of this goal.
   */
  public String getValueFormat() {
    return _valueFormat;
  }
  
  /**
   * Sets this goal as active by default.
   * @param activeByDefault
   */
  public void setActiveByDefault(boolean activeByDefault) {
    _activeByDefault = activeByDefault;
  }
  
  /**
   * Returns if this goal is active by default; an unactivable goal never is.
   */
  public boolean isActiveByDefault() {
    return isActivable() ? _activeByDefault : false;
  }

  /**
   * Sets the smallest weight value to assign to this goal.
   * @param smallestWeight
   */
  public void setSmallestWeight(double smallestWeight) {
	  _smallestWeight=smallestWeight;
  }
  public double getSmallestWeight() {
	  return _smallestWeight;
  }

  /**
   * Sets the largest weight value to assign to this goal.
   * @param largestWeight
   */
  public void setLargestWeight(double largestWeight) {
	  _largestWeight=largestWeight;
  }
  public double getLargestWeight() {
	  return _largestWeight;
  }
  
  /**
   * Computes the default weight as 1 bounded by the smallest and largest weights.
   */
  public void computeDefaultWeight() {
	  // Clamps 1 into [smallest, largest]. The defaults 0.01 and 10000 give 1, smallest 5 gives 5,
	  // and largest 0.5 gives 0.5. The min is applied last, so if smallest exceeds largest the
	  // largest wins: smallest 20 and largest 10 give 10.
	  _defaultWeight=new Double(Math.min(Math.max(getSmallestWeight(), 1), getLargestWeight()));
  }
    
  /**
   * Sets the recommended weight for this goal, bounded by the smallest
   * and largest weights.
   * @param defaultWeight
   */
  public void setDefaultWeight(Double defaultWeight) {
	  // Same clamp as computeDefaultWeight, applied to the given value: with the default bounds,
	  // 50000 becomes 10000 and 0 becomes 0.01. The argument must not be null, since it is
	  // unboxed.
	  double actualWeight= Math.min(Math.max(getSmallestWeight(), defaultWeight.doubleValue()), getLargestWeight());
	  _defaultWeight = new Double(actualWeight);
  }
  public Double getDefaultWeight() { 
	  // A stored weight is hidden while the goal is not activable, and is returned unchanged once
	  // the goal becomes activable again.
	  return isActivable() ? _defaultWeight : IloGoalDesc.DUMMY_WEIGHT;
  }

  /**
   * Sets the weight for this goal.
   * @param weight
   */
  public void setObjectiveWeight(Double weight) {
	  // The raw model weight is recorded unclamped before the default weight receives the clamped
	  // copy. A null weight is still recorded here, then throws when setDefaultWeight unboxes it.
	  _objectiveWeight = weight;
	  setDefaultWeight(weight);
  }
  /**
   * Returns the weight of this goal as defined in the model for
   * aggregation, if any.
   */
  public Double getObjectivetWeight() { 
	  return _objectiveWeight;
  }

  public Object acceptVisitor(IloOptimizationDescVisitor v, Object input) {
    return v.visitGoalDesc(this, input);
  }

  /**
   * Returns if the goal is registered in the Objective Function;
   * @return boolean
   */
  public boolean isInOplObjective() {
	  return _isInOplObjective;
  }
  
  /**
   * set the goal is registered in the Objective Function.
   */
  public void setIsInOplObjective(boolean isInOplObjective) {
	  _isInOplObjective =  isInOplObjective;
  }
  
  /**
   *  Returns  the type (minimize/maximize) for the objective.
   *  @return Boolean either "null",  or true (for minimize) or false(for maximize)
   */
  public Boolean isMinimize() {
	  return _isMinimize;
  }

  /**
   *  Sets the type (minimize/maximize) for the objective.
   */
  public void setIsMinimize(Boolean isMinimize) {
	  _isMinimize = isMinimize;
  }
  
  /**
   *  Returns true if a FindGoalBound for this goal should be generated
   */
  public boolean isFindGoalBoundEnabled() {
	  return _isFindGoalBoundEnabled;
  }
  
  /**
   * Sets if a FindGoalBound for this goal should be generated
   */
  public void setFindGoalBoundEnabled(Boolean isFindGoalBoundEnabled) {
	  if (isFindGoalBoundEnabled != null) // null keeps the current value
		  _isFindGoalBoundEnabled = isFindGoalBoundEnabled.booleanValue();
  }
  
  /**
   * Returns if a GoalConstraint for this goal must be added to requirement
   * when the goalconstraint is selected in the user assumption
   */
  public boolean isGoalConstraintEnabled() {
	  return _isGoalConstraintEnabled;
  }
  
  /**
   * Sets if a GoalConstraint for this goal must be added to requirement
   * when the goalconstraint is selected in the user assumption
   */ 
  public void setGoalConstraintEnabled(Boolean isGoalConstraintEnabled) {
	  if (isGoalConstraintEnabled != null) // null keeps the current value
		  _isGoalConstraintEnabled = isGoalConstraintEnabled.booleanValue();
  }
  /**
   *  Returns true if the goal can be monitored
   */
  public boolean isMonitored() {
	  return _isMonitored;
  }
  
  /**
   * Sets if the goal can be monitored
   */
  public void setMonitored(Boolean isMonitored) {
	  if (isMonitored != null) // null keeps the current value
		  _isMonitored = isMonitored.booleanValue();
  }
  /**
   * return true if the goal is visible from user (in optimization panel)
   */
  public boolean isVisible() {
	  return _isVisible;
  }
  
  /**
   * set if the goal is visible from user
   */
  public void setVisible(Boolean isVisible) {
	  if (isVisible != null) // null keeps the current value
		  _isVisible = isVisible.booleanValue();
  }
  
  public  boolean isReference(){
  	return false;
  }

  /**
   * return true if the goal is "activable":
   * it must be visible and flagged as activable.
   */ 
  public boolean isActivable() {
	  // Visibility is read through isVisible, so a subclass that overrides isVisible also changes
	  // activability.
	  return isVisible() && _isActivable;
  }
  
  /**
   * set if the goal can be activated in the optimization panel
   */
  public void setActivable(Boolean isActivable) {
	  // null keeps the current value, as in the other Boolean setters.
	  if (isActivable != null)
		  _isActivable = isActivable.booleanValue();
  }
  
 /**
   * return true if the goal supports associated optimization of requirements.
   */    
  public boolean isSupportingRequirements() {
	  return _isSupportingRequirements;
  }

  /**
   * Sets if the goal supports associated optimization of requirements.
   */ 
  public void setSupportingRequirements(boolean isSupportingRequirements) {
	  _isSupportingRequirements=isSupportingRequirements;
  }
    
  
  /**
   * Returns true if the goal is an "aggregated" subgoal.
   */ 
  public boolean isAggregatedSubGoal() {
	  return _isAggregatedSubGoal;
  }

  /**
   * Sets if the goal is an "aggregated" subgoal.
   */ 
  public void setAggregatedSubGoal(boolean isAggregatedSubGoal) {
	  _isAggregatedSubGoal=isAggregatedSubGoal;
  }

  	
  private final String _name;
  private final String _display;
  private final String _valueFormat;
 
  private boolean _activeByDefault=true;
  private double _smallestWeight=0.01;
  private double _largestWeight=10000;
  private Double _defaultWeight=DUMMY_WEIGHT;
  
  private Double _objectiveWeight;
  private boolean _isInOplObjective;
  private Boolean _isMinimize = null;
  
  private boolean _isGoalConstraintEnabled=true;
  private boolean _isFindGoalBoundEnabled=true;
  private boolean _isVisible=true;
  private boolean _isMonitored=true;
  private boolean _isActivable=true;
  private boolean _isAggregatedSubGoal=false;
  
  private boolean _isSupportingRequirements=true;
  
  private static final long serialVersionUID = -3776580270128858993L;  
}
