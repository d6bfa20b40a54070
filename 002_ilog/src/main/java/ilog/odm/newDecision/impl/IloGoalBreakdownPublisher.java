package ilog.odm.newDecision.impl;

import ilog.odm.datasvc.internal.IloRow;
import ilog.odm.datasvc.internal.IloSchema;
import ilog.odm.datasvc.internal.IloTableHelper;
import ilog.odm.decision.IloDecisionException;
import ilog.odm.newDecision.IloBreakdownVariable;
import ilog.odm.newDecision.IloGoalModel;
import ilog.odm.newDecision.IloMessageParameterFormatter;
import ilog.odm.newDecision.IloObjectiveModel;
import ilog.odm.scenario.data.IloCompositeId;
import ilog.odm.scenario.data.IloRowKeyImpl;
import ilog.odm.scenario.data.IloTable;
import ilog.odm.scenario.report.IloDecisionVariableReport;
import ilog.odm.utils.IloLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.logging.Level;

/**
 * Class used to build the aggregated goal breakdown in a table. 
 *
 */
public class IloGoalBreakdownPublisher {

	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";
	
	private HashSet<IloCompositeId> _sumDecisionVariable;

	private final IloObjectiveModel _goalModel;

	private final IloMessageParameterFormatter _formatter;
	
	public IloGoalBreakdownPublisher(IloObjectiveModel model, IloMessageParameterFormatter formatter) {
		_goalModel = model;
		_formatter = formatter;
		buildDecisionVariableToSumList();
	}	

	/**
	 * Only visible aggregated sub-goals have their root values summed across publications in
	 * mergeDecisionVariableTables.
	 */
	private void buildDecisionVariableToSumList() {
		_sumDecisionVariable = new HashSet<IloCompositeId>();
		Iterator<IloGoalModel> visibleGoals = _goalModel.getVisibleGoals();
		while (visibleGoals.hasNext()) {
			IloGoalModel model = visibleGoals.next();
			if (model.isAggregatedSubGoal()) {
				_sumDecisionVariable.add(model.getBreakdown().getIdentifier());
			}
		}
	}
	
	/**
	 * @return A schema for the decision variable table (goal breakdown)
	 */
	private IloSchema makeDecisionVariableSchema() {
		return IloDecisionVariableReport.makeSchema();
	}

	/**
	 * @return A table containing the structure of hierarchy of the model goals, with the values of
	 * the last solve.
	 */
	public IloTable makeDecisionVariableTable() {
		IloTable result = new IloTable(makeDecisionVariableSchema());
		Iterator<IloGoalModel> iterator = _goalModel.getVisibleGoals();
		while (iterator.hasNext()) {
			fillTable(iterator.next().getBreakdown(), result, null);
		}
		return result;
	}

	/**
	 * Fill the result with the value of the breakdown and the hierarchical
	 * structure
	 *
	 * @param variable
	 *            is fill to the result
	 * @param result
	 *            the table which filled
	 * @param parentId
	 *            the identifier of the father of the variable or null if the
	 *            variable has no father
	 */
	private void fillTable(IloBreakdownVariable variable, IloTable result, IloCompositeId parentId) {
		IloCompositeId id = variable.getIdentifier();
		IloRow row = result.makeNewRow();
		String explanation = variable.getFormattedExplanation(_formatter).toString();
		IloTableHelper.setIdValue(row, 0, id);
		IloTableHelper.setIdValue(row, 1, parentId);
		row.setStringValue(3, explanation);
		Double value = null;
		try {
			// A variable whose value is within 1e-6 of zero gets no row, and neither does any of
			// its descendants.
			if (Math.abs(variable.getValue().doubleValue()) < 1e-6) return ;
			value  = variable.getValue();
			row.setValue(2, value);				
		} catch (IloDecisionException e1) {
			IloLogger.getOptimCoreLogger().log(Level.WARNING, e1.getLocalizedMessage(), e1);
		}

		result.addRow(row);
		if (variable.hasChildren()) {
			Iterator<?> iterator = variable.children();
			while (iterator.hasNext()) {
				fillTable((IloBreakdownVariable)iterator.next(), result, id);
			}
		}
	}

	/**
	 * Merges oldTable into newTable, summing the values of the duplicate rows.
	 * @param newTable the table receiving the merged rows
	 * @param oldTable the table to merge, may be null
	 * @return newTable, with the rows of oldTable merged in
	 */
	public IloTable mergeDecisionVariableTables(IloTable newTable, IloTable oldTable) {
		if( oldTable == null) {
			return newTable;
		}
		HashMap<IloCompositeId,ArrayList<ilog.odm.scenario.data.IloRow>> roots = new HashMap<IloCompositeId,ArrayList<ilog.odm.scenario.data.IloRow>>();
		Iterator<ilog.odm.scenario.data.IloRow> iterator = oldTable.iterator();
		HashSet<IloCompositeId> children = null;
		ArrayList<ilog.odm.scenario.data.IloRow> subRows = null;
		while (iterator.hasNext()) {
			ilog.odm.scenario.data.IloRow row = iterator.next();
			IloCompositeId id = IloTableHelper.getIdValue(row, 0);
			IloCompositeId parentId = IloTableHelper.getIdValue(row, 1);
			// A row with no parent starts a new root group. Later child rows go into the group of
			// the latest root.
			if (parentId == null) {
				children = new HashSet<IloCompositeId>();
				subRows = new ArrayList<ilog.odm.scenario.data.IloRow>();
				roots.put(id, subRows);
				children.add(id); 
				subRows.add(row);
			} else {
				assert children.contains(parentId);
				children.add(id);
				subRows.add(row);
			}
		}
		ilog.odm.scenario.data.IloSchema schema = newTable.getSchema();
		Iterator<IloCompositeId> iter = roots.keySet().iterator();
		while (iter.hasNext()) {
			IloCompositeId rootId = iter.next();
			IloRow newRoot = newTable.getRowAtKey(new IloRowKeyImpl(rootId.toString()));
			subRows = roots.get(rootId);
			// A root missing from newTable is added while iterating subRows.
			if ( newRoot != null) {
				if( !_sumDecisionVariable.contains(rootId)) {
					continue;
				}
				// The root is summed here and taken out of subRows, so it is not summed again in
				// the loop below.
				ilog.odm.scenario.data.IloRow oldRoot = subRows.remove(0);
				double newValue = oldRoot.getDoubleValue(2) + newRoot.getDoubleValue(2);
				newRoot.setDoubleValue(2, newValue );
			}

			IloRow firstDuplicate = null;
			Iterator<ilog.odm.scenario.data.IloRow> iterator1 = subRows.iterator();
			while (iterator1.hasNext()) {
				ilog.odm.scenario.data.IloRow r = iterator1.next(); 
				IloRow rowAtKey = newTable.getRowAtKey(r.getRowKey(schema));
				// Rows new to newTable are copied. Existing rows have their values summed.
				if ( rowAtKey == null ) {
					newTable.addRow(newTable.makeNewRow(r.getValues()));
					continue;
				}
				if (firstDuplicate == null) {
					firstDuplicate = rowAtKey;
				}
				double newValue = rowAtKey.getDoubleValue(2) + r.getDoubleValue(2);
				rowAtKey.setDoubleValue(2, newValue);
			}
			if (firstDuplicate != null) {
				// One warning per root group, naming only the first duplicate found.
				System.err.println("Warning duplicate publication is aggregated : " + firstDuplicate.getValue(0));
			}

		}
		return newTable;		
	}
}
