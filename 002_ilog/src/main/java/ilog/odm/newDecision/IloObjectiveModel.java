package ilog.odm.newDecision;

import ilog.concert.IloException;
import ilog.concert.IloModeler;
import ilog.concert.IloNumExpr;
import ilog.concert.IloObjective;
import ilog.concert.IloObjectiveSense;
import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloScenario;
import ilog.odm.datasvc.IloTable;
import ilog.odm.decision.cplex.scenario.IloEngineRequest;
import ilog.odm.scenario.IloScenarioHelper;
import ilog.odm.scenario.IloScenarioInput;
import ilog.odm.scenario.template.optim.IloGoalDesc;
import ilog.odm.scenario.template.optim.IloGoalsDesc;
import ilog.odm.utils.IloIssueReporter;
import ilog.opl.IloOplModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Model of an objective provided by a user.
 * <p>
 * <p>It can create an objective expressions for finding solutions, or for finding bounds (best value
 * or worse value).</p>
 * <p>For finding solutions the objective is created taking into account the weights and active condition
 * of each goal. For bounds the objective is created possibly using the active condition of the goal.
 * <p>The objective is created from the IloGoalDesc that comes from the design page (in the Scenario
 * template). External goals (from the scenario) are taken into account applying the weights and
 * active conditions on the model goals.
 * <p>As the IloGoalDesc have ids (Concert object names), this class retrieves the Concert equivalent
 * objects from the IloOplModel.
 * <p>The Concert equivalent of each goal expression is retrieved on each "update".
 */
public class IloObjectiveModel {

	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

	private final HashMap<String, IloGoalModel> _modelGoalsByName = new HashMap<String, IloGoalModel>();

	private Map<IloModeler, IloObjective> _savedObjectives = null;

	/**
	 * Goals are keyed by descriptor name, so a later descriptor with the same name replaces an
	 * earlier one.
	 */
	public IloObjectiveModel(IloGoalsDesc descs) {
		for (IloGoalDesc desc : descs.getGoals()) {
			_modelGoalsByName.put(desc.getName(), new IloGoalModel(desc));
		}
	}

	/**
	 * Gets the ModelGoal given its name.
	 * @param id the goal name, which is its Concert identifier
	 * @return The IloModelGoal associated to this name or null if not found
	 */
	public IloGoalModel getModelGoalByName(String id) {
		return _modelGoalsByName.get(id);
	}

	/**
	 * @return true if the objective contains goals
	 */
	public boolean hasGoals() {
		return ! _modelGoalsByName.isEmpty();
	}

	/**
	 * Creates a new objective.<p>
	 * Depending on the engine request, this method will setup:<ul>
	 * <li>A single goal objectives<br>
	 * Sets the objective of the model with a single objective which is defined 
	 * by the given the goal's name (the Concert object id)</li>
	 * <li>The OPL objective with the scenario setting<br>
	 * If the model's objective does not exists, there is no need to create
	 * a weighted goals objective.
	 * If the model's objective exists (i.e., min 0, or max 0), the OPL model's
	 * objective should be replaced by this weighted goals objective.</li>
	 * </ul>
	 * <p>Note out model may have no goal at all.
	 * 
	 * @param oplModel The IloOplModel
	 * @param modeler the Concert environment
	 * @param request the engine request
	 * @param currentScenario the scenario providing the goal settings, may be null
	 * @param reporter the issue reporter
	 */
	public void makeObjective(IloOplModel oplModel, IloModeler modeler, IloEngineRequest request, IloScenario currentScenario, IloIssueReporter reporter) {
		
		// Concert's checked IloException is rethrown unchecked, so callers need not declare it.
		try {
			// A bounds request ignores the scenario's weights and active flags and optimizes a
			// single goal alone.
			if (request.isSearchBoundsRequest()) {
				setupBestOrWorstBoundObjective(oplModel, modeler, request, reporter);
			} else {
				if (null != currentScenario) {
					updateGoalWeights(currentScenario);
				}
				setupSolveObjective(oplModel, modeler, reporter);
			}
		} catch (IloException e) {
			throw new RuntimeException(e);
		}

	}

	/**
	 * Updates the goal weights.
	 * @param scenario The scenario
	 */
	private void updateGoalWeights(IloScenario scenario) {
		
		if (null == scenario) {
			return;
		}
		final IloScenarioInput input = IloScenarioHelper.getScenarioInput(scenario);
		final IloTable goals = input.getGoalSettings().getTable();
		for (final IloRow row : goals.getRows()) {
			final String goalId = row.getStringValue(0);
			final Double weight = (Double) row.getValue(2);
			final Boolean active = (Boolean) row.getValue(1);
			
			updateOneGoal(goalId, weight, active);
		}
	}
	
	
	/**
	 * Updates a given goal's state, that is the weight and active flag provided by the user
	 * through the Scenario template's UI.
	 * @param goalId The IloGoal Id
	 * @param newWeight The new goal weight
	 * @param newActive The new active state
	 */
	public void updateOneGoal(String goalId, Double newWeight, Boolean newActive) {
		IloGoalModel modelGoal = getModelGoalByName(goalId);
		if (null != modelGoal) {
			modelGoal.update(newWeight, newActive);
		}

	}



	/**
	 * Creates a new best or worst bound objective.
	 * The new objective replaces the OPL model's objective.
	 * @param oplModel The IloOplModel
	 * @param modeler The Concert environment
	 * @param request The engine request containing the goal name and whether we look for the best or worst bound
	 * @param reporter The issue reporter used to log the issue in case of failure of the IloNumExpr extraction from the Concert model 
	 * @throws IloException if the goal expression is not defined in the Concert model
	 */
	private void setupBestOrWorstBoundObjective(IloOplModel oplModel, IloModeler modeler, IloEngineRequest request, IloIssueReporter reporter)
					throws IloException {
		
		String goalId = request.getGoalId();
		IloGoalModel goalModel = getModelGoalByName(goalId);
		
		// The default goal sense is defined by the UX (i.e. in the goal descriptor) 
		boolean isMinimize = goalModel.isMinimize();
		
		// For the worst bound, we inverse the meaning of minimize/maximize objective's sense 
		if (! request.findBestGoalBound()) {
			isMinimize = ! isMinimize;
		}
		
		IloNumExpr expr = goalModel.retrieveAndStoreConcertExpr(oplModel, reporter);
		if (null == expr) {
			return; // error already logged
		}
		
		// The first bounds search on a modeler replaces the OPL objective. Later searches on the
		// same modeler replace the bound objective added last time, because the OPL objective has
		// already been removed from that modeler.
		IloObjective oldObjective = oplModel.getObjective();
		if (null == _savedObjectives) {
			_savedObjectives = new HashMap<IloModeler, IloObjective>();
		} else if (_savedObjectives.containsKey(modeler)) {
			oldObjective = _savedObjectives.get(modeler);
		}
		
		IloObjective newObj = changeObjective(modeler, expr, isMinimize ? IloObjectiveSense.Minimize : IloObjectiveSense.Maximize, oldObjective);
		// Remember what this modeler now holds, so the next bounds search removes this objective.
		_savedObjectives.put(modeler, newObj);
		
	}

	/**
	 * Updates the objective of the model, possibly adding all weighted active goals
	 * <p>This method will setup an objective which has the sense of the OPL objective and is made
	 * of the weighted goals, that is the weights and expressions of each active goal.
	 * <p>If the model's objective does not exists, there is no need to create
	 * a weighted goals objective.
	 * If the model's objective exists (i.e., min 0, or max 0), the OPL model's
	 * objective should be replaced by this weighted goals objective.
	 * <p>Note out model may have no goal at all.
	 * <p>If there is no OPL model objective, this method will do nothing
	 * @param oplModel The IloOplModel
	 * @param modeler The Concert environment
	 * @param reporter The issue reporter to handle any issue
	 */
	private void setupSolveObjective(IloOplModel oplModel, IloModeler modeler, IloIssueReporter reporter) throws IloException {
		
		IloObjective oplObjective = oplModel.getObjective();
	
		if (null == oplObjective) {
			return;
		}
		
		// The OPL objective's sense decides the sign applied to each goal's weight.
		final List<IloNumExpr> nonZeroWeightedGoalExprs = buildWeightedGoalsExpressions(oplModel, modeler, oplObjective.getSense(), reporter);
		
		if (! nonZeroWeightedGoalExprs.isEmpty()) { 
			setupWeightedSolveObjective(modeler, oplObjective, nonZeroWeightedGoalExprs);
		} else if (hasGoals()) {
			// All goals have a zero weight: the model has no objective at all
			modeler.remove(oplObjective);
		}
	}

	/**
	 * Constructs the new weighted goal objective and assigns it to the model's objective.
	 * @param modeler The Concert environment
	 * @param formerObjective The former OPL objective
	 * @param objExprs The weighted expressions of one or more active goal.
	 * @throws IloException when the weighted goal objective could not be created
	 */
	private void setupWeightedSolveObjective(IloModeler modeler, IloObjective formerObjective, List<IloNumExpr> objExprs) throws IloException {
		IloNumExpr newObjectiveExpr = modeler.sum(objExprs.toArray(new IloNumExpr[objExprs.size()]));
		changeObjective(modeler, newObjectiveExpr, formerObjective);
	}

	/**
	 * Returns the new objective created by modeler, based on the provided expression. 
	 * The sense of the created objective is the same as the one from formerObjective.
	 * The formerObjective object is deleted, and a new objective is added to the modeler.
	 * @param modeler The Concert environment
	 * @param newObjectiveExpr The expression of the new objective
	 * @param formerObjective The formerObjective to use for initialising the new objective.
	 * @return The execution of modeler.add(modeler.minimize(newObjectiveExpr)) or modeler.add(modeler.maximize(newObjectiveExpr))
	 * @throws IloException when an IloException is thrown by Concert when calling add(modeler.minimize(newObjectiveExpr))
	 */
	private IloObjective changeObjective(IloModeler modeler, IloNumExpr newObjectiveExpr, IloObjective formerObjective) throws IloException {
		return changeObjective(modeler, newObjectiveExpr, formerObjective.getSense(), formerObjective);
	}


	/**
	 * Returns the new objective created by modeler, based on the provided expression. 
	 * The sense of the created objective is newObjectiveSense.
	 * The formerObjective object is deleted, and a new objective is added to the modeler.
	 * @param modeler The Concert environment
	 * @param newObjectiveExpr The expression of the new objective
	 * @param newObjectiveSense The sense of the new objective 
	 * @param formerObjective The formerObjective to remove from the modeler. If null, the delete is not performed.
	 * @return The execution of modeler.add(modeler.minimize(newObjectiveExpr)) or modeler.add(modeler.maximize(newObjectiveExpr))
	 * @throws IloException when an IloException is thrown by Concert when calling add(modeler.minimize(newObjectiveExpr))
	 */
	private IloObjective changeObjective(IloModeler modeler, IloNumExpr newObjectiveExpr, IloObjectiveSense newObjectiveSense, IloObjective formerObjective) throws IloException {
		// The new objective is built before the former one is removed. A null former objective
		// means nothing is removed.
		IloObjective newObjective;
		if (IloObjectiveSense.Minimize.equals(newObjectiveSense)) {
			newObjective = modeler.minimize(newObjectiveExpr);
		} else {
			newObjective = modeler.maximize(newObjectiveExpr);
		}
		if (null != formerObjective) {
			modeler.remove(formerObjective);
		}
		return (IloObjective)modeler.add(newObjective);
	}

	/**
	 * Creates a list containing the weighted expression of each goal of the model
	 * which weight is not zero.
	 * @param oplModel The IloOplModel
	 * @param modeler The Concert environment
	 * @param sense The sense of the objective to apply on the goal.
	 * @param reporter The issue reporter to handle any issue
	 * @return A list of expressions of the goals, which may be empty, containing the multiplication of the goal expression and the weight. If a weight is zero, the goal is simply not taken into account, and no multiplication is performed
	 * @throws IloException when the IloNumExpr could not be retrieved
	 */
	private List<IloNumExpr> buildWeightedGoalsExpressions(IloOplModel oplModel, IloModeler modeler, IloObjectiveSense sense, IloIssueReporter reporter) throws IloException {
		List<IloNumExpr> objExprs = new ArrayList<IloNumExpr>();
		// Minimize maps to +1 and every other sense to -1.
		int senseAsInt = IloObjectiveSense.Minimize.equals(sense) ? 1 : -1;
		
		// HashMap iteration order is unspecified, so the order of terms in the sum is arbitrary.
		for (IloGoalModel modelGoal : _modelGoalsByName.values()) {
			// The expression is retrieved and stored even for zero-weight goals, so every goal is
			// refreshed on each update.
			IloNumExpr expr = modelGoal.retrieveAndStoreConcertExpr(oplModel, reporter);
			
			// Ignore goals with zero weight (this applies to both active and inactive goals)
			double weight = modelGoal.getWeight();
			if (0.0 == weight) {
				continue;
			}
			if (null == expr) {
				continue; // no expression to weigh for this goal
			}
			
			if (null == objExprs) {
				objExprs = new ArrayList<IloNumExpr>();
			}
			
			// The goal has an objective that we want to compare, and that comparison 
			// depends on the sense of the final objective's expr and on the sense of the goal
			// e.g.: 
			//		final objective expr maximise :
			//		 		if a goal expr minimise : 
			//				 			we want to add the opposite of the numeric value of the goal (so the goal is maximised) plus the previous objective -> final negative coeff (-1.weight)
			//				 		if a goal expr is maximise : we want the previous objective plus the goal -> positive coeff (weight)
			//				 		
			//		final objective expr minimise :
			//		 		if a goal expr minimise : 
			//				 			we want to add the numeric value of the goal (so the goal is minimised) plus the previous objective -> positive coeff (+1.weight)
			//				 		if a goal expr is maximise : we want to substract the goal plus the previous objective -> final negative coeff (-weight)
			int goalSense = senseAsInt;
			if (modelGoal.isMaximize()) {
				goalSense *= -1;
			}
			// For example, a maximize goal of weight 2 inside a minimize objective gets 1 * -1 * 2
			// = -2.
			double algebraicWeight = goalSense * weight;
	
			// An exact product of 1 keeps the bare goal expression and avoids a needless product
			// node.
			if (1.0 != algebraicWeight) {
				// Apply a multiplier to the goal expression
				expr = modeler.prod(algebraicWeight, expr);
			}
	
			objExprs.add(expr);
		}
		return objExprs;
	}



	/**
	 * Helper class that will iterate over the visible goals of the model
	 * <p>This loops over the goals that are declared visible by the UI.
	 * Some goals may be invisible, i.e. internal, and should be ignored for the processing that follows.
	 * <p>Uses a simple iterator to abstract the visibility condition of a goal, and avoid keeping another cached list of visible goals. 
	 * @return the iterator over the visible goals
	 */
	public Iterator<IloGoalModel> getVisibleGoals() {
		return new VisibleGoalsIterator();
	}

	/**
	 * Iterator over the visible goals of the model
	 */
	class VisibleGoalsIterator implements Iterator<IloGoalModel> {

		/**
		 * The master iterator over all goals.
		 * It enumerates all goals to find the next visible one
		 */
		Iterator<IloGoalModel> _master;

		/**
		 * the next visible goal
		 */
		IloGoalModel _next;

		/**
		 * true when the goal after the one last returned is still to be found
		 */
		boolean _advance;

		VisibleGoalsIterator() {
			_master = _modelGoalsByName.values().iterator();
			// Fill the look-ahead now so hasNext() is right before the first next().
			computeNext();
		}

		/**
		 * <p>Find the next visible goal by scan for visible goal state in the loop through all goals
		 */
		private void computeNext() {
			while (_master.hasNext()) {
				IloGoalModel model = _master.next();
				if (model.isVisible()) {
					_next = model;
					return;
				}
			}
			_next = null;
		}

		private void advanceIfNeeded() {
			if (_advance) {
				_advance = false;
				computeNext();
			}
		}

		/**
		 * Removes the goal last returned by next().
		 */
		@Override
		public void remove() {
			if (!_advance) {
				throw new IllegalStateException();
			}
			_master.remove();
		}


		@Override
		public boolean hasNext() {
			advanceIfNeeded();
			return _next != null;
		}

		@Override
		public IloGoalModel next() {
			advanceIfNeeded();
			IloGoalModel next = _next;
			// Advance lazily, so remove() still acts on the goal returned here.
			_advance = null != next;
			return next;
		}


	}

}
