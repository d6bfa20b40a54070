/*
 * Stand-in for the commercial JIDE components: a row with child rows.
 */
package com.jidesoft.grid;

public interface ExpandableRow extends Row, Expandable {
  void addChild(Row child);

  void removeAllChildren();
}
