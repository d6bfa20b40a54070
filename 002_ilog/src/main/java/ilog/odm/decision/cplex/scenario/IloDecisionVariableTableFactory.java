package ilog.odm.decision.cplex.scenario;

import ilog.odm.datasvc.IloOrderedTable;
import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloTable;
import ilog.odm.datasvc.internal.IloTableHelper;
import ilog.odm.decision.IloDecisionException;
import ilog.odm.decision.IloDecisionObjective;
import ilog.odm.decision.IloDecisionVariable;
import ilog.odm.decision.IloDecisionVariableContainer;
import ilog.odm.decision.IloRequirementTreeBuilder;
import ilog.odm.decision.cplex.IloCplexController;
import ilog.odm.decision.cplex.IloCplexDecisionVariableValue;
import ilog.odm.decision.cplex.IloWeightedObjective;
import ilog.odm.scenario.data.IloCompositeId;
import ilog.odm.scenario.data.IloOrderedTableImpl;
import ilog.odm.scenario.data.IloSchemaImpl;
import ilog.odm.scenario.template.optim.IloGoalAggregationDesc;
import ilog.odm.scenario.template.optim.IloGoalDesc;
import ilog.odm.scenario.template.optim.IloGoalRefDesc;
import ilog.odm.scenario.template.optim.IloOptimDesc;
import ilog.odm.scenario.template.optim.IloSubModelDesc;
import ilog.odm.utils.IloLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

/**
 * Builds and merges decision variable tables. Column 0 is the id, 1 the parent id (null for a
 * root), 2 the value and 3 the explanation. Rows are written depth-first, so each root row is
 * followed by all of its descendants.
 */
class IloDecisionVariableTableFactory {

	/**
	 * Constructor.
	 * 
	 * @param controller
	 *            The CPLEX controller.
	 */
	IloDecisionVariableTableFactory(IloCplexController controller) {
		_controller = controller;
		// Computed once here. Goals or objectives added to the controller later are not seen.
		_aggregateGoals = buildAggregateGoalsList();
	}
	
	/**
	 * Collects the decision variable ids of master-model goal references that carry an aggregation
	 * description, matched by objective identifier equal to the reference name. The set is empty
	 * when there is no tree builder.
	 */
	private Set<IloCompositeId> buildAggregateGoalsList() {
		Set<IloCompositeId> result = new HashSet<IloCompositeId>();
		IloRequirementTreeBuilder treeBuilder = _controller.getTreeBuilder();
		if(treeBuilder == null) {
			return result;
		}
		IloOptimDesc optimModelDescription = 
			treeBuilder.getOptimModelDescription();
		IloSubModelDesc masterModel = optimModelDescription.getMasterModel();
		for(IloGoalDesc goalDesc : masterModel.getGoalsDesc().getGoals()) {
			if(goalDesc.isReference()) {
				IloGoalRefDesc ref = (IloGoalRefDesc)goalDesc;
				IloGoalAggregationDesc aggregationDesc = 
					ref.getAggregationDesc();
				if(aggregationDesc != null) {
					//This is an aggregation goal.
					Iterator<IloDecisionObjective> iterator = 
						_controller.objectiveIterator();
					while(iterator.hasNext()) {
						 // Every objective is cast to IloWeightedObjective. Any other type throws
						 // ClassCastException.
						 IloWeightedObjective obj = 
							 (IloWeightedObjective)iterator.next();
						 String objName = obj.getIdentifier().toString();
						 if(objName.equals(ref.getName())) {
							 result.add(obj.getDecisionVariable().getIdentifier());
						 }
					}
				}
			}
		}
		return result;
	}

	public IloOrderedTableImpl makeTemporaryDecisionVariableTable(
			IloSchemaImpl schema) {
		IloOrderedTableImpl result = new IloOrderedTableImpl(schema);
		Iterator<?> iterator = _controller.decisionVariableIterator();
		while (iterator.hasNext()) {
			IloDecisionVariable variable = (IloDecisionVariable) iterator
					.next();
			fillTableWithOneDecisionVariable(variable, result, null);
		}
		return result;
	}

	private void fillTableWithOneDecisionVariable(IloDecisionVariable variable,
			IloOrderedTableImpl result, IloCompositeId parentId) {

		IloCompositeId id = variable.getIdentifier();
		IloRow row = result.makeNewRow();
		String explanation = variable
				.getExplanation().format(_controller)
				.toString();
		IloTableHelper.setIdValue(row, 0, id);
		IloTableHelper.setIdValue(row, 1, parentId);
		row.setStringValue(3, explanation);
		Double value = null;
		if (variable instanceof IloCplexDecisionVariableValue) {
			IloCplexDecisionVariableValue cplexVar = (IloCplexDecisionVariableValue) variable;

			try {
				// A value such as 5e-7 drops the whole row. The early return also skips this
				// variable's children, so no descendants are written either.
				if (Math.abs(cplexVar.getValue().doubleValue()) < 1.0e-6)
					return;// do not put zeros in the table.

				value = cplexVar.getValue();
				row.setValue(2, value);
			} catch (IloDecisionException e1) {
				IloLogger.getOptimCoreLogger().log(Level.WARNING,
						e1.getLocalizedMessage(), e1);
			}

		}
		// The parent row is added before its children. retrieveGoalsBreakdownTreesAndRoots relies
		// on that order to group rows under roots.
		result.addRow(row);

		if (variable instanceof IloDecisionVariableContainer) {
			IloDecisionVariableContainer containerVar = (IloDecisionVariableContainer) variable;
			Iterator<?> iterator = containerVar.getDecisionVariables();
			while (iterator.hasNext()) {
				IloDecisionVariable dvar = (IloDecisionVariable) iterator
						.next();

				fillTableWithOneDecisionVariable(dvar, result, id);
			}
		}
	}
	
	/**
	 * Merge the recently computed decision variable table with the previously computed decision
	 * variable table, based on the goals breakdown trees.
	 * This will allow to keep the last known values of decision variables which could not be found in the last iteration
	 * (because if it was the case, these variables disappear from the new table).  
	 * @param newTable recently computed decision variable table
	 * @param oldTable previously computed decision variable table (including the last computed values)
	 * @return the new table if there is no old table, else the old table updated with the new rows.
	 */
	public IloTable mergeDecisionVariableTables(
			IloOrderedTableImpl newTable, IloTable oldTable) {
		if (oldTable == null) {
			return newTable;
		}
		// oldTable is modified in place and returned. It is not copied.
		IloTable resultTable = oldTable;
		Map<IloCompositeId, List<IloRow>> oldBkdownTreesMappedByRoots = new HashMap<IloCompositeId, List<IloRow>>();
		List<IloCompositeId> oldBkdownTreesRootIds = new ArrayList<IloCompositeId>();
		retrieveGoalsBreakdownTreesAndRoots(oldTable, oldBkdownTreesMappedByRoots, oldBkdownTreesRootIds);
		HashMap<IloCompositeId, List<IloRow>> newBkdownTreesMappedByRoots = new HashMap<IloCompositeId, List<IloRow>>();
		retrieveGoalsBreakdownTreesAndRoots(newTable, newBkdownTreesMappedByRoots, new LinkedList<IloCompositeId>());
		for(Iterator<IloCompositeId> iter = oldBkdownTreesRootIds.iterator();iter.hasNext();) {
					
			IloCompositeId oldRootId = iter.next();
			// A root present only in the old table keeps its old rows, which preserves its last
			// known values.
			if(!newBkdownTreesMappedByRoots.keySet().contains(oldRootId)) {
				continue;
			}
			
			// Removed so that after this loop the map holds only roots that are new in this
			// iteration.
			List<IloRow> newBkdownTreeRows = newBkdownTreesMappedByRoots.remove(oldRootId);
			
			// A simple goal's old rows are replaced wholesale. An aggregate goal's rows are summed
			// into the existing ones.
			if(!isAggregateGoal(oldRootId)) {
				//Simple goal => replace old tree branch with the new one
				replaceBreakdownTreeRowsInTable(resultTable,
						oldBkdownTreesMappedByRoots.get(oldRootId),
						newBkdownTreeRows);
				continue;
			}
				
			//Aggregation goal => merge breakdown tree rows
			
			List<IloRow> oldBkdownTreeRows = oldBkdownTreesMappedByRoots.get(oldRootId);
			for(IloRow newRow : newBkdownTreeRows) {
				if(resultTable.getRowAtKey(newRow.getRowKey()) == null) {
					// Move the old tree to the end so that rows added by the merge follow it.
					replaceBreakdownTreeRowsInTable(resultTable, oldBkdownTreeRows, oldBkdownTreeRows);
					break;
				}
			}
			mergeNewBreakdownTreeRowsInTable(resultTable,
					newBkdownTreeRows);
		}
		
		// Roots seen only in the new table are appended as row copies.
		for(Iterator<IloCompositeId> iter = newBkdownTreesMappedByRoots.keySet().iterator();iter.hasNext();) {
			IloCompositeId rootId = iter.next();
			List<IloRow> newBkdownBranchRows = newBkdownTreesMappedByRoots.get(rootId);
			for(Iterator<IloRow> ite = newBkdownBranchRows.iterator();ite.hasNext();) {
				IloRow newRow = ite.next();
				IloTableHelper.addCopyOfRow(newRow, resultTable);
			}
		}
		
		return resultTable;
	}

	private void mergeNewBreakdownTreeRowsInTable(IloTable resultTable,
			List<IloRow> newBkdownTreeRows) {
		for(Iterator<IloRow> ite = newBkdownTreeRows.iterator();ite.hasNext();) {
			IloRow newRow = ite.next();
			// Rows are matched by row key. Only column 2 is summed, e.g. an old 3.0 plus a new 2.5
			// gives 5.5, and the other columns keep their old content. Unmatched rows are copied
			// in.
			IloRow rowToBeMerged = resultTable.getRowAtKey(newRow.getRowKey());
			if(rowToBeMerged != null) {
				double newValue = rowToBeMerged.getDoubleValue(2);
				newValue += newRow.getDoubleValue(2);
				rowToBeMerged.setDoubleValue(2, newValue);
				continue;
			}
			IloTableHelper.addCopyOfRow(newRow, resultTable);
		}
	}

	private void replaceBreakdownTreeRowsInTable(
			IloTable bkdownTable,
			List<IloRow> oldBkdownTreeRows,
			List<IloRow> newBkdownTreeRows) {
		for(Iterator<IloRow> ite = oldBkdownTreeRows.iterator();ite.hasNext();) {
			IloRow oldRow = ite.next();
			// These rows were collected from the same table before any change, so they are the
			// rows removed here.
			bkdownTable.removeRow(oldRow);
		}
		for(Iterator<IloRow> ite = newBkdownTreeRows.iterator();ite.hasNext();) {
			IloRow newRow = ite.next();
			IloTableHelper.addCopyOfRow(newRow, bkdownTable);
		}
	}

	private boolean isAggregateGoal(
			IloCompositeId oldRootId) {
		return _aggregateGoals.contains(oldRootId);
	}

	private void retrieveGoalsBreakdownTreesAndRoots(
			IloTable table,
			Map<IloCompositeId, List<IloRow>> breakdownBranchesMappedByRoots,
			List<IloCompositeId> breakdownBranchesRootIds) {
		// The table must be an IloOrderedTable, and its first row must be a root. A child row
		// before any root would have no list to join.
		Iterator<IloRow> tableRowsIterator = ((IloOrderedTable)table).getOrderedRows().iterator();
		List<IloRow> breakdownBranchRows = null;
		while(tableRowsIterator.hasNext()) {			
			IloRow row = tableRowsIterator.next();
			IloCompositeId id = IloTableHelper.getIdValue(row, 0);
			IloCompositeId parentId = IloTableHelper.getIdValue(row, 1);
			// Every non-root row joins the most recent root above it, whatever its depth. The
			// grouping therefore depends on the depth-first row order.
			if(parentId == null) { //=> root
				breakdownBranchRows = new ArrayList<IloRow>();
				// A repeated root id replaces the earlier map entry, but that id is listed twice
				// in the root ids.
				breakdownBranchesMappedByRoots.put(id, breakdownBranchRows);
				breakdownBranchesRootIds.add(id);
				breakdownBranchRows.add(row);
				continue;
			}
		
			breakdownBranchRows.add(row);
		}	
	}

	private final IloCplexController _controller;
	private final Set<IloCompositeId> _aggregateGoals;

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

}
