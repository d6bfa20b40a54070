/*
 * Stand-in for the views utilities (ilog.views.util.filter.event): hears a filter's changes.
 */
package ilog.views.util.filter.event;

import java.util.EventListener;

public interface FilterListener extends EventListener {
  void filterChanged(FilterEvent event);
}
