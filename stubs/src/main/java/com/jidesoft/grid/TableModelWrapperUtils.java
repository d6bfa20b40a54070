/*
 * Stand-in for the commercial JIDE components: follows the wrappers of a table model down to the
 * actual model.
 */
package com.jidesoft.grid;

import javax.swing.table.TableModel;

public class TableModelWrapperUtils {
  public static TableModel getActualTableModel(TableModel model) {
    while (model instanceof TableModelWrapper)
      model = ((TableModelWrapper) model).getActualModel();
    return model;
  }

  /** The first model, from the given one down, of the class. */
  public static TableModel getActualTableModel(TableModel model, Class<?> modelClass) {
    for (TableModel m = model; m != null; m = m instanceof TableModelWrapper ? ((TableModelWrapper) m).getActualModel() : null)
      if (modelClass.isInstance(m))
        return m;
    return null;
  }

  /** The row of the actual model shown at the row. */
  public static int getActualRowAt(TableModel model, int row) {
    while (model instanceof TableModelWrapper && row >= 0) {
      row = ((TableModelWrapper) model).getActualRowAt(row);
      model = ((TableModelWrapper) model).getActualModel();
    }
    return row;
  }

  /** The row of the first model of the class shown at the row. */
  public static int getActualRowAt(TableModel model, int row, Class<?> modelClass) {
    while (model instanceof TableModelWrapper && !modelClass.isInstance(model) && row >= 0) {
      row = ((TableModelWrapper) model).getActualRowAt(row);
      model = ((TableModelWrapper) model).getActualModel();
    }
    return row;
  }

  /** The row of the inner model (one of the wrapped models) shown at the row. */
  public static int getActualRowAt(TableModel model, int row, TableModel innerModel) {
    while (model != innerModel && model instanceof TableModelWrapper && row >= 0) {
      row = ((TableModelWrapper) model).getActualRowAt(row);
      model = ((TableModelWrapper) model).getActualModel();
    }
    return row;
  }

  /** The row of the given model that shows the row of the actual model. */
  public static int getRowAt(TableModel model, int actualRow) {
    if (!(model instanceof TableModelWrapper))
      return actualRow;
    int inner = getRowAt(((TableModelWrapper) model).getActualModel(), actualRow);
    return inner < 0 ? -1 : ((TableModelWrapper) model).getVisualRowAt(inner);
  }

  /** Columns are not remapped by these wrappers. */
  public static int getActualColumnAt(TableModel model, int column) {
    return column;
  }

  public static int getActualColumnAt(TableModel model, int column, Class<?> modelClass) {
    return column;
  }

  public static int getColumnAt(TableModel model, int actualColumn) {
    return actualColumn;
  }

  /** The column of the outer model that shows the inner model's column. */
  public static int getColumnAt(TableModel outerModel, TableModel innerModel, int innerColumn) {
    return innerColumn;
  }
}
