/*
 * Stand-in for the commercial JIDE components: a table model over another, whose rows it maps.
 */
package com.jidesoft.grid;

import javax.swing.table.TableModel;

public interface TableModelWrapper extends TableModel {
  TableModel getActualModel();

  /** The row of the actual model shown at the row. */
  int getActualRowAt(int row);

  /** The row showing the row of the actual model, or -1. */
  int getVisualRowAt(int actualRow);
}
