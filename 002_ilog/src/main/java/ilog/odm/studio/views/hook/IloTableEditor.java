package ilog.odm.studio.views.hook;

import java.util.EventObject;

/**
 * This interface defines a <i>table cell editor</i> based on <code>Object</code> values and an event model that communicates with an individual
 * <code>TableCell</code> editor.
 * <p> When implementing a cell editor, use a {@link IloTableEditorHolder} class.
 * To use {@link IloTableEditorHolder}, override the {@link IloTableViewHook#updateEditorComponent} or
 * {@link IloPivotTableViewHook#updateDataEditorComponent} method to create the editor and set the table editor to the holder.
 * </p>
 * <p>The installed cell editor is returned by the {@link IloTableEditorHolder#getEditor()} method of the holder.</p> 
 */
public interface IloTableEditor {
	/**
	 * Copyright statement.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012"; 

	/**
	 * Returns value contained in the editor.
	 * 
	 * @return the value of the editor
	 */
	Object getCellEditorValue();

	/**
	 * Returns true if the editing cell should be selected, false otherwise.
	 * Typically, the return value is true, because it is most comfortable to
	 * edit an object if its cell is selected.
	 * 
	 * @param anEvent
	 *            The event that caused editing to start
	 * @return true if the editing cell should be selected, false otherwise
	 */
	boolean shouldSelectCell(EventObject anEvent);

	/**
	 * Stops editing and returns true to indicate that editing has stopped.
	 * This method is called when editing is completed. It must return true if
	 * editing was stopped, false otherwise.
	 * 
	 * @return true if editing was stopped, false otherwise
	 */
	boolean stopCellEditing();

	/**
	 * Cancels editing. This method is called when editing should be cancelled.
	 */
	void cancelCellEditing();

}
