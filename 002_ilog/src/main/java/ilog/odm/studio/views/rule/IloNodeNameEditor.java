/*
 * Supplies a text-field table cell editor whose editor component always starts with the fixed name
 * passed to the constructor, whatever the edited cell holds.
 */
package ilog.odm.studio.views.rule;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * Cell editor that always starts editing with the node name given at construction.
 */
public class IloNodeNameEditor extends DefaultCellEditor {

  public static final String COPYRIGHT_NOTICE = "Copyright Northwind Labs 2005,2012";
  private static final long serialVersionUID = -5337082540943033812L;
  private final String _name;

  public IloNodeNameEditor(String name) {
    super(new JTextField());
    _name = name;
  }

  @Override
  public Component getTableCellEditorComponent(
    JTable table,
    Object value,
    boolean isSelected,
    int row,
    int column) {

    // Passes _name in place of value, so editing begins from that name whatever the table holds.
    return super.getTableCellEditorComponent(
    table, _name, isSelected, row, column); 
  }
  

}
