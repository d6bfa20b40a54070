package ilog.odm.viewconfig.goals;

import ilog.odm.viewconfig.IloPrioritySelection;

import java.io.Serializable;

/**
 * A setting object for configuring the behavior of the Find Bounds
 * sub panel in the Goal view. 
 */
public class IloGoalDetailSetting implements Serializable {
    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

    /**
     * Keep this value fixed: changing it makes settings serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = 14845506722786313L;

    /**
     * By default both sub panels are enabled and each setting owns its own priority selection.
     */
    public IloGoalDetailSetting() {
        _findGoalBoundsEnabled = true;
        _goalConstraintEnabled = true;
        // Serializing this setting also writes this object, so its class must be serializable or
        // writing fails.
        _goalPrioritySelection = new IloPrioritySelection();
    }

    /**
     * Sets the flag to indicate whether the Find Bounds sub panel of this Goal
     * should be enabled. If the goal bounds is enabled the UI panel enabling
     * goal bound finding for this goal is enabled. Otherwise it is disabled.
     * 
     * @param findGoalBoundsEnabled The flag to enable this goal for goal bounds.
     */
    public void setFindGoalBoundsEnabled(boolean findGoalBoundsEnabled) {
        _findGoalBoundsEnabled = findGoalBoundsEnabled;
    }

    /**
     * Sets the flag to indicate that the Find Bounds in this Goal may stop
     * looking for consistency when the constraint has been satisfied.
     * If the constraint may be enabled the UI panel associated with goal
     * constraint is enabled. Otherwise it is disabled.
     * 
     * @param goalConstraintEnabled The flag to enable this goal for goal constraint.
     */
    public void setGoalConstraintEnabled(boolean goalConstraintEnabled) {
        _goalConstraintEnabled = goalConstraintEnabled;
    }

    /**
     * Returns the flag indicating whether goal bounds is enabled on this goal.
     * @return true if the goal bounds is enabled. Otherwise it returns false.
     * @see #setFindGoalBoundsEnabled
     */
    public boolean isFindGoalBoundsEnabled() {
        return _findGoalBoundsEnabled;
    }

    /**
     * Returns the flag indicating whether for the goal bounds of this goal can stop
     * when a constraint has been satisfied.
     * @return true if the goal constraint is enabled. Otherwise it returns false.
     * @see #setGoalConstraintEnabled
     */
    public boolean isGoalConstraintEnabled() {
        return _goalConstraintEnabled;
    }

    /**
     * Returns the <code>IloPrioritySelection</code> object associated with
     * the <code>IloGoal</code>.
     * @return the goal priority selection object
     */
    public IloPrioritySelection getGoalPrioritySelection() {
        // This returns the live object, so changes made through it alter this setting.
        return _goalPrioritySelection;
    }

    /**
     * Sets the <code>IloPrioritySelection</code> object associated with the
     * <code>IloGoal</code>.
     * @param goalBoundPrioritySelection
     *            the goal priority selection object
     */
    public void setGoalPrioritySelection(IloPrioritySelection goalBoundPrioritySelection) {
        // No null check is made, so a null here is returned as is by the getter.
        _goalPrioritySelection = goalBoundPrioritySelection;
    }

    private boolean _findGoalBoundsEnabled;
    private boolean _goalConstraintEnabled;
    private IloPrioritySelection _goalPrioritySelection;
}
