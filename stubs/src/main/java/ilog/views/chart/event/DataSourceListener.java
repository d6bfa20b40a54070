/*
 * Stand-in for the views chart library (ilog.views.chart), plain Swing: listens to a data source.
 */
package ilog.views.chart.event;

import java.util.EventListener;

public interface DataSourceListener extends EventListener {
  void dataSourceChanged(DataSourceEvent event);
}
