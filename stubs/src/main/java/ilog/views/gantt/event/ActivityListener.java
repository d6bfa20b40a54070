/*
 * Stand-in for the views gantt library (ilog.views.gantt.event): hears the changes of a model's activities.
 */
package ilog.views.gantt.event;

import java.util.EventListener;

public interface ActivityListener extends EventListener {
  void activityChanged(ActivityEvent event);
}
