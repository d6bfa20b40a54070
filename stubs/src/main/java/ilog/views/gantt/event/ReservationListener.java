/*
 * Stand-in for the views gantt library (ilog.views.gantt.event): hears the changes of a model's reservations.
 */
package ilog.views.gantt.event;

import java.util.EventListener;

public interface ReservationListener extends EventListener {
  void reservationChanged(ReservationEvent event);
}
