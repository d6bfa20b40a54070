/*
 * Stand-in for the commercial JIDE pivot grid (com.jidesoft.pivot): the data table of a pivot table pane.
 */
package com.jidesoft.pivot;

import com.jidesoft.grid.JideTable;

public class DataTable extends JideTable {
  private final PivotTablePane pivotTablePane;

  public DataTable(PivotTablePane pivotTablePane) {
    this.pivotTablePane = pivotTablePane;
    setTableHeader(null);
    setCellSelectionEnabled(true);
  }

  public PivotTablePane getPivotTablePane() {
    return pivotTablePane;
  }

  /** The pane's column header table heads the scroll pane, not a header of this table's own. */
  @Override
  protected void configureEnclosingScrollPane() {
  }
}
