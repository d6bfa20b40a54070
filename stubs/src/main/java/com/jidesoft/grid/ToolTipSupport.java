/*
 * Stand-in for the commercial JIDE components: a table model with tool tips for its column
 * headers.
 */
package com.jidesoft.grid;

public interface ToolTipSupport {
  String getToolTipText(int columnIndex);
}
