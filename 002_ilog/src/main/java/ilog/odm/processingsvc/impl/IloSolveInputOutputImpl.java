/*
 * Gives a solve task a typed view of its inputs and outputs, which all live as tables in the
 * task's scenario. Goals, goal constraints, decision-variable breakdowns and requirements are thin
 * wrappers over live table rows, so reads see current data and setters write straight into the
 * scenario. Output accessors first check the job's execution status, via getExecutionStatus, and
 * whether a result exists. Clearing and post-processing both pick out the solve output tables with
 * isSolveOutputTable, then pass their ids to a hook from the application context, and then to an
 * overridable method.
 */
package ilog.odm.processingsvc.impl;

import ilog.odm.config.dpc.IloTaskConfig;
import ilog.odm.datasvc.IloDataLocation;
import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloTable;
import ilog.odm.datasvc.impl.IloScenarioImpl;
import ilog.odm.processingsvc.IloExecutionScope;
import ilog.odm.processingsvc.IloInProgressException;
import ilog.odm.processingsvc.IloNoResultException;
import ilog.odm.processingsvc.IloPriority;
import ilog.odm.processingsvc.IloProcessingService;
import ilog.odm.processingsvc.IloUnknownItemException;
import ilog.odm.processingsvc.action.IloClearSolveJobOutputs;
import ilog.odm.processingsvc.action.IloPostProcessSolveJobOutputs;
import ilog.odm.processingsvc.internal.IloSolveInputOutput;
import ilog.odm.resource.IloOdmResourceProvider;
import ilog.odm.scenario.IloNamespaceView;
import ilog.odm.scenario.IloScenarioDataLink;
import ilog.odm.scenario.IloScenarioHelper;
import ilog.odm.scenario.IloTableIds;
import ilog.odm.scenario.data.IloRowKeyImpl;
import ilog.odm.scenario.input.IloDecisionVariableConstraints;
import ilog.odm.scenario.report.IloJobExecutionInfo;
import ilog.odm.scenario.report.IloRequirementAssociation;
import ilog.odm.scenario.report.IloSolutionReport;
import ilog.odm.scenario.template.IloNameSpaceProfileManager;
import ilog.odm.service.internal.IloHookService;
import ilog.odm.service.solvequeue.JobIOToTaskDetailsConverter;
import ilog.odm.service.solvequeue.TaskDetails;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class IloSolveInputOutputImpl
	extends IloAbstractScenarioTaskInputOutput
	implements IloSolveInputOutput {
	
	public final static String COPYRIGHT_NOTICE =
		"Copyright Sample Vendor 2005,2012";

	/**
	 * Only read and written through getAllowRelaxations and setAllowRelaxations; nothing in this
	 * class acts on it.
	 */
	private boolean _allowRelaxations = true;
	/**
	 * Starts at -1 and changes only through setTimeLimit; no code here reads or checks its value.
	 */
	private long _timeLimit = -1;
	
	public IloSolveInputOutputImpl(
			IloProcessingService ps,
			IloExecutionScope scope,
			IloTaskConfig config) {
		super(ps, scope, config);
	}

	/**
	 * Final, so subclasses change the clearing through clearSolveTaskSpecificOutputs instead. The
	 * ids collected are the tables' own ids (t.getId()), while the filter tests each table's
	 * schema id.
	 */
	public final void clearTaskSpecificOutputs() {
		Collection<String> solveOutputTableIds = new ArrayList<String>();
		for (IloTable t : getScenario().getTables()) {
			if (isSolveOutputTable(t)) {
				solveOutputTableIds.add(t.getId());
			} 
		}
		clearSolveTaskSpecificOutputs(solveOutputTableIds);
	}
	
	/**
	 * Used by subclass to perform any solve specific cleanup of the outputs
	 */
	protected void clearSolveTaskSpecificOutputs(
			Collection<String> solveOutputTableIds) {
		// The hook service is looked up anew on each call; the hook gets the scenario, the
		// selected table ids and the task config name.
		IloHookService service =
			getProcessingService().getApplicationContext()
			.getService(IloHookService.class);
		service.getHook(IloClearSolveJobOutputs.class)
			.invoke(new IloClearSolveJobOutputs.Parameters(getScenario(),
				solveOutputTableIds, getConfig().getName()));
	}
	
	/**
	 * The derived-table test runs first, so a derived table is excluded even if it is also
	 * configured as an output. Otherwise a table counts when the service lists it as an output of
	 * this config and it is an application table, or when its schema id matches one of five
	 * built-in ids. For example, the goal settings table is not in that list, so it is not
	 * cleared.
	 */
	private boolean isSolveOutputTable(IloTable table) {
		String tableId = table.getTableSchema().getId();
		if (IloNameSpaceProfileManager.isDerivedTable(table.getTableSchema())) {
			return false; // Derived tables are never solve outputs.
		}
		if (getProcessingService().isOutputTable(
				getConfig(),
				tableId) &&
			IloNameSpaceProfileManager.isAppTable(tableId)) {
			return true;
		}
		// check specific builtin ones
		String[] solveBuiltinOutputTables = new String[]{
				IloTableIds.DecisionVariableId().toString(),
				IloTableIds.GoalValuesId().toString(),
				IloTableIds.RelaxedRequirementId().toString(),
				IloTableIds.RequirementAssociation().toString(),
				IloTableIds.SolveStatusId()
		};
		// Exact, case-sensitive string match against each built-in id.
		for (int i = 0; i < solveBuiltinOutputTables.length; i++) {
			final String inputTableId = solveBuiltinOutputTables[i];
			if (tableId.equals(inputTableId)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Fetched from the scenario on every call, so the report always reflects the latest stored
	 * solve.
	 */
	private IloSolutionReport getSolveReport() {
		return IloScenarioHelper.getSolveReport(getScenario());
	}



	public double getObjective() throws IloNoResultException,
			IloInProgressException {
		// The in-progress check comes before the no-result check, so a running job reports
		// IloInProgressException rather than IloNoResultException.
		throwExceptionIfIsInProgress();
		throwExceptionIfNoResultAvailable();
		return getSolveReport().getBestObjective();
	}



	public boolean hasSolution() {
		// Unlike isOptimal and getObjective, this makes no in-progress or result check before
		// reading the report.
		return getSolveReport().getResultStatus().hasSolution();
	}



	public boolean isOptimal() throws IloNoResultException,
			IloInProgressException {
		throwExceptionIfIsInProgress();
		throwExceptionIfNoResultAvailable();
		return getSolveReport().getResultStatus().isOptimal();
	}
	
	/**
	 * Wraps one decision-variable row: column 0 holds its id, column 1 its parent's id, column 2
	 * its value and column 3 its explanation. A tree is formed by matching column 1 against a
	 * parent's id.
	 */
	private class IloGoalBreakdownImpl implements IloGoalBreakdown {
		
		private final IloRow _row;
		private final IloGoalBreakdownImpl _parent;
		/**
		 * Filled lazily on the first getChildren call and then reused, so rows added to the table
		 * afterwards are not seen by this instance.
		 */
		protected Collection<IloGoalBreakdown> _children;
		
		public IloGoalBreakdownImpl(IloGoalBreakdownImpl parent, IloRow row) {
			_parent = parent;
			_row = row;
		}
		
		public IloGoalBreakdown getParent() {
			return _parent;
		}
		
		protected String getId() {
			return _row.getStringValue(0);
		}
		
		public String getExplanation() {
			return _row.getStringValue(3);
		}
		
		public double getValue() throws IloNoResultException, IloInProgressException {
			// Checks only that a result exists; an in-progress job is not rejected here.
			throwExceptionIfNoResultAvailable();
			return _row.getDoubleValue(2);
		}
		
		public Collection<IloGoalBreakdown> getChildren()
			throws IloNoResultException, IloInProgressException {
			throwExceptionIfNoResultAvailable();
			// The first call scans the whole decision-variable table for rows whose column 1
			// equals this node's id; each child gets this node as its parent.
			if (_children == null) {
				_children = new ArrayList<IloGoalBreakdown>();
				String myId = getId();
				for (IloRow row : getDecisionVariablesTable().getRows()) {
					if (myId.equals(row.getStringValue(1))) {
						_children.add(new IloGoalBreakdownImpl(this, row));
					}
				}
			}
			return _children;
		}
	}
	
	/**
	 * A top-level goal. Its own data come from a goal settings row (column 0 id, 1 active flag, 2
	 * weight). Because getId is overridden, the inherited getChildren finds the decision-variable
	 * rows whose column 1 equals the goal id.
	 */
	private class IloGoalImpl extends IloGoalBreakdownImpl
		implements IloSolveInputOutput.IloGoal {
		
		private final IloRow _settingsRow;
		
		public IloGoalImpl(IloRow settingsRow) {
			// A goal has no parent and no decision-variable row of its own, so both are passed as
			// null.
			super(null, null);
			_settingsRow = settingsRow;
		}
		
		public String getId() {
			return _settingsRow.getStringValue(0);
		}
		
		public double getWeight() {
			return _settingsRow.getDoubleValue(2);
		}
		
		public boolean isActive() {
			return _settingsRow.getBooleanValue(1);
		}
		
		/**
		 * Uses this task's execution status; setters call it so a running job's inputs are not
		 * edited.
		 */
		private void throwExceptionIfInProgress() throws IloInProgressException {
			if (getExecutionStatus().isInProgress())
				throw new IloInProgressException();			
		}
		
		private void throwExceptionIfNoResultOrInProgress()
			throws IloNoResultException, IloInProgressException {
			throwExceptionIfInProgress();
			throwExceptionIfNoResultAvailable();
		}
		
		/**
		 * Looks up the goal values table by the goal id as the single key column; returns null
		 * when no value row exists yet.
		 */
		private IloRow getValuesRow()
			throws IloNoResultException, IloInProgressException {
			throwExceptionIfNoResultOrInProgress();
			IloTable goalValuesTable = getGoalValuesTable();
			return goalValuesTable.getRowAtKey(
					goalValuesTable.makeRowKey(new Serializable[] {
							getId()
					}));
		}
		
		public void setWeight(double weight) throws IloInProgressException {
			throwExceptionIfInProgress();
			_settingsRow.setDoubleValue(2, weight);
		}
		
		public void setActive(boolean active) throws IloInProgressException {
			throwExceptionIfInProgress();
			_settingsRow.setBooleanValue(1, active);
		}
		
		public double getValue()
			throws IloNoResultException, IloInProgressException {
			// A missing value row is reported as IloNoResultException, the same way as when no
			// result is available at all.
			IloRow valuesRow = getValuesRow();
			if (valuesRow == null) {
				throw new IloNoResultException();
			}
			return valuesRow.getDoubleValue(3);
		}
		
		/**
		 * Min and max bounds are separate rows, keyed by an id built from the goal id and the max
		 * flag, so each can exist without the other.
		 */
		private IloRow getConstraintRow(String goalId, boolean max) {
			return getGoalConstraintsTable().getRowAtKey(
					new IloRowKeyImpl(IloDecisionVariableConstraints
							.makeGoalConstraintId(goalId, max)
							.toString()));
		}
		
		private double getConstraintValue(String goalId, boolean max, int columnIndex,
				double defaultValue) {
			IloRow row = getConstraintRow(goalId, max);
			// A missing row gives the default instead, so an unset bound reads as unbounded.
			return row == null ? defaultValue : row.getDoubleValue(columnIndex);
		}
		
		public double getConstraintMin() {
			// The min bound is read from column 1 of the min row; with no row it is negative
			// infinity.
			return getConstraintValue(getId(), false, 1,
					Double.NEGATIVE_INFINITY);
		}
		
		public double getConstraintMax() {
			// The max bound is read from column 2 of the max row; with no row it is positive
			// infinity.
			return getConstraintValue(getId(), true, 2, Double.POSITIVE_INFINITY);
		}
		
		private void setConstraintValue(double value, String goalId, boolean max,
				int columnIndex, String explanationMessage)
			throws IloInProgressException {
			throwExceptionIfInProgress();
			IloRow row = getConstraintRow(goalId, max);
			// A new row gets the same constraint id that getConstraintRow looks up (column 4),
			// priority "medium" (column 3), the goal id (column 7, later read by
			// getAssociatedGoal) and a root message (column 6).
			if (row == null) {
				IloTable table = getGoalConstraintsTable();
				row = table.makeNewRow();
				row.setStringValue(4, IloDecisionVariableConstraints
						.makeGoalConstraintId(goalId, max)
						.toString());
				row.setValue(3, "medium");
				row.setValue(7, goalId);
				row.setStringValue(6, IloOdmResourceProvider.getResourceProvider()
						.getFormattedString("GoalDetail.constraint.root", null));
				table.addRow(row);
			}
			// The value and the explanation are written to the same row object after it has been
			// added. For example, setConstraintMin(10) on goal "cost" with no row creates the min
			// row, sets column 1 to 10 and column 5 to the "GoalDetail.constraint.min" message
			// formatted with "cost" and 10.0.
			row.setDoubleValue(columnIndex, value);
			row.setStringValue(5,
					IloOdmResourceProvider.getResourceProvider().getFormattedString(
							explanationMessage,
							new Object[] { goalId, Double.valueOf(value) }));
		}
		
		public void setConstraintMin(double min) throws IloInProgressException {
			setConstraintValue(min, getId(), false, 1,
					"GoalDetail.constraint.min");
		}
		
		public void setConstraintMax(double max) throws IloInProgressException {
			setConstraintValue(max, getId(), true, 2,
					"GoalDetail.constraint.max");
		}
		
		/**
		 * Removes the whole min row, and so also its priority; a max row for the goal is left
		 * untouched. Nothing happens if no min row exists.
		 */
		public void clearConstraintMin() throws IloInProgressException {
			throwExceptionIfInProgress();
			IloRow row = getConstraintRow(getId(), false);
			if (row != null) {
				getGoalConstraintsTable().removeRow(row);
			}
		}
		
		public void clearConstraintMax() throws IloInProgressException {
			throwExceptionIfInProgress();
			IloRow row = getConstraintRow(getId(), true);
			if (row != null) {
				getGoalConstraintsTable().removeRow(row);
			}
		}
		
		/**
		 * Only rows that already exist are updated, and none are created. A priority set before
		 * any bound is therefore not recorded, and a bound added later starts at "medium".
		 */
		public void setConstraintPriority(IloPriority priority) throws IloInProgressException {
			throwExceptionIfInProgress();
			IloRow row = getConstraintRow(getId(), false);
			String priorityLabel = priority.toString();
			if (row != null) {
				row.setStringValue(3, priorityLabel);
			}
			row = getConstraintRow(getId(), true);
			if (row != null) {
				row.setStringValue(3, priorityLabel);
			}
		}
		
		public IloPriority getConstraintPriority() {
			// The min row is read first and the max row is the fallback; null is returned when the
			// goal has neither bound.
			IloRow row = getConstraintRow(getId(), false);
			if (row == null) {
				row = getConstraintRow(getId(), true);
			}
			return row == null ?
					null :
					IloPriority.fromString(row.getStringValue(3));
		}
		
		public IloRequirement getRelaxedRequirementForConstraintMin()
			throws IloNoResultException, IloInProgressException {
			// A relaxed requirement shares the min constraint's id; null is returned when that
			// bound was not relaxed. No status check runs here.
			return IloSolveInputOutputImpl.this.buildRelaxedRequirement(
					getRelaxedRequirementsTable(),
					IloDecisionVariableConstraints
						.makeGoalConstraintId(getId(), false)
						.toString());
		}
		
		public IloRequirement getRelaxedRequirementForConstraintMax()
			throws IloNoResultException, IloInProgressException {
			return IloSolveInputOutputImpl.this.buildRelaxedRequirement(
					getRelaxedRequirementsTable(),
					IloDecisionVariableConstraints
						.makeGoalConstraintId(getId(), true)
						.toString());
		}


	}
		
	/**
	 * Each table getter resolves the table by id on every call, so there is no cached reference to
	 * go stale.
	 */
	private IloTable getGoalValuesTable() {
		return getScenario().getTable(
				IloTableIds.GoalValuesId().toString());
	}
	
	private IloTable getGoalSettingsTable() {
		return getScenario().getTable(
				IloTableIds.GoalSettingsId().toString());
	}

	private IloTable getGoalConstraintsTable() {
		return getScenario().getTable(
				IloTableIds.GoalConstraintId().toString());
	}	
	
	/**
	 * Reads column 0 of each settings row in the table's iteration order; gives an empty array
	 * when there are no goals.
	 */
	public String[] getGoalIds() {
		IloTable table = getGoalSettingsTable();
		List<String> ids = new ArrayList<String>();
		for (IloRow row : table.getRows() ) {
			ids.add(row.getStringValue(0));
		}
		return ids.toArray(new String[ids.size()]);
	}

	public IloGoal getGoal(String goalId) throws IloUnknownItemException {
		return getGoal(getGoalSettingsTable(), goalId);
	}

	private IloGoal getGoal(IloTable table, String goalId)
		throws IloUnknownItemException {
		// Each call wraps the live settings row in a new IloGoalImpl, so setWeight and setActive
		// on the result change the scenario directly.
		IloRow row = table.getRowAtKey(table.makeRowKey(new Serializable[] { goalId }) );
		if (row == null) {
			throw new IloUnknownItemException(goalId);
		} else {
			return new IloGoalImpl(row);
		}
	}

	/**
	 * Wraps a row from either the relaxed or the modified requirements table. Both use column 0
	 * for the id, 1 for the parent id, 2 for the explanation, 3 for the relaxation message and 4
	 * for the priority name.
	 */
	private class IloRequirementImpl 
		implements IloRequirement {

		protected IloRow _row;
		protected IloTable _table;
		private final IloRequirementImpl _parent;
		
		public IloRequirementImpl(IloRequirementImpl parent, IloRow row) {
			_row = row;
			// Resolves the table that actually holds this row, so getModifiedRequirementRow can
			// tell whether the row is already a modified one.
			_table = getScenario().getTable(_row.getTableSchema().getId());
			_parent = parent;
		}
		
		public String getId() {
			return _row.getStringValue(0);
		}

		@Override
		public boolean equals(Object obj) {
			// Equality is by id alone, so wrappers over a relaxed row and a modified row with the
			// same id are equal; resetPriority relies on this when comparing with a parent's
			// modified children.
			return (obj instanceof IloRequirementImpl) &&
			obj != null &&
			((IloRequirementImpl)obj).getId().equals(getId());
		}

		@Override
		public int hashCode() {
			return getId().hashCode();
		}

		/**
		 * Return the parent of this requirement.
		 * @return the parent of this requirement if any, null otherwise.
		 * Parent requirement can be visited with #getParent() and #getChildren()
		 */
		public IloRequirement getParent() {
			return _parent;
		}

		/**
		 * @return All children requirements.
		 * This is the collection of #getModifiedChildren() plus #getRelaxedChildren().
		 */
		public Collection<IloRequirement> getChildren() {
			// Modified children come first, followed by relaxed ones; the list is rebuilt on every
			// call.
			LinkedList<IloRequirement> allChildren = new LinkedList<IloRequirement>();
			allChildren.addAll(getModifiedChildren());
			allChildren.addAll(getRelaxedChildren());
			return allChildren;
		}

		/**
		 * @return The children found in the modified requirements table.
		 */
		public Collection<IloRequirement> getModifiedChildren() {
			LinkedList<IloRequirement> modifiedChildren = new LinkedList<IloRequirement>();
			String myId = getId();
			// Rescans the modified table on each call and wraps every row whose parent column
			// matches this id, with this object as parent.
			for (IloRow row : getModifiedRequirementsTable().getRows()) {
				if (myId.equals(row.getStringValue(1))) {
					modifiedChildren.add(new IloRequirementImpl(this, row));
				}
			}
			return modifiedChildren;
		}
		
		/**
		 * @return The children found in the relaxed requirements table.
		 */
		public Collection<ilog.odm.processingsvc.IloSolveInputOutput.IloRelaxedRequirement> getRelaxedChildren() {
			LinkedList<ilog.odm.processingsvc.IloSolveInputOutput.IloRelaxedRequirement> relaxedChildren = new LinkedList<ilog.odm.processingsvc.IloSolveInputOutput.IloRelaxedRequirement>();
			String myId = getId();
			for (IloRow row : getRelaxedRequirementsTable().getRows()) {
				if (myId.equals(row.getStringValue(1))) {
					relaxedChildren.add(new IloRelaxedRequirementImpl(this, row));
				}
			}
			return relaxedChildren;
		}
		
		/**
		 * @return null: a plain requirement has no associated rule.
		 */
		public IloRule getAssociatedRule() throws IloNoResultException, IloInProgressException {
			return null;
		}
		
		/**
		 * @return The priority modified explicitely for this requirement,
		 * or null if none.
		 */
		public IloPriority getModifiedPriority() {
			IloRow modifiedReqRow = getModifiedRequirementRow();
			if(modifiedReqRow != null) {
				String priorityS = modifiedReqRow.getStringValue(4);
				// A row whose column 4 is null is a placeholder made by addToModifiedIfNeeded, so
				// it reports no modified priority.
				if(priorityS != null)
					return getPublicPriority(ilog.odm.decision.IloPriority.Predefined.get(priorityS));
			}
			return null;
		}

		public String getExplanation() {
			return _row.getStringValue(2);
		}

		public String getRelaxationMessage() {
			return _row.getStringValue(3);
		}
		
		/**
		 * @return The row that specify a modified priority for this requirement or null if none.
		 */
		private IloRow getModifiedRequirementRow() {
			// Identity comparison: if this object already wraps a modified row, that row is
			// returned directly; otherwise the row is looked up by id.
			if(_table == getModifiedRequirementsTable())
				return _row;
			IloTable modifiedRequirementsTable = getModifiedRequirementsTable();
			IloRow row = modifiedRequirementsTable.getRowAtKey(
					modifiedRequirementsTable.makeRowKey(new Serializable[] {
							getId()
					}));
			return row;
		}

		/**
		 * Records a change of priority for this requirement in the modified requirements table.
		 */
		public void changePriority(IloPriority priority, boolean applyToChildren) throws IloInProgressException {
			IloRow modifiedReqRow = getModifiedRequirementRow();
			// On the first change, the immediate parent gets a placeholder row if it has none, and
			// then all of this row's values are copied into a new modified row. For example,
			// changing child r2 of r1 adds r1 with a null priority, which becomes a root in
			// getModifiedRequirements, and adds r2 under it.
			if(modifiedReqRow == null) {
				IloTable modifiedRequirementsTable = getModifiedRequirementsTable();
				if(_parent != null) {
					_parent.addToModifiedIfNeeded();
				}
				modifiedReqRow = modifiedRequirementsTable.makeNewRow(_row.getValues());
				modifiedRequirementsTable.addRow(modifiedReqRow);
			}
			// Stores the decision-side priority name in column 4, the column getModifiedPriority
			// reads back.
			modifiedReqRow.setStringValue(4,
					getDecisionPriority(priority).getName());
			if(applyToChildren) {
				// Recursion passes the same flag down, so with true the whole subtree is changed,
				// including relaxed children.
				for (IloRequirement c : getChildren()) {
					c.changePriority(priority, applyToChildren);
				}
			}
		}
		
		/**
		 * Only this requirement is added, not its own ancestors. Column 4 is set to null so that
		 * the placeholder reports no modified priority of its own.
		 */
		private void addToModifiedIfNeeded() throws IloInProgressException {
			IloTable modifiedRequirementsTable = getModifiedRequirementsTable();
			IloRow modifiedReqRow = getModifiedRequirementRow();
			if(modifiedReqRow == null) {
				modifiedReqRow = modifiedRequirementsTable.makeNewRow(_row.getValues());
				modifiedRequirementsTable.addRow(modifiedReqRow);
				modifiedReqRow.setStringValue(
						4,
						null);
			}
		}

		public void resetPriority(boolean applyToChildren) throws IloInProgressException {
			// If the parent is only a placeholder (no priority) and this requirement is its only
			// modified child, the parent is reset first without its children, so that no empty
			// placeholder is left behind. That reset can climb further up in the same way.
			if(getParent() != null
					&& getParent().getModifiedPriority() == null
					&& getParent().getModifiedChildren().size() == 1
					&& getParent().getModifiedChildren().iterator().next().equals(this) ) {
				getParent().resetPriority(false);
			}
			IloTable modifiedRequirementsTable = getModifiedRequirementsTable();
			// Removal is by id, so it works whether this object wraps a relaxed row or a modified
			// row.
			modifiedRequirementsTable.removeRowByKey(modifiedRequirementsTable.makeRowKey(new Serializable[] {
					getId()
			}));
			if(applyToChildren) {
				for (IloRequirement c : getChildren()) {
					c.resetPriority(applyToChildren);
				}
			}
		}
	}
	
	
	private class IloRelaxedRequirementImpl 
	extends IloRequirementImpl 
	implements IloSolveInputOutput.IloRelaxedRequirement {
	
		public IloRelaxedRequirementImpl(IloRequirementImpl parent, IloRow row) {
			super(parent, row);
		}
		
		/**
		 * Reads column 4 of the relaxed row itself, unlike getModifiedPriority, which reads the
		 * modified table.
		 */
		public IloPriority getPriority() {
			String priorityS = _row.getStringValue(4);
			return getPublicPriority(
					ilog.odm.decision.IloPriority.Predefined
					.get(priorityS));
		}

		public IloGoal getAssociatedGoal() throws IloNoResultException, IloInProgressException {
			IloNamespaceView namespaceView = 
				((IloScenarioImpl) getScenario()).getNamespaceView();
			// Finds where the requirement id points in the scenario through the requirement
			// association.
			IloDataLocation dataLocation = new IloScenarioDataLink(
					new IloRequirementAssociation(namespaceView),
					namespaceView
						.getSchemaCatalog())
				.getDataLocation(getId());
			if (dataLocation == null) {
				return null;
			}
			// Only locations in the goal constraint table lead to a goal; the goal id comes from
			// column 7, which setConstraintValue fills. An unknown goal id gives null rather than
			// an exception.
			if (IloTableIds.GoalConstraintId().equals(dataLocation.getTable())) {
				IloGoal goal = null;
				try {
					goal = getGoal(dataLocation
							.getRow(namespaceView)
							.getStringValue(7));
				} catch (IloUnknownItemException e) {
				}
				return goal;
			}
			return null;
		}
		
		public IloRule getAssociatedRule() {
			// A new IloRuleImpl on each call; all of its methods return null or false, or do
			// nothing.
			return new IloRuleImpl();
		}

	}
	

	private IloTable getRelaxedRequirementsTable() {
		return getScenario().getTable(IloTableIds.RelaxedRequirementId().toString());
	}
	
	private IloTable getModifiedRequirementsTable() {
		return getScenario().getTable(IloTableIds.ModifiedRequirementId().toString());
	}

	public boolean hasRelaxation()
			throws IloNoResultException, IloInProgressException {
		throwExceptionIfIsInProgress();
		throwExceptionIfNoResultAvailable();
		return getSolveReport().getResultStatus().hasRelaxation();
	}

	/**
	 * Only the in-progress check runs, because the modified table is an input that exists before
	 * any result. Roots are the rows with a null parent in column 1.
	 */
	public Collection<IloRequirement> getModifiedRequirements()
			throws IloInProgressException {
		throwExceptionIfIsInProgress();
		LinkedList<IloRequirement> modifiedRequirementRoots = new LinkedList<IloRequirement>();
		for(IloRow row : getModifiedRequirementsTable().getRows()) {
			if(row.getStringValue(1) == null) {
				modifiedRequirementRoots.add(new IloRequirementImpl(null, row));
			}
		}
		return modifiedRequirementRoots;
	}

	/**
	 * Returns only root relaxed requirements (null column 1); their descendants are reached
	 * through getChildren.
	 */
	public Collection<ilog.odm.processingsvc.IloSolveInputOutput.IloRelaxedRequirement> getRelaxedRequirements()
			throws IloNoResultException, IloInProgressException {
		throwExceptionIfIsInProgress();
		throwExceptionIfNoResultAvailable();
		Collection<ilog.odm.processingsvc.IloSolveInputOutput.IloRelaxedRequirement> relaxedRequirements = new ArrayList<ilog.odm.processingsvc.IloSolveInputOutput.IloRelaxedRequirement>();
		for(IloRow row : getRelaxedRequirementsTable().getRows()) {
			if(row.getStringValue(1) == null) {
				relaxedRequirements.add(new IloRelaxedRequirementImpl(null, row));
			}
		}
		return relaxedRequirements;
	}

	/**
	 * Builds the parent chain upward by recursion. For example, r3 with parent r2 with parent r1
	 * becomes a wrapper for r3 whose parent wraps r2, whose parent wraps r1. A parent id with no
	 * row in the table leaves that parent null.
	 */
	private IloRelaxedRequirementImpl buildRelaxedRequirement(
			IloTable relaxedRequirementsTable,
			String requirementId) {
		IloRow row = relaxedRequirementsTable.getRowAtKey(relaxedRequirementsTable.makeRowKey(new Serializable[] {
				requirementId
		}));
		if(row != null) {
			String parentRequirementId = row.getStringValue(1);
			return new IloRelaxedRequirementImpl(
					parentRequirementId == null?null:buildRelaxedRequirement(relaxedRequirementsTable, parentRequirementId),
							row);
		} else {
			return null;
		}
	}
	
	public IloRelaxedRequirement getRelaxedRequirement(String requirementId)
			throws IloNoResultException, IloInProgressException {
		// Only the no-result check runs; an in-progress job is not rejected here.
		throwExceptionIfNoResultAvailable();
		return buildRelaxedRequirement(getRelaxedRequirementsTable(), requirementId);
	}
	
	/**
	 * Every getter returns null or false, and every setter and delete does nothing.
	 */
	private class IloRuleImpl implements IloRule {

		public IloRequirement getRelaxedRequirement()
				throws IloNoResultException, IloInProgressException {
			return null;
		}

		public Serializable[] getValues() {
			return null;
		}

		public void setValues(Serializable[] values)
				throws IloInProgressException {
		}

		public void delete() throws IloInProgressException {
		}

		public String getName() {
			return null;
		}

		public IloRuleFolder getParentFolder() {
			return null;
		}

		public IloPriority getPriority() {
			return null;
		}

		public IloRuleFolder getRuleCategoryRoot() {
			return null;
		}

		public boolean isActive() {
			return false;
		}

		public void setActive(boolean active, boolean applyToChildren)
				throws IloInProgressException {
		}

		public void setPriority(IloPriority priority, boolean applyToChildren)
				throws IloInProgressException {
		}
		
	}
	
	public IloRuleFolder getRuleCategoryRoot(String ruleCategoryId) {
		return null;
	}
	
	private IloTable getDecisionVariablesTable() {
		return getScenario().getTable(IloTableIds.DecisionVariableId().toString());
	}

	public boolean getAllowRelaxations() {
		return _allowRelaxations;
	}

	public long getTimeLimit() {
		return _timeLimit;
	}

	/**
	 * @param allowRelaxations the allowRelaxations to set
	 */
	public void setAllowRelaxations(boolean allowRelaxations) {
		this._allowRelaxations = allowRelaxations;
	}

	/**
	 * @param timeLimit the timeLimit to set
	 */
	public void setTimeLimit(long timeLimit) {
		this._timeLimit = timeLimit;
	}

	/**
	 * The tables a user edits for a solve job; getLastChangeDateForJobSpecificEditableIO takes the
	 * latest change among them.
	 */
	private String[] getJobIOSpecificEditableTablesIds() {
		return new String[] {
			IloTableIds.GoalConstraintId().toString(),
			IloTableIds.GoalSettingsId().toString(),
			IloTableIds.ModifiedRequirementId().toString()
		};
	}

	@Override
	public void acceptVisitor(IloJobIOVisitor<?> visitor) {
		// Double dispatch: the visitor receives the solve-specific callback.
		visitor.visitSolveJobIO(this);
	}

	@Override
	protected IloJobExecutionInfo getExecutionStatus() {
		// A new status object on each call, built from the execution scope's scenario and the
		// config UUID; all in-progress checks here go through it.
		return new IloJobExecutionInfo(getExecutionScope().getScenario(), getConfig().getUUID());
	}
	
	public final void postProcessOutputs() {
        // Same selection of output tables as clearTaskSpecificOutputs. The hook runs first, then
        // the subclass extension receives the same ids.
        Collection<String> solveOutputTableIds = new ArrayList<String>();
		for (IloTable t : getScenario().getTables()) {
			if (isSolveOutputTable(t)) {
				solveOutputTableIds.add(t.getId());
			} 
		}
		IloHookService service =
			getProcessingService().getApplicationContext()
			.getService(IloHookService.class);
		service.getHook(IloPostProcessSolveJobOutputs.class)
			.invoke(new IloPostProcessSolveJobOutputs.Parameters(getScenario(),
				solveOutputTableIds, getConfig().getName()));

        postProcessSolveOutputs(solveOutputTableIds);
	}
	
    /**
     * Used by subclass to perform post process
     */
    protected void postProcessSolveOutputs(
    		Collection<String> solveOutputTableIds) {
    	//Do not do anything
    }
	

	@Override
	protected Date getLastChangeDateForJobSpecificEditableIO() {
		return getLatestChangeDate(getJobIOSpecificEditableTablesIds());
	}

	@Override
	public TaskDetails getDetails() {
		// Delegates the conversion of this job's inputs and outputs into task details to the
		// converter.
		return JobIOToTaskDetailsConverter.convertSolveJobIO(this);
	}

}
