/*
 * Stand-in for the views chart library (ilog.views.chart), plain Swing: the items of a legend in rows.
 */
package ilog.views.chart;

import java.awt.FlowLayout;

public class IlvLegendLayout extends FlowLayout {
  public IlvLegendLayout() {
    super(FlowLayout.LEADING, 6, 2);
  }

  public IlvLegendLayout(IlvLegend legend) {
    this();
  }
}
