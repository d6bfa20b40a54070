/*
 * Stand-in for the views gantt library (ilog.views.gantt.event): a resource's name changes.
 */
package ilog.views.gantt.event;

import ilog.views.gantt.IlvResource;

public class ResourceNameEvent extends ResourceEvent {
  public ResourceNameEvent(IlvResource resource, String oldName, String newName, boolean aboutToChange) {
    super(resource, aboutToChange);
  }
}
