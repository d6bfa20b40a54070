package ilog.odm.scenario.style;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Vector;

/**
 * The style of a decision service.
 * <p>
 * It holds the style trees of the inputs, rule tasks and results, and the styles of the goals.
 * </p>
 */
public class IloDecisionServiceStyle implements Serializable {
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	private static final long serialVersionUID = 3897694197854639748L;
	/**
	 * The three roots are fixed at construction; only their children change.
	 */
	private final IloScenarioTreeStyle _rootInput, _rootRuleTask, _rootResult;
	private boolean _goalWeightEnabled;
	public Vector _goalStyles;
	
	public IloDecisionServiceStyle() {
		_rootInput = new IloScenarioTreeStyle("INPUT");
		_rootRuleTask = new IloScenarioTreeStyle("RULETASK");
		_rootResult = new IloScenarioTreeStyle("RESULT");
		// Goal weights are writable by default.
		_goalWeightEnabled = true;
		_goalStyles = new Vector();
		
		// Root names start as these key strings, not as the root ids.
		_rootInput.setItemName("DecisionServiceStyle.RootInput.DefaultName");
		_rootRuleTask.setItemName("DecisionServiceStyle.RootRuleTask.DefaultName");
		_rootResult.setItemName("DecisionServiceStyle.RootResult.DefaultName");
	}
	
	/**
	 * Keeps at most one style per goal id. A replaced style is removed and the new one appended,
	 * so its rank moves to the end.
	 */
	public void addGoalStyle(IloGoalStyle style){
		IloGoalStyle oldStyle = getGoalStyle(style.getGoalId());
		if (oldStyle!=null)
			_goalStyles.remove(oldStyle);
		_goalStyles.add(style);
	}
	public int getGoalCount(){
		return _goalStyles.size();
	}
	
	/**
	 * Rank is the position in the goal list. An out-of-range rank makes Vector.elementAt throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public IloGoalStyle getGoalStyle(int rank){
		return (IloGoalStyle)_goalStyles.elementAt(rank);
	}
	
	/**
	 * Returns the style of an input data source.
	 * @param id The identifier of the input data source
	 * @return the style of an input data source.
	 */
	public IloInputDataStyle getInputDataStyle(String id) {
		// Searches the input tree depth-first, excluding the root itself. The first match wins,
		// and null means no input style has this id.
		Iterator it = _rootInput.depthFirstIterator();
		while (it.hasNext()) {
			IloScenarioTreeStyle item = (IloScenarioTreeStyle) it.next();
			if (item instanceof IloInputDataStyle && item.getItemId().equals(id)) {
				return (IloInputDataStyle) item;
			}
		}
		return null;
	}
	/**
	 * Returns the root node of the input tree style.
	 * @return the root node of the input tree style.
	 */
	public IloScenarioTreeStyle getRootInputStyle() {
		return _rootInput;
	}
	/**
	 * Returns the root node of the rule task tree style.
	 * @return the root node of the rule task tree style.
	 */
	public IloScenarioTreeStyle getRootRuleTaskStyle() {
		return _rootRuleTask;
	}
	/**
	 * Returns the root node of the result tree style.
	 * @return the root node of the result tree style.
	 */
	public IloScenarioTreeStyle getRootResultStyle() {
		return _rootResult;
	}

	/**
	 * Returns the style of a rule template. 
	 * @param id The identifier of the rule template
	 * @return the style of a rule template. Returns null
	 */
	public IloTemplateStyle getRuleTemplateStyle(String id) {
		return null;
	}
	
	/**
	 * Returns the style of a query template. 
	 * @param id The identifier of the query template
	 * @return the style of a query template. Returns null
	 */
	public IloTemplateStyle getQueryTemplateStyle(String id) {
		return null;
	}
	
	/**
	 * Returns the style of a populate template. 
	 * @param id The identifier of the populate template
	 * @return the style of a populate template. Returns null
	 */
	public IloTemplateStyle getPopulateTemplateStyle(String id) {
		return null;
	}
	
	/**
	 * Returns the style of any node of the tree. 
	 * @param id The identifier of a node (rule task, result, input query or goal)
	 * @return always null
	 */
	public IloScenarioTreeStyle getItemStyle(String id) {
		return null;
	}
	/**
	 * Returns the style of a result dataset
	 * @param id The id of the result dataset
	 * @return the style of a result dataset
	 */
	public IloResultStyle getResultStyle(String id) {
		Iterator it = _rootResult.depthFirstIterator();
		while (it.hasNext()) {
			IloScenarioTreeStyle item = (IloScenarioTreeStyle) it.next();
			if (item instanceof IloResultStyle && item.getItemId().equals(id)) {
				return (IloResultStyle) item;
			}
		}
		return null;
	}
	/**
	 * Returns the style of a rule task
	 * @param id The id of the rule task
	 * @return the style of a rule task
	 */
	public IloRuleTaskStyle getRuleTaskStyle(String id) {
		Iterator it = _rootRuleTask.depthFirstIterator();
		while (it.hasNext()) {
			IloScenarioTreeStyle item = (IloScenarioTreeStyle) it.next();
			if (item instanceof IloRuleTaskStyle && item.getItemId().equals(id)) {
				return (IloRuleTaskStyle) item;
			}
		}
		return null;
	}
	/**
	 * Linear search by goal id; returns null when no style was added for it.
	 */
	public IloGoalStyle getGoalStyle(String id) {
		Iterator it = _goalStyles.iterator();
		while (it.hasNext()) {
			IloGoalStyle style = (IloGoalStyle) it.next();
			if (style.getGoalId().equals(id)) {
				return style;
			}
		}
		return null;
		
	}
	/**
	 * Checks whether the goal weights are enabled. 
	 * @return <code>true</code> if the goal weights is enabled for writing, <code>false</code> otherwise
	 */
	public boolean isGoalWeightEnabled() {
		return _goalWeightEnabled;
	}
	/**
	 * Sets whether the goal weights are enabled for writing. 
	 * @param yesno <code>true</code> to enable the writing of goal weight, <code>false</code> otherwise
	 */
	public void setGoalWeightEnabled(boolean yesno) {
		_goalWeightEnabled=yesno;
	}

}
