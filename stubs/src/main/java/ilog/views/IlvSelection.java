/*
 * Stand-in for the views library (ilog.views): the mark of a selected graphic, a frame around it.
 */
package ilog.views;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;

public class IlvSelection extends IlvGraphic {
  private final IlvGraphic object;

  public IlvSelection(IlvGraphic object) {
    this.object = object;
    setForeground(Color.blue);
  }

  public IlvGraphic getObject() {
    return object;
  }

  @Override
  public IlvRect boundingBox(IlvTransformer t) {
    IlvRect r = object.boundingBox(t);
    return new IlvRect(r.x - 2, r.y - 2, r.width + 4, r.height + 4);
  }

  @Override
  public void draw(Graphics dst, IlvTransformer t) {
    Graphics2D g = (Graphics2D) dst;
    Stroke old = g.getStroke();
    g.setStroke(new BasicStroke(2));
    g.setColor(getForeground());
    IlvRect r = boundingBox(t);
    g.drawRect(r.xFloor(), r.yFloor(), r.widthFloor(), r.heightFloor());
    g.setStroke(old);
  }
}
