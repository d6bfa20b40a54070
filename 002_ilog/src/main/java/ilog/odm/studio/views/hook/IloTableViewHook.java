package ilog.odm.studio.views.hook;

import com.ibm.icu.text.MessageFormat;

import ilog.odm.datasvc.IloRowKey;
import ilog.odm.studio.util.IloICU;
import ilog.odms.utils.tools.IloNoWarning;

import java.awt.Component;
import java.io.Serializable;

/**
 * This hook enables you to customize the look and feel of a
 * {@linkplain ilog.odm.studio.views.datatable.IloDataTableView} or a {@linkplain ilog.odm.studio.views.sorteddatatable.IloSortedDataTableView}.
 * <p>
 * You can create a new table view and set its view hook.
 * </p>
 */
public class IloTableViewHook extends IloViewHook {
	/**
	 * Copyright statement.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012"; 

	/**
	 * Assigned only through setTableInteractor and null until the table view calls it, so a
	 * constructor or init code that runs earlier cannot use it.
	 */
	private IloTableInteractor _tableInteractor;

	/**
	 * Sets the IloTableInteractor for this hook. This method is automatically
	 * called by the IloTableView.
	 * 
	 * @param tableInteractor
	 *            the IloTableInteractor for the hook.
	 */
	public final void setTableInteractor(IloTableInteractor tableInteractor) {
		// Final here, whereas the pivot-table hook leaves its setter overridable, so subclasses
		// cannot intercept this assignment.
		this._tableInteractor = tableInteractor;
	}

	/**
	 * Modifies the renderer component for the specified cell. The ICU message
	 * format is converted and the call is delegated to
	 * {@link #updateRendererComponent(Component, IloTableCellData, boolean, boolean, java.text.MessageFormat, Serializable)}.
	 * 
	 * This method must return a component that is used as the renderer for the
	 * cell.
	 * 
	 * @param defaultComponent
	 *            the default component in charge of rendering the cell.
	 * @param cellDataLocation
	 *            the cell location of the cell data to be rendered.
	 * @param isSelected
	 *            true if the cell is to be rendered with the selection
	 *            highlighted.
	 * @param hasFocus
	 *            If true, render cell appropriately. This Parameter mainly
	 *            applies to cells that can be edited.
	 * @param difference
	 *            the difference between this cell's value and the reference
	 *            defined in the table. If there is no reference, returns null.
	 * @return defaultComponent in charge of rendering the cell.
	 */
	public Component updateRendererComponent(Component defaultComponent,
			IloTableCellData cellDataLocation, boolean isSelected,
			boolean hasFocus, MessageFormat fmt, Serializable difference) {
		// The ICU format is converted with IloICU.fromICU and passed on, so overriding only the
		// java.text overload covers both entry points; overriding this one bypasses the java.text
		// overload.
		return updateRendererComponent(defaultComponent, cellDataLocation,
				isSelected, hasFocus, IloICU.fromICU(fmt), difference);
	}

	/**
	 * Modifies the renderer component for the specified cell.
	 * 
	 * This method must return a component that is used as the renderer for the
	 * cell.
	 * <p>
	 * The default implementation returns the default component unchanged.
	 * 
	 * @param defaultComponent
	 *            the default component in charge of rendering the cell.
	 * @param cellDataLocation
	 *            the cell location of the cell data to be rendered.
	 * @param isSelected
	 *            true if the cell is to be rendered with the selection
	 *            highlighted.
	 * @param hasFocus
	 *            If true, render cell appropriately. This Parameter mainly
	 *            applies to cells that can be edited.
	 * @param difference
	 *            the difference between this cell's value and the reference
	 *            defined in the table. If there is no reference, returns null.
	 * @return defaultComponent in charge of rendering the cell.
	 */
	@IloNoWarning("ilog.odm.studio.views.hook.IloTableViewHook.updateRendererComponent(java.awt.Component, ilog.odm.studio.views.hook.IloTableCellData, boolean, boolean, java.text.MessageFormat, java.io.Serializable")
	public Component updateRendererComponent(Component defaultComponent,
			IloTableCellData cellDataLocation, boolean isSelected,
			boolean hasFocus, java.text.MessageFormat fmt,
			Serializable difference) {
		// The default ignores fmt and difference; difference is null when the table defines no
		// reference value.
		return defaultComponent;
	}

	/**
	 * Modifies the editor component for the specified cell.
	 * 
	 * This method must return a component that is used as the editor for the
	 * cell.
	 * <p>
	 * The default implementation returns the default component unchanged.
	 * 
	 * @param defaultComponent
	 *            the default component in charge of editing the cell.
	 * @param cellDataLocation
	 *            the cell location of the cell data to be edited.
	 * @param isSelected
	 *            true if the cell is to be rendered with the selection
	 *            highlighted.
	 * @param cellEditorHolder
	 *            a holder for an customized table cell editor that gets
	 *            notified when the editor is stopped or canceled.
	 * @return a component that can be used to edit the value stored in the
	 *         cell. The user must call cellEditorHolder.setEditor if a
	 *         customized {@linkplain IloTableEditor CellEditor} is needed
	 *         (default component be used instead if noting is done)
	 */
	public Component updateEditorComponent(Component defaultComponent,
			IloTableCellData cellDataLocation, boolean isSelected,
			IloTableEditorHolder cellEditorHolder) {
		// To install a custom editor, call cellEditorHolder.setEditor before returning; if nothing
		// is set, the default editor is used.
		return defaultComponent;
	}

	/**
	 * Modifies the component for the specified column header cell.
	 * <p>
	 * This method must return a component that is placed as content for the
	 * column header.
	 * 
	 * @param defaultComponent
	 *            the default component in charge displaying the column header.
	 * @param tableId
	 *            the identifier of the table for the column header.
	 * @param columnId
	 *            the identifier of the column.
	 * @param title
	 *            the title of the column header.
	 * @param value
	 *            the value of the column header.
	 * @param key
	 *            the row key of the column header.
	 * @param isSelected
	 *            true if the column header is selected.
	 * @param hasFocus
	 *            true if the column header has the focus.
	 * @return the component that to be located at the position of header.
	 */
	public Component updateColumnHeaderComponent(Component defaultComponent,
			String tableId, String columnId, String[] title, Object value, IloRowKey key,
			boolean isSelected, boolean hasFocus) {
		// The default returns the component unchanged and ignores the table, column, title, value
		// and key details.
		return defaultComponent;
	}

	/**
	 * Begins a sequence of {@link #getStringAsData} calls. Hook developers can
	 * override this method to prepare some optimization mechanism to optimize
	 * the method calls within getStringAsData. By default, these calls do
	 * nothing.
	 */
	public void beginStringAsDataBatch() {
	}

	/**
	 * Ends a sequence of {@link #getStringAsData} calls. This method is also provided by designers
	 * to reset their optimization data structures, set up during the beginning
	 * method (beginStringAsDataBatch).
	 * 
	 * @return true if the parse succeeded. By default, the method returns true. If overridden it should 
	 * return true if everything went OK during the parse, and false if errors occurred.
	 */
	public boolean endStringAsDataBatch() {
		// The default batch parses nothing, so it always reports success; an override returns
		// false if any getStringAsData call in the batch failed.
		return true;
	}

	/**
	 * Gets the hook interpretation of a string value that is to be inserted in a table cell.
	 * <p>
	 * By default, the method returns null. This hook interpretation should be overriden when data
	 * of a specific type must be shown in a specific format in the grid table 
	 * (IloDate for instance).
	 * 
	 * @return the parsed value of the string representation of the value. 
	 * If not overridden, the default return value is null.
	 */
	public Serializable getStringAsData(IloTableCellData cellDataLocation,
			String stringValue) throws Exception {
		// Null means the hook gives no interpretation of stringValue.
		return null;
	}

	/**
	 * Gets the <i>hook</i> interpretation of an object value - present in a
	 * table cell - as a string.
	 * <p>
	 * By default, the method returns null.This interpretation should be overriden
	 * when a data element should be printed differently than how it is stored in the
	 * table (IloDate for instance).
	 * 
	 * @return the formatted string value of the data value. 
	 * Returns null if not overridden and the default formatting should be used.
	 */
	public String getDataAsString(IloTableCellData cellDataLocation)
			throws Exception {
		// Null tells the caller to fall back to the default formatting.
		return null;
	}

	/**
	 * Returns the IloTableInteractor for this hook. It is automatically set by
	 * the table view.
	 * 
	 * @return The IloTableInteractor for this hook.
	 */
	public final IloTableInteractor getTableInteractor() {
		// Returns null before the view has called setTableInteractor.
		return _tableInteractor;
	}
}
