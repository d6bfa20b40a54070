/*
 * Stand-in for the views gantt library (ilog.views.gantt.graphic.interactor): moves the activity
 * graphic that its select interactor saw dragged: in time (horizontally), and in a schedule
 * chart to the resource of another row (vertically). Each step is announced to the model's
 * listeners first and done unless one vetoes it; releasing the mouse ends the move, Escape aborts
 * it.
 */
package ilog.views.gantt.graphic.interactor;

import ilog.views.IlvManagerView;
import ilog.views.IlvTransformer;
import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvReservation;
import ilog.views.gantt.IlvResource;
import ilog.views.gantt.IlvTimeInterval;
import ilog.views.gantt.event.ActivityTimeIntervalEvent;
import ilog.views.gantt.event.ReservedResourceEvent;
import ilog.views.gantt.graphic.IlvActivityGraphic;
import ilog.views.gantt.graphic.IlvGanttRow;
import ilog.views.gantt.graphic.IlvGanttSheet;
import ilog.views.gantt.graphic.IlvReservationGraphic;
import ilog.views.IlvManagerViewInteractor;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Date;

public class IlvActivityGraphicMoveInteractor extends IlvManagerViewInteractor {
  private final IlvGanttSelectInteractor select;
  private IlvActivity activity;
  private IlvReservation reservation;
  private IlvTimeInterval initial;
  private Point start;
  private int axis;

  public IlvActivityGraphicMoveInteractor(IlvGanttSelectInteractor select) {
    this.select = select;
  }

  @Override
  protected void attach(IlvManagerView view) {
    super.attach(view);
    IlvActivityGraphic g = select.getPressedGraphic();
    activity = g == null ? null : g.getActivity();
    reservation = g instanceof IlvReservationGraphic ? ((IlvReservationGraphic) g).getReservation() : null;
    initial = activity == null ? null : activity.getTimeInterval();
    start = select.getPressPoint();
    axis = select.getMovementAxis();
  }

  @Override
  public Cursor getCursor() {
    return Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR);
  }

  @Override
  protected void processMouseEvent(MouseEvent e) {
    if (e.getID() == MouseEvent.MOUSE_RELEASED && getManagerView() != null)
      getManagerView().popInteractor();
  }

  @Override
  protected void processMouseMotionEvent(MouseEvent e) {
    if (e.getID() != MouseEvent.MOUSE_DRAGGED || activity == null)
      return;
    int dx = e.getX() - start.x, dy = e.getY() - start.y;
    if (axis == 3 && Math.max(Math.abs(dx), Math.abs(dy)) > 3)
      axis = Math.abs(dx) >= Math.abs(dy) ? 1 : 2;
    IlvGanttSheet sheet = (IlvGanttSheet) getManagerView();
    IlvGanttModel model = sheet.getGanttModel();
    if (axis == 0 || axis == 1) {
      IlvTransformer t = sheet.getTransformer();
      long shift = sheet.getTimeConverter().getTime(t.inverseX(e.getX())).getTime()
          - sheet.getTimeConverter().getTime(t.inverseX(start.x)).getTime();
      IlvTimeInterval moved = new IlvTimeInterval(new Date(initial.getStart().getTime() + shift),
          new Date(initial.getEnd().getTime() + shift));
      IlvTimeInterval old = activity.getTimeInterval();
      if (!moved.equals(old)) {
        ActivityTimeIntervalEvent before = new ActivityTimeIntervalEvent(activity, old, moved, true);
        model.fireActivityEvent(before);
        if (!before.isVetoed()) {
          activity.setTimeInterval(before.getNewTimeInterval());
          model.fireActivityEvent(new ActivityTimeIntervalEvent(activity, old, before.getNewTimeInterval(), false));
        }
      }
    }
    if ((axis == 0 || axis == 2) && reservation != null) {
      IlvGanttRow row = sheet.getRowAt(e.getY());
      if (row != null && row.getHierarchyNode() instanceof IlvResource && row.getHierarchyNode() != reservation.getResource()) {
        IlvResource old = reservation.getResource(), resource = (IlvResource) row.getHierarchyNode();
        ReservedResourceEvent before = new ReservedResourceEvent(reservation, old, resource, true);
        model.fireReservationEvent(before);
        if (!before.isVetoed()) {
          reservation.setResource(resource);
          model.fireReservationEvent(new ReservedResourceEvent(reservation, old, resource, false));
        }
      }
    }
  }
}
