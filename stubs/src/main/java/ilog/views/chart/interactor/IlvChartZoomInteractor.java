/*
 * Stand-in for the views chart library (ilog.views.chart), plain Swing: zooms the x axis of a chart to the range dragged with the first mouse button; Escape
 * cancels the drag.
 */
package ilog.views.chart.interactor;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import ilog.views.chart.IlvChartInteractor;

public class IlvChartZoomInteractor extends IlvChartInteractor {
  private int startX = -1;
  private int currentX;

  public IlvChartZoomInteractor() {
    enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK | AWTEvent.KEY_EVENT_MASK);
  }

  @Override
  public void processMouseEvent(MouseEvent event) {
    if (event.getID() == MouseEvent.MOUSE_PRESSED && (event.getModifiersEx() & InputEvent.BUTTON1_DOWN_MASK) != 0) {
      startX = currentX = event.getX();
      startOperation();
    } else if (event.getID() == MouseEvent.MOUSE_RELEASED && startX >= 0) {
      int from = Math.min(startX, event.getX()), to = Math.max(startX, event.getX());
      if (to - from > 3) {
        double min = toData(from, 0, 0).getX(0), max = toData(to, 0, 0).getX(0);
        getChart().getXAxis().setVisibleRange(min, max);
      }
      abort();
      event.consume();
    }
  }

  @Override
  public void processMouseMotionEvent(MouseEvent event) {
    if (startX < 0 || event.getID() != MouseEvent.MOUSE_DRAGGED)
      return;
    Graphics g = getChart().getChartArea().getGraphics();
    Rectangle plot = getPlotRect();
    g.setXORMode(Color.WHITE);
    g.drawRect(Math.min(startX, currentX), plot.y, Math.abs(currentX - startX), plot.height);
    currentX = event.getX();
    g.drawRect(Math.min(startX, currentX), plot.y, Math.abs(currentX - startX), plot.height);
    g.dispose();
    event.consume();
  }

  @Override
  public void processKeyEvent(KeyEvent event) {
    if (startX >= 0 && event.getKeyCode() == KeyEvent.VK_ESCAPE)
      abort();
  }

  @Override
  public void abort() {
    if (startX >= 0 && getChart() != null)
      getChart().getChartArea().repaint();
    startX = -1;
    super.abort();
  }
}
