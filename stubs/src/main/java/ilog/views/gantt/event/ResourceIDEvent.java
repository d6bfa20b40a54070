/*
 * Stand-in for the views gantt library (ilog.views.gantt.event): a resource's id changes.
 */
package ilog.views.gantt.event;

import ilog.views.gantt.IlvResource;

public class ResourceIDEvent extends ResourceEvent {
  public ResourceIDEvent(IlvResource resource, String oldID, String newID, boolean aboutToChange) {
    super(resource, aboutToChange);
  }
}
