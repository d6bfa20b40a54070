/*
 * Stand-in for the views chart library (ilog.views.chart), plain Swing: scrolls the visible x range of a chart with the middle mouse button.
 */
package ilog.views.chart.interactor;

import java.awt.event.InputEvent;

public class IlvChartXScrollInteractor extends IlvChartPanInteractor {
  public IlvChartXScrollInteractor() {
    super(InputEvent.BUTTON2_MASK);
  }
}
