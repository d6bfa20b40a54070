/*
 * Stand-in for the views gantt library (ilog.views.gantt.graphic): makes the renderer of each
 * activity of a chart.
 */
package ilog.views.gantt.graphic;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.graphic.renderer.IlvActivityRenderer;

public interface IlvActivityRendererFactory {
  IlvActivityRenderer createActivityRenderer(IlvActivity activity);
}
