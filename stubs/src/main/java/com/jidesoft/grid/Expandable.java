/*
 * Stand-in for the commercial JIDE components: a node with children that can be expanded.
 */
package com.jidesoft.grid;

import java.util.List;

public interface Expandable {
  Expandable getParent();

  void setParent(Expandable parent);

  @SuppressWarnings("rawtypes")
  List getChildren();

  boolean hasChildren();

  boolean isExpanded();

  void setExpanded(boolean expanded);
}
