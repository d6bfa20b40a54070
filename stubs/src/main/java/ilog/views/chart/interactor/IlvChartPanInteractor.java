/*
 * Stand-in for the views chart library (ilog.views.chart), plain Swing: drags the visible x range of a chart with the mouse button of the mask.
 */
package ilog.views.chart.interactor;

import java.awt.AWTEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import ilog.views.chart.IlvAxis;
import ilog.views.chart.IlvChartInteractor;
import ilog.views.chart.IlvDoublePoints;

public class IlvChartPanInteractor extends IlvChartInteractor {
  private final int buttonMask;
  private IlvDoublePoints last;

  public IlvChartPanInteractor() {
    this(InputEvent.BUTTON1_MASK);
  }

  /** Pans with the button of the (old style) input event mask. */
  public IlvChartPanInteractor(int buttonMask) {
    this.buttonMask = buttonMask;
    enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
  }

  @Override
  public void processMouseEvent(MouseEvent event) {
    if (event.getID() == MouseEvent.MOUSE_PRESSED && (event.getModifiers() & buttonMask) != 0) {
      last = toData(event.getX(), event.getY(), 0);
      startOperation();
    } else if (event.getID() == MouseEvent.MOUSE_RELEASED && last != null) {
      last = null;
      abort();
    }
  }

  @Override
  public void processMouseMotionEvent(MouseEvent event) {
    if (last == null || event.getID() != MouseEvent.MOUSE_DRAGGED)
      return;
    IlvDoublePoints now = toData(event.getX(), event.getY(), 0);
    pan(last, now);
    last = toData(event.getX(), event.getY(), 0);
    event.consume();
  }

  /** Moves the visible x range by the move from the old data position to the new one. */
  public void pan(IlvDoublePoints oldPos, IlvDoublePoints newPos) {
    IlvAxis x = getChart().getXAxis();
    double d = oldPos.getX(0) - newPos.getX(0);
    x.setVisibleRange(x.getVisibleMin() + d, x.getVisibleMax() + d);
    getChart().repaint();
  }
}
