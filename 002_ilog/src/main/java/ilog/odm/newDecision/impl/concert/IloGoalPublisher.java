/*
 * Turns the objective model's visible goals into a goal table: one row per goal with its value and
 * weight, followed by a row for the overall objective value. The table can be stored as a scenario
 * goal report or copied into an in-memory report for monitoring. mergeGoalResults folds an earlier
 * table into a new one.
 */
package ilog.odm.newDecision.impl.concert;

import ilog.concert.IloException;
import ilog.concert.IloNumExpr;
import ilog.odm.datasvc.internal.IloRow;
import ilog.odm.datasvc.internal.IloSchema;
import ilog.odm.datasvc.internal.IloTableHelper;
import ilog.odm.decision.IloDecisionException;
import ilog.odm.decision.cplex.sessionmodelerimpl.IloValueAccessor;
import ilog.odm.newDecision.IloBreakdownVariable;
import ilog.odm.newDecision.IloGoalModel;
import ilog.odm.newDecision.IloObjectiveModel;
import ilog.odm.newDecision.InMemoryGoalReport;
import ilog.odm.scenario.data.IloCompositeId;
import ilog.odm.scenario.data.IloOrderedTableImpl;
import ilog.odm.scenario.data.IloRowKey;
import ilog.odm.scenario.data.IloTable;
import ilog.odm.scenario.report.IloPersistentGoalReport;

import java.util.Iterator;

public class IloGoalPublisher {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	public IloGoalPublisher(IloObjectiveModel model) {
		_goalModel = model;
	}

	private IloTable createResultTable() {
		IloSchema schema = IloPersistentGoalReport.makeSchema();
		IloTable result = new IloTable(schema);
		return result;
	}

	/**
	 * The table is returned through the one-element array, so the caller gets it even when the
	 * result is false.
	 */
	public boolean makeGoalTable(IloTable[] resultArray, IloValueAccessor accessor) {
		resultArray[0] = createResultTable();
		return fillTable(resultArray[0], accessor);
	}

	// columns: 0 goal id, 1 variable, 2 weight, 3 value
	private boolean fillTable(IloTable result, IloValueAccessor accessor) {
		IloException lastException = null;
		// A goal with a breakdown variable takes its id and value from that variable; otherwise
		// the value comes from evaluating its expression. A goal with neither a breakdown nor an
		// expression gets no row. Value errors are printed and the row is kept without a value.
		for (Iterator<IloGoalModel> goalsIterator = _goalModel.getVisibleGoals(); goalsIterator
				.hasNext();) {
			IloGoalModel obj = goalsIterator.next();
			IloRow row = result.makeNewRow();
			row.setStringValue(0, obj.getName());

			IloBreakdownVariable breakdown = obj.getBreakdown();
			if (breakdown != null) {
				IloCompositeId varName = breakdown.getIdentifier();
				IloTableHelper.setIdValue(row, 1, varName);
				try {
					Double objValue = breakdown.getValue();
					row.setValue(3, objValue);
				}
				catch (IloDecisionException e) {
					e.printStackTrace();
				}
			}
			else {
				IloNumExpr numExpr = obj.getNumExpr();
				if (numExpr == null)
					continue;

				try {
					double objValue = accessor.getExprValue(numExpr);
					row.setDoubleValue(3, objValue);
				}
				catch (IloException e) {
					e.printStackTrace();
				}
			}
			row.setDoubleValue(2, obj.getWeight());
			result.addRow(row);
		}

		// Only a failure reading the objective value makes the result false. In that case no
		// objective row is added, since the exception is thrown before the row is made.
		try {
			insertObjectiveRow(result, accessor);
		}
		catch (IloException e) {
			lastException = e;
		}

		if (lastException != null)
			return false;

		return true;
	}

	private void insertObjectiveRow(IloTable result, IloValueAccessor accessor)
			throws IloException {
		double objValue = accessor.getObjValue();
		IloRow row = result.makeNewRow();
		row.setStringValue(0, "&Current Objective");
		row.setDoubleValue(3, objValue);
		result.addRow(row);
	}

	public InMemoryGoalReport makeMonitoringGoalReport(IloValueAccessor valueAccessor) {
		InMemoryGoalReport goalsReport = new InMemoryGoalReport();
		IloTable result = createResultTable();
		fillTable(result, valueAccessor);
		copyToNewTable(result, goalsReport.getGoalsTable());
		return goalsReport;
	}

	private void copyToNewTable(IloTable input, IloOrderedTableImpl output) {
		for (ilog.odm.datasvc.IloRow row : input.getOrderedRows()) {
			ilog.odm.datasvc.IloRow rowCopy = output.makeNewRow(row.getValues());
			output.addRow(rowCopy);
		}
	}

	/**
	 * Rows of the old table missing from the new one are copied over. For a matching row of an
	 * aggregated sub-goal, the two values in column 3 are summed: 5.0 in the new table and 3.0 in
	 * the old give 8.0. Other matches keep the new value. The new table is modified and returned.
	 */
	public IloTable mergeGoalResults(IloTable oldResult, IloTable newResult) {
		if (newResult == null)
			return oldResult;
		else if (oldResult == null)
			return newResult;

		ilog.odm.scenario.data.IloSchema schema = oldResult.getSchema();
		for (Iterator<ilog.odm.scenario.data.IloRow> iterator = oldResult.iterator(); iterator.hasNext();) {
			ilog.odm.scenario.data.IloRow row = iterator.next();
			IloRowKey rowKey = row.getRowKey(schema);
			IloRow rowAtKey = newResult.getRowAtKey(rowKey);
			if (rowAtKey == null) {
				newResult.addRow(newResult.makeNewRow(row.getValues()));
				continue;
			}
			String goalName = rowAtKey.getStringValue(0);

			if (!"&Current Objective".equals(goalName)) {
				IloGoalModel goalModel = _goalModel.getModelGoalByName(goalName);
				if (goalModel.isAggregatedSubGoal()) {
					double oldValue = rowAtKey
							.getDoubleValue(3);
					double newValue = row.getDoubleValue(3);
					rowAtKey.setDoubleValue(3, oldValue + newValue);
				}
			}
		}
		return newResult;
	}

	private final IloObjectiveModel _goalModel;

}
