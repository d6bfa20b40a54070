/*
 * Stand-in for the views gantt library (ilog.views.gantt.event): a change of a reservation; an "about to change" event may be vetoed.
 */
package ilog.views.gantt.event;

import ilog.views.gantt.IlvReservation;

import java.util.EventObject;

public class ReservationEvent extends EventObject {
  private final boolean aboutToChange;
  private boolean vetoed;

  public ReservationEvent(IlvReservation reservation, boolean aboutToChange) {
    super(reservation);
    this.aboutToChange = aboutToChange;
  }

  public IlvReservation getReservation() {
    return (IlvReservation) getSource();
  }

  public boolean isAboutToChangeEvent() {
    return aboutToChange;
  }

  public void veto() {
    vetoed = true;
  }

  public boolean isVetoed() {
    return vetoed;
  }
}
