/*
 * Stand-in for the views gantt library (ilog.views.gantt.swing): a column of text, a formatted
 * time property of activities or a value read from each node.
 */
package ilog.views.gantt.swing;

import ilog.views.gantt.IlvHierarchyNode;
import ilog.views.gantt.property.IlvFormattedTimeProperty;

import java.util.function.Function;

public class IlvStringColumn implements IlvJTableColumn {
  private final String name;
  private final Object property;
  private IlvJTable table;

  /** The property: an IlvFormattedTimeProperty, or a function giving a node's value. */
  public IlvStringColumn(String name, Object property) {
    this.name = name;
    this.property = property;
  }

  public String getName() {
    return name;
  }

  public Object getProperty() {
    return property;
  }

  void setTable(IlvJTable table) {
    this.table = table;
  }

  @SuppressWarnings("unchecked")
  public Object getValue(IlvHierarchyNode node) {
    if (property instanceof IlvFormattedTimeProperty)
      return ((IlvFormattedTimeProperty) property).getValueAsString(node);
    Object v = ((Function<IlvHierarchyNode, Object>) property).apply(node);
    return v == null ? null : v.toString();
  }

  public Class<?> getColumnClass() {
    return String.class;
  }

  /** Shows the column's values again after its property changed. */
  public void columnUpdated() {
    if (table != null)
      table.repaint();
  }
}
