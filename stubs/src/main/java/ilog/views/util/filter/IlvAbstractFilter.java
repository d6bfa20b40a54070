/*
 * Stand-in for the views utilities (ilog.views.util.filter): a filter keeping its listeners.
 */
package ilog.views.util.filter;

import ilog.views.util.filter.event.FilterListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class IlvAbstractFilter<T> implements IlvFilter<T> {
  private final List<FilterListener> listeners = new CopyOnWriteArrayList<FilterListener>();

  public void addFilterListener(FilterListener listener) {
    listeners.add(listener);
  }

  public void removeFilterListener(FilterListener listener) {
    listeners.remove(listener);
  }
}
