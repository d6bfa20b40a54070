/*
 * Stand-in for the commercial JIDE components: the style of each cell of a table.
 */
package com.jidesoft.grid;

import javax.swing.table.TableModel;

public interface CellStyleProvider {
  CellStyle getCellStyleAt(TableModel model, int row, int column);
}
