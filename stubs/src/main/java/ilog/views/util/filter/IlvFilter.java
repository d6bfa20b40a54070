/*
 * Stand-in for the views utilities (ilog.views.util.filter): a filter of objects that tells its
 * listeners when its rule changes.
 */
package ilog.views.util.filter;

import ilog.views.util.filter.event.FilterListener;

public interface IlvFilter<T> {
  boolean evaluate(T object);

  void addFilterListener(FilterListener listener);

  void removeFilterListener(FilterListener listener);
}
