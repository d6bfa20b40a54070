/*
 * Stand-in for the views chart library (ilog.views.chart), plain Swing: data sets in a list; every change is told to the listeners.
 */
package ilog.views.chart.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import ilog.views.chart.event.DataSourceEvent;
import ilog.views.chart.event.DataSourceListener;

public class IlvAbstractDataSource implements IlvDataSource {
  protected final List<IlvDataSet> dataSets = new ArrayList<>();
  private final List<DataSourceListener> listeners = new ArrayList<>();

  public int getDataSetCount() {
    return dataSets.size();
  }

  public IlvDataSet getDataSet(int index) {
    return dataSets.get(index);
  }

  public IlvDataSet[] getDataSets() {
    return dataSets.toArray(new IlvDataSet[0]);
  }

  public void setDataSets(IlvDataSet[] sets) {
    dataSets.clear();
    if (sets != null)
      dataSets.addAll(Arrays.asList(sets));
    fire(0);
  }

  public void setDataSet(int index, IlvDataSet dataSet) {
    dataSets.set(index, dataSet);
    fire(index);
  }

  public void addDataSet(IlvDataSet dataSet) {
    dataSets.add(dataSet);
    fire(dataSets.size() - 1);
  }

  public void addDataSet(int index, IlvDataSet dataSet) {
    dataSets.add(index, dataSet);
    fire(index);
  }

  public boolean containsDataSet(IlvDataSet dataSet) {
    return dataSets.contains(dataSet);
  }

  public int getDataSetIndex(IlvDataSet dataSet) {
    return dataSets.indexOf(dataSet);
  }

  public Iterator getDataSetIterator() {
    return new ArrayList<>(dataSets).iterator();
  }

  public void addDataSourceListener(DataSourceListener l) {
    listeners.add(l);
  }

  public void removeDataSourceListener(DataSourceListener l) {
    listeners.remove(l);
  }

  /** Tells the listeners that the data sets changed from the index on. */
  protected void fire(int firstIndex) {
    DataSourceEvent e = new DataSourceEvent(this, firstIndex);
    for (DataSourceListener l : new ArrayList<>(listeners))
      l.dataSourceChanged(e);
  }
}
