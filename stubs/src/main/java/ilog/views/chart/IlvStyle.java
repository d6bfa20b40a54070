/*
 * Stand-in for the views chart library (ilog.views.chart), plain Swing: how a shape is stroked and filled. A style is not changed: its setters return a new style.
 */
package ilog.views.chart;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;

public class IlvStyle implements Cloneable {
  private Stroke stroke = new BasicStroke(1);
  private Paint strokePaint = Color.BLACK;
  private Paint fillPaint;

  public IlvStyle() {
  }

  public IlvStyle(Paint strokePaint, Paint fillPaint) {
    this.strokePaint = strokePaint;
    this.fillPaint = fillPaint;
  }

  public IlvStyle(Paint fillPaint) {
    this.strokePaint = null;
    this.fillPaint = fillPaint;
  }

  public IlvStyle(float width, Paint strokePaint) {
    this.stroke = new BasicStroke(width);
    this.strokePaint = strokePaint;
  }

  public IlvStyle(Stroke stroke, Paint strokePaint, Paint fillPaint) {
    this.stroke = stroke;
    this.strokePaint = strokePaint;
    this.fillPaint = fillPaint;
  }

  @Override
  public Object clone() {
    return copy();
  }

  /** A copy of the style. */
  public IlvStyle copy() {
    try {
      return (IlvStyle) super.clone();
    } catch (CloneNotSupportedException e) {
      throw new IllegalStateException(e);
    }
  }

  public Stroke getStroke() {
    return stroke;
  }

  public Paint getStrokePaint() {
    return strokePaint;
  }

  public Paint getFillPaint() {
    return fillPaint;
  }

  public Color getStrokeColor() {
    return strokePaint instanceof Color ? (Color) strokePaint : null;
  }

  public Color getFillColor() {
    return fillPaint instanceof Color ? (Color) fillPaint : null;
  }

  public IlvStyle setStroke(Stroke s) {
    IlvStyle c = copy();
    c.stroke = s;
    return c;
  }

  public IlvStyle setStroke(Stroke s, Paint paint) {
    IlvStyle c = copy();
    c.stroke = s;
    c.strokePaint = paint;
    return c;
  }

  public IlvStyle setStrokePaint(Paint paint) {
    IlvStyle c = copy();
    c.strokePaint = paint;
    return c;
  }

  public IlvStyle setFillPaint(Paint paint) {
    IlvStyle c = copy();
    c.fillPaint = paint;
    return c;
  }

  public void fill(Graphics g, Shape shape) {
    if (fillPaint == null)
      return;
    Graphics2D g2 = (Graphics2D) g;
    Paint old = g2.getPaint();
    g2.setPaint(fillPaint);
    g2.fill(shape);
    g2.setPaint(old);
  }

  public void draw(Graphics g, Shape shape) {
    if (strokePaint == null)
      return;
    Graphics2D g2 = (Graphics2D) g;
    Paint old = g2.getPaint();
    Stroke oldStroke = g2.getStroke();
    g2.setPaint(strokePaint);
    g2.setStroke(stroke);
    g2.draw(shape);
    g2.setPaint(old);
    g2.setStroke(oldStroke);
  }

  /** Fills then strokes the shape. */
  public void renderShape(Graphics g, Shape shape) {
    fill(g, shape);
    draw(g, shape);
  }

  public void renderRect(Graphics g, int x, int y, int w, int h) {
    renderShape(g, new Rectangle2D.Double(x, y, w, h));
  }

  public void drawPolyline(Graphics g, int[] xs, int[] ys, int n) {
    if (strokePaint == null)
      return;
    Graphics2D g2 = (Graphics2D) g;
    Paint old = g2.getPaint();
    Stroke oldStroke = g2.getStroke();
    g2.setPaint(strokePaint);
    g2.setStroke(stroke);
    g2.drawPolyline(xs, ys, n);
    g2.setPaint(old);
    g2.setStroke(oldStroke);
  }
}
