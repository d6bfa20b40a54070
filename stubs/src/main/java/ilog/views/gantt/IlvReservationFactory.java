/*
 * Stand-in for the views gantt library (ilog.views.gantt): makes the reservations of a model.
 */
package ilog.views.gantt;

public interface IlvReservationFactory {
  IlvReservation createReservation(IlvResource resource, IlvActivity activity);
}
