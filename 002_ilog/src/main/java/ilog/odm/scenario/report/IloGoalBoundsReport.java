/*
 * Reads the results of a find-goal-bounds run from a table in a namespace view. Each row, keyed by
 * goal id, sense ("Best" or "Worst") and priority, holds a nullable double value and an optimal
 * flag. The value and optimality getters take the first row that matches the goal and sense, and
 * fall back to 0.0 and false. A per-goal job id ties each goal to its own error report and job
 * execution info.
 */
package ilog.odm.scenario.report;

import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloTable;
import ilog.odm.scenario.IloNamespaceView;
import ilog.odm.scenario.IloTableIds;
import ilog.odm.scenario.data.IloColumnImpl;
import ilog.odm.scenario.data.IloSchemaImpl;

public class IloGoalBoundsReport {

	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	/** Version ID for serialization */
	private static final long serialVersionUID = 1L;

	public static final String COL_GOAL_ID = "goal id";

	/**
	 * The index constants must match the array positions filled in makeSchema.
	 */
	public static final int COL_GOAL_INDEX = 0;

	public static final String COL_GOAL_SENSE = "Sense";

	public static final int COL_GOAL_SENSE_INDEX = 1;

	public static final String GOAL_SENSE_BEST = "Best";

	public static final String GOAL_SENSE_WORST = "Worst";

	public static final String COL_PRIORITY = "First unignored priority";

	public static final int COL_PRIORITY_INDEX = 2;

	public static final String COL_VALUE = "value";

	public static final int COL_VALUE_INDEX = 3;

	public static final String COL_OPTIMAL = "optimal";

	public static final int COL_OPTIMAL_INDEX = 4;

	private final IloNamespaceView _namespaceView;

	public IloGoalBoundsReport(IloNamespaceView nsView) {
		_namespaceView = nsView;
	}

	public IloTable getGoalBoundsTable() {
		return _namespaceView.getTable(IloTableIds.FindGoalBoundValueId()
				.toString());
	}

	public static IloSchemaImpl makeSchema() {
		// Columns are placed by index constant, so the schema's column order follows the
		// constants, not the order of these statements.
		IloColumnImpl[] columns = new IloColumnImpl[5];
		columns[ COL_GOAL_INDEX ] = IloColumnImpl.makeStringColumn(COL_GOAL_ID,
				false);
		columns[ COL_GOAL_SENSE_INDEX ] = IloColumnImpl.makeStringColumn(COL_GOAL_SENSE,
				false);
		columns[ COL_PRIORITY_INDEX ] = IloColumnImpl.makeStringColumn(COL_PRIORITY,
				false);
		columns[ COL_VALUE_INDEX ] = IloColumnImpl.makeDoubleColumn(COL_VALUE,
				true);
		columns[ COL_OPTIMAL_INDEX ] = IloColumnImpl.makeBooleanColumn(COL_OPTIMAL,
				false);
		// The key spans goal id, sense and priority, so one goal and sense can have several rows
		// with different priorities. getGoalBoundsRow ignores priority and returns whichever of
		// them comes first.
		IloSchemaImpl schema = new IloSchemaImpl(IloTableIds
				.FindGoalBoundValueId().toString(), columns, new int[] {
				COL_GOAL_INDEX, COL_GOAL_SENSE_INDEX, COL_PRIORITY_INDEX });
		return schema;
	}
	
    public IloErrorReport getErrorReport(String goalId) {
    	// The error category is the goal's job id; for goal "g1" it is
    	// "DEFAULT_FINDGOALBOUNDS_JOB_ID[g1]".
    	return new IloErrorReport(_namespaceView, getFindGoalBoundsJobId(goalId) );
    }	

	/**
	 * Computes the best value for the given goal after the
	 * <code>FindGoalBounds</code> operation.
	 * 
	 * @param goalId The goal's name
	 * @return The best value for the specified goal
	 */
	public double getBestGoalValue( String goalId ) {
		IloRow row = getGoalBoundsRow(goalId, GOAL_SENSE_BEST );
		// A missing row gives 0.0, so an absent bound looks like a zero bound;
		// isBestGoalValueOptimal returns false in that case.
		return row == null ? 0. : row.getDoubleValue(COL_VALUE_INDEX);
	}

	public boolean isBestGoalValueOptimal(String goalId) {
		IloRow row = getGoalBoundsRow( goalId, GOAL_SENSE_BEST );
		return row == null ? false : row.getBooleanValue(COL_OPTIMAL_INDEX);
	}

	/**
	 * Computes the worst value for the given goal after the
	 * <code>FindGoalBounds</code> operation.
	 * 
	 * @param goalId The goal's name
	 * @return The worst value for the specified goal
	 */
	public double getWorstGoalValue(String goalId) {
		IloRow row = getGoalBoundsRow( goalId, GOAL_SENSE_WORST );
		// Same fallback as the best value: 0.0 when no Worst row exists for the goal.
		return row == null ? 0. : row.getDoubleValue(COL_VALUE_INDEX);
	}

	public boolean isWorstGoalValueOptimal( String goalId ) {
		IloRow row = getGoalBoundsRow( goalId, GOAL_SENSE_WORST );
		return row == null ? false : row.getBooleanValue(COL_OPTIMAL_INDEX);
	}


	private IloRow getGoalBoundsRow( String goalId, String sense ) {
		IloTable table = getGoalBoundsTable();
		// Makes a linear scan on every call; each of the four getters scans again.
		for (IloRow row : table.getRows()) {
			if (row.getValue( COL_GOAL_INDEX ).equals( goalId )
				&& row.getValue( COL_GOAL_SENSE_INDEX ).equals( sense ) ) {
				return row;
			}
		}
		return null;
	}

    public IloJobExecutionInfo getExecutionOutcome(String goalId) {
    	String jobId = getFindGoalBoundsJobId(goalId);
        // Uses the same job id as getErrorReport, so the outcome and the error report for a goal
        // refer to one job row.
        return new IloJobExecutionInfo(_namespaceView, jobId);
    }	
    
    public static String getFindGoalBoundsJobId(
    		String goalId
    		) {
    	// For goalId "cost" this gives "DEFAULT_FINDGOALBOUNDS_JOB_ID[cost]"; a null goalId gives
    	// "[null]" through string concatenation.
    	return "DEFAULT_FINDGOALBOUNDS_JOB_ID" + "[" + goalId + "]";
    }
    
	
}
