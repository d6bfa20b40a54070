package ilog.odm.scenario.input;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Each instance of this class describes the parameters for a request to find a goal's bound  (worst or best value).
 * 
 * @hide
 */
public class IloGoalBoundsRequest {

    /**
     * Every request is its own first component, so requestsIterator always yields this instance
     * first and getInnerRequestsCount is at least 1.
     */
    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

    /**
     * The name of the schema of a goal bounds request.
     * 
     * @security.level Expert
     */
    public static final String SCHEMA_NAME = "goalBoundsRequest";

    /**
     * The name of this column.
     * 
     * @security.level Expert
     */
    public static final String COL_GOAL_ID = "goal id";

    /**
     * The index of this column.
     * 
     * @security.level Expert
     */
    public static final int COL_GOAL_INDEX = 0;

    /**
     * The name of the sense of this request (see {@link Sense Sense})
     * 
     */
    public static final String COL_GOAL_SENSE = "Sense";

    /**
     * The index of the sense of this request (see {@link Sense Sense})
     * 
     * @security.level Expert
     */
    public static final int COL_GOAL_SENSE_INDEX = COL_GOAL_INDEX + 1;

    /**
     * The name of the sense
     * 
     */
    public static final String GOAL_SENSE_BEST = "Best";

    /**
     * The name of the sense
     * 
     */
    public static final String GOAL_SENSE_WORST = "Worst";

    /**
     * The name of the column for the priority.
     * 
     */
    public static final String COL_PRIORITY = "First unignored priority";

    /**
     * The index of the column for the priority.
     * 
     * @security.level Expert
     */
    public static final int COL_PRIORITY_INDEX = COL_GOAL_SENSE_INDEX + 1;

    /**
     * The name of the column for timeouts (in seconds)..
     * 
     */
    public static final String COL_MAXTIME = "Timeout";

    /**
     * The index of the column for timeouts (in seconds).
     * 
     * @security.level Expert
     */
    public static final int COL_MAXTIME_INDEX = COL_PRIORITY_INDEX + 1;

    /**
     * Whether a request looks for the best or the worst value of a goal.
     * 
     * @category Performing operations on goals
     */

    public static enum Sense {
        /**
         * The codes are the GOAL_SENSE_* strings used as cell values in the Sense column.
         */
        BEST(GOAL_SENSE_BEST),
        WORST(GOAL_SENSE_WORST);

        private final String _code;

        Sense(String code) {
            this._code = code;
        }

        public String getCode() {
            return _code;
        }
    };

    private final String _goalName;
    private final Sense _sense;
    private final String _priorityCode;
    private final int _maxTime;

    public Sense getSense() {
        return _sense;
    }

    public String getPriorityCode() {
        return _priorityCode;
    }

    public int getMaxTime() {
        return _maxTime;
    }

    private final List<IloGoalBoundsRequest> _components = new LinkedList<IloGoalBoundsRequest>();

    /**
     * Creates a request to find a goal's bounds.
     * 
     * @param goalName
     *            The goal about which this request is made.
     * @param sense
     *            Whether we want to find a best or a worst value.
     * @param priorityCode
     *            The priority code. A request is created with the first
     *            unignored priority code.
     * @param maxTime
     *            The maximum length of the search (in seconds).
     */
    public IloGoalBoundsRequest(String goalName, Sense sense,
            String priorityCode, int maxTime) {
        this._goalName = goalName;
        this._sense = sense;
        this._priorityCode = priorityCode;
        this._maxTime = maxTime;
        // Registers this request as its own first component, before any compose call adds others.
        _components.add(this);
    }

    /**
     * The copy starts with only itself as a component, so requests composed into this one are not
     * carried over.
     */
    public IloGoalBoundsRequest withNewPriority(String priorityCode) {
        return new IloGoalBoundsRequest(_goalName, _sense, priorityCode,
                _maxTime);
    }

    public IloGoalBoundsRequest withNewSense(Sense newSense) {
        return new IloGoalBoundsRequest(_goalName, newSense, _priorityCode,
                _maxTime);
    }

    /**
     * Appends with no duplicate check and no flattening. A nested composite counts as one
     * component.
     */
    public void compose(IloGoalBoundsRequest anotherRequest) {
        _components.add(anotherRequest);
    }

    public Iterator<IloGoalBoundsRequest> requestsIterator() {
        // Iterates the live LinkedList, so calling compose during the iteration makes the iterator
        // throw ConcurrentModificationException.
        return _components.iterator();
    }

    public String getGoalName() {
        return _goalName;
    }

    public int getInnerRequestsCount() {
        return _components.size();
    }

}
