package ilog.odm.studio.swing.util.treetable;

import javax.swing.tree.TreeModel;

/**
 * TreeTableModel is the model used by a JTreeTable.
 */
public interface TreeTableModel extends TreeModel {

  /**
   * Returns the number of columns supported
   *
   * @return an <code> int </code> containing the number of columns
   * displayed in the JTreeTable
   */
  public int getColumnCount();

  /**
   * Returns the header name at a specified column
   *
   * @return a <code> String </code> containing the column header name
   */
  public String getColumnName(int column);

  /**
   * Returns the type of the values contained in a given column.
   *
   * @return a <code> Class </code> representing the type of the
   * column
   */
  public Class getColumnClass(int column);

  /**
   * Returns the values contained in cell defined by node and column .
   *
   * @param node the tree node object representing the row of the
   * cell considered
   * @param column the column index of the cell considered
   * @return the value as an <code> Object </code> contained in the
   * given cell
   */
  public Object getValueAt(Object node, int column);

  /**
   * Returns true if the cell defined by node and column is editable.
   *
   * @param node the tree node object representing the row of the
   * cell considered
   * @param column the column index of the cell considered
   * @return a <code> boolean </code>, true if such cell is editable
   * and false otherwise.
   * @see #setValueAt
   */
  public boolean isCellEditable(Object node, int column);

  /**
   * Sets the value contained in the cell defined by node and column with
   * the given value.
   *
   * @param node the tree node object representing the row of the
   * cell considered
   * @param column the column index of the cell considered
   * @param value the new value of cell as an <code> Object </code>,
   * @see #getValueAt
   * @see #isCellEditable
   */
  public void setValueAt(Object value, Object node, int column);
}
