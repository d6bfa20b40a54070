/*
 * Stand-in for the views UI framework's utilities (ilog.views.util): a two-color fill pattern of
 * a numbered kind (stripes of the foreground on the background, the kind giving their spacing).
 */
package ilog.views.util.java2d;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.TexturePaint;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;

public class IlvPattern implements Paint {
  private final int type;
  private final Color foreground;
  private final Color background;
  private final TexturePaint texture;

  public IlvPattern(int type, Color foreground, Color background) {
    this.type = type;
    this.foreground = foreground;
    this.background = background;
    int size = 4 + Math.abs(type) % 8;
    BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
    Graphics2D g = image.createGraphics();
    g.setColor(background);
    g.fillRect(0, 0, size, size);
    g.setColor(foreground);
    g.drawLine(0, size - 1, size - 1, 0);
    g.dispose();
    texture = new TexturePaint(image, new Rectangle(0, 0, size, size));
  }

  public int getType() {
    return type;
  }

  public Color getForeground() {
    return foreground;
  }

  public Color getBackground() {
    return background;
  }

  public PaintContext createContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds,
      AffineTransform xform, RenderingHints hints) {
    return texture.createContext(cm, deviceBounds, userBounds, xform, hints);
  }

  public int getTransparency() {
    return texture.getTransparency();
  }
}
