/*
 * Stand-in for the views library (ilog.views): a graphic object drawn in a view through a
 * transformer, with colors, a tool tip, named properties and blinking periods (kept, not
 * animated).
 */
package ilog.views;

import java.awt.Color;
import java.awt.Graphics;
import java.util.HashMap;
import java.util.Map;

public abstract class IlvGraphic {
  private Color foreground = Color.black;
  private Color background = Color.white;
  private String toolTipText;
  private long blinkingOnPeriod;
  private long blinkingOffPeriod;
  private final Map<String, Object> properties = new HashMap<String, Object>();

  public abstract void draw(Graphics dst, IlvTransformer t);

  /** The bounds in view coordinates. */
  public abstract IlvRect boundingBox(IlvTransformer t);

  /** Places the graphic on a rectangle of the view; graphics placed by others ignore it. */
  public void moveResize(IlvRect rect) {
  }

  public boolean contains(IlvPoint p, IlvPoint tp, IlvTransformer t) {
    return boundingBox(t).contains(tp);
  }

  public String getToolTipText(IlvPoint p, IlvTransformer t) {
    return toolTipText;
  }

  public void setToolTipText(String text) {
    toolTipText = text;
  }

  public Color getForeground() {
    return foreground;
  }

  public void setForeground(Color color) {
    foreground = color;
  }

  public Color getBackground() {
    return background;
  }

  public void setBackground(Color color) {
    background = color;
  }

  public Object getProperty(String key) {
    return properties.get(key);
  }

  public void setProperty(String key, Object value) {
    if (value == null)
      properties.remove(key);
    else
      properties.put(key, value);
  }

  public long getBlinkingOnPeriod() {
    return blinkingOnPeriod;
  }

  public void setBlinkingOnPeriod(long period) {
    blinkingOnPeriod = period;
  }

  public long getBlinkingOffPeriod() {
    return blinkingOffPeriod;
  }

  public void setBlinkingOffPeriod(long period) {
    blinkingOffPeriod = period;
  }
}
