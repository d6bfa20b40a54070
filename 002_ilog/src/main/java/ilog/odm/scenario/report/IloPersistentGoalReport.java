package ilog.odm.scenario.report;

import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloTable;
import ilog.odm.scenario.IloNamespaceView;
import ilog.odm.scenario.IloTableIds;
import ilog.odm.scenario.data.IloColumnImpl;
import ilog.odm.scenario.data.IloNameSpaceManager;
import ilog.odm.scenario.data.IloSchemaImpl;
import ilog.odm.scenario.template.IloNameSpaceProfileManager;

import java.io.Serializable;

/**
 * Class that encapsulates the results for the goals.
 * The results are read from the goal values table of the namespace view.
 */
public class IloPersistentGoalReport implements IloGoalReport
{
	/**
	 * Copyright notice.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012"; //$NON-NLS-1$

    private static final long serialVersionUID = 764803314280144340L;

	/**
	 * Defines the name of the column referencing goals.
	 */
	public static final String COL_GOAL_ID = "goal id";
	/**
	 * Defines the index of the column referencing goals.
	 */
	public static final int COL_GOAL_INDEX = 0;
	/**
	 * Defines the name of the column referencing the goal variables.
	 */
	public static final String COL_VARIABLE_ID = "variable id";
	/**
	 * Defines the index of the column referencing the goal variables.
	 */
	public static final int COL_VARIABLE_INDEX = 1;
	/**
	 * Defines the name of the weight column.
	 */
	public static final String COL_WEIGHT = "weight";
	/**
	 * Defines the index of the weight column.
	 */
	public static final int COL_WEIGHT_INDEX = 2;
	/**
	 * Defines the name of the value column.
	 */
	public static final String COL_VALUE = "value";
	/**
	 * Defines the index of the value column.
	 */
	public static final int COL_VALUE_INDEX = 3;
	/**
	 * Defines the name of the time column.
	 */
	public static final String COL_TIME = "time";
	/**
	 * Defines the index of the time column.
	 */
	public static final int COL_TIME_INDEX = 4;

	/**
	 * Reserved goal name for the best objective.
	 */
	public static final String BEST_OBJECTIVE = "&Best Objective";
	/**
	 * Reserved goal name for the current objective.
	 */
	public static final String CURRENT_OBJECTIVE = "&Current Objective";

	private final IloNamespaceView _namespaceView;

	/**
	 * Constructor.
	 * This constructor accepts an existing view and will share the data with that view.
	 * @param namespaceView a view on the results. It is attached to the results
	 */
	public IloPersistentGoalReport(IloNamespaceView namespaceView)
	{
		_namespaceView = namespaceView;
	}

	/**
	 * Constructor. This constructor creates a data view from a profile manager with default data.
	 * @param profile_manager the original profile manager.
	 */
	public IloPersistentGoalReport(IloNameSpaceProfileManager profile_manager)
	{
		// Creates a new view over default data, not shared with any other report.
		this(new IloNamespaceView(new IloNameSpaceManager(profile_manager)));
	}

	/**
	 * Builds the schema of the goal values table. The array is sized to the last index plus one so
	 * that each index constant names its own slot; goal id, variable id and weight may not be
	 * null, while value and time may.
	 */
	public static IloSchemaImpl makeSchema()
	{
		IloColumnImpl[] columns = new IloColumnImpl[COL_TIME_INDEX + 1];
		columns[COL_GOAL_INDEX] = IloColumnImpl.makeStringColumn(COL_GOAL_ID, false);
		columns[COL_VARIABLE_INDEX] = IloColumnImpl.makeIdColumn(COL_VARIABLE_ID, false);
		columns[COL_WEIGHT_INDEX] = IloColumnImpl.makeDoubleColumn(COL_WEIGHT, false);
		columns[COL_VALUE_INDEX] = IloColumnImpl.makeDoubleColumn(COL_VALUE, true);
		columns[COL_TIME_INDEX] = IloColumnImpl.makeLongColumn(COL_TIME, true);

		// Only the goal id column forms the key, so each goal name has at most one row and a
		// lookup by name finds a single row.
		IloSchemaImpl schema = new IloSchemaImpl(IloTableIds.GoalValuesId().toString(), columns, new int[]{COL_GOAL_INDEX});
		return schema;
	}

	/**
     * @return table used for goals
     */
    @SuppressWarnings("deprecation")
	public IloTable getGoalsTable() {
        // Looks the table up by the string form of the id; the deprecated accessors below use the
        // id object instead.
        return _namespaceView.getTable(IloTableIds.GoalValuesId().toString());
    }

    /**
     * @return table used for goals
     */
    @Deprecated
    public ilog.odm.scenario.data.IloTable getOldGoalTable() {
        return _namespaceView.getTable(IloTableIds.GoalValuesId());
    }

    /**
     *
     * @param table new goal table
     */
    @Deprecated
    public void setGoalTable(ilog.odm.scenario.data.IloTable table ) {
        _namespaceView.setTable(IloTableIds.GoalValuesId(), table);
    }

    /**
     * Returns null when no row has this goal name, or when that row's nullable value column is
     * empty.
     */
    public Double getGoalDoubleValue(String goalName) {
    	IloTable table = getGoalsTable();

    	// Search for the row using the key (goal name)
    	IloRow row = table.getRowAtKey( table.makeRowKey(new Serializable[]{goalName}));

    	// Return the value in column 3, which holds the goal value.
    	return row == null ? null : (Double)row.getValue(COL_VALUE_INDEX);
    }

    /* (non-Javadoc)
	 * @see ilog.odm.scenario.report.IloGoalReport#getGoalValue(java.lang.String)
     */
    public double getGoalValue(String goalName) {
    	Double v = getGoalDoubleValue(goalName);
		// A missing goal and an empty value both read as 0, so callers cannot tell them apart from
		// a stored zero.
		return (v == null) ? 0 : v.doubleValue();
    }

	/* (non-Javadoc)
	 * @see ilog.odm.scenario.report.IloGoalReport#getBestObjective()
     */
    public double getBestObjective()
	{
    	Double v = getGoalDoubleValue(BEST_OBJECTIVE);
		// Falls back to the current objective when no best objective is stored; if neither is
		// stored the result is 0.
		return (v == null) ? getCurrentObjective() : v.doubleValue();
	}

	/* (non-Javadoc)
	 * @see ilog.odm.scenario.report.IloGoalReport#getCurrentObjective()
     */
    public double getCurrentObjective()
	{
		return getGoalValue(CURRENT_OBJECTIVE);
	}
}
