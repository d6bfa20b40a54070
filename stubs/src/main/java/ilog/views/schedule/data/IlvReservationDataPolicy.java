/*
 * Stand-in for the views schedule library (ilog.views.schedule.data): the load that a reservation
 * puts on its resource, as values from times on.
 */
package ilog.views.schedule.data;

import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvReservation;

import java.util.List;

public interface IlvReservationDataPolicy {
  List<IlvDataValue> computeValues(IlvGanttModel model, IlvReservation reservation);
}
