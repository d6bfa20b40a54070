package ilog.odm.studio.views.gantt.view;

import ilog.odm.studio.views.IloGanttView;
import ilog.odm.studio.views.gantt.style.IloTreeCellRenderer;
import ilog.views.gantt.IlvHierarchyChart;
import ilog.views.gantt.swing.IlvJTable;
import ilog.views.gantt.swing.IlvTreeColumn;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Set the renderers for styling the tree table columns.
 */
class IloGanttTableStyler {


	/**
	 * Field identifying the source code version
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	// the JTable to style
	private IlvJTable _table;
	private final IloGanttView _ganttView;
	private final IlvHierarchyChart _ganttChart;
	// listener on the column model
	private final ColumnListener _columnListener;

	// style tree cell renderer for the name column
	private IloTreeCellRenderer _treeCellRenderer;
	
	
	/**
	 *  Default constructor
	 *  @param ganttView  the gantt view
	 *  @param ganttChart the gantt chart
	 */
	IloGanttTableStyler(IloGanttView ganttView, IlvHierarchyChart ganttChart) {
		_ganttView = ganttView;
		_ganttChart = ganttChart;
		_columnListener = new ColumnListener();
	}

	
	/**
	 * Sets the JTable.
	 * 
	 * @param table  the JTable to use as tree table of the gantt view
	 */
	public void setJTable(IlvJTable table) {
		// Setting the same table again does nothing. The listener is detached from the old column
		// model first, so later changes there stop restyling through this styler.
		if (_table != table) {
			if (_table != null) {
				// removes previous listeners
				_table.getColumnModel().removeColumnModelListener(_columnListener);
			}
			_table = table;
			if (_table != null) {
				// updates current renderers
				setStylableRenderers(_table);
				// listens to column model changes
				_table.getColumnModel().addColumnModelListener(_columnListener);
			}
		}
	}

	
	/**
	 * Sets the stylable renderers.
	 * @param table  the JTable to use as tree table of the gantt view
	 */
	protected void setStylableRenderers(IlvJTable table) {
		for (int iCol=0; iCol< table.getColumnCount(); iCol++) {
			setColumnStylableRenderer(iCol);
			setColumnCellEditor(iCol);
		}
	}
	
	/**
	 * Sets a stylable cell renderer for the given column
	 * @param column  the column index (from left to right)
	 */
	protected void setColumnStylableRenderer(int column) {
		// Tree columns and plain columns are styled differently.
		TableColumn tableColumn = _table.getColumn(column);
		IlvTreeColumn treeColumn = _table.getTreeColumn(column);
		if (treeColumn != null) {
			// sets a specific stylable tree cell renderer only for the "Name" column
			if ( "Name".equals(tableColumn.getIdentifier()) ) {
				setTreeCellRenderer(_ganttChart, treeColumn, tableColumn);
			}
		} else {
			// Get default cell renderer
			TableCellRenderer renderer = tableColumn.getCellRenderer();
			if (renderer == null) {
				// The column has no renderer of its own, so the table is asked for the one it uses
				// for row 0 of this column. That renderer is handed on as the default to wrap.
				renderer = _table.getCellRenderer(0, column);
			}
			// create a stylable cell 
			boolean resourceStyleFormatting = _ganttView.getStyleModel().isFormatting("Resources");
			TableCellRenderer newRenderer = createTableCellRenderer(_table, tableColumn, column, renderer, resourceStyleFormatting );
			// A null result keeps the current renderer. The default createTableCellRenderer
			// returns null, so nothing changes unless overridden.
			if (newRenderer != null) {
				tableColumn.setCellRenderer(newRenderer);
			}
		}
	}


	/**
	 * Sets a stylable cell editor for the given column
	 * @param column  the column index, from left to right
	 */
	protected void setColumnCellEditor(int column) {
		TableColumn tableColumn = _table.getColumn(column);
		// Get default cell editor
		TableCellEditor editor = tableColumn.getCellEditor();
		if (editor == null) {
			editor = _table.getCellEditor(0, column);
		}
		TableCellEditor newEditor = createTableCellEditor(_table, tableColumn, column, editor );
		// A null result keeps the current editor, as for the renderer. The default
		// createTableCellEditor returns null, so nothing changes unless overridden.
		if (newEditor != null) {
			tableColumn.setCellEditor(newEditor);
		}
	}


	/**
	 * Create a stylable renderer
	 * 
	 * @param table  the gantt table
	 * @param tableColumn  the column object
	 * @param defaultRenderer  the default renderer
	 * 
	 * @return the stylable renderer
	 */
	protected TableCellRenderer createTableCellRenderer(IlvJTable table, TableColumn tableColumn, int column, 
			TableCellRenderer defaultRenderer, boolean resourceStyleFormatting) {
		return null;
	}


	/**
	 * Create a stylable cell editor
	 * 
	 * @param table  the gantt table
	 * @param tableColumn  the column object
	 * @param defaultEditor  the default cell editor
	 * 
	 * @return the stylable cell editor
	 */
	protected TableCellEditor createTableCellEditor(IlvJTable table, TableColumn tableColumn, int column, 
			TableCellEditor defaultEditor) {
		return null;
	}

	
	/**
	 * Called when an exception has to be logged 
	 */
	protected void handleException(String msg, Exception error) {
		// The message is ignored, and setTreeCellRenderer passes null for it.
		error.printStackTrace();	
	}	

	
	/**
	 * Sets a styleable tree cell renderer
	 */
	private void setTreeCellRenderer(IlvHierarchyChart chart, IlvTreeColumn treeColumn, TableColumn tableColumn) {
		try {
			_treeCellRenderer = new IloTreeCellRenderer(_ganttView, chart, treeColumn.getTree(), tableColumn);
			treeColumn.getTree().setCellRenderer(_treeCellRenderer);
		} catch (Exception e) {
			// A failure leaves _treeCellRenderer as it was before this call.
			handleException(null, e);
		}
	}
	
	
	/**
	 * Runs the updateColumnIndex() method on the {@link #_treeCellRenderer}.
	 */
	private void updateColumnIndices() {
		// Only set once a "Name" tree column has been styled. Until then, column changes need no
		// index refresh.
		if (_treeCellRenderer != null) {
			_treeCellRenderer.updateColumnIndex();
		}
	}

	
	/**
	 *  Listener for style update if the table column model changes
	 */
	private class ColumnListener implements TableColumnModelListener {
		// called when a column is added
		public void columnAdded(TableColumnModelEvent e) {
			// The index at which the new column was inserted. It is styled like columns present
			// when the table was set.
			int column = e.getToIndex();
			setColumnStylableRenderer(column);
			setColumnCellEditor(column);
			// update the column indices
			updateColumnIndices();
		}

		public void columnMoved(TableColumnModelEvent e) {
			// update the column indices
			updateColumnIndices();
		}

		public void columnRemoved(TableColumnModelEvent e) {
			// update the column indices
			updateColumnIndices();
		}

		/**
		 * Margin and selection changes do not affect styling.
		 */
		public void columnMarginChanged(ChangeEvent e) {
		}

		public void columnSelectionChanged(ListSelectionEvent e) {
		}
	}

}
