package ilog.odm.studio.views.hook;

import com.ibm.icu.text.MessageFormat;

import ilog.odm.studio.util.IloICU;
import ilog.odms.utils.tools.IloNoWarning;

import java.awt.Component;
import java.io.Serializable;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * This class can be subclassed to modify the default behavior of a
 * PivotTable view.
 */
public class IloPivotTableViewHook extends IloViewHook {
	/**
	 * Copyright statement.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * Assigned only through setPivotTableInteractor, which the PivotTable view calls; it stays
	 * null until then, so a constructor cannot use it.
	 */
	private IloPivotTableInteractor _ptInteractor;

	/**
	 * Returns the IloPivotTableInteractor for the hook. It is automatically
	 * set by the PivotTable view.
	 * 
	 * @return the IloPivotTableInteractor for the hook.
	 */
	public final IloPivotTableInteractor getPivotTableInteractor() {
		return _ptInteractor;
	}

	/**
	 * Sets the IloPivotTableInteractor for the hook. This method is
	 * automatically called by the PivotTable view.
	 * 
	 * @param ptInteractor
	 */
	public void setPivotTableInteractor(IloPivotTableInteractor ptInteractor) {
		// Unlike the getter, this setter is not final, so a subclass may override it; an override
		// that skips this assignment leaves getPivotTableInteractor returning the earlier value,
		// null if none was ever set.
		this._ptInteractor = ptInteractor;
	}

	/**
	 * Modifies the renderer component for the specified cell. The ICU message
	 * format is converted and the call is delegated to
	 * {@link #updateDataRendererComponent(Component, IloPivotTableCellData, JTable, Object, boolean, boolean, int, int, java.text.MessageFormat, Serializable)}.
	 * 
	 * This method must return a component that is used as the renderer for the
	 * cell.
	 * 
	 * @param defaultComponent
	 *            The default component in charge of rendering the cell.
	 * @param cellDataLocation
	 *            The location of the cell data to be rendered.
	 * @param table
	 *            The table being rendered.
	 * @param value
	 *            The value to be displayed
	 * @param isSelected
	 *            True iff the cell is to be rendered with the selection
	 *            highlighted
	 * @param hasFocus
	 *            If true, render cell appropriately. This Parameter mainly
	 *            applies to cells that can be edited.
	 * @param row
	 *            The row index of the cell being drawn. When drawing the
	 *            header, the value of row is -1.
	 * @param column
	 *            The column index of the cell being drawn
	 * @param difference
	 *            The difference between this cell's value and the reference
	 *            defined in the table. If there is no reference, returns null.
	 * @return default component in charge of rendering the cell.
	 */
	@IloNoWarning("ilog.odm.studio.views.hook.IloPivotTableViewHook.updateDataRendererComponent(java.awt.Component, ilog.odm.studio.views.hook.IloPivotTableCellData, javax.swing.JTable, java.lang.Object, boolean, boolean, int, int, com.ibm.icu.text.MessageFormat, java.io.Serializable")
	public Component updateDataRendererComponent(Component defaultComponent,
			IloPivotTableCellData cellDataLocation, JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column,
			MessageFormat fmt, Serializable difference) {

		// The ICU format is converted with IloICU.fromICU and passed on, so a subclass that
		// overrides only the java.text overload handles calls arriving through either signature.
		// Overriding this overload instead bypasses the java.text one entirely.
		return updateDataRendererComponent(defaultComponent, cellDataLocation,
				table, value, isSelected, hasFocus, row, column,
				IloICU.fromICU(fmt), difference);
	}

	/**
	 * Modifies the renderer component for the specified cell.
	 * 
	 * This method must return a component that is used as the renderer for the
	 * cell.
	 * 
	 * @param defaultComponent
	 *            The default component in charge of rendering the cell.
	 * @param cellDataLocation
	 *            The location of the cell data to be rendered.
	 * @param table
	 *            The table being rendered.
	 * @param value
	 *            The value to be displayed
	 * @param isSelected
	 *            True iff the cell is to be rendered with the selection
	 *            highlighted
	 * @param hasFocus
	 *            If true, render cell appropriately. This Parameter mainly
	 *            applies to cells that can be edited.
	 * @param row
	 *            The row index of the cell being drawn. When drawing the
	 *            header, the value of row is -1.
	 * @param column
	 *            The column index of the cell being drawn
	 * @param difference
	 *            The difference between this cell's value and the reference
	 *            defined in the table. If there is no reference, returns null.
	 * @return default component in charge of rendering the cell.
	 */
	@IloNoWarning("ilog.odm.studio.views.hook.IloPivotTableViewHook.updateDataRendererComponent(java.awt.Component, ilog.odm.studio.views.hook.IloPivotTableCellData, javax.swing.JTable, java.lang.Object, boolean, boolean, int, int, java.text.MessageFormat, java.io.Serializable")
	public Component updateDataRendererComponent(Component defaultComponent,
			IloPivotTableCellData cellDataLocation, JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column,
			java.text.MessageFormat fmt, Serializable difference) {

		// The default returns the component unchanged and ignores fmt and difference; difference
		// is null when the table defines no reference value.
		return defaultComponent;
	}

	/**
	 * Modifies the editor component for the specified cell.
	 * 
	 * This method must return a component that is used as the editor for the
	 * cell.
	 * 
	 * @param defaultComponent
	 *            The default component in charge of editing the cell.
	 * @param cellDataLocation
	 *            The location of the cell data to be edited.
	 * @param table
	 *            The table being edited.
	 * @param value
	 *            The value to be edited
	 * @param isSelected
	 *            True iff the cell is to be rendered with the selection
	 *            highlighted
	 * @param row
	 *            The row index of the cell being drawn.
	 * @param column
	 *            The column index of the cell being drawn
	 * @param cellEditorHolder
	 *            A holder for an customized table cell editor that gets
	 *            notified when the editor is stopped or canceled
	 * @return default component in charge of editing the cell.
	 */
	public Component updateDataEditorComponent(Component defaultComponent,
			IloPivotTableCellData cellDataLocation, JTable table, Object value,
			boolean isSelected, int row, int column,
			IloTableEditorHolder cellEditorHolder) {
		// Returning without calling cellEditorHolder.setEditor leaves the holder's editor as it
		// was, null for a holder that never received one.
		return defaultComponent;
	}

	/**
	 * Modifies the renderer component for the specified header row cells.
	 * 
	 * This method must return a component that is used as the renderer for the
	 * cell.
	 * 
	 * @param defaultComponent
	 *            The default component in charge of rendering the cell.
	 * @param srcColumnId
	 *            The identifier of the source column.
	 * @param srcColumn
	 *            The index of the source column.
	 * @param table
	 *            The table being rendered.
	 * @param value
	 *            The value to be displayed
	 * @param isSelected
	 *            True iff the cell is to be rendered with the selection
	 *            highlighted
	 * @param hasFocus
	 *            If true, render cell appropriately. This Parameter mainly
	 *            applies to cells that can be edited.
	 * @param row
	 *            The row index of the cell being drawn.
	 * @param column
	 *            The column index of the cell being drawn
	 * @param fmt
	 *            The message format of the cell.
	 * @return default component in charge of rendering the cell.
	 */
	public Component updateRowHeaderRendererComponent(
			Component defaultComponent, String srcColumnId,
			int srcColumn, JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column, MessageFormat fmt) {
		// Row headers have no java.text overload, so overrides receive the ICU MessageFormat
		// directly.
		return defaultComponent;
	}

	/**
	 * Modifies the renderer component for the header.
	 * 
	 * @param defaultComponent
	 *            The default component in charge of rendering the cell.
	 * @param srcColumnId
	 *            The identifier of the source column.
	 * @param srcColumn
	 *            The index of the source column.
	 * @param table
	 *            The table being rendered.
	 * @param value
	 *            The value to be displayed
	 * @param isSelected
	 *            True iff the cell is to be rendered with the selection
	 *            highlighted
	 * @param hasFocus
	 *            If true, render cell appropriately. This Parameter mainly
	 *            applies to cells that can be edited.
	 * @param row
	 *            The row index of the cell being drawn. When drawing the
	 *            header, the value of row is -1.
	 * @param column
	 *            The column index of the cell being drawn
	 * @param fmt
	 *            The message format of the cell.
	 * @return default component in charge of rendering the cell.
	 */
	public Component updateColumnHeaderRendererComponent(
			Component defaultComponent, String srcColumnId, int srcColumn,
			JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column, MessageFormat fmt) {
		// Column headers also take the ICU MessageFormat directly; row is -1 when the header
		// itself is drawn.
		return defaultComponent;
	}

	/**
	 * Returns the cell editor for value cells. The default implementation
	 * returns the default editor.
	 * 
	 * @param cellDataLocation
	 *            The location of the data cell.
	 * @param table
	 *            The table instance for which the cell editor is needed.
	 * @param defaultEditor
	 *            The default table cell editor
	 * @param row
	 *            The row index of the cell being edited.
	 * @param column
	 *            The column index of the cell being edited
	 * @return the cell editor for the cell (location) or null if there is no
	 *         editor (the default editor is then used instead).
	 */
	public TableCellEditor getCellEditor(
			IloPivotTableCellData cellDataLocation, JTable table,
			TableCellEditor defaultEditor, int row, int column) {
		// The documented contract treats a null return as "use the default editor", so returning
		// null and returning defaultEditor lead to the same editor.
		return defaultEditor;
	}

	/**
	 * Begins a sequence of calls to getStringAsData.
	 */
	public void beginStringAsDataBatch() {
	}

	/**
	 * Ends a sequence of calls to getStringAsData.
	 * 
	 * @return true if the parse succeeded.
	 */
	public boolean endStringAsDataBatch() {
		// The default batch parses nothing, so it always reports success; an override should
		// return false when a getStringAsData call in the batch failed.
		return true;
	}

	/**
	 * Gets the hook interpretation of a string value that is to be inserted in
	 * a table cell.
	 */
	public Serializable getStringAsData(
			IloPivotTableCellData cellDataLocation, String value)
			throws Exception {
		// The base class supplies no interpretation of the string and returns null, so callers
		// must handle a null result.
		return null;
	}

	/**
	 * Gets the hook interpretation of an object value - present in a table cell -
	 * as a string.
	 */
	public String getDataAsString(IloPivotTableCellData cellDataLocation)
			throws Exception {
		// Null here means the hook supplies no string form for the cell value.
		return null;
	}
}
