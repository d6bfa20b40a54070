package ilog.odm.studio.swing.util.table;

import ilog.odm.studio.docview.workspaceexplorer.IloWorkspaceExplorerTreeTable;
import ilog.odm.studio.swing.util.IloTableHelper;
import ilog.odm.studio.views.pivottable.IloPivotTablePane;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.ComboBoxEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;

/**
 * Utility class to handle the edit behavior of a table.
 */
public class IloTableEditingBehavior {

	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	private final JTable _table;

	private final KeyListener _editNextCellListener = new MoveToNextCellListener();

	private EventObject _editingEvent;

	private boolean _editingStartByF2 = false;

	private boolean _editingStartByBackspace = false;

	// forces specific keys to end the edition instead of modifying the text
	// in the cell editor
	private boolean _forceSpecificKeysToEndEditing = false;

	private JTextField _editorTextField;

	/**
	 * Constructor.
	 * 
	 * @param table
	 *            the table
	 */
	public IloTableEditingBehavior(IloPivotTablePane.IloDataTable table) {
		_table = table;
	}

	/**
	 * Constructor
	 * 
	 * @param table
	 *            the table
	 */
	public IloTableEditingBehavior(IloTableExt table) {
		_table = table;
	}

	/**
	 * Constructor
	 * 
	 * @param table
	 *            the table
	 */
	public IloTableEditingBehavior(IloWorkspaceExplorerTreeTable table) {
		_table = table;
	}

	/**
	 * Can be called inside the {@link JTable#processKeyBinding(KeyStroke,
	 * KeyEvent, int, boolean)} method, in order to process key bindings.
	 * 
	 * @param ks
	 *            the {@link KeyStroke}
	 * @param e
	 *            the {@link KeyEvent}
	 * @param condition
	 *            the {@link JComponent#WHEN_ANCESTOR_OF_FOCUSED_COMPONENT}
	 * @param pressed
	 *            <code>true</code> if the key stroke has been pressed
	 * @return Returns <code>true</code> if the event has been consumed, or
	 *         <code>null</code> if the key is not handled here.
	 */
	public Boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition,
			boolean pressed) {
		// In this mode, Escape, Enter, Tab and Shift+F10 return true so they end the edit instead
		// of reaching the text. Other keys return null, meaning they are not handled here.
		if (_table.isEditing() && _forceSpecificKeysToEndEditing) {
			if (ks.getKeyCode() == KeyEvent.VK_ESCAPE
					|| ks.getKeyCode() == KeyEvent.VK_ENTER
					|| ks.getKeyCode() == KeyEvent.VK_TAB
					|| (ks.getKeyCode() == KeyEvent.VK_F10 && (ks.getModifiers() & InputEvent.SHIFT_MASK) != 0)) {
				return true;
			}
			return null;
		} else {
			if (IloTableHelper.isUnexpectedEdit(_table, ks, e, condition,
					pressed)) {
				return false;
			}
			// These flags stay set until removeEditor clears them. prepareEditor reads them when
			// the editor opens.
			if (pressed && ks.getKeyCode() == KeyEvent.VK_F2) {
				_editingStartByF2 = true;
			}
			if (pressed && ks.getKeyCode() == KeyEvent.VK_BACK_SPACE) {
				_editingStartByBackspace = true;
			}
		}
		return true;
	}

	/**
	 * Can be called in the {@link JTable#editCellAt(int, int, EventObject)}
	 * method, in order to handle edition.
	 * 
	 * @param row
	 *            the row
	 * @param column
	 *            the column
	 * @param e
	 *            the {@link EventObject}
	 */
	public boolean editCellAt(int row, int column, EventObject e) {
		// Keeps the starting event so prepareEditor can detect a double click. Always returns
		// true.
		_editingEvent = e;
		return true;
	}

	/**
	 * Can be called inside the
	 * {@link JTable#prepareEditor(TableCellEditor, int, int)}.
	 * 
	 * @param editor
	 *            the {@link TableCellEditor}
	 * @param row
	 *            the table row
	 * @param column
	 *            the table column
	 * @param preparedEditor
	 *            the edtor component
	 */
	public Component prepareEditor(TableCellEditor editor, int row, int column,
			Component preparedEditor) {
		_editorTextField = getTextField(preparedEditor);
		if (_editorTextField != null) {
			// Starting with Backspace clears the existing text, so the edit begins empty.
			if (_editingStartByBackspace) {
				_editorTextField.setText(null);
			}

			_forceSpecificKeysToEndEditing = _editingStartByF2;
			// A double click on a non-null value behaves like F2. On a null value it keeps
			// arrow-key navigation, overriding the F2 flag.
			if (_editingEvent instanceof MouseEvent) {
				final MouseEvent mouseEvent = (MouseEvent) _editingEvent;
				if (mouseEvent.getClickCount() >= 2) {
					final Object value = _table.getValueAt(row, column);
					if (value == null) {
						_forceSpecificKeysToEndEditing = false;
					} else {
						_forceSpecificKeysToEndEditing = true;
					}
				}
			}
			// Arrow and Enter navigation only applies outside the forced-keys mode. removeEditor
			// detaches the listener.
			if (!_forceSpecificKeysToEndEditing) {
				_editorTextField.addKeyListener(_editNextCellListener);
			}

			// Runs later so the focus request happens after the editor is in place. The null check
			// covers removeEditor having cleared the field first.
			if (!_editingStartByF2 && preparedEditor != _editorTextField) {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						if (_editorTextField != null) {
							_editorTextField.requestFocus();
						}
					}
				});
			}
		}
		return preparedEditor;
	}

	/**
	 * Returns a plain text field or the text field of a combo's editor. Otherwise it returns null
	 * and prepareEditor does nothing.
	 */
	private JTextField getTextField(Component editorComponent) {
		if (editorComponent instanceof JTextField) {
			return (JTextField) editorComponent;
		} else if (editorComponent instanceof JComboBox) {
			JComboBox combo = (JComboBox) editorComponent;
			ComboBoxEditor editor = combo.getEditor();
			if (editor != null && editor.getEditorComponent() instanceof JTextField) {
				return (JTextField) editor.getEditorComponent();
			}
		}
		return null;
	}

	/**
	 * Can be called inside the {@link JTable#removeEditor()}.
	 * 
	 * @param editorComponent
	 *            the editor component to remove
	 */
	public void removeEditor(Component editorComponent) {
		// Resets all per-edit state so the next edit starts from defaults.
		if (_editorTextField != null) {
			_editorTextField.removeKeyListener(_editNextCellListener);
		}
		_editingEvent = null;
		_editorTextField = null;
		_editingStartByF2 = false;
		_editingStartByBackspace = false;
		_forceSpecificKeysToEndEditing = false;
	}

	private class MoveToNextCellListener extends KeyAdapter {
		public void keyPressed(final KeyEvent e) {
			int editingRow = _table.getEditingRow();
			int editingColumn = _table.getEditingColumn();

			final int keyCode = e.getKeyCode();
			switch (keyCode) {
				case KeyEvent.VK_LEFT :
				case KeyEvent.VK_RIGHT :
				case KeyEvent.VK_UP :
				case KeyEvent.VK_DOWN :
				case KeyEvent.VK_ENTER :
					// If the editor refuses to stop (for example, an invalid value), the key does
					// nothing and editing continues.
					if (!_table.getCellEditor().stopCellEditing()) {
						return;
					}
					if (keyCode == KeyEvent.VK_UP) {
						editingRow--;
					} else if (keyCode == KeyEvent.VK_DOWN) {
						editingRow++;
					} else if (keyCode == KeyEvent.VK_LEFT) {
						editingColumn--;
					} else if (keyCode == KeyEvent.VK_RIGHT) {
						editingColumn++;
					} else if (keyCode == KeyEvent.VK_ENTER
							&& e.getModifiers() == 0) {
						editingRow++;
					} else if (keyCode == KeyEvent.VK_ENTER && e.isShiftDown()) {
						editingRow--;
					}

					// Moving past the table edge still ends the edit, but the selection stays put.
					if (editingColumn < 0
							|| editingColumn >= _table.getColumnCount()
							|| editingRow < 0
							|| editingRow >= _table.getRowCount()) {
						return;
					}

					// Selects the target cell in both selection models and scrolls to it without
					// starting an edit there.
					_table.getColumnModel()
							.getSelectionModel()
							.setSelectionInterval(editingColumn,
									editingColumn);
					_table.getSelectionModel().setSelectionInterval(editingRow,
							editingRow);

					_table.scrollRectToVisible(_table.getCellRect(editingRow,
							editingColumn, true));
					break;
			}
		}
	}

	/**
	 * @return whether the key stroke starts cell editing
	 */
	public boolean isAutoStartCellEditingKey(KeyStroke ks) {
		// BACKSPACE is the only auto start cell editing key
		return ks.getKeyCode() == KeyEvent.VK_BACK_SPACE;
	}
}
