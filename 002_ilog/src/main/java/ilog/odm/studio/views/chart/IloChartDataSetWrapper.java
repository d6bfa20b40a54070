/*
 * Presents an IlvDataSource as an editable Swing table and forwards every data-source change to
 * the table listeners. Column 0 holds x values, column 1 holds labels, and each later column holds
 * the y values of one data set, so column c reads data set c - 2. The table has as many rows as
 * the longest data set, and shorter sets leave their cells null.
 */
package ilog.odm.studio.views.chart;

import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.data.IlvDataSource;
import ilog.views.chart.event.DataSourceEvent;
import ilog.views.chart.event.DataSourceListener;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public class IloChartDataSetWrapper
        implements
        TableModel,
        DataSourceListener {

    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
    IlvDataSource _ds;
    /**
     * Registered table listeners, notified in registration order; a listener added twice is called
     * twice.
     */
    ArrayList _listener = new java.util.ArrayList();

    IloChartDataSetWrapper(IlvDataSource ds) {
        _ds = ds;
        _ds.addDataSourceListener(this);
    }

    @Override
    public void addTableModelListener(TableModelListener l) {
        _listener.add(l);
    }

    @Override
    public Class getColumnClass(int columnIndex) {
        if (columnIndex == 1) {
            return String.class;
        }

        return Double.class;
    }

    @Override
    public int getColumnCount() {
        return _ds.getDataSetCount() + 2;
    }

    @Override
    public String getColumnName(int columnIndex) {
        if (columnIndex > 1) {
            return _ds.getDataSet(columnIndex - 2).getName();
        }
        if (columnIndex == 0) {
            return "x";
        }
        return "label";
    }

    @Override
    public int getRowCount() {
        int rowCount = 0;
        // Example: data sets with 3 and 5 points give 5 rows.
        for (int i = 0; i < _ds.getDataSetCount(); i++) {
            if (rowCount < _ds.getDataSet(i).getDataCount()) {
                rowCount = _ds.getDataSet(i).getDataCount();
            }
        }
        return rowCount;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        if (columnIndex == 0 || columnIndex == 1) {
            // The x and label values come from the first data set that is long enough for the row,
            // so with sets of 3 and 5 points, rows 3 and 4 use the second set.
            for (int i = 0; i < _ds.getDataSetCount(); i++) {
                IlvDataSet dataSet = _ds.getDataSet(i);
                if (dataSet.getDataCount() > rowIndex) {
                    if (columnIndex == 0) {
                        return new Double(dataSet.getXData(rowIndex));
                    }
                    return dataSet.getDataLabel(rowIndex);
                }
            }
        } else {
            IlvDataSet dataSet = _ds.getDataSet(columnIndex - 2);
            if (rowIndex < dataSet.getDataCount()) {
                return new Double(dataSet.getYData(rowIndex));
            }

        }
        return null;
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return true;
    }

    @Override
    public void removeTableModelListener(TableModelListener l) {
        _listener.remove(l);
    }

    @Override
    public void setValueAt(Object value, int rowIndex, int columnIndex) {
        // The x and label columns are never written back, and only Number values change data.
        if (columnIndex < 2) {
            return;
        }
        IlvDataSet dataSet = _ds.getDataSet(columnIndex - 2);
        if (value instanceof Number) {
            // A row past the end of the set gets its row index as x; for example, row 5 of a
            // 3-point set is stored at x = 5.0.
            double x = rowIndex < dataSet.getDataCount() ? dataSet.getXData(rowIndex) : rowIndex;
            dataSet.setData(rowIndex, x, ((Number) value).doubleValue());
        }
    }

    public void dataSourceChanged(DataSourceEvent event) {
        fireTableChangedEvent();
    }

    private void fireTableChangedEvent() {
        // Row -1 is TableModelEvent.HEADER_ROW, which a JTable treats as a structure change, so it
        // rebuilds its columns as well as its rows when data sets are added or removed.
        TableModelEvent tableModelEvent = new TableModelEvent(this, -1);
        Iterator iterator = _listener.iterator();
        while (iterator.hasNext()) {
            TableModelListener l = (TableModelListener) iterator.next();
            l.tableChanged(tableModelEvent);
        }
    }
}
