/*
 * Stand-in for the views gantt library (ilog.views.gantt.graphic.grid): what a grid needs to draw
 * in a sheet: its time converter and transformer.
 */
package ilog.views.gantt.graphic.grid;

import ilog.views.IlvTransformer;
import ilog.views.gantt.graphic.IlvTimeConverter;

public class IlvGanttGridContext {
  private final IlvTimeConverter converter;
  private final IlvTransformer transformer;

  public IlvGanttGridContext(IlvTimeConverter converter, IlvTransformer transformer) {
    this.converter = converter;
    this.transformer = transformer;
  }

  public IlvTimeConverter getTimeConverter() {
    return converter;
  }

  public IlvTransformer getTransformer() {
    return transformer;
  }
}
