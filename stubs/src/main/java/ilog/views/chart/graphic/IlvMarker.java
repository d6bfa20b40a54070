/*
 * Stand-in for the views chart library (ilog.views.chart), plain Swing: the symbol drawn at a data point.
 */
package ilog.views.chart.graphic;

import java.awt.Graphics;

import ilog.views.chart.IlvStyle;

public interface IlvMarker {
  void draw(Graphics g, int x, int y, int size, IlvStyle style);
}
