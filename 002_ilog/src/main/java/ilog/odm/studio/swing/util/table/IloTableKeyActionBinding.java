/*
 * Binds the space key on a JTable to an action that works on the top-left selected cell. If that
 * cell is editable, a Boolean column has its value flipped in place, with null becoming true. A
 * cell holding a String opens its editor instead, and the editor gets focus. Other values are left
 * alone.
 */
package ilog.odm.studio.swing.util.table;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JTable;
import javax.swing.KeyStroke;

/**
 * Adds KeyBindings to a JTable such as launching an edition action by pressing
 * the space key.
 */
public class IloTableKeyActionBinding {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * Edits the cell selected when the user presses the space key.
	 */
	public static void addSpaceKeyEditAction(JTable table) {
		KeyStroke spaceKeystroke = KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0);
		// The key goes into the table's default input map, so the binding only fires while the
		// table itself has focus.
		table.getInputMap().put(spaceKeystroke, "spaceKeyEdit");
		table.getActionMap().put("spaceKeyEdit", new SpaceKeyEditAction());
	}
	
	private static class SpaceKeyEditAction extends AbstractAction {
		
		public void actionPerformed(ActionEvent ev) {
			JTable table = (JTable) ev.getSource();
			// With several rows or columns selected, the lowest index of each is used.
			int row = table.getSelectionModel().getMinSelectionIndex();
			if (row == -1) {	return;	}
			
			int col = table.getColumnModel().getSelectionModel().getMinSelectionIndex();
			if (col == -1) {	return;	}
			
			if (!table.isCellEditable(row, col)) { return;	}
			
			if (table.getColumnClass(col) == Boolean.class) {
				Boolean old = (Boolean) table.getValueAt(row, col);
				Boolean newValue = null;
				if (old == null) {
					newValue = Boolean.TRUE;
				} else {
					newValue = old.equals(Boolean.TRUE) ? Boolean.FALSE
							: Boolean.TRUE;
				}
				table.setValueAt(newValue, row, col);
			}

			else if (table.getValueAt(row, col) instanceof String) {
				boolean success = table.editCellAt(row, col);
				if (success) {
					boolean toggle = false;
					boolean extend = false;
					// Passing false for both toggle and extend makes the edited cell the only
					// selection.
					table.changeSelection(row, col, toggle, extend);
					table.getEditorComponent().requestFocus();
				}
			}
		}
	}
}
