/*
 * Stand-in for the views gantt library (ilog.views.gantt.graphic): a constraint drawn as an arrow
 * from the linked end of its first activity to the linked end of its second.
 */
package ilog.views.gantt.graphic;

import ilog.views.IlvGraphic;
import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;
import ilog.views.gantt.IlvConstraint;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Stroke;

public class IlvConstraintGraphic extends IlvGraphic {
  private final IlvActivityGraphic from;
  private final IlvActivityGraphic to;
  private final IlvConstraint constraint;
  private float lineWidth = 1;

  public IlvConstraintGraphic(IlvActivityGraphic from, IlvActivityGraphic to, IlvConstraint constraint) {
    this.from = from;
    this.to = to;
    this.constraint = constraint;
  }

  public IlvConstraint getConstraint() {
    return constraint;
  }

  public float getLineWidth() {
    return lineWidth;
  }

  public void setLineWidth(float width) {
    lineWidth = width;
  }

  /** The two ends of the arrow in view coordinates. */
  private float[] ends(IlvTransformer t) {
    IlvRect f = from.boundingBox(t);
    IlvRect o = to.boundingBox(t);
    boolean fromStart = constraint.getType() != null && constraint.getType().isFromStart();
    boolean toStart = constraint.getType() == null || constraint.getType().isToStart();
    return new float[] { fromStart ? f.x : f.x + f.width, f.y + f.height / 2, toStart ? o.x : o.x + o.width,
        o.y + o.height / 2 };
  }

  @Override
  public IlvRect boundingBox(IlvTransformer t) {
    float[] e = ends(t);
    IlvRect r = new IlvRect(Math.min(e[0], e[2]), Math.min(e[1], e[3]), Math.abs(e[2] - e[0]), Math.abs(e[3] - e[1]));
    return new IlvRect(r.x - 4, r.y - 4, r.width + 8, r.height + 8);
  }

  @Override
  public boolean contains(IlvPoint p, IlvPoint tp, IlvTransformer t) {
    float[] e = ends(t);
    return java.awt.geom.Line2D.ptSegDist(e[0], e[1], e[0], e[3], tp.x, tp.y) < 3
        || java.awt.geom.Line2D.ptSegDist(e[0], e[3], e[2], e[3], tp.x, tp.y) < 3;
  }

  @Override
  public void draw(Graphics dst, IlvTransformer t) {
    Graphics2D g = (Graphics2D) dst;
    float[] e = ends(t);
    int x1 = (int) e[0], y1 = (int) e[1], x2 = (int) e[2], y2 = (int) e[3];
    Stroke old = g.getStroke();
    g.setStroke(new BasicStroke(lineWidth));
    g.setColor(getForeground());
    g.drawLine(x1, y1, x1, y2);
    g.drawLine(x1, y2, x2, y2);
    g.setStroke(old);
    int d = x2 >= x1 ? -1 : 1;
    g.fillPolygon(new Polygon(new int[] { x2, x2 + 6 * d, x2 + 6 * d }, new int[] { y2, y2 - 4, y2 + 4 }, 3));
  }
}
