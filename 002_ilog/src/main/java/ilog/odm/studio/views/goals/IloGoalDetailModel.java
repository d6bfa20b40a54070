/*
 * Presents one optimization goal as a two-column Swing table of property labels and values. It has
 * a goal-constraint section (max bound, min bound and priority) read from the goal constraint
 * table, and a bound-search section (best and worst known bounds, and the priority while ignoring)
 * read from the bound value and bound setting tables. Settings and the current goal decide which
 * section is visible, and getEnumIndex maps visible rows onto the fixed logical rows. Edits never
 * write rows directly: setValueAt builds data events and registers them with the edit factory.
 * setGoalDescription must be called before editing, because the setters dereference the goal
 * without checking it.
 */
package ilog.odm.studio.views.goals;

import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloRowKey;
import ilog.odm.datasvc.IloTable;
import ilog.odm.datasvc.IloTableContainer;
import ilog.odm.datasvc.internal.IloTableHelper;
import ilog.odm.resource.IloOdmResourceProvider;
import ilog.odm.scenario.IloTableIds;
import ilog.odm.scenario.data.IloCompositeId;
import ilog.odm.scenario.data.event.IloCompositeEvent;
import ilog.odm.scenario.data.event.IloDataEvent;
import ilog.odm.scenario.data.event.IloDataEventHelper;
import ilog.odm.scenario.data.event.IloTableEventUtil;
import ilog.odm.scenario.template.optim.IloGoalDesc;
import ilog.odm.studio.swing.inputdata.IloRowKeyModel;
import ilog.odm.studio.swing.legend.IloRelaxedModel;
import ilog.odm.studio.views.IloComparisonManager;
import ilog.odm.studio.views.IloDataLinkProvider;
import ilog.odm.studio.views.IloEditFactory;
import ilog.odm.studio.views.IloSelectionDescription;
import ilog.odm.studio.views.impl.IloLegendManagerImpl;
import ilog.odm.studio.views.requirements.IloPriorityRenderer;
import ilog.odm.utils.IloResourceProvider;
import ilog.odm.viewconfig.goals.IloGoalDetailSetting;

import java.io.Serializable;
import java.text.ParseException;

import javax.swing.table.AbstractTableModel;

/**
 * The table model for the Goal Detail view.
 */
public class IloGoalDetailModel
	extends AbstractTableModel 
	implements IloRowKeyModel,IloRelaxedModel {
	
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	
	private static final long serialVersionUID = 3358508578517662861L;
	/**
	 * Logical row numbers: rows 0 to 3 form the constraint section and rows 4 to 7 form the
	 * bound-search section, so there are 8 rows at most.
	 */
	public static final int CONSTRAINTS_ROW = 0;
	public static final int MAX_CONSTRAINT_ROW = CONSTRAINTS_ROW + 1;
	public static final int MIN_CONSTRAINT_ROW = CONSTRAINTS_ROW + 2;
	public static final int CONTRAINT_PRIORITY_ROW = CONSTRAINTS_ROW + 3;
	public static final int RESULTS_ROW = CONSTRAINTS_ROW + 4;
	public static final int BEST_KNOWN_ROW = CONSTRAINTS_ROW + 5;
	public static final int WORST_KNOWN_ROW = CONSTRAINTS_ROW + 6;
	public static final int IGNORING_PRIORITY = CONSTRAINTS_ROW + 7;
	/**
	 * Priority given to a new constraint row when the goal supports requirements and neither the
	 * min row nor the max row has a priority yet.
	 */
	public static final String DEFAULT_PRIORITY = "medium";
	/**
	 * Root of the composite ids that name the min and max constraint rows, built in
	 * getGoalConstraintName.
	 */
	public static final String STUDIO_GOAL_CONSTRAINT = "StudioGoalConstraints";
	public static final String MAX_NAME = "Max";
	public static final String MIN_NAME = "Min";

	
	private final IloResourceProvider _provider;
	/**
	 * Only mutable state. While it is null, both section checks return false, so getRowCount is 0
	 * and the lookups return null, " " or "ignored".
	 */
	private IloGoalDesc _goalDescription;
	private final IloTableContainer _tableProvider;
	private final IloDataLinkProvider _dataLinkProvider;
	private final IloEditFactory _editFactory;
	private final String _viewId;
	private final IloComparisonManager _comparisonManager;
	private final IloGoalDetailSetting _settings;

	public IloGoalDetailModel(IloGoalDetailSetting settings, String viewId, IloResourceProvider provider,  IloDataLinkProvider dataLinkProvider, IloComparisonManager comparisonManager, IloTableContainer tableProvider, IloEditFactory editFactory){
		_dataLinkProvider = dataLinkProvider;
		_settings = settings;
		_viewId = viewId;
		_comparisonManager = comparisonManager;
		_provider = provider;
		_editFactory = editFactory;
		_tableProvider = tableProvider;
	}
	
	/**
	 * Fires a full data change because the row count, the visible sections and every value depend
	 * on the goal.
	 */
	public void setGoalDescription(IloGoalDesc goalDescription) {
		_goalDescription = goalDescription;
		fireTableDataChanged();
	}

	public int getColumnCount() {
		return 2;
	}

	/**
	 * True only when both the view setting and the goal itself enable bound searches; the same
	 * pattern applies to goal constraints below.
	 */
	public boolean isFindGoalBoundsEnabled(){
		if (_settings.isFindGoalBoundsEnabled() &&
		_goalDescription != null){
			return _goalDescription.isFindGoalBoundEnabled();
		} else {
			return false;
		}
	}
	
	protected boolean isGoalConstraintEnabled(){
		if (_settings.isGoalConstraintEnabled() &&
		_goalDescription != null){
			return _goalDescription.isGoalConstraintEnabled();
		} else {
			return false;
		}
	}
	
	/**
	 * Starts from 8 logical rows and removes 4 for each hidden section: both sections shown gives
	 * 8, one gives 4, none gives 0.
	 */
	public int getRowCount() {
		int count = IGNORING_PRIORITY + 1;
		if (!isFindGoalBoundsEnabled()){
			count -= 4;
		}
		if (!isGoalConstraintEnabled()){
			count -= 4;
		}
		return count;
	}

	
	/**
	 * Returns a logical index for the row with the given tableRowIndex.
	 */
	public int getEnumIndex(int tableRowIndex){
		// When constraints are hidden, visible rows move into the bound-search section, so table
		// row 1 becomes 5 (BEST_KNOWN_ROW). When constraints are shown, the mapping is the
		// identity, and getRowCount stops at 4 if bound searches are hidden.
		if (!isGoalConstraintEnabled()){
			return tableRowIndex + RESULTS_ROW;
		} else {
			return tableRowIndex;
		}
		
	}
		
	/**
	 * Column 0 returns localized labels and column 1 returns values. Any other column, or an
	 * unmapped row, returns null.
	 */
	public Object getValueAt(int rowIndex, int columnIndex) {
		int enumIndex = getEnumIndex(rowIndex);
		if (columnIndex == 0){
			switch(enumIndex){
				case CONSTRAINTS_ROW:
					return _provider.getFormattedString("GoalDetail.table.constraints", null);
				case MAX_CONSTRAINT_ROW:
					return _provider.getFormattedString("GoalDetail.table.constraint.best", null);
				case MIN_CONSTRAINT_ROW:
					return _provider.getFormattedString("GoalDetail.table.constraint.worst", null);
				case CONTRAINT_PRIORITY_ROW:
					return _provider.getFormattedString("GoalDetail.table.constraint.priority", null);
				case RESULTS_ROW:
					return _provider.getFormattedString("GoalDetail.table.BoundSearches", null);
				case BEST_KNOWN_ROW:
					return _provider.getFormattedString("GoalDetail.table.BoundSearches.best", null);
				case WORST_KNOWN_ROW:
					return _provider.getFormattedString("GoalDetail.table.BoundSearches.worst", null);
				case IGNORING_PRIORITY:
					return _provider.getFormattedString("GoalDetail.table.BoundSearches.priority", null);
										
			}
		}
		if (columnIndex == 1){
			switch(enumIndex){
				case CONSTRAINTS_ROW:
					return _goalDescription!= null ? _goalDescription.getDisplay() :" ";
				case MAX_CONSTRAINT_ROW:
					return getMaxConstraint();
				case MIN_CONSTRAINT_ROW:
					return getMinConstraint();	
				case CONTRAINT_PRIORITY_ROW:
					return getConstraintPriority();
				case RESULTS_ROW:
					// The goal name appears on the bound-search header only when that header is
					// table row 0, meaning the constraint section is hidden. Otherwise
					// CONSTRAINTS_ROW already shows the name, and this cell stays empty.
					if (rowIndex == 0){
						return _goalDescription != null ? _goalDescription.getDisplay() : " ";
					}
					return null;
				case BEST_KNOWN_ROW:
					return getKnownBound("Best");
				case WORST_KNOWN_ROW:
					return getKnownBound("Worst");
				case IGNORING_PRIORITY:
					return getGoalBoundsPriority();
			}
		}
		return null;
	}
	
	/**
	 * Returns the bound provided by a bound search. senseId is e.g. "Best" or "Worst".
	 */
	private Double getKnownBound(String senseId){
		// Scans the rows in order, matching column 0 to the goal name and column 1 to the sense,
		// and returns column 3 of the first match.
		IloTable table = _tableProvider.getTable(IloTableIds.FindGoalBoundValueId().toString());
		if (table == null)
			return null;
		if (_goalDescription == null)
			return null;
		for (IloRow row: table.getRows()){
			if (row.getValue(0).equals(_goalDescription.getName())){
				if (row.getValue(1).equals(senseId)){
					return (Double)row.getValue(3);
				}
			}
		}
		return null;
		

	}
	
	

	private IloRow getConstraintRow(boolean max) {
		// Constraint rows are found by a single-string key made from getGoalConstraintName. A
		// missing table, a missing goal or a missing row all give null.
		IloTable table = _tableProvider.getTable(IloTableIds.GoalConstraintId().toString());
		if (table == null)
			return null;
		if (_goalDescription == null)
			return null;
		IloCompositeId name = getGoalConstraintName(max);
		return table.getRowAtKey(table.makeRowKey(new Serializable[] { name.toString() }));

	}

	
	public Double getMaxConstraint(){
		IloRow row = getConstraintRow(true);
		// Max bounds are stored in column 2 and min bounds in column 1, the same column choice
		// that changeConstraint uses when writing.
		return row != null ? (Double) row.getValue(2) : null;
	}
	
	public String getConstraintPriority(){
		// The min and max rows share one priority. The max row is read first, and the min row is
		// used only when no max row exists.
		IloRow row = getConstraintRow(true);
		if (row == null) row = getConstraintRow(false);
		return row != null ? (String)row.getValue(3) : null;
	}
	
	private String getGoalBoundsPriority(){
		IloTable goalBoundsTable =  _tableProvider.getTable(IloTableIds.FindGoalBoundSettingId().toString());
		if (goalBoundsTable == null)
			return null;
		if (_goalDescription == null)
			return null;
		IloRow row = goalBoundsTable.getRowAtKey(goalBoundsTable.makeRowKey(new Serializable[]{_goalDescription.getName()})); 
		// A goal with no setting row is reported as "ignored", the same default that
		// getIgnoredPriority uses.
		if (row == null) {
			return "ignored";
		} else {
			return row.getStringValue(1);
		}
	}

	public Double getMinConstraint(){
		IloRow row = getConstraintRow(false);
		return row != null ? (Double)row.getValue(1) : null;
	}
	
	public String getColumnName(int column){
		switch (column){
			case 0:
				return _provider.getFormattedString("GoalDetail.table.property", null);
			case 1:
				return _provider.getFormattedString("GoalDetail.table.value", null);
		}
		return super.getColumnName(column);
	}
	
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		int enumIndex = getEnumIndex(rowIndex);
		// The priority-while-ignoring row edits the bound setting table, and every other row
		// checks the constraint table. A missing table or a refusal from the edit factory makes
		// the cell read-only before the column is checked.
		String tableId = enumIndex == IGNORING_PRIORITY ? IloTableIds.FindGoalBoundSettingId().toString() : IloTableIds.GoalConstraintId().toString();
		IloTable table = _tableProvider.getTable(tableId);
		if (table == null) return false;
		if (! _editFactory.isEditable(tableId)) return false;
		//		 only values column editable
		if (columnIndex == 1){
			// edit max, min values.
			if ((enumIndex == MAX_CONSTRAINT_ROW) || (enumIndex == MIN_CONSTRAINT_ROW)){
				return (_goalDescription!= null && table != null);
			}
			if (enumIndex == CONTRAINT_PRIORITY_ROW){
				// The constraint priority is editable only once a min or max row exists, because
				// changeConstraintPriority changes existing rows and never creates one.
				return (getConstraintPriority() != null &&
					   _goalDescription.isSupportingRequirements());
			}
			if (enumIndex == IGNORING_PRIORITY){
				return _goalDescription.isSupportingRequirements();
			}
		}
		return false;
		
	}
	
	/**
	 * Returns the name of the requirement for the requirement table. 
	 */
	private IloCompositeId getGoalConstraintName(boolean max){
		IloCompositeId name = new IloCompositeId(STUDIO_GOAL_CONSTRAINT);
		// For example, a goal named "plan/cost" with max true gets the child id "plan_cost_Max"
		// under StudioGoalConstraints; each '/' in the goal name becomes '_'.
		return new IloCompositeId(name, _goalDescription.getName().replace('/', '_') + "_" + (max ? MAX_NAME : MIN_NAME));
		
	}

	private IloRow makeNewRow(IloRow old, Double value, boolean max){
		IloTable constraints = _tableProvider.getTable(IloTableIds.GoalConstraintId().toString());
		// Fills column 4 with the requirement id, 3 with the priority, 7 with the goal name, 5
		// with the explanation text and 6 with the root text. The caller sets the bound column
		// afterwards.
		IloRow row = constraints.makeNewRow();
		IloTableHelper.setIdValue(row, 4, getGoalConstraintName(max));
		String priority = getConstraintPriority();
		// Reuses the partner row's priority so min and max stay in step. With no partner row, it
		// uses "mandatory" when the goal lacks requirement support (that priority cell is then not
		// editable), otherwise DEFAULT_PRIORITY.
		if (priority == null){ 
				if (!_goalDescription.isSupportingRequirements()) {
					priority = "mandatory";
				} else {
					priority = DEFAULT_PRIORITY;
				}
		}
		row.setValue(3, priority);
		row.setValue(7, _goalDescription.getName());
		row.setStringValue(5, _provider.getFormattedString(max ? "GoalDetail.constraint.max" : "GoalDetail.constraint.min", 
														   new Object[] {_goalDescription.getDisplay(), value}));
		row.setStringValue(6, _provider.getFormattedString("GoalDetail.constraint.root", null));
		
		return row;
		
	}
	/**
	 * Sets the value of a requirement bound, max if max, else min.
	 */
	private void changeConstraint(Object aValue, boolean max, IloSelectionDescription description){
		// Turns the cell input into a Double: a Double is used as is, null stays null, and any
		// other value is parsed from its text by the resource provider.
		Double value;
		if (aValue instanceof Double)
			value = (Double)aValue;
		else if (aValue == null)
			value = null;
		else 
			try {
				value = aValue instanceof Double ? (Double)aValue : 
						IloOdmResourceProvider.getResourceProvider().parseDouble(aValue.toString());
			} catch (ParseException ex) {
				// Unparsable text becomes null, which the steps below treat as clearing the bound.
				value = null;
			}
		
		int colIndex = max ? 2 : 1;
		IloRow oldRow = getConstraintRow(max);		
		// There is nothing to do when there is no row and no value, or when the stored bound
		// already equals the new one.
		if ((oldRow == null) && (value == null)) 
			return;
		if (oldRow != null &&
		    oldRow.getValue(colIndex).equals(value)) 
			return;		
		IloTable table = _tableProvider.getTable(IloTableIds.GoalConstraintId().toString());
		
		IloDataEvent dataEvent = null;
		
		// Exactly one event is built: a delete when the value is cleared, an add when no row
		// exists yet, or a change when both a row and a value exist.
		if (value == null){
			int index = IloTableEventUtil.getIndexInTable(oldRow, table);
			dataEvent =  IloDataEventHelper.newDeleteRowEvent(this, table, oldRow, index);
		} 

	
		if (oldRow == null) {
			IloRow newRow = makeNewRow(oldRow, value, max);
			newRow.setValue(colIndex, value);
			// The add event receives the index size - 1 of the table's current rows.
			dataEvent =  IloDataEventHelper.newAddRowEvent(this, table, newRow, table.getRows().size() - 1);
		} 
		
		if (oldRow != null && value != null) {
			int rowIndex = IloTableEventUtil.getIndexInTable(oldRow, table);
			// The bound and its explanation text in column 5 change inside one composite event, so
			// a single undo restores both.
			IloCompositeEvent c = new IloCompositeEvent(this);
			c.addEvent(IloDataEventHelper.newValueChangeEvent(this, table, rowIndex, colIndex, value, oldRow.getValue(colIndex)));
			String explanation =  _provider.getFormattedString(max ? "GoalDetail.constraint.max" : "GoalDetail.constraint.min",
				   new Object[] {_goalDescription.getDisplay(), value}); 
			c.addEvent(IloDataEventHelper.newValueChangeEvent(this, table, rowIndex, 5, 
					                                          explanation,
					                                          oldRow.getValue(5)));
			
			dataEvent = c;
		}
		// The same command label is used for min and max edits.
		String messageLabel =  _provider.getFormattedString("GoalDetail.constrainMax.commandName", new Object[] {_goalDescription.getDisplay()});

		// The same cell description is passed as both selections so undo and redo return the user
		// to this cell.
		_editFactory.registerEditEvent(dataEvent, description, description, messageLabel);

		
	}
	
	private void changeGoalBoundsPriority(String newPriority, IloSelectionDescription selectionDescription){
		IloTable table = _tableProvider.getTable(IloTableIds.FindGoalBoundSettingId().toString());
		// Updates column 1 of the goal's setting row when it exists. Otherwise it adds a row with
		// the name, the priority and -1 in column 2, the same value getMaxTime reports when there
		// is no row.
		IloRow row = table.getRowAtKey(table.makeRowKey(new Serializable[]{_goalDescription.getName()}));
		IloDataEvent event;
		if (row != null){
			int rowIndex = IloTableEventUtil.getIndexInTable(row, table);
			String oldPriority = row.getStringValue(1);
			event = IloDataEventHelper.newValueChangeEvent(this, 
					table, rowIndex, 1, newPriority, oldPriority);

		} else {
			IloRow newRow = table.makeNewRow();
			newRow.setStringValue(0, _goalDescription.getName());
			newRow.setStringValue(1, newPriority);
			newRow.setIntValue(2, -1);
			event = IloDataEventHelper.newAddRowEvent(this, table, newRow, table.getRows().size() - 1);
		}
		_editFactory.registerEditEvent(event, selectionDescription, selectionDescription, "");

	}

	private void changeConstraintPriority(String newPriority, IloSelectionDescription description){
		// Builds one composite that writes the new priority into column 3 of each existing min or
		// max row. The old value comes from getConstraintPriority, so both changes record the same
		// previous priority.
		IloRow minRow = getConstraintRow(false);
		IloRow maxRow = getConstraintRow(true);
		String oldPriority = getConstraintPriority();
		IloTable table = _tableProvider.getTable(IloTableIds.GoalConstraintId().toString());
		IloCompositeEvent evt = new IloCompositeEvent(this);
		if (minRow != null){
			int rowIndex = IloTableEventUtil.getIndexInTable(minRow, table);
			evt.addEvent(IloDataEventHelper.newValueChangeEvent(this, 
					table, rowIndex, 3, newPriority, oldPriority));
		}
		if (maxRow != null){
			int rowIndex = IloTableEventUtil.getIndexInTable(maxRow, table);
			evt.addEvent(IloDataEventHelper.newValueChangeEvent(this, 
					table, rowIndex, 3, newPriority, oldPriority));
		}
		_editFactory.registerEditEvent(evt, description, description, "");
	}
	

	/**
	 * Needs a goal description, since the selection uses its name. Priority rows expect a String
	 * value, and rows other than the editable ones are ignored.
	 */
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		IloSelectionDescription description = new IloGoalItemSelection(_viewId, 
																														 _goalDescription.getName(), 
																														 rowIndex, columnIndex, true);

		int enumIndex = getEnumIndex(rowIndex);
		switch (enumIndex) {
			case MAX_CONSTRAINT_ROW :
				changeConstraint(aValue, true, description);
				return;
			case MIN_CONSTRAINT_ROW :
				changeConstraint(aValue, false,description);
				return;
			case CONTRAINT_PRIORITY_ROW :
				changeConstraintPriority((String) aValue, description);
				return;
			case IGNORING_PRIORITY :
				changeGoalBoundsPriority((String) aValue, description);

		}
	}

	/**
	 * Returns the name of the requirement corresponding to the row.
	 */
	public IloCompositeId getRequirementName(int rowIndex){
		// Returns the id kept in column 4 of the max or min constraint row, or null for other rows
		// or when the row is missing.
		int enumIndex = getEnumIndex(rowIndex);
		switch (enumIndex){
			case MAX_CONSTRAINT_ROW:
				{
					IloRow row = getConstraintRow(true);
					if (row == null)
						return null;
					return IloTableHelper.getIdValue(row, 4);
				}
			case MIN_CONSTRAINT_ROW:
				{
					IloRow row = getConstraintRow(false);
					if (row == null)
						return null;
					return IloTableHelper.getIdValue(row, 4);
				}
			default:
				return null;
		}
	}

	/**
	 * Returns column 2 of the goal's bound setting row, or -1 when the goal, the table or the row
	 * is missing.
	 */
	public int getMaxTime(){
		if (_goalDescription == null){
			return -1;
		}
		IloTable goalBoundsTable = _tableProvider.getTable(IloTableIds.FindGoalBoundSettingId().toString());
		if (goalBoundsTable == null)
			return -1;
		
		IloRow row = goalBoundsTable.getRowAtKey(goalBoundsTable.makeRowKey(new Serializable[]{_goalDescription.getName()})); 
		if (row == null){
			return -1;
		}
		return row.getIntValue(2);
	}
	
	/**
	 * Reads column 1 of the same setting row that getMaxTime uses, falling back to "ignored".
	 */
	public String getIgnoredPriority(){
		if (_goalDescription == null){
			return "ignored";
		}
		IloTable goalBoundsTable = _tableProvider.getTable(IloTableIds.FindGoalBoundSettingId().toString());
		if (goalBoundsTable == null)
			return "ignored";
		
		IloRow row = goalBoundsTable.getRowAtKey(goalBoundsTable.makeRowKey(new Serializable[]{_goalDescription.getName()})); 
		if (row == null){
			return "ignored";
		}
		return row.getStringValue(1);
	}


	/**
	 * Builds a temporary model over the reference data with the same settings and goal, so both
	 * models map rows alike. getValueAt reads only the provider, table container, settings and
	 * goal, so the null services are never used on that path. Priority differences that are
	 * neither null nor VoidDifference are converted for display by IloPriorityRenderer.
	 */
	public Object getDifference(int row, int col,
			IloTableContainer referenceProvider) {
		if (col == 0) return null;
		IloGoalDetailModel refModel = new IloGoalDetailModel(_settings, null, _provider,  null, null, referenceProvider, null);
		
		refModel.setGoalDescription(_goalDescription);
		Object myValue = getValueAt(row, col);
		Object refValue = refModel.getValueAt(row, col);
		int enumIndex = getEnumIndex(row);
		if (enumIndex == CONTRAINT_PRIORITY_ROW ||
				enumIndex == IGNORING_PRIORITY){
			Object diff =  IloLegendManagerImpl.getDifference(myValue, refValue,
					_comparisonManager.getComparisonPrecision());
			if (diff != null && diff != IloLegendManagerImpl.VoidDifference)
				return IloPriorityRenderer.convertValue(_provider, diff);
			return diff;
		}
		return IloLegendManagerImpl.getDifference(myValue, refValue, _comparisonManager.getComparisonPrecision());
	}

	/**
	 * Rows here are fixed properties, not rows of a data table, so no cell has a row key, is
	 * frozen or new, or lies in a key column, and schema columns equal model columns.
	 */
	public IloRowKey getRowKey(int row, int col) {
		return null;
	}

	public int getSchemaColumn(int modelColumn) {
		return modelColumn;
	}

	public boolean isFrozen(int row, int col) {
		return false;
	}

	public boolean isKeyColumn(int col) {
		return false;
	}

	public boolean isNewRow(int row,
			IloTableContainer referenceProvider) {
		return false;
	}

	
	/**
	 * Only the max and min value cells can be relaxed: their requirement row must exist, and the
	 * data link provider must report it as linked. Models built by getDifference have no provider,
	 * so they always answer false.
	 */
	public boolean isRelaxed(int row, int column) {
		if (column == 0) return false;
		int enumIndex = getEnumIndex(row);
		if ((enumIndex != MAX_CONSTRAINT_ROW) && (enumIndex != MIN_CONSTRAINT_ROW)) {
			return false;
		}
		if (_dataLinkProvider == null){
			return false;
		}
		IloCompositeId reqName = getRequirementName(row);
		if (reqName == null) return false;
		return _dataLinkProvider.isRequirementLinked(reqName);
	}

	
}
