/*
 * Stand-in for the views chart library (ilog.views.chart), plain Swing: chart actions bound to keys: + and - zoom the x axis in and out around its center,
 * the arrows scroll it, Home shows all the data.
 */
package ilog.views.chart.interactor;

import java.awt.AWTEvent;
import java.awt.event.KeyEvent;

import ilog.views.chart.IlvAxis;
import ilog.views.chart.IlvChartInteractor;

public class IlvChartActionInteractor extends IlvChartInteractor {
  public IlvChartActionInteractor() {
    enableEvents(AWTEvent.KEY_EVENT_MASK);
  }

  @Override
  public void processKeyEvent(KeyEvent event) {
    if (event.getID() != KeyEvent.KEY_PRESSED || getChart() == null)
      return;
    IlvAxis x = getChart().getXAxis();
    double min = x.getVisibleMin(), max = x.getVisibleMax(), len = max - min, center = (min + max) / 2;
    switch (event.getKeyCode()) {
    case KeyEvent.VK_ADD:
    case KeyEvent.VK_PLUS:
    case KeyEvent.VK_EQUALS:
      x.setVisibleRange(center - len / 4, center + len / 4);
      break;
    case KeyEvent.VK_SUBTRACT:
    case KeyEvent.VK_MINUS:
      x.setVisibleRange(center - len, center + len);
      break;
    case KeyEvent.VK_LEFT:
      x.setVisibleRange(min - len / 10, max - len / 10);
      break;
    case KeyEvent.VK_RIGHT:
      x.setVisibleRange(min + len / 10, max + len / 10);
      break;
    case KeyEvent.VK_HOME:
      x.resetVisibleRange();
      break;
    default:
      return;
    }
    getChart().repaint();
    event.consume();
  }
}
