/*
 * Stand-in for the commercial JIDE components: a palette of color buttons and a "none" button;
 * clicking one selects its color.
 */
package com.jidesoft.combobox;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

public class ColorChooserPanel extends PopupPanel {
  private static final Color[] PALETTE = { Color.BLACK, Color.DARK_GRAY, Color.GRAY, Color.LIGHT_GRAY, Color.WHITE,
      Color.RED, Color.ORANGE, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.PINK,
      new Color(128, 0, 0), new Color(0, 128, 0), new Color(0, 0, 128), new Color(128, 128, 0),
      new Color(0, 128, 128), new Color(128, 0, 128), new Color(255, 204, 153) };

  /** A button of one color of the palette. */
  public static class ColorButton extends JToggleButton {
    private final Color color;

    public ColorButton(Color color) {
      this.color = color;
      setBackground(color);
      setOpaque(true);
      setPreferredSize(new Dimension(16, 16));
      setToolTipText(color.getRed() + "," + color.getGreen() + "," + color.getBlue());
    }

    public Color getColor() {
      return color;
    }
  }

  private final ColorButton[] buttons = new ColorButton[PALETTE.length];

  public ColorChooserPanel() {
    JPanel grid = new JPanel(new GridLayout(0, 5, 2, 2));
    for (int i = 0; i < PALETTE.length; i++) {
      final ColorButton b = buttons[i] = new ColorButton(PALETTE[i]);
      b.addActionListener(e -> setSelectedColor(b.getColor()));
      grid.add(b);
    }
    add(grid, BorderLayout.CENTER);
    AbstractButton none = createButton("Color.none");
    none.setActionCommand("None");
    none.addActionListener(e -> setSelectedColor(null));
    add(none, BorderLayout.NORTH);
  }

  /** The button of the resource string (its text). */
  protected AbstractButton createButton(String resourceString) {
    return new JButton(resourceString);
  }

  public ColorButton[] getColorButtons() {
    return buttons.clone();
  }

  public Color getSelectedColor() {
    return (Color) getSelectedObject();
  }

  public void setSelectedColor(Color color) {
    for (ColorButton b : buttons)
      b.setSelected(b.getColor().equals(color));
    setSelectedObject(color);
  }
}
