/*
 * Stand-in for the views gantt library (ilog.views.gantt.graphic.interactor): selects the
 * graphics of a gantt sheet; dragging an activity graphic, when moves are allowed, hands the
 * drag to the move interactor.
 */
package ilog.views.gantt.graphic.interactor;

import ilog.views.IlvGraphic;
import ilog.views.IlvManagerViewInteractor;
import ilog.views.gantt.graphic.IlvActivityGraphic;
import ilog.views.interactor.IlvSelectInteractor;

import java.awt.Point;
import java.awt.event.MouseEvent;

public class IlvGanttSelectInteractor extends IlvSelectInteractor {
  private int movementAxis = 0;
  private boolean moveAllowed = true;
  private IlvActivityGraphic pressedGraphic;
  private Point pressPoint;

  public int getMovementAxis() {
    return movementAxis;
  }

  /** 0: both directions, 1: horizontal, 2: vertical, 3: the first direction dragged. */
  public void setMovementAxis(int axis) {
    movementAxis = axis;
  }

  public void setMoveAllowed(boolean allowed) {
    moveAllowed = allowed;
  }

  public void setDuplicationAllowed(boolean allowed) {
  }

  public void setDragAllowed(boolean allowed) {
  }

  public void setEditionAllowed(boolean allowed) {
  }

  public void setOpaqueMove(boolean opaque) {
  }

  /** The interactor that moves the dragged graphic. */
  protected IlvManagerViewInteractor getMoveSelectionInteractor() {
    return new IlvActivityGraphicMoveInteractor(this);
  }

  IlvActivityGraphic getPressedGraphic() {
    return pressedGraphic;
  }

  Point getPressPoint() {
    return pressPoint;
  }

  @Override
  protected void processMouseEvent(MouseEvent e) {
    super.processMouseEvent(e);
    if (e.getID() == MouseEvent.MOUSE_PRESSED) {
      IlvGraphic g = getManagerView().getGraphic(e.getPoint());
      boolean plain = !e.isShiftDown() && !e.isControlDown() && e.getButton() == MouseEvent.BUTTON1;
      pressedGraphic = plain && moveAllowed && g instanceof IlvActivityGraphic ? (IlvActivityGraphic) g : null;
      pressPoint = e.getPoint();
    } else if (e.getID() == MouseEvent.MOUSE_RELEASED)
      pressedGraphic = null;
  }

  @Override
  protected void processMouseMotionEvent(MouseEvent e) {
    if (e.getID() == MouseEvent.MOUSE_DRAGGED && pressedGraphic != null && pressPoint.distance(e.getPoint()) > 3) {
      IlvManagerViewInteractor move = getMoveSelectionInteractor();
      if (move != null) {
        getManagerView().pushInteractor(move);
        move.processEvent(e);
      }
      pressedGraphic = null;
    }
  }
}
