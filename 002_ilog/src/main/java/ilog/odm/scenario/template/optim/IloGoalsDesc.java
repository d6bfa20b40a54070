package ilog.odm.scenario.template.optim;

import ilog.odm.scenario.IloXMLLocatedObject;
import ilog.odm.utils.IloXMLLocation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * <code>IloGoalsDesc</code> represents the description of the complete
 * collection of goals composing the objective function.
 */
public class IloGoalsDesc extends IloXMLLocatedObject {


  public IloGoalsDesc(IloXMLLocation loc) {
    super(loc);
    // Starts as an empty list, so counts are 0 before any goal is added; the first addGoalDesc
    // replaces it with null.
    _visibleGoals = new ArrayList<IloGoalDesc>();
    _dexprs = new HashMap<String, IloDexprDesc>();
  }

  /**
   * Add a goal to this collection. 
   */
  void addGoalDesc(IloGoalDesc goalDesc) {
    _goals.add(goalDesc);
    // Clears the visible-goal cache, which is rebuilt on the next visible query. Visibility
    // changes made to goals after that query are not picked up until another goal is added.
    _visibleGoals=null;
  }
  
  void addDexprDesc(IloDexprDesc dexprDesc) {
	  // Keyed by name, so a second dexpr with the same name replaces the first.
	  _dexprs.put(dexprDesc.getName(),dexprDesc);
  }
  
  /**
   * Returns the total number of goals. This count includes non-visible goals.
   * 
   */
  public int getGoalsCount() {
    return _goals.size();
  }
  
  /**
   * Returns the number of goals that are visible.
   */
  public int getVisibleGoalsCount() {
	if(_visibleGoals==null){
		_visibleGoals=computeVisibleGoals();
	}
    return _visibleGoals.size();
  }
  
  private List<IloGoalDesc> computeVisibleGoals() {
	List<IloGoalDesc> visibleGoals=new ArrayList<IloGoalDesc>();
	for(Iterator<IloGoalDesc> iterator=_goals.iterator();iterator.hasNext();){
		IloGoalDesc goalDesc=iterator.next();
		if(goalDesc.isVisible()){
			visibleGoals.add(goalDesc);
		}
	}
	return visibleGoals;
  }
  
  /**
   * Returns the collection of goals as a <code>Collection</code>. This collection 
   * includes all goals, visible or not.
   */
  public Collection<IloGoalDesc> getGoals() {
    // Returns the backing list itself. Adding through it bypasses addGoalDesc and leaves the
    // visible cache as it was.
    return _goals;
  }

  /**
   * Returns the <code>Iterator</code> over the goals collection. This iterator
   * includes all goals, visible or not.
   */
  public Iterator<IloGoalDesc> goals() {
    return _goals.iterator();
  }
  
  /**
   * Returns the <code>IloGoalDesc</code> at position <code>index</code> in the
   * collection.
   */
  public IloGoalDesc getGoalDescription(int index) {
    return _goals.get(index);
  }
  
  /**
   * Returns the <code>IloGoalDesc</code> at position <code>rank</code> in the
   * visible goals.
   */
  public IloGoalDesc getVisibleGoalDescription(int rank) {
    if(_visibleGoals==null){
      _visibleGoals=computeVisibleGoals();
    }
    // Rank counts visible goals only, in insertion order. With A visible, B hidden and C visible,
    // rank 1 gives C, while getGoalDescription(1) gives B.
    return _visibleGoals.get(rank);
  }

  /**
   * Returns the total number of dexprs. 
   */
  public int getDexprCount() {
	return _dexprs.size();
  }
  
/**
 * Returns the collection of dexprs as a <code>Collection</code>. 
 */
  public Collection<IloDexprDesc> getDExprs() {
	  // These are HashMap values, so iteration order is not insertion order.
	  return _dexprs.values();
  }

  /**
   * Returns the collection of dexprs as an <code>Iterator</code>. 
 */
  public Iterator<IloDexprDesc> dexprs() {
	return _dexprs.values().iterator();
  } 

  /**
   * Returns the <code>IloDexprDesc</code> named as specified. 
 */
  public  IloDexprDesc getDexprDesc(String name){
	return _dexprs.get(name);
  } 


  public Object acceptVisitor(IloOptimizationDescVisitor v, Object input) {
    return v.visitGoalsAndDexprDesc(this, input);
  }


  
  /**
   *  Returns the  goalDesc with the given name (null if no such goal exists).
   */
  public IloGoalDesc getGoalDesc(String name) {
	  for(Iterator<IloGoalDesc> iterator=_goals.iterator();iterator.hasNext();){
		  IloGoalDesc goalDesc=iterator.next();
		  // The first match in insertion order wins. A null name matches nothing, so null is
		  // returned.
		  if(goalDesc.getName().equals(name)){
			  return goalDesc;
		  }
	  }
  	return null;
  }
  
  /**
   *  Returns true if at least one goal has its goal constraint enabled.
   */
   public boolean isGoalConstraintEnabled(){
	   // An empty collection yields false.
	   for(Iterator<IloGoalDesc> iterator=_goals.iterator();iterator.hasNext();){
		  		IloGoalDesc goalDesc=iterator.next();
		  		if(goalDesc.isGoalConstraintEnabled()) return true;
	   }
   	return false;
   }
  
   /**
    * Returns true if at least one goal has its FindGoalBound enabled.
    */
 public boolean isFindGoalBoundEnabled() {
	 for(Iterator<IloGoalDesc> iterator=goals();iterator.hasNext();){
		 IloGoalDesc goalDesc= iterator.next();
	      if (goalDesc.isFindGoalBoundEnabled()){
	    	  return true;
	      }
	  }
	 return false;
	}
 
  private final List<IloGoalDesc> _goals = new ArrayList<IloGoalDesc>();
  private List<IloGoalDesc> _visibleGoals;
  private final Map<String, IloDexprDesc> _dexprs;
  
  private static final long serialVersionUID = -6100133232720770423L;
}
