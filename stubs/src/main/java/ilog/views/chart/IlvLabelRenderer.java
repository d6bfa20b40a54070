/*
 * Stand-in for the views chart library (ilog.views.chart), plain Swing: draws a text label with a color on a background.
 */
package ilog.views.chart;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;

public class IlvLabelRenderer {
  private Color color = Color.BLACK;
  private Color background;

  public void setColor(Color color) {
    this.color = color;
  }

  public Color getColor() {
    return color;
  }

  public void setBackground(Color background) {
    this.background = background;
  }

  public Color getBackground() {
    return background;
  }

  /** Draws the text centered on the point. */
  public void paintLabel(Graphics g, String text, int x, int y) {
    if (text == null || text.isEmpty())
      return;
    FontMetrics fm = g.getFontMetrics();
    int w = fm.stringWidth(text) + 4, h = fm.getHeight();
    if (background != null) {
      g.setColor(background);
      g.fillRect(x - w / 2, y - h / 2, w, h);
    }
    g.setColor(color);
    g.drawString(text, x - w / 2 + 2, y - h / 2 + fm.getAscent());
  }
}
