/*
 * Stand-in for the views gantt library (ilog.views.gantt.graphic.grid): draws a grid behind a
 * sheet's activities.
 */
package ilog.views.gantt.graphic.grid;

import java.awt.Color;
import java.awt.Graphics;

public interface IlvGanttGridRenderer {
  void draw(Graphics dst, IlvGanttGridContext context);

  void setForeground(Color color);
}
