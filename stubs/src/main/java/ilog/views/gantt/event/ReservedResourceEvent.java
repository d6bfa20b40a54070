/*
 * Stand-in for the views gantt library (ilog.views.gantt.event): a reservation moves to another resource.
 */
package ilog.views.gantt.event;

import ilog.views.gantt.IlvReservation;
import ilog.views.gantt.IlvResource;

public class ReservedResourceEvent extends ReservationEvent {
  private final IlvResource oldResource;
  private final IlvResource newResource;

  public ReservedResourceEvent(IlvReservation reservation, IlvResource oldResource,
      IlvResource newResource, boolean aboutToChange) {
    super(reservation, aboutToChange);
    this.oldResource = oldResource;
    this.newResource = newResource;
  }

  public IlvResource getOldResource() {
    return oldResource;
  }

  public IlvResource getNewResource() {
    return newResource;
  }
}
