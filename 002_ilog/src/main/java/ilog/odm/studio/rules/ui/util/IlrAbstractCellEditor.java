package ilog.odm.studio.rules.ui.util;

import javax.swing.AbstractCellEditor;

/**
 * A cell editor that edits no value of its own, such as the tree column of a tree table.
 */
public abstract class IlrAbstractCellEditor extends AbstractCellEditor {

	public Object getCellEditorValue() {
		return null;
	}
}
