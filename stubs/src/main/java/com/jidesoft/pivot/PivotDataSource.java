/*
 * Stand-in for the commercial JIDE pivot grid (com.jidesoft.pivot): the rows of data a pivot table sums up, by field.
 */
package com.jidesoft.pivot;

public interface PivotDataSource {
  int getRowCount();

  int getFieldCount();

  String getFieldName(int field);

  Class<?> getFieldType(int field);

  Object getValueAt(int row, int field);
}
