/*
 * Stand-in for the views chart library (ilog.views.chart), plain Swing: the data sets a chart shows.
 */
package ilog.views.chart.data;

import java.util.Iterator;

import ilog.views.chart.event.DataSourceListener;

public interface IlvDataSource {
  int getDataSetCount();

  IlvDataSet getDataSet(int index);

  IlvDataSet[] getDataSets();

  void setDataSets(IlvDataSet[] dataSets);

  void setDataSet(int index, IlvDataSet dataSet);

  void addDataSet(IlvDataSet dataSet);

  void addDataSet(int index, IlvDataSet dataSet);

  boolean containsDataSet(IlvDataSet dataSet);

  int getDataSetIndex(IlvDataSet dataSet);

  Iterator getDataSetIterator();

  void addDataSourceListener(DataSourceListener listener);

  void removeDataSourceListener(DataSourceListener listener);
}
