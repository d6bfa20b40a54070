/*
 * Stand-in for the views gantt library (ilog.views.gantt.graphic): the graphic of an activity in a
 * row of a sheet, drawn by its activity renderer; its definition rectangle spans the activity's
 * time interval and the part of the row that the sheet's layout gives it.
 */
package ilog.views.gantt.graphic;

import ilog.views.IlvGraphic;
import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;
import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.graphic.renderer.IlvActivityRenderer;

import java.awt.Graphics;

public class IlvActivityGraphic extends IlvGraphic {
  private final IlvGanttSheet sheet;
  private final IlvGanttRow row;
  private final IlvActivity activity;
  private final IlvActivityRenderer renderer;
  private float top = 0;
  private float height = 1;

  public IlvActivityGraphic(IlvGanttSheet sheet, IlvGanttRow row, IlvActivity activity,
      IlvActivityRenderer renderer) {
    this.sheet = sheet;
    this.row = row;
    this.activity = activity;
    this.renderer = renderer;
  }

  public IlvActivity getActivity() {
    return activity;
  }

  public IlvActivityRenderer getActivityRenderer() {
    return renderer;
  }

  public IlvGanttRow getGanttRow() {
    return row;
  }

  public IlvGanttSheet getGanttSheet() {
    return sheet;
  }

  /** The part of the row given by the layout, as fractions of the row's height. */
  public void setVerticalExtent(float top, float height) {
    this.top = top;
    this.height = height;
  }

  /** The rectangle of the activity's interval in its part of the row, in view coordinates. */
  public IlvRect getDefinitionRect(IlvTransformer t) {
    IlvTimeConverter c = sheet.getTimeConverter();
    double x1 = t.applyX(c.getUnits(activity.getStartTime()));
    double x2 = t.applyX(c.getUnits(activity.getEndTime()));
    return new IlvRect((float) x1, row.getY() + top * row.getHeight(), (float) (x2 - x1), height * row.getHeight());
  }

  @Override
  public void draw(Graphics dst, IlvTransformer t) {
    renderer.draw(dst, this, t);
  }

  @Override
  public IlvRect boundingBox(IlvTransformer t) {
    return renderer.getBounds(this, t);
  }

  @Override
  public boolean contains(IlvPoint p, IlvPoint tp, IlvTransformer t) {
    return renderer.contains(this, p, tp, t);
  }

  @Override
  public String getToolTipText(IlvPoint p, IlvTransformer t) {
    return renderer.getToolTipText(this, p, t);
  }
}
