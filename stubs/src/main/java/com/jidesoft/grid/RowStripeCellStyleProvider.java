/*
 * Stand-in for the commercial JIDE components: rows striped with the colors in turn.
 */
package com.jidesoft.grid;

import java.awt.Color;

import javax.swing.table.TableModel;

public class RowStripeCellStyleProvider implements CellStyleProvider {
  private final Color[] colors;

  public RowStripeCellStyleProvider(Color[] colors) {
    this.colors = colors.clone();
  }

  public CellStyle getCellStyleAt(TableModel model, int row, int column) {
    CellStyle style = new CellStyle();
    if (colors.length > 0)
      style.setBackground(colors[Math.floorMod(row, colors.length)]);
    return style;
  }
}
