package ilog.odm.decision.cplex.scenario;

import ilog.odm.datasvc.internal.IloSchema;
import ilog.odm.scenario.data.IloColumnImpl;
import ilog.odm.scenario.data.IloComparable;
import ilog.odm.scenario.data.IloSchemaImpl;
import ilog.odm.scenario.data.IloTable;

import java.io.Serializable;

/**
 * Class containing solving request. It is used by the external object to
 * request the scenario solver. The scenario solver is in charge to fill every
 * fields of this class according to the current solving state.
 * 
 */
public class IloEngineRequest implements Serializable, IloComparable {

	/** Request used to indicate that the solver should do nothing. */
	public static final int DO_NOTHING_REQUEST = 0;

	/** Request used to indicate that the solver should compute a solution. */
	public static final int SOLVE_REQUEST = 1;

	/**
	 * Request used to indicate that the solver should stop optimizing
	 * priority-goals and either find the first solution that is valid
	 * according to the most important priorities.
	 */
	public static final int SOLVE_ANYWAY_REQUEST = 2;

	/**
	 * Request used to indicate that the solver should find the bounds of
	 * a goal. The remaining information describe the goal for which information
	 * is requested.
	 */
	public static final int FIND_GOAL_BOUNDS_REQUEST = 4;

	/**
	 * All fields live in row 0 of a one-row table. The defaults are a time limit of -1 (no limit)
	 * and best-bound search on. The type is validated last, so a bad type throws after the table
	 * is built.
	 */
	public IloEngineRequest(int requestType) {
		_values = new IloTable(makeSchema());
		_values.addRow(_values.makeNewRow());
		setSolvingTimeLimit(-1);
		setFindBestGoalBound(true);
		setType(requestType);
	}

	/**
	 * The given table is used as is, with no copy and no type check. It must already have row 0 in
	 * this schema, because every accessor reads row 0.
	 */
	public IloEngineRequest(IloTable table) {
		if (table == null)
			throw new IllegalArgumentException("Table cannot be null");
		_values = table;
	}

	/**
	 * @param oth
	 *            The object with which this one will be compared.
	 * @return True if the objects are equal, else false.
	 */
	@Override
	public boolean isEqualWith(IloComparable oth) {
		if (!(oth instanceof IloEngineRequest))
			return false;

		IloEngineRequest other = (IloEngineRequest) oth;
		// Equality depends only on the table contents.
		if (!_values.isEqualWith(other._values))
			return false;
		return true;
	}

	private boolean checkType(int type) {
		// Accepts any value from 0 to 4 inclusive, so 3 passes as well as the four named
		// constants.
		return (type >= DO_NOTHING_REQUEST)
				&& (type <= FIND_GOAL_BOUNDS_REQUEST);
	}

	/**
	 * @return The engine request type.
	 */
	public int getType() {
		return _values.getRowAt(0).getIntValue(INDEX_TYPE);
	}

	/**
	 * @param engineRequestType
	 *            The engine request type.
	 */
	public void setType(int engineRequestType) {
		if (checkType(engineRequestType) == false) {
			throw new IllegalArgumentException("invalid engine request type"
					+ engineRequestType);
		}
		_values.getRowAt(0).setIntValue(INDEX_TYPE, engineRequestType);
	}

	/**
	 * @return The ID of the goal for which information is requested. It is only
	 *         used when the type of request is
	 *         <code>FIND_GOAL_BOUNDS_REQUEST</code>.
	 * @see IloCompositeId
	 */
	public String getGoalId() {
		return _values.getRowAt(0).getStringValue(INDEX_GOAL_ID);
	}

	/**
	 * @param goalId
	 *            The ID of the goal for which information is requested. It is
	 *            only used when the type of request is
	 *            <code>FIND_GOAL_BOUNDS_REQUEST</code>.
	 * @see IloCompositeId
	 */
	public void setGoalId(String goalId) {
		_values.getRowAt(0).setStringValue(INDEX_GOAL_ID, goalId);
	}

	/**
	 * @return True to find out the best bound for the request goal.
	 */
	public boolean findBestGoalBound() {
		// Backed by the FindMaxGoalBound column. FindMinGoalBound has no accessor here and is
		// never set.
		return _values.getRowAt(0).getBooleanValue(INDEX_FIND_MAX_GOAL_BOUND);
	}

	/**
	 * @param isFindMaxGoalBound
	 *            True to find out the best bound for the request goal.
	 */
	public void setFindBestGoalBound(boolean isFindMaxGoalBound) {
		_values.getRowAt(0).setBooleanValue(INDEX_FIND_MAX_GOAL_BOUND,
				isFindMaxGoalBound);
	}

	/**
	 * Set the time limit for the solver. To not set any time limit use a
	 * <code>timeInSecond</code> value minus one.
	 * 
	 * @param timeInSecond
	 *            The time limit in seconds.
	 */
	public void setSolvingTimeLimit(int timeInSecond) {
		_values.getRowAt(0).setIntValue(INDEX_TIME_LIMIT, timeInSecond);
	}

	/**
	 * @return The time limit for the solver.
	 */
	public int getSolvingTimeLimit() {
		return _values.getRowAt(0).getIntValue(INDEX_TIME_LIMIT);
	}

	public IloTable getTable() {
		return _values;
	}

	/**
	 * Stored as a plain string with no check on its content.
	 */
	public String getIgnoredPriority() {
		return _values.getRowAt(0).getStringValue(INDEX_IGNORED_PRIORITY);
	}

	public void setIgnoredPriority(String priorty) {
		_values.getRowAt(0).setStringValue(INDEX_IGNORED_PRIORITY, priorty);
	}

	/**
	 * @return True if the search engine should find out the minimal and maximal
	 *         bounds of a goal.
	 */
	public boolean isSearchBoundsRequest() {
		return FIND_GOAL_BOUNDS_REQUEST == getType();
	}

	private static IloSchema makeSchema() {
		IloColumnImpl[] cols = new IloColumnImpl[N_COLUMNS];

		// Each column is placed at its INDEX constant, so these indexes must be unique and cover 0
		// to N_COLUMNS - 1.
		cols[INDEX_TIME_LIMIT] = IloColumnImpl.makeIntegerColumn(
				COL_TIME_LIMIT, true);
		cols[INDEX_FIND_MIN_GOAL_BOUND] = IloColumnImpl.makeBooleanColumn(
				COL_FIND_MIN_GOAL_BOUND, true);
		cols[INDEX_FIND_MAX_GOAL_BOUND] = IloColumnImpl.makeBooleanColumn(
				COL_FIND_MAX_GOAL_BOUND, true);
		cols[INDEX_GOAL_ID] = IloColumnImpl
				.makeStringColumn(COL_GOAL_ID, true);
		cols[INDEX_TYPE] = IloColumnImpl.makeIntegerColumn(COL_TYPE, true);
		cols[INDEX_IGNORED_PRIORITY] = IloColumnImpl.makeStringColumn(
				COL_IGNORED_PRIORITY, true);

		return new IloSchemaImpl(SCHEMA_NAME, cols, new int[] { INDEX_TIME_LIMIT,
				INDEX_FIND_MIN_GOAL_BOUND, INDEX_FIND_MAX_GOAL_BOUND,
				INDEX_GOAL_ID, INDEX_TYPE, INDEX_IGNORED_PRIORITY });

	}

	/**
	 * The schema definition for engine requests.
	 */
	private static final String SCHEMA_NAME = "engineRequests";
	private static final String COL_TIME_LIMIT = "TimeLimit";
	private static final int INDEX_TIME_LIMIT = 0;
	private static final String COL_FIND_MIN_GOAL_BOUND = "FindMinGoalBound";
	private static final int INDEX_FIND_MIN_GOAL_BOUND = 1;
	private static final String COL_FIND_MAX_GOAL_BOUND = "FindMaxGoalBound";
	private static final int INDEX_FIND_MAX_GOAL_BOUND = 2;
	private static final String COL_GOAL_ID = "GoalId";
	private static final int INDEX_GOAL_ID = 3;
	private static final String COL_TYPE = "Type";
	private static final int INDEX_TYPE = 4;
	private static final String COL_IGNORED_PRIORITY = "IgnoredPriority";
	private static final int INDEX_IGNORED_PRIORITY = 5;
	/**
	 * Must equal the number of INDEX constants. Adding a column means raising this value and the
	 * array passed to the schema.
	 */
	private static final int N_COLUMNS = 6;

	private final IloTable _values;

	/**
	 * Changing this value stops instances serialized earlier from deserializing.
	 */
	private static final long serialVersionUID = 6789362076000641235L;
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
}
