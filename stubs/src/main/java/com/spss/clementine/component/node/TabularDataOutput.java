// Stand-in for the predictive-analytics server API: the table that a table node builds.
package com.spss.clementine.component.node;

import com.spss.psapi.data.RowSet;
import com.spss.psapi.transform.BuiltObject;

public class TabularDataOutput implements BuiltObject {
  private final RowSet rows;

  public TabularDataOutput(RowSet rows) {
    this.rows = rows;
  }

  public int getColumnCount() {
    return rows.getColumnCount();
  }

  public String getColumnName(int column) {
    return rows.getColumnName(column);
  }

  public RowSet getRowSet() {
    return rows;
  }
}
