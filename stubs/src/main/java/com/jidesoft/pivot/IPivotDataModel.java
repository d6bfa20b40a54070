/*
 * Stand-in for the commercial JIDE pivot grid (com.jidesoft.pivot): what a pivot table pane asks of its data model.
 */
package com.jidesoft.pivot;

import java.util.List;

import javax.swing.table.TableModel;

public interface IPivotDataModel {
  PivotField[] getFields();

  PivotField getField(int index);

  PivotField getField(String name);

  PivotField[] getRowFields();

  PivotField[] getColumnFields();

  PivotField[] getDataFields();

  PivotField[] getFilterFields();

  PivotDataSource getDataSource();

  void calculate();

  boolean isAdjusting();

  void setAdjusting(boolean adjusting);

  boolean isShowGrandTotalForRow();

  void setShowGrandTotalForRow(boolean show);

  boolean isShowGrandTotalForColumn();

  void setShowGrandTotalForColumn(boolean show);

  boolean isDisplayGrandTotalFirst();

  void setDisplayGrandTotalFirst(boolean first);

  HeaderTableModel getRowHeaderTableModel();

  HeaderTableModel getColumnHeaderTableModel();

  TableModel getDataTableModel();

  List<Integer> getDataAt(int row, int column);

  PivotDataEditingProvider getDataEditingProvider();
}
