/*
 * Stand-in for the commercial JIDE components: a row with child rows held in a list.
 */
package com.jidesoft.grid;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractExpandableRow implements ExpandableRow {
  private Expandable parent;
  private boolean expanded;
  @SuppressWarnings("rawtypes")
  private List children = new ArrayList();

  public Expandable getParent() {
    return parent;
  }

  public void setParent(Expandable parent) {
    this.parent = parent;
  }

  @SuppressWarnings("rawtypes")
  public List getChildren() {
    return children;
  }

  public void setChildren(List<?> children) {
    this.children = children == null ? new ArrayList<Object>() : children;
  }

  @SuppressWarnings("unchecked")
  public void addChild(Row child) {
    getChildren().add(child);
    if (child instanceof Expandable)
      ((Expandable) child).setParent(this);
  }

  public void removeAllChildren() {
    getChildren().clear();
  }

  public boolean hasChildren() {
    return getChildren() != null && !getChildren().isEmpty();
  }

  public boolean isExpanded() {
    return expanded;
  }

  public void setExpanded(boolean expanded) {
    this.expanded = expanded;
  }

  public void setValueAt(Object value, int columnIndex) {
  }

  public boolean isCellEditable(int columnIndex) {
    return false;
  }

  public Class<?> getCellClassAt(int columnIndex) {
    return Object.class;
  }

  /** The depth of the row, 0 for a child of the root. */
  public int getLevel() {
    int level = -1;
    for (Expandable p = parent; p != null; p = p.getParent())
      level++;
    return Math.max(level, 0);
  }
}
