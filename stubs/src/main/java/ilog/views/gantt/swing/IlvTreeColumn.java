/*
 * Stand-in for the views gantt library (ilog.views.gantt.swing): the column of the chart's rows as
 * a tree; its value is the row's node, drawn by the tree.
 */
package ilog.views.gantt.swing;

import ilog.views.gantt.IlvHierarchyNode;

public class IlvTreeColumn implements IlvJTableColumn {
  private final String name;
  private final IlvJTree tree;

  public IlvTreeColumn(String name, IlvJTree tree) {
    this.name = name;
    this.tree = tree;
  }

  public String getName() {
    return name;
  }

  public IlvJTree getTree() {
    return tree;
  }

  public Object getValue(IlvHierarchyNode node) {
    return node;
  }

  public Class<?> getColumnClass() {
    return IlvHierarchyNode.class;
  }
}
