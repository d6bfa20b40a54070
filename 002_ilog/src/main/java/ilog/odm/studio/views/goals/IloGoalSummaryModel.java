package ilog.odm.studio.views.goals;

import com.ibm.icu.text.MessageFormat;

import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloRowKey;
import ilog.odm.datasvc.IloTable;
import ilog.odm.datasvc.IloTableContainer;
import ilog.odm.scenario.IloDecisionService;
import ilog.odm.scenario.IloTableIds;
import ilog.odm.scenario.data.event.IloAddRowEvent;
import ilog.odm.scenario.data.event.IloDataEvent;
import ilog.odm.scenario.data.event.IloDataEventHelper;
import ilog.odm.scenario.data.event.IloTableEventUtil;
import ilog.odm.scenario.template.optim.IloGoalDesc;
import ilog.odm.scenario.template.optim.IloGoalsDesc;
import ilog.odm.studio.swing.inputdata.IloRowKeyModel;
import ilog.odm.studio.views.IloEditFactory;
import ilog.odm.studio.views.IloSelectionDescription;
import ilog.odm.studio.views.impl.IloLegendManagerImpl;
import ilog.odm.utils.IloResourceProvider;
import ilog.odm.viewconfig.IloGoalViewDescription;
import ilog.ui.utils.IloSwingHelper;

import java.io.Serializable;

import javax.swing.table.AbstractTableModel;

/**
 * Table Model for the goal summary panel.
 */
public class IloGoalSummaryModel
        extends AbstractTableModel
        implements IloRowKeyModel {
    public static final String COPYRIGHT_NOTICE =
        "Copyright IBM Corporation 2005,2012";

    private static final long serialVersionUID = 1747060851341492135L;

    private final IloResourceProvider _provider;

    /**
	 * Column Id for the goal name column
	 */
	public static final int GOAL_NAME_COLUMN = 0;
	/**
	 * Column Id for the goal value column.
	 */
	public static final int VALUE_COLUMN = 1;
	/**
	 * Column Id for the goal active column.
	 */
	public static final int ACTIVE_COLUMN = 2;
	/**
	 * Column Id for the goal weight column.
	 */
	public static final int WEIGHT_COLUMN = 3;
	/**
	 * Column Id for the goal constraint column.
	 */
	public static final int CONSTRAINED_COLUMN = 4;

	@Deprecated
	private IloDecisionService _service;
	private final IloTableContainer _tableProvider;
	private final IloEditFactory _editFactory;
    private final String _viewId;
    private final IloGoalViewDescription _viewDescription;
    private final IloGoalsDesc _goalSet;

	/**
	 * Creates a goal summary model.
	 * @param provider the resource provider used for the labels.
	 * @param tableProvider the container providing the content to display.
	 * @param editFactory editable tables container
	 * @param goalViewDescription the description of the goal view.
	 * @param goalSet The goals described by this model
	 * @param viewId the id of the view.
	 */
    public IloGoalSummaryModel(IloResourceProvider provider,
						       IloTableContainer tableProvider,
						       IloEditFactory editFactory,
                               IloGoalViewDescription goalViewDescription,
                               IloGoalsDesc goalSet,
							   String viewId) {
        super();
        _provider = provider;
        _goalSet = goalSet;
        _editFactory = editFactory;
        _tableProvider = tableProvider;
        _viewId = viewId;
        _viewDescription = goalViewDescription;
    }
    
    /**
     * Returns the position of the first goal whose name equals goalId, or -1 when no goal matches.
     */
    public int getGoalRank(String goalId) {
    	for (int iGoalRank = 0; iGoalRank < _goalSet.getVisibleGoalsCount(); iGoalRank ++) {
    		if (_goalSet.getVisibleGoalDescription(iGoalRank).getName().equals(goalId)) {
    			return iGoalRank;
    		}
    	}
    	return -1;
    }

	/**
	 * Initializes the model with the decision service.
	 * @param service The decision service of this model.
	 */
	public void initGoalData(IloDecisionService service) {
		_service = service;
	}

	/**
	 * Returns the number of column under this model. 
	 * This value depends on the goal view description.
	 * @return The number of visible column.
	 */
	@Override
	public int getColumnCount() {
		// Five logical columns at most, with one fewer for each hidden optional column. For
		// example, with both the weight and the constraint column hidden, the table shows name,
		// value and active, which is 3 columns.
		int columnCount = 5;
		if (_viewDescription != null) {
			if (!_viewDescription.isImportanceFactorVisible())
				columnCount--;
			if (!_viewDescription.getGoalDetailSettings().isGoalConstraintEnabled())
				columnCount--;
		}
		return (columnCount);
	}

	/**
	 * The number of row under this model.
	 * @return the number of rows in the table model.
	 */
	@Override
	public int getRowCount() {
		// With a view description and a goal set, only visible goals count as rows. Otherwise the
		// service style gives the count, and the count is 0 while initGoalData has not been
		// called.
		if (_viewDescription != null && _goalSet != null)
			return _goalSet.getVisibleGoalsCount();
		else {
			if (_service == null)
				return 0;
			else
				return _service.getStyle().getGoalCount();
		}
	}

	private IloGoalDesc getGoalDescription(int rowIndex) {
		return _goalSet.getVisibleGoalDescription(rowIndex);
	}

	/**
	 * Retrieves the value at this position.
	 * @param rowIndex The row index.
	 * @param columnIndex The column index relative to the model column (not the view column index).
	 * @return The value at this position.
	 */
	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		IloGoalDesc goalDescription = getGoalDescription(rowIndex);
		// Callers pass a model column, which can differ from the column ids when the weight column
		// is hidden, so it is mapped before the switch.
		columnIndex = getViewColumnIndex(columnIndex);
		switch (columnIndex) {
			case GOAL_NAME_COLUMN:{
				return goalDescription.getDisplay();
			}
			case VALUE_COLUMN: {
				IloTable table = _tableProvider.getTable(IloTableIds.GoalValuesId().toString());
				if (table == null)
					return null;
				else {
					// The goal values table is keyed by goal name alone, and its column 3 holds
					// the computed value. The cell is null when there is no table, no row for the
					// goal, or no value yet.
					IloRow row = table.getRowAtKey(table.makeRowKey(new Serializable[] {
						goalDescription.getName() }));

					if (row != null) {
						if (row.getValue(3) == null)
							return null;
						else {
						   Double value = (Double) row.getValue(3);
						   // With a value format, the cell is a formatted String and no longer a
						   // Double.
						   if (goalDescription.getValueFormat() == null)
							return value;
						   else
						    return MessageFormat.format(goalDescription.getValueFormat(), new Object[]{value});
						}
					} else
						return (null);
				}
			}
			case ACTIVE_COLUMN: {
				IloTable table = _tableProvider.getTable(IloTableIds.GoalSettingsId().toString());
				if (table == null)
					return null;
				else {
					IloRow row = table.getRowAtKey(table.makeRowKey(new Serializable[] {
						goalDescription.getName() }));
					// A goal without a settings row shows its description defaults. Settings
					// column 1 is the active flag and column 2 is the weight.
					if (row == null)
						return new Boolean(goalDescription.isActiveByDefault());
					return row.getValue(1);
				}
			}
			case WEIGHT_COLUMN: {
				IloTable table = _tableProvider.getTable(IloTableIds.GoalSettingsId().toString());
				if (table == null)
					return null;
				else {
					IloRow row = table.getRowAtKey(table.makeRowKey(new Serializable[] {
						goalDescription.getName() }));
					if (row == null)
						return (goalDescription.getDefaultWeight());
					return row.getValue(2);
				}
			}
			case CONSTRAINED_COLUMN: {
				return isConstrained(goalDescription.getName(), _tableProvider);
			}
		}
		return null;
	}

	/**
	 * The first constraint row whose column 7 equals the goal id decides the result. A column 3
	 * value of "ignored" means not constrained. With no table or no matching row the result is
	 * FALSE, never null.
	 */
	private Boolean isConstrained(String goalId, IloTableContainer tableProvider) {
		IloTable table = tableProvider.getTable(IloTableIds.GoalConstraintId().toString());
		if (table == null)
			return Boolean.FALSE;
		else {
			for (IloRow row : table.getRows()) {
				if (goalId.equals(row.getStringValue(7))) {
					if ("ignored".equals(row.getValue(3)))
						return Boolean.FALSE;
					else
						return Boolean.TRUE;
				}
			}
		}
		return Boolean.FALSE;
	}

	/**
	 * Maps a model column to a column id. Only a hidden weight column shifts the indexes, because
	 * the constraint column is last and hiding it removes the tail. For example, with weight
	 * hidden, model column 3 maps to CONSTRAINED_COLUMN (4).
	 */
	int getViewColumnIndex(int columnIndex) {
		if (_viewDescription == null)
			return columnIndex;
		if (!_viewDescription.isImportanceFactorVisible() && columnIndex >= WEIGHT_COLUMN)
			columnIndex ++;
		return columnIndex;
	}

	/**
	 * Returns the name of the specified column. This function is overriden to
	 * render correctly the model.
	 * @param column The column index relative to the model (i.e. not the view column index).
	 * @return The name of the column using the context resource level.
	 */
	@Override
	public String getColumnName(int column) {
		column = getViewColumnIndex(column);
		switch (column) {
			case GOAL_NAME_COLUMN:
				return _provider.getFormattedString("GoalSummary.GoalName.title", //$NON-NLS-1$
						null);
			case VALUE_COLUMN:
				return _provider.getFormattedString("GoalSummary.Value.title", //$NON-NLS-1$
						null);
			case ACTIVE_COLUMN:
				return _provider.getFormattedString("GoalSummary.Active.title", //$NON-NLS-1$
						null);
			case WEIGHT_COLUMN:
				return _provider.getFormattedString("GoalSummary.Weight.title", //$NON-NLS-1$
						null);
			case CONSTRAINED_COLUMN:
				return _provider.getFormattedString("GoalSummary.Constrained.title", //$NON-NLS-1$
						null);
		}
		return super.getColumnName(column);
	}

	/**
	 * Returns the class of the objects in the specified column.
	 * @param columnIndex The column index relative to the model (not the view column index)
	 * @return the class of the objects in the specified column.
	 * This class also defines the editor used by the Swing JTable
	 * component to display and edit value in the JTable Component.
	 * @see javax.swing.JTable
	 */
	@Override
	public Class<?> getColumnClass(int columnIndex) {
		columnIndex = getViewColumnIndex(columnIndex);
		switch (columnIndex) {
			case GOAL_NAME_COLUMN :
				return String.class;
			case VALUE_COLUMN :
				return String.class;
			case ACTIVE_COLUMN :
				return Boolean.class;
			case WEIGHT_COLUMN :
				return Double.class;
			case CONSTRAINED_COLUMN:
				return Boolean.class;
		}
		return super.getColumnClass(columnIndex);
	}

	/**
	 * Test if the specifed cell is editable. For the summary only the activity
	 * column (checkboxes) and the weight columns are editable.
	 * @param rowIndex The row index of the corresponding cell.
	 * @param columnIndex The column index of the corresponding cell. (model
	 * column)
	 * @return true if the goal settings table is editable, the goal is activable
	 * and the cell is an activity or weight cell (an active cell only when another
	 * goal stays active); false otherwise.
	 */
	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		// this model is editable only when the goal settings table is editable
		if (!_editFactory.isEditable(IloTableIds.GoalSettingsId().toString()))
			return false;
		
		columnIndex = getViewColumnIndex(columnIndex);
		switch (columnIndex) {
			case GOAL_NAME_COLUMN :
				return false;
			case VALUE_COLUMN :
				return false;
			case ACTIVE_COLUMN :{
				IloGoalDesc goalDescription = getGoalDescription(rowIndex);
				if (goalDescription.isActivable()) {
					if (Boolean.TRUE.equals(getValueAt(rowIndex, columnIndex))) {
						// an active goal can be deactivated only if another goal is active
						int trueCount = 0;
						// Counting stops at two active goals. An active goal is editable only
						// while at least one other goal stays active, so the last active goal can
						// never be unchecked.
						for (int i = getRowCount(); --i >= 0 && trueCount < 2;) {
							if (Boolean.TRUE.equals(getValueAt(i, columnIndex)))
								trueCount++;
						}
						return trueCount >= 2;
					}
					return true;
				}
				return false;
			}
			case WEIGHT_COLUMN :{
				IloGoalDesc wgoalDescription = getGoalDescription(rowIndex);
				return wgoalDescription.isActivable();
			}

			case CONSTRAINED_COLUMN:
				return false;
		}
		return false;
	}

	/**
	 * Builds a settings row from the goal description defaults: the key name in column 0, the
	 * active flag in 1, and the weight in 2. The weight is 1.0 when the goal has no default
	 * weight.
	 */
	private IloRow makeDefaultRow(IloGoalDesc goalDescription, IloTable goalTable) {
		IloRow newRow = goalTable.makeNewRow();
		newRow.setStringValue(0, goalDescription.getName());
		newRow.setBooleanValue(1, goalDescription.isActiveByDefault());
		Double defaultWeight = goalDescription.getDefaultWeight();
		double value = defaultWeight != null? defaultWeight.doubleValue(): 1.0;
		newRow.setDoubleValue(2, value);
		return newRow;
	}

	/**
	 * Sets the value at the specified position in the model.
	 * The value is set inside the corresponding column of the goal settings table. Here is the new value for
	 * one cell (sets or cancel)
	 * @param aValue The value.
	 * @param rowIndex The row index in the summary panel
	 * @param columnIndex The column index
	 */
    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
    	columnIndex = getViewColumnIndex(columnIndex);
		IloGoalDesc goalDescription = getGoalDescription(rowIndex);

		IloTable table = _tableProvider.getTable(IloTableIds.GoalSettingsId().toString());
		IloRow row = table.getRowAtKey(table.makeRowKey(new Serializable[] { goalDescription.getName() }));
		IloAddRowEvent addRowEvt = null;
		IloRow newRow = null;
		
		// A goal with no settings row gets a default row, and the edit is registered as a row
		// addition instead of a value change.
		if (row == null) {
			newRow = makeDefaultRow(goalDescription, table);
			addRowEvt = IloDataEventHelper.newAddRowEvent(this, table, newRow, table.getRows().size() - 1);
		}
		IloSelectionDescription sel = new IloGoalItemSelection(_viewId, 
  		    	goalDescription.getName(),
  		       rowIndex, columnIndex, false);
		String label = _provider.getFormattedString("GoalDetail.changeSetting.commandName", //$NON-NLS-1$
		                new Object[]{ goalDescription.getDisplay() } );
		
		switch (columnIndex) {
			case ACTIVE_COLUMN : {
				IloDataEvent evt;
				if (addRowEvt == null) {
					int indexInTable = IloTableEventUtil.getIndexInTable(row, table);
					evt = IloDataEventHelper.newValueChangeEvent(this, table, indexInTable, 1,
										(Serializable) aValue, row.getValue(1));
				} else {
					// With no row, the cell showed the default state, so the toggle stores its
					// inverse and ignores aValue.
					newRow.setBooleanValue(1, ! (goalDescription.isActiveByDefault()));
					evt = addRowEvt; 
				}
		    	// The same selection is passed as before and after state, so the goal stays
		    	// selected on undo and redo.
		    	_editFactory.registerEditEvent(evt, sel, sel, label);
				return;
			}
			case WEIGHT_COLUMN: {
				// The weight is clamped, with a beep on each correction: null becomes 0, a
				// negative value becomes 0, a value between 0 and the smallest weight is raised to
				// the smallest, and a value above the largest is lowered to the largest. For
				// example, with bounds 0.1 and 100, -3 gives 0, 0.05 gives 0.1 and 250 gives 100.
				// Zero itself is kept.
				Double dValue = (Double) aValue;
				if (dValue == null)
					dValue = new Double(0);
				if (dValue < 0) {
					IloSwingHelper.beep();
					dValue = new Double(0);
				}
				if (dValue > 0 && dValue < goalDescription.getSmallestWeight()) {
					IloSwingHelper.beep();
					dValue = new Double(goalDescription.getSmallestWeight());
				}
				if (dValue > goalDescription.getLargestWeight()) {
					IloSwingHelper.beep();
					dValue = new Double(goalDescription.getLargestWeight());
				}
				// Table here can not be null
				// cases for a new value:
				// 1. no previous row for the goal: create a event with adding row
				// 2. there is a previous row: create an event with updating its value
				IloDataEvent evt;
				if (addRowEvt == null) {
					int indexInTable = IloTableEventUtil.getIndexInTable(row, table);
					evt = IloDataEventHelper.newValueChangeEvent(this, table, indexInTable, 2,
										dValue, row.getValue(2));
				} else {
					evt = addRowEvt;
					newRow.setDoubleValue(2, dValue.doubleValue());
				}
		    	_editFactory.registerEditEvent(evt, sel, sel, label);
				break;
			}
		}
    }

    
	/**
	 * Requires a view description; with none this throws NullPointerException.
	 */
	private double getComparisonPrecision() {
		return _viewDescription.getComparisonPrecision();
	}

	/**
	 * Compares this container with referenceProvider for one cell. Missing rows fall back to the
	 * same defaults that getValueAt shows.
	 */
	@Override
	public Object getDifference(int row, int col, IloTableContainer referenceProvider) {		
		IloGoalDesc goalDescription = getGoalDescription(row);
		col = getViewColumnIndex(col);
    	switch(col) {
    		case VALUE_COLUMN: { 		   
    		    Double myValue = null;
    		    // retrieve my value
    		    IloTable table = _tableProvider.getTable(IloTableIds.GoalValuesId().toString());
    		    if (table != null) {
    				IloRow values = table
    					.getRowAtKey(table.makeRowKey(new Serializable[] {goalDescription.getName() }));
    				if (values != null) {
    		    	    myValue = (Double) values.getValue(3);
    				}
    		    }
    		    
    		    // retrieve the reference value
    		    table = referenceProvider.getTable(IloTableIds.GoalValuesId().toString());
    		    IloRow refRow = null;
    		    if (table != null) {
					refRow = table
						.getRowAtKey(table.makeRowKey(new Serializable[] {goalDescription.getName() }));
    		    }
    		    // The reference row and column 3 are passed whole, and the difference is formatted
    		    // only when there is one and the goal has a value format.
    		    Object differenceObj = IloLegendManagerImpl.getDifference(myValue, refRow, 3, getComparisonPrecision());
    			if (goalDescription.getValueFormat() == null)
    				return differenceObj;
    			if (differenceObj == null)
    				return null;
    			else
    			    return MessageFormat.format(goalDescription.getValueFormat(), new Object[]{differenceObj});
    		}
    	
    		case ACTIVE_COLUMN: {
    			
    			IloTable table = _tableProvider.getTable(IloTableIds.GoalSettingsId().toString());
                if (table == null)
                    return null;

    			IloRow myRow = table.getRowAtKey(table.makeRowKey(new Serializable[] {goalDescription.getName() }));    			
    			Object myValue = myRow != null? myRow.getValue(1) : Boolean.valueOf(goalDescription.isActiveByDefault());

    			// Get reference Value    			
    			IloRow refRow = null;
    			Object refValue = null;    			
                table = referenceProvider.getTable(IloTableIds.GoalSettingsId().toString());
                if (table != null) {                
                     refRow = table.getRowAtKey(table.makeRowKey(new Serializable[] {goalDescription.getName() }));
                     // refValue stays null when the reference has no settings table, unlike a
                     // missing row, which uses the default.
                     refValue = refRow != null? refRow.getValue(1) : Boolean.valueOf(goalDescription.isActiveByDefault());
                }
                return IloLegendManagerImpl.getDifference(myValue, refValue, getComparisonPrecision());
    		}
    		
    		case WEIGHT_COLUMN: {
    			IloTable table = _tableProvider.getTable(IloTableIds.GoalSettingsId().toString());
                if (table == null)
                    return null;
    			// retrieve column value    			    			
    			IloRow myRow = table.getRowAtKey(table.makeRowKey(new Serializable[] {goalDescription.getName() }));
	 			Object myValue = (myRow != null)? myRow.getValue(2) : 
					goalDescription.getDefaultWeight();
  		    	  		   
  			    // retrieve reference value for the same column
  			    IloRow refRow = null;
 			    Object refValue = null;  			   
  			    IloTable refTable = referenceProvider.getTable(IloTableIds.GoalSettingsId().toString());
  			    if (refTable != null) {  			    	  
				    refRow = refTable.getRowAtKey(refTable.makeRowKey(new Serializable[] {goalDescription.getName() }));
				    refValue = (refRow != null)? refRow.getValue(2) : 
				    		goalDescription.getDefaultWeight();
    			}
				return IloLegendManagerImpl.getDifference(myValue, refValue, getComparisonPrecision());
            }

    		case CONSTRAINED_COLUMN: {
    			// The result is null when both sides agree; otherwise it is the reference value.
    			Boolean myValue = isConstrained(goalDescription.getName(), _tableProvider);    			
    		    Boolean refValue = isConstrained(goalDescription.getName(), referenceProvider);
    			if (myValue == null)
    				return (IloLegendManagerImpl.isSameAsNull(refValue) ? null : refValue);

    			if (refValue == null)
    				return (IloLegendManagerImpl.isSameAsNull(myValue) ? null : IloLegendManagerImpl.VoidDifference);
    			else
    				return (myValue.equals(refValue) ? null : refValue);  			    
    		}
         
    	}
    	return null;
    }

	/**
	 * Returns the Row Key for an unknown given (row, col). <code>null</code>
	 * is always returned.
	 * @param row The row index.
	 * @param col The column index.
	 * @return <code>null</code> is always returned.
	 */
	@Override
	public IloRowKey getRowKey(int row, int col) {		
		return null;
	}
	
	/**
	 * For the summary table, just returns the modelColumn, because there is no Schema for goals panels.
	 * @param modelColumn The column index relative to the model (not the view column index).
	 */
	@Override
	public int getSchemaColumn(int modelColumn) {
		return modelColumn;
	}

	/**
	 * For the goal summary table, returns <code>false</code>.
	 * @param row The row index.
	 * @param col The column index.
	 * @return <code>false</code> is always returned.
	 */
	@Override
	public boolean isFrozen(int row, int col) {
		return false;
	}

	/**
	 * Only the column name is a key columns. 
	 * @param col The column index relative to the model (not the view column index).
	 * @return true if the given column is one of the key columns. 
	 */
	@Override
	public boolean isKeyColumn(int col) {
		// GOAL_NAME_COLUMN is never shifted by getViewColumnIndex, so the model index can be
		// compared directly.
		return (col == GOAL_NAME_COLUMN);
	}

	/**
	 * For the goal summary table, returns <code>false</code>.
	 * @param row The row index.
	 * @param referenceProvider using for the difference.
	 * @return <code>false</code> is always returned.
	 */
	@Override
	public boolean isNewRow(int row, IloTableContainer referenceProvider) {
		return false;
	}

	/**
	 * Used by the table renderer to blank the active and weight cells of goals that cannot be
	 * activated.
	 */
	public boolean isActivableRow(int rowIndex) {
		IloGoalDesc goalDescription = getGoalDescription(rowIndex);
		return goalDescription.isActivable();
	}
}
