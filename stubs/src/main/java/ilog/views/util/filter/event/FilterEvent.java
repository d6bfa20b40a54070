/*
 * Stand-in for the views utilities (ilog.views.util.filter.event): a filter's rule changed.
 */
package ilog.views.util.filter.event;

import java.util.EventObject;

public class FilterEvent extends EventObject {
  public FilterEvent(Object filter) {
    super(filter);
  }
}
