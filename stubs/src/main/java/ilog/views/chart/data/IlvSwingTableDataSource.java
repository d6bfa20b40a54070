/*
 * Stand-in for the views chart library (ilog.views.chart), plain Swing: data sets read from a table model. With columns as series, each numeric column but the x
 * column and the label column is a data set of the rows (x from the x column, or the row index).
 * It follows the table's changes.
 */
package ilog.views.chart.data;

import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public class IlvSwingTableDataSource extends IlvAbstractDataSource {
  public static final int COLUMN_SERIES = 0;
  public static final int ROW_SERIES = 1;

  private TableModel model;
  private int seriesType = COLUMN_SERIES;
  private int xSeriesIndex = -1;
  private int dataLabelsIndex = -1;
  private final TableModelListener tableListener = e -> build();

  public IlvSwingTableDataSource(TableModel model) {
    setTableModel(model);
  }

  /** A data source of the model's series of the type, with the x values and the data labels of the series at the indexes (-1: none). */
  public IlvSwingTableDataSource(TableModel model, int seriesType, int xSeriesIndex, int dataLabelsIndex) {
    this.seriesType = seriesType;
    this.xSeriesIndex = xSeriesIndex;
    this.dataLabelsIndex = dataLabelsIndex;
    setTableModel(model);
  }

  public TableModel getTableModel() {
    return model;
  }

  public void setTableModel(TableModel model) {
    if (this.model != null)
      this.model.removeTableModelListener(tableListener);
    this.model = model;
    if (model != null)
      model.addTableModelListener(tableListener);
    build();
  }

  public void setSeriesType(int type) {
    seriesType = type;
    build();
  }

  public void setXSeriesIndex(int index) {
    xSeriesIndex = index;
    build();
  }

  public void setDataLabelsIndex(int index) {
    dataLabelsIndex = index;
    build();
  }

  private static double number(Object o) {
    return o instanceof Number ? ((Number) o).doubleValue() : Double.NaN;
  }

  private void build() {
    dataSets.clear();
    if (model != null && seriesType == COLUMN_SERIES) {
      for (int c = 0; c < model.getColumnCount(); c++) {
        if (c == xSeriesIndex || c == dataLabelsIndex)
          continue;
        final int column = c;
        IlvAbstractDataSet set = new IlvAbstractDataSet() {
          @Override
          public String getDataLabel(int index) {
            return dataLabelsIndex >= 0 ? String.valueOf(model.getValueAt(index, dataLabelsIndex)) : super.getDataLabel(index);
          }

          @Override
          public void setData(int index, double x, double y) {
            super.setData(index, x, y);
            model.setValueAt(y, index, column);
          }
        };
        set.setName(model.getColumnName(c));
        for (int r = 0; r < model.getRowCount(); r++)
          set.addData(xSeriesIndex >= 0 ? number(model.getValueAt(r, xSeriesIndex)) : r, number(model.getValueAt(r, c)));
        dataSets.add(set);
      }
    }
    fire(0);
  }
}
