/*
 * Stand-in for the views gantt library (ilog.views.gantt.swing): a column of a gantt chart's
 * table, the value of each row's node.
 */
package ilog.views.gantt.swing;

import ilog.views.gantt.IlvHierarchyNode;

public interface IlvJTableColumn {
  /** The column's identifier, its header too. */
  String getName();

  Object getValue(IlvHierarchyNode node);

  Class<?> getColumnClass();
}
