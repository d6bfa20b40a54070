/*
 * Stand-in for the views gantt library (ilog.views.gantt.event): a resource's quantity changes.
 */
package ilog.views.gantt.event;

import ilog.views.gantt.IlvResource;

public class ResourceQuantityEvent extends ResourceEvent {
  public ResourceQuantityEvent(IlvResource resource, float oldQuantity, float newQuantity,
      boolean aboutToChange) {
    super(resource, aboutToChange);
  }
}
