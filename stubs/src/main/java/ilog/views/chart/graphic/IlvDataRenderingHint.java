/*
 * Stand-in for the views chart library (ilog.views.chart), plain Swing: gives the style of each data point.
 */
package ilog.views.chart.graphic;

import ilog.views.chart.IlvDisplayPoint;
import ilog.views.chart.IlvStyle;

public interface IlvDataRenderingHint {
  IlvStyle getStyle(IlvDisplayPoint point, IlvStyle style);
}
