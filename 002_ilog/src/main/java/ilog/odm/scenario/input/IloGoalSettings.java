package ilog.odm.scenario.input;

import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloRuntimeDataException;
import ilog.odm.datasvc.IloTable;
import ilog.odm.scenario.IloNamespaceView;
import ilog.odm.scenario.IloTableIds;
import ilog.odm.scenario.data.IloColumnImpl;
import ilog.odm.scenario.data.IloNameSpaceManager;
import ilog.odm.scenario.data.IloSchemaImpl;
import ilog.odm.scenario.template.IloNameSpaceProfileManager;

import java.io.Serializable;

/**
 * @hide
 */
/*
 ** signature's description
 ** -----------------------
 **  signature has an implicit unique id: goal id
 **
 */
public class IloGoalSettings
{

    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

    private static final long serialVersionUID = 4253066003511838899L;

    /**
     * The id of the goal id column in the settings table.
     * 
     * @security.level Expert
     */
    public static final String COL_GOAL_ID = "goal id";

    /**
     * The id of the goal id column in the settings table.
     * 
     * @security.level Expert
     */
    public static final int COL_GOAL_INDEX = 0;

    /**
     * The id of the is active column in the settings table.
     * 
     * @security.level Expert
     */
    public static final String COL_IS_ACTIVE_ID = "isActive";

    /**
     * The id of the is active column in the settings table.
     * 
     * @security.level Expert
     */
    public static final int COL_IS_ACTIVE_INDEX = COL_GOAL_INDEX + 1;

    /**
     * The id of the weight column in the settings table.
     * 
     * @security.level Expert
     */
    public static final String COL_WEIGHT_ID = "weight";

    /**
     * The id of the weight column in the settings table.
     * 
     * @security.level Expert
     */
    public static final int COL_WEIGHT_INDEX = COL_IS_ACTIVE_INDEX + 1;

    private final IloNamespaceView _namespaceView;

    /**
     * Creates the goal settings on top of the given namespace view.
     * 
     * @param namespaceView
     *            The namespace view holding the settings table.
     */
    /**/public IloGoalSettings(IloNamespaceView namespaceView) {
        this._namespaceView = namespaceView;
    }

    /**/public IloGoalSettings(IloNameSpaceProfileManager profile_manager) {
        this(new IloNamespaceView(new IloNameSpaceManager(profile_manager)));
    }

    /**
     * To instantiate a new empty IloSchemaImpl object.
     * 
     * @category Advanced
     */
    public static IloSchemaImpl makeSchema()
    /**/{
        // The goal id is the only key. isActive is nullable and weight is not.
        IloColumnImpl cols[] = new IloColumnImpl[3];
        cols[COL_GOAL_INDEX] = IloColumnImpl.makeStringColumn(
                COL_GOAL_ID, false);
        cols[COL_IS_ACTIVE_INDEX] = IloColumnImpl.makeBooleanColumn(
                COL_IS_ACTIVE_ID, true);
        cols[COL_WEIGHT_INDEX] = IloColumnImpl.makeDoubleColumn(
                COL_WEIGHT_ID, false);

        return new IloSchemaImpl(IloTableIds.GoalSettingsId().toString(),
                cols, new int[] { COL_GOAL_INDEX });
    }

    /**
     * Gets the ILOG Data Access Module table for the scenario from which this
     * instance was created.
     * 
     * @return the table.
     */
    public IloTable getTable() {
        return _namespaceView.getTable(IloTableIds.GoalSettingsId().toString());
    }

    /**
     * @hide
     */
    @Deprecated
    public ilog.odm.scenario.data.IloTable getOldTable() {
        // Same table id, but passed as a composite id and returned through the older data table
        // type.
        return _namespaceView
                .getTable(IloTableIds.GoalSettingsId());
    }

    /**
     * Sets the given goal as Active in this settings table. If a row
     * corresponding to the goal does not exist, it is created with
     * initialWeight.
     * 
     * @param goalName
     *            The goal name.
     * @param active
     * @param initialWeight
     */
    public void setGoalActive(String goalName, boolean active,
            Double initialWeight) {
        // initialWeight is used only when a row is created, so an existing row keeps its weight.
        // The active flag is always written.
        IloRow row = createOrGetGoalRow(goalName, active, initialWeight);
        row.setBooleanValue(COL_IS_ACTIVE_INDEX, active);
    }

    /**
     * Tests if the given goal is set as Active or not in the settings table.
     * 
     * @param goalName
     *            The goal name.
     * @return true or false depending whether the goal is active or not
     * @exception IllegalArgumentException
     *                if no row corresponding to the goal is found.
     */
    public boolean isGoalActive(String goalName) {
        // Throws IllegalArgumentException through getGoalRow when the goal has no row.
        IloRow row = getGoalRow(goalName);
        return row.getBooleanValue(COL_IS_ACTIVE_INDEX);
    }

    /**
     * Sets the weight of the given goal in this settings table. If a row
     * corresponding to the goal does not exist, it is created with this weight.
     * 
     * @param goalName
     *            The goal name.
     * @param weight
     * @param active 
     *           shall we initialize made rows as active.
     */
    public void setGoalWeight(String goalName, double weight, boolean active) {
        // active is used only when a row is created, so an existing row keeps its flag. The weight
        // is always written.
        IloRow row = createOrGetGoalRow(goalName, active, weight);
        row.setDoubleValue(COL_WEIGHT_INDEX, weight);
    }

    /**
     * Gets the weight regarding the given goal.
     * 
     * @param goalName
     *            The goal name.
     * @return the weight
     * @exception IllegalArgumentException
     *                if no row corresponding to the goal is found.
     */
    public double getGoalWeight(String goalName) {
        IloRow row = getGoalRow(goalName);
        return row.getDoubleValue(COL_WEIGHT_INDEX);
    }

    /**
     * Gets the row corresponding to a given goal.
     * 
     * @param goalName
     *            The goal.
     * @return the corresponding row.
     * @exception IllegalArgumentException
     *                if no row corresponding to the goal is found.
     */
    private IloRow getGoalRow(String goalName) {
        IloTable table = getTable();
        IloRow row =
            table.getRowAtKey(table
                .makeRowKey(new Serializable[] { goalName }));
        // Unlike createOrGetGoalRow, this never creates a row.
        if (row == null) {
            throw new IllegalArgumentException("no row for " + goalName);
        }
        return row;
    }

    /**
     * Adds a new row for a given goal if not already present
     * in this settings table.
     * 
     * @param goalName
     *            The goal for which a row is created.
     * @param isActive 
     * @param defaultWeight
     * @return the created row.
     */
    private IloRow createOrGetGoalRow(String goalName,
            boolean isActive, Double defaultWeight) {
    	IloTable table = getTable();
        IloRow row =
            table.getRowAtKey(table
                .makeRowKey(new Serializable[] { goalName }));
        if (row == null) {
            row = table.makeNewRow();
            row.setStringValue(COL_GOAL_INDEX, goalName);
            row.setBooleanValue(COL_IS_ACTIVE_INDEX, isActive);
            row.setValue(COL_WEIGHT_INDEX, defaultWeight);
            // If addRow throws, the failure is passed to the caller and no row is returned, so the
            // caller's writes do not go ahead.
            try {
                table.addRow(row);
            } catch (IloRuntimeDataException e) {
            	throw new IllegalArgumentException("cannot add row for " + goalName, e);
            }
        }
        return row;
    }

}
