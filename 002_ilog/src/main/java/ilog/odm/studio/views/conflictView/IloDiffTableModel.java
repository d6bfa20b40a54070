/*
 * Presents a list of row-level concurrent-change conflicts for one schema as a Swing table: two
 * fixed columns for who changed the row and when, then the schema's displayed columns, then keep
 * and discard checkboxes, then a show-data column. Cell values and data column names come from a
 * ConflictDisplayer, which is this model itself unless another one is given. Editing a checkbox
 * writes a Resolution onto the shared conflict object and refreshes the table. The localized
 * labels are static, so they are shared by every instance and loaded by the first constructor
 * call.
 */
package ilog.odm.studio.views.conflictView;

import com.ibm.icu.lang.UCharacter;
import com.ibm.icu.text.MessageFormat;

import ilog.odm.datasvc.IloColumn;
import ilog.odm.datasvc.IloDataLocation;
import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloRowConcurrentChangeConflict;
import ilog.odm.datasvc.IloRowConcurrentChangeConflict.Resolution;
import ilog.odm.datasvc.IloTable;
import ilog.odm.datasvc.IloUser;
import ilog.odm.datasvc.internal.IloScenario;
import ilog.odm.datasvc.internal.IloSchema;
import ilog.odm.studio.views.conflictView.IloConflictDisplayerAccessor.ConflictDisplayer;
import ilog.odm.utils.IloResourceProvider;
import ilog.odm.viewconfig.handler.IloRMAnnotation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.AbstractTableModel;

class IloDiffTableModel extends AbstractTableModel implements ChangeListener, IloConflictDisplayerAccessor.ConflictDisplayer {
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012"; //$NON-NLS-1$

	private static final long serialVersionUID = 1L;
	
	private final IloRMAnnotation.TableAnnotation _annotation;
	/**
	 * Localized labels held in static fields; initStaticNames fills them all at once the first
	 * time any instance is built.
	 */
	private static String MODIFICATION_TIME_COL = null;
	private static String SHOW_CHANGE_COL = null;
	private static String USER_COL = null;
	private static String DISCARD_CHANGE_COL = null;
	private static String KEEP_CHANGE_COL = null;
	private static String REMOVED_VAL = null;
	private static String TRUE_VAL = null;
	private static String FALSE_VAL = null;
	private static String NULL_VAL = null;
	private final IloRMAnnotation.ColumnAnnotation[] _visibleColumns;
	private final ConflictDisplayer _conflictDisplayer;
	private final IloSchema _schema;
	private final List<IloRowConcurrentChangeConflict> _conflicts;
	private final IloScenario _scenario;
	
	/**
	 * Creates a new table model for the given <code>schema</code> and takes the columns to display from <code>annotation</code>. 
	 * @param annotation The annotation used to choose columns to display and their formatting.
	 * @param cd Provide the right policy for cell display depending on when the ConflictEditor should be opened.
	 * 			If <code>null</code>, this model provides the default {@link ConflictDisplayer} behavior.
	 * */
	public IloDiffTableModel(ilog.odm.datasvc.IloScenario scenario, ilog.odm.utils.IloResourceProvider provider, ilog.odm.datasvc.IloSchema schema, Collection<IloRowConcurrentChangeConflict> conflicts, IloRMAnnotation annotation, ConflictDisplayer cd) {
		_scenario = (IloScenario)scenario;
		_schema = (IloSchema)schema;
		// The list is a copy, so the row count is fixed at construction, but the conflict objects
		// are shared and setValueAt changes their resolution in place.
		_conflicts = new ArrayList<IloRowConcurrentChangeConflict>(conflicts);
		// The table annotation is looked up by schema id; with no annotation, every schema column
		// is shown under its id.
		_annotation = annotation == null ? null : annotation.getTableAnnotation(getSchema().getId());
		_visibleColumns = (_annotation == null ? null : _annotation.getVisibleColumns());
		// Without a supplied displayer, this model supplies column counts, names and cell values
		// itself.
		if (cd == null)
			cd = this;
		_conflictDisplayer = cd;
		initStaticNames(provider);
	}

	/**
	 * Methods used for internationalization. 
	 */
	private void initStaticNames(IloResourceProvider provider) {
		// Only USER_COL is checked, so all labels come from the first provider seen and later
		// providers are ignored.
		if (USER_COL == null) {
			// if USER_COL == null then init all others
			USER_COL = provider.getFormattedString("ConflictView.UserColumn", null); //$NON-NLS-1$
			MODIFICATION_TIME_COL = provider.getFormattedString("ConflictView.ModificationTime", null); //$NON-NLS-1$
			DISCARD_CHANGE_COL = provider.getFormattedString("ConflictView.DiscardChange", null); //$NON-NLS-1$
			KEEP_CHANGE_COL = provider.getFormattedString("ConflictView.KeepChange", null); //$NON-NLS-1$
			SHOW_CHANGE_COL = provider.getFormattedString("ConflictView.ShowConflict", null); //$NON-NLS-1$
			REMOVED_VAL = provider.getFormattedString("ConflictView.RemovedValue", null); //$NON-NLS-1$
			TRUE_VAL = provider.getFormattedString("ConflictView.TrueValue", null); //$NON-NLS-1$
			FALSE_VAL = provider.getFormattedString("ConflictView.FalseValue", null); //$NON-NLS-1$
			NULL_VAL = provider.getFormattedString("ConflictView.NullValue", null); //$NON-NLS-1$
		}
	}

	@Override
	public int getColumnCount() {
		// Data columns plus five extras. For example, three displayed columns give eight: user 0,
		// time 1, data 2 to 4, keep 5, discard 6, show 7.
		return _conflictDisplayer.getColumnDisplayedCount() + 5;
	}

	public IloSchema getSchema() {
		return _schema;
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		// Boolean makes the two action columns render as checkboxes.
		if (isActionClass(columnIndex))
			return Boolean.class;
		if (columnIndex == 0)
			return String.class;
		if (columnIndex == 1)
			return Date.class;
		return String.class;
	}

	@Override
	public String getColumnName(int columnIndex) {
		if (isShowDataColumn(columnIndex))
			return SHOW_CHANGE_COL;
		if (isActionClass(columnIndex)) {
			// Of the two action columns, the one at count-2 is discard (USE_FOREIGN); the one at
			// count-3 is keep (USE_LOCAL).
			if (columnIndex == getColumnCount() - 2)
				return DISCARD_CHANGE_COL;
			return KEEP_CHANGE_COL;
		}
		if (columnIndex == 0)
			return USER_COL;
		if (columnIndex == 1)
			return MODIFICATION_TIME_COL;
		// Table columns from 2 onward map to displayer column index minus 2.
		return _conflictDisplayer.getColumnDisplayedName(columnIndex - 2);
	}


	private String getSchemaColumnDisplayName(int i) {
		// Annotation indexes are display positions; without annotation the index is used directly
		// as a schema column index.
		if (_visibleColumns != null)
			return _visibleColumns[i].getDisplay();
		return getSchema().getColumnAtIndex(i).getId();
	}

	@Override
	public int getRowCount() {
		return _conflicts.size();
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		IloRowConcurrentChangeConflict conflict = _conflicts.get(rowIndex);
		if (isActionClass(columnIndex)) {
			// The two checkboxes of a row reflect one resolution, so at most one of them is
			// checked; UNKNOWN leaves both unchecked.
			if (conflict.getResolution() == Resolution.USE_LOCAL && columnIndex == getColumnCount() - 3 )
				return Boolean.TRUE;
			if (conflict.getResolution() == Resolution.USE_FOREIGN && columnIndex == getColumnCount() - 2) 
				return Boolean.TRUE;
			return Boolean.FALSE;
		}
		if (isShowDataColumn(columnIndex))
			return SHOW_CHANGE_COL;
		if (columnIndex == 0) {
			IloUser lastModifier = conflict.getLastModifier();
			// Shown as the user name in parentheses, or empty when no last modifier is known.
			return lastModifier == null ? "" : MessageFormat.format("({0})", lastModifier.getName()); //$NON-NLS-1$
		}
		if (columnIndex == 1)
			return conflict.getLastModificationDate();
		return _conflictDisplayer.getDisplayedValue(rowIndex, columnIndex-2, conflict);
	}
	
	/**
	 * Booleans become the localized true/false labels before formatting; an annotation value
	 * format is applied with the value as argument {0}, otherwise null shows as the null label.
	 */
	private String getFormattedValue(Object repValue, int i) {
		if (repValue instanceof Boolean)
			repValue = (Boolean.TRUE.equals(repValue) ? TRUE_VAL : FALSE_VAL);
		if (_visibleColumns != null) {
			String valueFormat = _visibleColumns[i].getValueFormat();
			if (valueFormat != null)
				return MessageFormat.format(valueFormat, repValue);
		}
		return repValue == null ? NULL_VAL : repValue.toString();
	}

	public boolean isInConflict(int rowIndex, int col) {
		// Turns a table column into a displayer column; user, time and action columns fall out of
		// range and are never in conflict.
		col = col - 2;
		if (col >= _conflictDisplayer.getColumnDisplayedCount() || col < 0)
			return false;
		return _conflictDisplayer.isCellInConflict(rowIndex, col, _conflicts.get(rowIndex));
	}

	public boolean isResolved(int rowIndex) {
		return _conflicts.get(rowIndex).getResolution() != Resolution.UNKNOWN;
	}

	@Override
	public String getTableName() {
		if (_annotation != null) {
			String tableDisplay = _annotation.getDisplay();
			if (tableDisplay != null)
				return tableDisplay;
		}
		String id = getSchema().getId();
		// With no dot, lastIndexOf gives -1, so the whole id is used; "a.b.order" yields "Order",
		// while "a.b.Order" is returned as is.
		int dotIndex = id.lastIndexOf(".") + 1;
		char c = id.charAt(dotIndex);
		return UCharacter.isUpperCase(c) ? id.substring(dotIndex) : (UCharacter.toString(UCharacter.toUpperCase(c)) + id.substring(dotIndex+1));
	}

	public String getViewName() {
		return _conflictDisplayer.getTableName();
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		// Any change event repaints every row, since the event carries no row range.
		fireTableDataChanged();
	}
	
	/**
	 * Counts rows whose resolution is still UNKNOWN, i.e. conflicts the user has not decided yet.
	 */
	public int getNbOfConflictToValidate() {
		int i = 0;
		for (IloRowConcurrentChangeConflict conflict : _conflicts)
			if (conflict.getResolution() == Resolution.UNKNOWN )
				i++;
		return i;
	}
	
	boolean isActionClass(int columnIndex) {
		// Only count-3 and count-2 qualify, because count-1 is the show-data column.
		return columnIndex >= getColumnCount() - 3 && !isShowDataColumn(columnIndex); // 2 checkbox column
	}

	@Override
	public void setValueAt(Object value, int rowIndex, int columnIndex) {
		if (!isActionClass(columnIndex))
			return;
		IloRowConcurrentChangeConflict conflict = _conflicts.get(rowIndex);
		// Unchecking either box sets UNKNOWN; checking one replaces the other resolution, so the
		// pair behaves like exclusive choices.
		setConflictResolution(conflict, Boolean.TRUE.equals(value), columnIndex);
		// A full refresh is needed because changing one checkbox also changes the other one and
		// the styled data cells of that row.
		fireTableDataChanged();
	}

	public Resolution getConflictResolutionSummary() {
		// Empty list gives UNKNOWN; otherwise the shared resolution if all rows agree, else
		// UNKNOWN for a mixed set.
		if (_conflicts.isEmpty())
			return Resolution.UNKNOWN;
		else {
			Resolution toTest = _conflicts.get(0).getResolution();
			for (IloRowConcurrentChangeConflict conflict : _conflicts)
				if (conflict.getResolution() != toTest )
					return Resolution.UNKNOWN;
			return toTest;
		}
	}

	public Resolution getResolutionTypeForColumn(int columnIndex) {
		if (columnIndex == getColumnCount() - 3)
			return Resolution.USE_LOCAL;
		if (columnIndex == getColumnCount() - 2)
			return Resolution.USE_FOREIGN;
		throw new IllegalArgumentException("no resolution type for column " + columnIndex);
	}

	public void setValueAt(boolean value, int columnIndex) {
		// Applies one resolution to every conflict of this table through the scenario, rather than
		// to a single row as setConflictResolution does.
		IloTable table = _scenario.getTable(_schema.getId());
		try {
			if (columnIndex == getColumnCount() - 3) {
				if (value)
					_scenario.getConcurrentChangeConflicts().setResolution(table, Resolution.USE_LOCAL);
				else 
					_scenario.getConcurrentChangeConflicts().setResolution(table, Resolution.UNKNOWN);
			}
			else if (columnIndex == getColumnCount() - 2) {
				if (value)
					_scenario.getConcurrentChangeConflicts().setResolution(table, Resolution.USE_FOREIGN);
				else 
					_scenario.getConcurrentChangeConflicts().setResolution(table, Resolution.UNKNOWN);
			}
		}
		finally {
			// Refresh runs in finally so the view is repainted even if setting the resolution
			// throws.
			fireTableDataChanged();
		}
	}

	
	private void setConflictResolution(IloRowConcurrentChangeConflict conflict, boolean value, int columnIndex) {
		// Column indexes other than the two action columns leave the conflict unchanged.
		if (columnIndex == getColumnCount() - 3) {
			if (value)
				conflict.setResolution(Resolution.USE_LOCAL);
			else 
				conflict.setResolution(Resolution.UNKNOWN);
		}
		else if (columnIndex == getColumnCount() - 2) {
			if (value)
				conflict.setResolution(Resolution.USE_FOREIGN);
			else 
				conflict.setResolution(Resolution.UNKNOWN);
		}
	}


	/**
	 * Ensures that the columns related to conflict resolution are editable as well as the show data column 
	 *  */
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		if (isActionClass(columnIndex))
			return true;
		if (isShowDataColumn(columnIndex))
			return true;
		return false;
	}

	/**
	 * Returns the data location to the local row. If there is none, it creates a 
	 * data location pointing to the table of the schema. 
	 */
	public IloDataLocation getDataLocation(int index) {
		IloRow row = _conflicts.get(index).getLocalRow();
		// Points at the local row when it exists; a removed local row falls back to row id 0 in
		// the schema's table.
		if (row != null)
			return new IloDataLocation(row.getTableSchema().getId(), -1, row.getRowId());
		return new IloDataLocation(getSchema().getId(), -1, 0);
	}
	
	public boolean isShowDataColumn(int columnIndex) {
		return columnIndex == getColumnCount() - 1;
	}

	@Override
	public int getColumnDisplayedCount() {
		if (_visibleColumns == null)
			return getSchema().getColumnsList().size();
		return _visibleColumns.length;
	}

	@Override
	public String getColumnDisplayedName(int column) {
		if (getSchema() == null)
			return "col"+column;
		return getSchemaColumnDisplayName(column);
	}

	@Override
	public String getDisplayedValue(int row, int col,
			IloRowConcurrentChangeConflict conflict) {
		boolean localWasRemoved = false, remoteWasRemoved  = false;
		Serializable repValue = null, locValue = null;
		int schemaIndex = getSchemaIndex(col);
		// A negative schema index marks an annotated column with no schema counterpart, which is
		// rendered from the annotation instead of being compared.
		if (schemaIndex < 0)
			return displayForeingKeyColumn(col, conflict.getForeignRow(), conflict.getLocalRow());
		if (conflict.getForeignRow() != null)
			repValue = conflict.getForeignRow().getValue(schemaIndex);
		else {
			repValue = null;
			remoteWasRemoved = true;
		}
		if (conflict.getLocalRow() == null) {
			locValue = null;
			localWasRemoved = true;
		}
		else
			locValue = conflict.getLocalRow().getValue(schemaIndex);
		// Missing values and removed rows both become "" so equals can compare them; removed rows
		// are still shown with the removed label through the flags.
		if (locValue == null)
			locValue = "";
		if (repValue == null)
			repValue = "";
		IloColumn column = getSchema().getColumnAtIndex(schemaIndex);
		// Default pattern shows the local value {1} followed by the foreign value {0} in
		// parentheses, with italic marking a removed side. Formatted arguments are {0} foreign and
		// {1} local.
		String messageFormat = makeDisplayStyle("{1}", false, false, localWasRemoved) + " " + makeDisplayStyle("{0}", true, false, remoteWasRemoved); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// Once resolved, bold marks the winning value: equal values show the foreign value bold,
		// USE_FOREIGN bolds the parenthesized foreign value and any other resolution bolds the
		// local value. Derived columns show only the local value.
		if (conflict.getResolution() != Resolution.UNKNOWN) {
			if (repValue.equals(locValue))
				messageFormat = makeDisplayStyle("{0}", false, true, remoteWasRemoved); //$NON-NLS-1$
			else if (column.isDerived())
				messageFormat = makeDisplayStyle("{1}", false, false, remoteWasRemoved); //$NON-NLS-1$
			else if (conflict.getResolution() == Resolution.USE_FOREIGN) 
				messageFormat = makeDisplayStyle("{1}", false, false, localWasRemoved) + " " + makeDisplayStyle("{0}", true, true, remoteWasRemoved); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			else 
				messageFormat = makeDisplayStyle("{1}", false, true, localWasRemoved) + " " + makeDisplayStyle("{0}", true, false, remoteWasRemoved); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		else {
			// Unresolved rows with equal values show a single value, and derived columns show only
			// the local value, so only real differences show both.
			if (repValue.equals(locValue))
				messageFormat = makeDisplayStyle("{0}", false, false, remoteWasRemoved); //$NON-NLS-1$
			else if (column.isDerived())
				messageFormat = makeDisplayStyle("{1}", false, false, remoteWasRemoved); //$NON-NLS-1$
		}
		return MessageFormat.format(
			messageFormat, 
			new Object[] { remoteWasRemoved? REMOVED_VAL : getFormattedValue(repValue, col), localWasRemoved? REMOVED_VAL : getFormattedValue(locValue, col) });
	}
	/**
	 * Builds a message format pattern for the given parameter, optionally in parentheses,
	 * and wrapped in a quoted <code>{...:b}</code>, <code>{...:i}</code> or <code>{...:bi}</code> style marker
	 * when bold or italic is requested.
	 */
	static String makeDisplayStyle(String parameterString, boolean parenthesis, boolean bold, boolean italic) {
		// For example ("{0}", true, true, false) gives "'{'({0}):b'}'"; the quotes make
		// MessageFormat emit literal braces, so the result reads "{(value):b}" for the cell
		// renderer.
		return (bold || italic ? "'{'" : "")
		+ (parenthesis ? "(" : "") + parameterString + (parenthesis ? ")" : "")
		+ (bold || italic ? ":" : "") + (bold ? "b" : "") + (italic ? "i" : "")
		+ (bold || italic ? "'}'" : "") ;								
	}
	

	private String displayForeingKeyColumn(int col, IloRow repositoryRow, IloRow localRow) {
		// Falls back to the foreign row when the local row was removed.
		if (localRow == null)
			localRow = repositoryRow;
		// Only reached with an annotation, because without one getSchemaIndex returns col, which
		// is never negative here.
		String message = _visibleColumns[col].displayValue(_scenario, localRow);
		return message == null ? "" : message;
	}
	private int getSchemaIndex(int col) {
		if (_visibleColumns != null)
			return _visibleColumns[col].getSchemaIndex();
		return col;
	}

	@Override
	public boolean isCellInConflict(int conflictIndex, int col, IloRowConcurrentChangeConflict conflict) {
		int schemaIndex = getSchemaIndex(col);
		// foreign key, not in conflict
		if (schemaIndex >= 0 && conflict.getResolution() == Resolution.UNKNOWN) {
			IloColumn column = getSchema().getColumnAtIndex(schemaIndex);
			if (column.isDerived())
				return false;
			Serializable repValue = conflict.getForeignRow() == null ? null : conflict.getForeignRow().getValue(schemaIndex);
			Serializable locValue = conflict.getLocalRow() == null ? null : conflict.getLocalRow().getValue(schemaIndex);
			// True when exactly one side is null or the values differ; two nulls count as equal.
			return (repValue == null && locValue != null) ||  (repValue != null && !repValue.equals(locValue));
		}
		return false;
	}

}
