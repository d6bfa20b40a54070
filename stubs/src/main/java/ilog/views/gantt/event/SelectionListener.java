/*
 * Stand-in for the views gantt library (ilog.views.gantt.event): hears a chart's selection.
 */
package ilog.views.gantt.event;

import java.util.EventListener;

public interface SelectionListener extends EventListener {
  void selectionChanged(SelectionEvent event);
}
