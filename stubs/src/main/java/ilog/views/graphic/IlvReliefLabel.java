/*
 * Stand-in for the views library (ilog.views.graphic): a label in a raised box: the background,
 * a relief frame of its thickness, and the text centered in the foreground color.
 */
package ilog.views.graphic;

import ilog.views.IlvGraphic;
import ilog.views.IlvGraphicUtil;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

public class IlvReliefLabel extends IlvGraphic {
  /** The box, in view coordinates. */
  protected IlvRect drawrect = new IlvRect();
  private String label;
  private Font font = new Font("Dialog", Font.PLAIN, 12);
  private int thickness = 2;
  private boolean antialiasing;

  @Override
  public void moveResize(IlvRect rect) {
    drawrect = new IlvRect(rect.x, rect.y, rect.width, rect.height);
  }

  @Override
  public IlvRect boundingBox(IlvTransformer t) {
    return new IlvRect(drawrect.x, drawrect.y, drawrect.width, drawrect.height);
  }

  public String getLabel() {
    return label;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  public Font getFont() {
    return font;
  }

  public void setFont(Font font) {
    this.font = font;
  }

  public int getThickness() {
    return thickness;
  }

  public void setThickness(int thickness) {
    this.thickness = thickness;
  }

  public boolean isAntialiasing() {
    return antialiasing;
  }

  public void setAntialiasing(boolean antialiasing) {
    this.antialiasing = antialiasing;
  }

  /** The box of the text, centered in the label's box. */
  public IlvRect getLabelBBox(IlvTransformer t) {
    IlvRect text = IlvGraphicUtil.GetStringBounds(label, font, antialiasing);
    return new IlvRect(drawrect.x + (drawrect.width - text.width) / 2,
        drawrect.y + (drawrect.height - text.height) / 2, text.width, text.height);
  }

  @Override
  public void draw(Graphics dst, IlvTransformer t) {
    int x = drawrect.xFloor(), y = drawrect.yFloor(), w = drawrect.widthFloor(), h = drawrect.heightFloor();
    if (getBackground() != null) {
      dst.setColor(getBackground());
      dst.fill3DRect(x, y, w, h, true);
    }
    for (int i = 0; i < thickness && getBackground() != null; i++)
      dst.draw3DRect(x + i, y + i, w - 2 * i - 1, h - 2 * i - 1, true);
    drawContent(dst, drawrect, t);
  }

  /** Draws the text centered in the rectangle. */
  protected void drawContent(Graphics dst, IlvRect rect, IlvTransformer t) {
    if (label == null || label.length() == 0)
      return;
    Graphics2D g = (Graphics2D) dst;
    Object old = g.getRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING);
    g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, antialiasing
        ? RenderingHints.VALUE_TEXT_ANTIALIAS_ON : RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
    g.setFont(font);
    g.setColor(getForeground());
    IlvRect text = IlvGraphicUtil.GetStringBounds(label, font, antialiasing);
    java.awt.Shape clip = g.getClip();
    g.clipRect(rect.xFloor(), rect.yFloor(), rect.widthFloor(), rect.heightFloor());
    g.drawString(label, (int) (rect.x + (rect.width - text.width) / 2),
        (int) (rect.y + (rect.height - text.height) / 2 - text.y));
    g.setClip(clip);
    if (old != null)
      g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, old);
  }
}
