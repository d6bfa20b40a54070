package ilog.odm.studio.views.hook;

/**
 * Class holding a table cell editor.
 * 
 * It is passed in {@link IloTableViewHook#updateEditorComponent} and
 * {@link IloPivotTableViewHook#updateDataEditorComponent}; calling the
 * setEditor method from within these methods sets the editor to be used
 * for the cell.
 */
public final class IloTableEditorHolder {
	/**
	 * Copyright statement.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012"; 

	/**
	 * Stays null until setEditor is called; a null editor means no customized editor was installed
	 * for the cell.
	 */
	private IloTableEditor _cellEditor = null;

	/**
	 * Gets the currently set editor.
	 * 
	 * @return the current editor.
	 */
	public final IloTableEditor getEditor() {
		return _cellEditor;
	}

	/**
	 * Sets the editor.
	 */
	public final void setEditor(IloTableEditor cEditor) {
		_cellEditor = cEditor;
	}

}
