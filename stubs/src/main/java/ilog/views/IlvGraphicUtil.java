/*
 * Stand-in for the views library (ilog.views): graphic helpers.
 */
package ilog.views;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;

public class IlvGraphicUtil {
  /** The bounds of the text in the font, as drawn with or without antialiasing. */
  public static IlvRect GetStringBounds(String text, Font font, boolean antialiasing) {
    if (text == null || text.length() == 0)
      return new IlvRect();
    Rectangle2D b = font.getStringBounds(text, new FontRenderContext(null, antialiasing, antialiasing));
    return new IlvRect((float) b.getX(), (float) b.getY(), (float) b.getWidth(), (float) b.getHeight());
  }
}
