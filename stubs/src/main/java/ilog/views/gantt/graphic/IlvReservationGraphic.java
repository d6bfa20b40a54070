/*
 * Stand-in for the views gantt library (ilog.views.gantt.graphic): the graphic of a reservation's
 * activity in the row of its resource.
 */
package ilog.views.gantt.graphic;

import ilog.views.gantt.IlvReservation;
import ilog.views.gantt.graphic.renderer.IlvActivityRenderer;

public class IlvReservationGraphic extends IlvActivityGraphic {
  private final IlvReservation reservation;

  public IlvReservationGraphic(IlvGanttSheet sheet, IlvGanttRow row, IlvReservation reservation,
      IlvActivityRenderer renderer) {
    super(sheet, row, reservation.getActivity(), renderer);
    this.reservation = reservation;
  }

  public IlvReservation getReservation() {
    return reservation;
  }
}
