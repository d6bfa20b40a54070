/*
 * Stand-in for the views chart library (ilog.views.chart), plain Swing: a data source of the data sets it is given.
 */
package ilog.views.chart.data;

public class IlvDefaultDataSource extends IlvAbstractDataSource {
  public IlvDefaultDataSource() {
  }

  public IlvDefaultDataSource(IlvDataSet[] dataSets) {
    setDataSets(dataSets);
  }
}
