/*
 * Stand-in for the views gantt library (ilog.views.gantt.event): an object of a chart is selected or deselected; the source is the object.
 */
package ilog.views.gantt.event;

import java.util.EventObject;

public class SelectionEvent extends EventObject {
  private final boolean selected;

  public SelectionEvent(Object object, boolean selected) {
    super(object);
    this.selected = selected;
  }

  public boolean isObjectSelected() {
    return selected;
  }
}
