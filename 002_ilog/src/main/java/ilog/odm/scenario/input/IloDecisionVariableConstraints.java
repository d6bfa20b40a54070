package ilog.odm.scenario.input;

import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloTable;
import ilog.odm.datasvc.internal.IloTableHelper;
import ilog.odm.resource.IloOdmResourceProvider;
import ilog.odm.scenario.IloNamespaceView;
import ilog.odm.scenario.IloTableIds;
import ilog.odm.scenario.data.IloColumnImpl;
import ilog.odm.scenario.data.IloCompositeId;
import ilog.odm.scenario.data.IloNameSpaceManager;
import ilog.odm.scenario.data.IloRowKeyImpl;
import ilog.odm.scenario.data.IloSchemaImpl;
import ilog.odm.scenario.template.IloNameSpaceProfileManager;

/**
 * Decision variables constraints service. Used to store the minimum and/or
 * maximum bound for a decision variable (objective strategy element).
 * 
 * 
 * @security.level Advanced
 */
public class IloDecisionVariableConstraints {

    /**
     * @hide
     */
    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

    private static final long serialVersionUID = -2670740314507693990L;

    /**
     * The identifier of this table (String version). Obsolete - use SCHEMA_ID
     * instead.
     */
    @Deprecated
    static public final String TABLE_ID =
    /**/"ilog.studio.decisionVariableConstraints";

    /**
     * The identifier of the schema used by this table (String version; the
     * identifier is represented as an IloCompositeId object, that has a
     * specific structure with separators).
     */
    static public final String SCHEMA_ID = //
    IloTableIds.GoalConstraintId().toString();

    /**
     * The name (constant) which identifies this column. The column can be
     * retrieved with #getColumnAtName.
     */
    static public final String VARIABLE_ID_COL = "Variable id";
    /**
     * The physical index (constant) of this column. The column can be
     * retrieved with #getColumnAtIndex.
     */
    static public final int VARIABLE_ID_INDEX = 0;
    /**
     * The name (constant) which identifies this column. The column can be
     * retrieved with #getColumnAtName.
     */
    static public final String MIN_COL = "min";
    /**
     * The physical index (constant) of this column. The column can be
     * retrieved with #getColumnAtIndex.
     */
    static public final int MIN_INDEX = 1;
    /**
     * The name (constant) which identifies this column. The column can be
     * retrieved with #getColumnAtName.
     */
    static public final String MAX_COL = "max";
    /**
     * The physical index (constant) of this column. The column can be
     * retrieved with #getColumnAtIndex.
     */
    static public final int MAX_INDEX = 2;
    /**
     * The name (constant) which identifies this column. The column can be
     * retrieved with #getColumnAtName.
     */
    static public final String PRIORITY_COL = "priority";
    /**
     * The physical index (constant) of this column. The column can be
     * retrieved with #getColumnAtIndex.
     */
    static public final int PRIORITY_INDEX = 3;
    /**
     * The name (constant) which identifies this column. The column can be
     * retrieved with #getColumnAtName.
     */
    static public final String REQUIREMENT_ID_COL = "requirement id";
    /**
     * The physical index (constant) of this column. The column can be
     * retrieved with #getColumnAtIndex.
     */
    static public final int REQUIREMENT_ID_INDEX = 4;
    /**
     * The name (constant) which identifies this column. The column can be
     * retrieved with #getColumnAtName.
     */
    static public final String EXPLANATION_COL = "Explanation";
    /**
     * The physical index (constant) of this column. The column can be
     * retrieved with #getColumnAtIndex.
     */
    static public final int EXPLANATION_INDEX = 5;
    /**
     * The name (constant) which identifies this column. The column can be
     * retrieved with #getColumnAtName.
     */
    static public final String PARENT_EXPLANATION_COL = "Parent Explanation";
    /**
     * The physical index (constant) of this column. The column can be
     * retrieved with #getColumnAtIndex.
     */
    static public final int PARENT_EXPLANATION_INDEX = 6;

    /**
     * The name (constant) which identifies this column. The column can be
     * retrieved with #getColumnAtName.
     */
    static public final String GOAL_COL = "goalID";
    /**
     * The physical index (constant) of this column. The column can be
     * retrieved with #getColumnAtIndex.
     */
    static public final int GOAL_ID_INDEX = 7;

    private final IloNamespaceView _namespaceView;

    /**
     * Creates this service on top of the given namespace view.
     * 
     * @param nameSpaceView
     */
    public IloDecisionVariableConstraints(IloNamespaceView nameSpaceView) {
        this._namespaceView = nameSpaceView;
    }

    public IloDecisionVariableConstraints(
            IloNameSpaceProfileManager profile_manager) {
        this(new IloNamespaceView(new IloNameSpaceManager(profile_manager)));
    }

    /*
     ** To instantiate a new empty IloSchemaImpl object.
     **
     ** @return a new empty IloSchemaImpl bearing SCHEMA_ID
     */
    public static IloSchemaImpl makeSchema() {
        // The array length must be one more than the highest index, GOAL_ID_INDEX = 7, or the last
        // assignment throws ArrayIndexOutOfBoundsException.
        IloColumnImpl cols[] = new IloColumnImpl[8];
        cols[VARIABLE_ID_INDEX] =
        /**/IloColumnImpl.makeIdColumn(VARIABLE_ID_COL, false);
        cols[MIN_INDEX] =
        /**/IloColumnImpl.makeDoubleColumn(MIN_COL, true);
        cols[MAX_INDEX] =
        /**/IloColumnImpl.makeDoubleColumn(MAX_COL, true);
        cols[PRIORITY_INDEX] =
        /**/IloColumnImpl.makeStringColumn(PRIORITY_COL, false);
        cols[REQUIREMENT_ID_INDEX] =
        /**/IloColumnImpl.makeIdColumn(REQUIREMENT_ID_COL, false);
        cols[EXPLANATION_INDEX] =
        /**/IloColumnImpl.makeStringColumn(EXPLANATION_COL, false, -1);
        cols[PARENT_EXPLANATION_INDEX] =
        /**/IloColumnImpl.makeStringColumn(PARENT_EXPLANATION_COL, false, -1);
        cols[GOAL_ID_INDEX] =
        /**/IloColumnImpl.makeStringColumn(GOAL_COL, false);
        // The key is the requirement id column, not the variable id. A variable therefore owns up
        // to two rows, one "Min" and one "Max", told apart by the suffix makeGoalConstraintId
        // adds.
        IloSchemaImpl schema =
        /**/new IloSchemaImpl(SCHEMA_ID, cols, new int[] { REQUIREMENT_ID_INDEX });
        return schema;
    }

    /**
     * Gets the ILOG Data Access Module table for the scenario from 
     * which this instance was created.
     * 
     * @return the table.
     */
    public IloTable getTable() {
        // This is the same id as SCHEMA_ID, so the table is the one whose layout makeSchema
        // defines.
        return _namespaceView.getTable(
                IloTableIds.GoalConstraintId().toString());
    }

    /**
     * Defines the recommended minimum bound for a given decision variable.
     * 
     * @param variableID
     *            The ID of a decision variable (objective strategy element), or
     *            a goal in the case where the minimum goal is set in this
     *            method.
     * @param value
     *            The lower bound recommended for the decision variable or goal.
     *            We can remove the value set by {@link #clearGoalConstraintMin}
     */
    public void setGoalConstraintMin(String variableID, double value) {
        // Only the "Min" row (max = false) is touched. The "Max" row of the same variable is
        // neither created nor changed.
        IloRow row = createOrRetrieveGoalConstraintRow(variableID, false);

        row.setDoubleValue(MIN_INDEX, value);
        // The explanation is rewritten on every call, so it always describes the latest minimum,
        // formatted from the variable id and the value.
        row.setStringValue(
                EXPLANATION_INDEX, //
                IloOdmResourceProvider.getResourceProvider()
                        .getFormattedString("GoalDetail.constraint.min",
                                new Object[] { variableID, Double.valueOf(value) }));
    }

    /**
     * Retrieves the minimum value for a given decision variable, as set by
     * {@link #setGoalConstraintMin}.
     * 
     * @param variableID
     *            The ID of a decision variable (objective strategy element), or
     *            a goal in the case where the minimum goal is set in this
     *            method.
     * @return The decision variable recommended minimum (
     *         Double.NEGATIVE_INFINITY is returned if the minimum is not set).
     */
    public double getGoalConstraintMin(String variableID) {
        IloRow row = getConstraintRow(variableID, false);
        // A missing "Min" row means no lower bound, so this returns negative infinity rather than
        // null.
        return row == null || row.getValue(MIN_INDEX) == null ? Double.NEGATIVE_INFINITY : //
                row.getDoubleValue(MIN_INDEX);
    }

    /**
     * Clears any minimum bound specified for a given decision variable.
     * 
     * @param goalID
     *            The ID of a decision variable (objective strategy element), or
     *            a goal in the case where the minimum goal is set in this
     *            method.
     */
    public void clearGoalConstraintMin(String goalID) {
        // Clearing removes the whole "Min" row, including its priority and explanation. A later
        // setGoalConstraintPriority or setGoalConstraintMin recreates it with DEFAULT_PRIORITY.
        IloRow row = getConstraintRow(goalID, false);
        if (row != null)
            getTable().removeRow(row);
    }

    /**
     * Defines the recommended maximum bound for a given decision variable.
     * 
     * @param variableID
     *            The ID of a decision variable (objective strategy element), or
     *            a goal in the case where the minimum goal is set in this
     *            method.
     * @param value
     *            The upper bound recommended for the decision variable or goal.
     *            We can remove the value set by {@link #clearGoalConstraintMax}
     */
    public void setGoalConstraintMax(String variableID, double value) {
        // Only the "Max" row (max = true) is touched. The "Min" row of the same variable is
        // neither created nor changed.
        IloRow row = createOrRetrieveGoalConstraintRow(variableID, true);

        row.setDoubleValue(MAX_INDEX, value);
        row.setStringValue(
                EXPLANATION_INDEX, //
                IloOdmResourceProvider.getResourceProvider()
                        .getFormattedString("GoalDetail.constraint.max",
                                new Object[] { variableID, Double.valueOf(value) }));
    }

    /**
     * Retrieves the maximum value for a given decision variable, as set by
     * {@link #setGoalConstraintMax}.
     * 
     * @param variableID
     *            The ID of a decision variable (objective strategy element), or
     *            a goal in the case where the minimum goal is set in this
     *            method.
     * @return The decision variable recommended maximum (
     *         Double.POSITIVE_INFINITY is returned if the maximum is not set).
     */
    public double getGoalConstraintMax(String variableID) {
        // A missing "Max" row means no upper bound, so this returns positive infinity.
        IloRow row = getConstraintRow(variableID, true);
        return row == null || row.getValue(MAX_INDEX) == null ? Double.POSITIVE_INFINITY : //
                row.getDoubleValue(MAX_INDEX);
    }

    /**
     * Clears any maximum bound specified for a given decision variable.
     * 
     * @param goalID
     *            The ID of a decision variable (objective strategy element), or
     *            a goal in the case where the minimum goal is set in this
     *            method.
     */
    public void clearGoalConstraintMax(String goalID) {
        // Removes the whole "Max" row, priority included. The "Min" row is left as it is.
        IloRow row = getConstraintRow(goalID, true);
        if (row != null)
            getTable().removeRow(row);
    }

    /**
     * Sets the priority of both the minimum and the maximum constraint of a
     * variable/goal, creating the constraint rows if needed.
     * 
     * @param goalID
     *            The variable/goal identifier.
     * @param priority
     *            The new priority.
     */
    public void setGoalConstraintPriority(String goalID, String priority) {
        // Both rows are created if absent, so afterwards the min and max getters find a row even
        // when no bound was ever set on it.
        createOrRetrieveGoalConstraintRow(goalID, true) //
                .setStringValue(PRIORITY_INDEX, priority);
        createOrRetrieveGoalConstraintRow(goalID, false) //
                .setStringValue(PRIORITY_INDEX, priority);
    }

    /**
     * Gets the variable/goal priority. Defaults to <tt>null</tt> if a
     * variable has no priority assigned to it.
     * 
     * @param goalID
     *            the variable/goal ID.
     * @return the priority.
     */
    public String getGoalConstraintPriority(String goalID) {
        // The "Max" row is read first and the "Min" row is the fallback. Null is returned only
        // when neither row exists.
        IloRow row = getConstraintRow(goalID, true);
        if (row == null)
            row = getConstraintRow(goalID, false);
        return row == null ? null : //
                row.getStringValue(PRIORITY_INDEX);
    }

    /**
     * Written into every row that createOrRetrieveGoalConstraintRow creates.
     */
    public static final String DEFAULT_PRIORITY = "medium";

    public static final String STUDIO_GOAL_CONSTRAINT = "StudioGoalConstraints";

    public static final String MAX_NAME = "Max";

    public static final String MIN_NAME = "Min";

    /**
     * Example: goalId "a/b" with max = true gives the child "a_b_Max" under the composite id
     * "StudioGoalConstraints". Ids that differ only by '/' versus '_' map to the same row. A null
     * goalId throws NullPointerException.
     */
    public static IloCompositeId makeGoalConstraintId(String goalId, boolean max) {
        IloCompositeId name = new IloCompositeId(STUDIO_GOAL_CONSTRAINT);
        return new IloCompositeId(name, //
                goalId.replace('/', '_')
                        + "_"
                        + (max ? MAX_NAME : MIN_NAME));
    }

    /**
     * Looks up by the string form of the composite id, the same value
     * createOrRetrieveGoalConstraintRow stores in the key column. Returns null when no such row
     * exists.
     */
    private IloRow getConstraintRow(String variableID, boolean max) {
        return getTable().getRowAtKey(
                new IloRowKeyImpl(
                        makeGoalConstraintId(variableID, max).toString()));
    }

    /**
     * The key, default priority, raw goal id and parent explanation are all set before addRow, so
     * the row enters the keyed table complete. The goal id column keeps the original id, with '/'
     * unchanged.
     */
    private IloRow createOrRetrieveGoalConstraintRow(String goalID, boolean max) {
        IloRow row = getConstraintRow(goalID, max);
        if (row == null) {
            IloTable table = getTable();
            row = table.makeNewRow();
            IloTableHelper.setIdValue(row, REQUIREMENT_ID_INDEX,
                    makeGoalConstraintId(goalID, max));
            row.setValue(PRIORITY_INDEX, DEFAULT_PRIORITY);
            row.setValue(GOAL_ID_INDEX, goalID);
            row.setStringValue(
                    PARENT_EXPLANATION_INDEX, //
                    IloOdmResourceProvider.getResourceProvider().getFormattedString(
                                    "GoalDetail.constraint.root", null));
            // Runs only for a new row. An existing row is returned as it is and keeps its current
            // priority.
            table.addRow(row);
        }
        return row;
    }
}
