package ilog.odm.studio.swing.util.table;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTable;

/**
 * A {@link javax.swing.Action} that toggles the value in the selected cell of a boolean column of
 * a table.
 */
public class IloToggleBooleanAction extends AbstractAction {

  public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

  private static final long serialVersionUID = 2756771784868404603L;

  private final JTable _table;

  /**
   * Create the action.
   * 
   * @param table
   *          the table whose selected boolean cell is toggled.
   */
  public IloToggleBooleanAction(JTable table) {
    _table = table;
  }

  /** {@inheritDoc} */
  @Override
  public void actionPerformed(ActionEvent e) {
    // Acts on the lowest selected row and column, in view indices. It does nothing without a
    // selection, on a read-only cell, or when the column class is not exactly Boolean.
    int row = _table.getSelectionModel().getMinSelectionIndex();
    if (row == -1) {
      return;
    }
    int col = _table.getColumnModel().getSelectionModel().getMinSelectionIndex();
    if (col == -1) {
      return;
    }
    if (!_table.isCellEditable(row, col)) {
      return;
    }
    if (_table.getColumnClass(col) != Boolean.class) {
      return;
    }
    Boolean old = (Boolean) _table.getValueAt(row, col);
    Boolean newValue = null;
    // An empty cell toggles to TRUE.
    if (old == null) {
      newValue = Boolean.TRUE;
    } else {
      newValue = old.equals(Boolean.TRUE) ? Boolean.FALSE : Boolean.TRUE;
    }
    _table.setValueAt(newValue, row, col);
  }

}
