package ilog.odm.scenario.input;

import ilog.odm.datasvc.IloRuntimeDataException;
import ilog.odm.datasvc.internal.IloRow;
import ilog.odm.datasvc.internal.IloTable;
import ilog.odm.scenario.IloNamespaceView;
import ilog.odm.scenario.IloTableIds;
import ilog.odm.scenario.data.IloColumnImpl;
import ilog.odm.scenario.data.IloNameSpaceManager;
import ilog.odm.scenario.data.IloSchemaImpl;
import ilog.odm.scenario.template.IloNameSpaceProfileManager;
import ilog.odm.utils.IloLogger;

import java.io.Serializable;
import java.util.Date;
import java.util.logging.Level;

/**
 * @hide
 */
/*
 ** signature's description
 ** -----------------------
 **  signature has an implicit unique id: goal_id
 **
 */
public class IloGoalBoundsSettings {

    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

    private static final long serialVersionUID = 1L;

    public static final String COL_GOAL_ID = "goal_id";

    /** The id of the goal column. */
    public static final int COL_GOAL_INDEX = 0;

    public static final String COL_PRIORITY = "first_unignored_priority";

    /** The id of the priority column. */
    public static final int COL_PRIORITY_INDEX = 1;

    public static final String COL_MAXTIME = "timeout";

    /** The id of the maximum duration column. */
    public static final int COL_MAXTIME_INDEX = 2;

    public static final String COL_CHANGE_DATE = "last_change_date";

    private static final int COL_CHANGE_DATE_INDEX = 3;

    private final IloNamespaceView _namespaceView;

    /**
     * Creates the goal bound settings on top of the given namespace view.
     * 
     * @param namespaceView
     *            The namespace view holding the settings table.
     */
    /**/public IloGoalBoundsSettings(IloNamespaceView namespaceView) {
        this._namespaceView = namespaceView;
    }

    /**/public IloGoalBoundsSettings(
            IloNameSpaceProfileManager profile_manager) {
        // Each call builds a new namespace view over the given profile manager.
        this(new IloNamespaceView(new IloNameSpaceManager(profile_manager)));
    }

    private IloNamespaceView getTableContainer() {
        return _namespaceView;
    }

    /**
     * Gets the table containing the settings for this signature.
     * 
     * @return The table containing the settings for this signature.
     */
    private IloTable getSettingsTable() {
        // Goes through the internal table interface, which the date column accessors by name below
        // rely on.
        return IloTable.As.internal(getTableContainer().getTable(
                IloTableIds.FindGoalBoundSettingId().toString()));
    }

    /**
     * To instantiate a new empty IloSchemaImpl object.
     * 
     * @category Advanced
     */
    static public IloSchemaImpl makeSchema() {
        // The goal column is the only key, so each goal has at most one settings row.
        IloColumnImpl cols[] = new IloColumnImpl[4];
        cols[COL_GOAL_INDEX] = IloColumnImpl.makeStringColumn(
                COL_GOAL_ID, false);
        cols[COL_PRIORITY_INDEX] = IloColumnImpl.makeStringColumn(
                COL_PRIORITY, false);
        cols[COL_MAXTIME_INDEX] = IloColumnImpl.makeIntegerColumn(
                COL_MAXTIME, false);
        cols[COL_CHANGE_DATE_INDEX] = IloColumnImpl.makeDateTimeColumn(
                COL_CHANGE_DATE, false);

        IloSchemaImpl schema =
            new IloSchemaImpl(IloTableIds.FindGoalBoundSettingId()
                .toString(), cols, new int[] { COL_GOAL_INDEX });

        return schema;
    }

    /**
     * Set the priority (first priority to ignore while computing goal's bounds)
     * 
     * @param goal
     * @param priority
     */
    public void setGoalBoundIgnorePriority(String goal, String priority) {
        // No row reads as "ignored", so setting "ignored" for a goal with no row returns here
        // without creating one. Setting an unchanged value also returns early, so the change date
        // moves only on a real change.
        String ignorePriority = getGoalBoundIgnorePriority(goal);
        if (ignorePriority != null && ignorePriority.equals(priority)) {
            return;
        }
        IloRow row = getRowForGoal(goal);
        if (row == null) {
            // The new row is added to the table before its priority and date are written.
            row = makeRowForGoal(goal);
        }
        // The date cell is addressed by column name, whereas the priority below uses its index.
        row.setDateTimeValue(COL_CHANGE_DATE, new Date());
        row.setStringValue(COL_PRIORITY_INDEX, priority);
    }

    /**
     * Adds a new row for a given goal.
     * 
     * @param goal
     *            The goal for which a row is created.
     * @return the created row.
     */
    private IloRow makeRowForGoal(String goal) {
        IloTable settingsTable = getSettingsTable();
        IloRow row = settingsTable.makeNewRow();
        row.setStringValue(COL_GOAL_INDEX, goal);
        try {
            // If addRow throws, the failure is logged and passed on to the caller, so no detached
            // row is returned.
            settingsTable.addRow(row);
        } catch (IloRuntimeDataException e) {
            IloLogger.getDataServiceLogger().log(Level.FINE,
                    e.getLocalizedMessage(), e);
            throw e;
        }
        return row;
    }

    /**
     * Gets the goal first priority to ignore while computing bounds
     * 
     * @param goal
     * @return the priority code or "ignored"
     */
    public String getGoalBoundIgnorePriority(String goal) {
        ilog.odm.datasvc.IloRow row = getRowForGoal(goal);
        // "ignored" is returned when the goal has no row.
        return row == null ? "ignored" : row.getStringValue(COL_PRIORITY_INDEX);
    }

    /**
     * Gets the row corresponding to a given goal.
     * 
     * @param goal
     *            The goal.
     * @return the corresponding row or null if there is none
     */
    private IloRow getRowForGoal(String goal) {
        // The key is built from the goal alone, matching the single key column COL_GOAL_INDEX.
        IloRow row =
            getSettingsTable().getRowAtKey(
                getSettingsTable().makeRowKey(new Serializable[] { goal }));
        return row;
    }

    public Date getGoalBoundIgnorePriorityChangeDate(String goal) {
        // No row gives new Date(0), the epoch, and the row is looked up twice otherwise.
        return getRowForGoal(goal) == null ? new Date(0)
                : IloRow.As.internal(getRowForGoal(goal)).getDateTimeValue(
                        COL_CHANGE_DATE);
    }

}
