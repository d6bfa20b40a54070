/*
 * Label that wraps a rendered cell component and paints a translucent selection tint over it. The
 * base is added as the only child, at the centre of a BorderLayout. Bounds, opacity and label text
 * are forwarded to the base, and the base's position and size are reported as the wrapper's own.
 * Painting draws the base, then fills the base's bounds with the selection colour at alpha 100 of
 * 255, then draws the border.
 */
package ilog.odm.studio.swing.legend;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JLabel;

public class IloSelectedComponent
       extends JLabel {
  public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

  private static final long serialVersionUID = 7359906062748803880L;

  /**
   * Replaced by setBaseComponent, which also swaps the single child.
   */
  private Component _base;
  private final Color _selectedBackground;
  private static final int TRANSPARENCY_LEVEL = 100;

  public IloSelectedComponent(Component base,
                              Color selectedBackground) {
    if (base instanceof JLabel) {
      // This runs before _base is assigned, so the overridden setText stores the text only on the
      // wrapper.
      setText(((JLabel) base).getText());
      setToolTipText(((JLabel) base).getToolTipText());
    }
    _base = base;
    _selectedBackground = selectedBackground;
    setLayout(new BorderLayout());
    add(_base,
        BorderLayout.CENTER);
  }

  public void setBaseComponent(Component base) {
    _base = base;
    removeAll();
    add(base,
        BorderLayout.CENTER);
  }

  @Override
  public void setOpaque(boolean isOpaque) {
    // The null check covers calls made before a base is stored. A non-null base must be a
    // JComponent, or the cast fails.
    if (_base != null) {
      ((JComponent) _base).setOpaque(isOpaque);
    }
    super.setOpaque(isOpaque);
  }

  @Override
  public void paint(Graphics g) {
    // Painting requires a non-null base, because its own paint and bounds are used directly.
    _base.paint(g);
    if (_selectedBackground != null) {
      g.setColor(new Color(_selectedBackground.getRed(),
                           _selectedBackground.getGreen(),
                           _selectedBackground.getBlue(),
                           TRANSPARENCY_LEVEL));
      g.fillRect(_base.getX(),
                 _base.getY(),
                 _base.getWidth(),
                 _base.getHeight());
    }
    paintBorder(g);
  }

  @Override
  public int getHeight() {
    return _base.getHeight();
  }

  @Override
  public int getWidth() {
    return _base.getWidth();
  }

  @Override
  public int getX() {
    return _base.getX();
  }

  @Override
  public int getY() {
    return _base.getY();
  }

  @Override
  public void setText(String text) {
    if (_base instanceof JLabel) {
      ((JLabel) _base).setText(text);
    }
    super.setText(text);
  }

  @Override
  public String getText() {
    if (_base instanceof JLabel) {
      return ((JLabel) _base).getText();
    }
    return super.getText();
  }

  @Override
  public void setBounds(int x,
                        int y,
                        int width,
                        int height) {
    _base.setBounds(x,
                    y,
                    width,
                    height);
    super.setBounds(x,
                    y,
                    width,
                    height);
  }

  /**
   * Blends two colours channel by channel, weighting the background by 155/255 and the selection
   * by 100/255; e.g. white (255) with black (0) gives 155 per channel. A null background returns
   * the selection colour unchanged.
   */
  public static Color mixColor(Color background,
                               Color selected) {
    if (background == null) {
      return selected;
    }
    double cb = 0.60784313725490191, cs = 0.39215686274509803;
    int r = (int) Math.round(((double) background.getRed()) * cb + ((double) selected.getRed()) * cs);
    int g = (int) Math.round(((double) background.getGreen()) * cb + ((double) selected.getGreen()) * cs);
    int b = (int) Math.round(((double) background.getBlue()) * cb + ((double) selected.getBlue()) * cs);
    return new Color(r,
                     g,
                     b);
  }
}
