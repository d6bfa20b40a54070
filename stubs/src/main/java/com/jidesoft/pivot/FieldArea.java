/*
 * Stand-in for the commercial JIDE pivot grid (com.jidesoft.pivot): the area of a pivot table pane that shows the field boxes of the fields of one area type
 * (-1: the fields in no area, the field list); field boxes are dropped on it.
 */
package com.jidesoft.pivot;

import java.awt.Color;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class FieldArea extends JPanel {
  private static final String[] HINTS = { "Drop row fields here", "Drop column fields here", "Drop filter fields here", "Drop data fields here" };

  private final PivotTablePane pivotTablePane;
  private final int orientation;
  private int areaType = -1;
  private String filterText = "";

  /** An area that lays out its boxes in a row, or in a column when the orientation is vertical (1). */
  public FieldArea(PivotTablePane pivotTablePane, int orientation) {
    this.pivotTablePane = pivotTablePane;
    this.orientation = orientation;
    setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.LIGHT_GRAY));
  }

  public PivotTablePane getPivotTablePane() {
    return pivotTablePane;
  }

  public int getAreaType() {
    return areaType;
  }

  public void setAreaType(int areaType) {
    this.areaType = areaType;
    if (areaType == -1 && orientation == SwingConstants.VERTICAL)
      setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    else
      setLayout(new FlowLayout(FlowLayout.LEADING, 2, 2));
  }

  /** Shows only the fields whose title holds the text (the field list's filter). */
  void setFilterText(String text) {
    filterText = text == null ? "" : text.toLowerCase();
    refresh();
  }

  /** Makes the boxes of the area's fields again. */
  public void refresh() {
    removeAll();
    IPivotDataModel model = pivotTablePane.getPivotDataModel();
    PivotField[] fields = areaType == 0 ? model.getRowFields()
        : areaType == 1 ? model.getColumnFields() : areaType == 2 ? model.getFilterFields() : areaType == 3 ? model.getDataFields() : null;
    if (fields == null) {
      java.util.List<PivotField> none = new java.util.ArrayList<>();
      for (PivotField f : model.getFields())
        if (f.getAreaType() == -1 && f.getTitle().toLowerCase().contains(filterText))
          none.add(f);
      fields = none.toArray(new PivotField[0]);
    }
    for (PivotField f : fields)
      add(pivotTablePane.createFieldBox(f, areaType == 0 || areaType == 1,
          pivotTablePane.isShowFilterIcon() && areaType != 3 && f.isFilterable()));
    if (fields.length == 0 && areaType >= 0) {
      JLabel hint = new JLabel(HINTS[areaType]);
      hint.setForeground(Color.GRAY);
      add(hint);
    }
    revalidate();
    repaint();
  }
}
