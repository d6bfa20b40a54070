/*
 * Paints tab groups in an Office 2003 style: slanted, gradient-filled tabs that overlap their
 * neighbours, transparent panels and bars, and thin borders in colours taken from
 * Office2003Painter. createUI returns one shared instance. Its constructor fills static colour
 * fields that paintTabBackground and the nested borders read at paint time, so each construction
 * replaces the colours every instance uses. setActive only swaps the tab-component container
 * between the normal and the active border; it does not set backgrounds or recolour bar icons.
 */
package ilog.powerops.swing.tabgroup.plaf.windows;

import com.jidesoft.plaf.UIDefaultsLookup;
import com.jidesoft.plaf.basic.ThemePainter;
import com.jidesoft.plaf.office2003.Office2003Painter;
import com.jidesoft.swing.JideSwingUtilities;
import com.jidesoft.utils.ColorUtils;

import ilog.powerops.swing.tabgroup.TabGroup;
import ilog.powerops.swing.tabgroup.plaf.Tab;
import ilog.powerops.swing.tabgroup.plaf.TabGroupTabBar;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Polygon;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicGraphicsUtils;

public class Office2003TabGroupUI extends WindowsTabGroupUI {

  public static final String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";

  /**
   * Built during class initialization, before the border constants further down are assigned. This
   * works because the constructor only sets the colour fields, which have no initializers and so
   * are not reset afterwards.
   */
  private static final Office2003TabGroupUI WINDOWS_2003_UI = new Office2003TabGroupUI();

  private static Color lineColor;
  private static Color ltColor;
  private static Color backgroundStart;
  private static Color backgroundEnd;
  private static Color focusBackgroundStart;
  private static Color focusBackgroundEnd;
  private static Color selectBackgroundStart;
  private static Color selectBackgroundEnd;

  private static final Color FONT_COLOR = Color.black;
  
  private static final int TAB_HEIGHT = 21;

  private static final Color BUTTONS_COLOR = new Color(120, 117,  107);

  private final Color lightHighlight = UIDefaultsLookup.getColor("JideTabbedPane.highlight");

  public Office2003TabGroupUI() {
    ThemePainter painter = Office2003Painter.getInstance();
    lineColor = painter.getControlShadow();
    ltColor = painter.getControlLt();
    backgroundStart = painter.getBackgroundLt();
    backgroundEnd = painter.getBackgroundDk();
    // Selected but inactive tabs use colours derived from the theme background with factors 0.8
    // and 0.7. Active selected tabs use the theme selection colours instead.
    selectBackgroundStart = ColorUtils.getDerivedColor(backgroundStart, 0.8f);
    selectBackgroundEnd = ColorUtils.getDerivedColor(backgroundEnd, 0.7f);
    focusBackgroundStart = painter.getSelectionSelectedLt();
    focusBackgroundEnd = painter.getSelectionSelectedDk();
  }
  
  /**
   * Ignores the component and hands every tab group the same instance, so no per-component state
   * may live in fields.
   */
  public static ComponentUI createUI(JComponent c) {
    return WINDOWS_2003_UI;
  }

  // ----------------------------------------------------
  // ComponentUI
  // ----------------------------------------------------

  public void installUI(JComponent c) {
    // Made non-opaque after the parent install, so whatever lies behind shows around the slanted
    // tabs.
    super.installUI(c);
    c.setOpaque(false);
  }

  // ----------------------------------------------------
  // TabGroupUI
  // ----------------------------------------------------

  public int getBarWidth() {
    return TAB_HEIGHT;
  }
  

  /**
   * Replaces the parent step rather than extending it; setActive later swaps in the active border.
   */
  protected void installTabComponentContainer(JPanel panel) {
    panel.setOpaque(false);
    panel.setBorder(TAB_COMPONENT_CONTAINER_BORDER);
  }

  protected void installTabBarScrollPane(JScrollPane scrollPane) {
    super.installTabBarScrollPane(scrollPane);
    scrollPane.setOpaque(false);
    scrollPane.getViewport().setOpaque(false);
  }

  protected JComponent createButtonBar(TabGroup tabGroup) {
    JComponent buttonBar = super.createButtonBar(tabGroup);
    buttonBar.setOpaque(false);
    return buttonBar;
  }

  protected TabGroupTabBar createTabBar(TabGroup tabGroup) {
    TabGroupTabBar c = new TabGroupTabBar();
    c.setOpaque(false);
    c.setBorder(null);
    c.setBackground(null);
    // Each tab overlaps its neighbour by 17 pixels, close to the 18-pixel slant of its left edge.
    // TAB_BORDER's 25-pixel left inset keeps the text clear of the slant.
    c.setTabSpacing(-17);
    // No group or button bar exists yet, so only the two tab styles are configured.
    // super.createTabBar is not called, so the bar gets no parent border.
    setActive(null, c, null);
    return c;
  }

  protected void setActive(TabGroup tabGroup, TabGroupTabBar tabBar, JComponent buttonBar) {

    // The group's "TAB_COMPONENT_CONTAINER" client property must hold a component, since its
    // border is set unconditionally.
    if (tabGroup != null) {
      boolean active = tabGroup.isActive();
      JComponent cont = (JComponent) tabGroup.getClientProperty("TAB_COMPONENT_CONTAINER");
      cont.setBorder(active ? ACTIVE_TAB_COMPONENT_CONTAINER_BORDER : TAB_COMPONENT_CONTAINER_BORDER);
    }

    if (tabBar != null) {
      // Both styles keep a null background so the gradient shows; they differ only in font, plain
      // versus bold.
      TabGroupTabBar.TabUI tabUI = tabBar.getTabUI("Defaut");
      tabUI.setForeground(FONT_COLOR);
      tabUI.setBackground(null);
      tabUI.setFont(tabFont);
      tabUI.setBorder(TAB_BORDER);
      tabUI.setCreationTabBorder(CREATION_TAB_BORDER);

      tabUI = tabBar.getTabUI("Selected");
      tabUI.setForeground(FONT_COLOR);
      tabUI.setBackground(null);
      tabUI.setFont(selectedTabGroupButtonFont);
      tabUI.setBorder(TAB_BORDER);
      tabUI.setCreationTabBorder(CREATION_TAB_BORDER);
    }
    if (buttonBar != null) {
      buttonBar.setOpaque(false);
    }

  }

  protected void installNorthPanel(JPanel northPanel) {
    northPanel.setOpaque(false);
    northPanel.setBorder(NORTH_PANEL_BORDER);
  }

  // Relative (x, y) points of the tab outlines; negative x values are relative to the right edge
  private static int[] OUTLINE = {0, 19, 1, 19, 18, 2, 19, 2, 20, 1, 21, 1, 22, 0, -3, 0, -1, 2, -1, 19};
  /**
   * Same format as OUTLINE, traced one pixel inside it: the top is at 3 instead of 2 and the right
   * side at -2 instead of -1.
   */
  private static int[] INNER_OUTLINE = {2, 19, 18, 3, 19, 3, 20, 2, 21, 2, 22, 1, -3, 1, -2, 2, -2, 19};

  protected void paintTabBackground(Graphics g, Tab tab, TabGroupTabBar.TabUI tabUI, Rectangle bounds, boolean hasFocus) {

    final int x = bounds.x;
    final int y = bounds.y;
    final int h = bounds.height;
    final int w = bounds.width;

    final boolean isSelected = tab.isSelected();

    final Color oldColor = g.getColor();
    final Object savedHints = JideSwingUtilities.setupShapeAntialiasing(g);

    // Unselected, unfocused tabs stop one pixel higher and get a separating line at y + h;
    // selected or focused tabs reach y + h without it.
    final int bottom = y + h + (! isSelected && ! hasFocus ? -1 : 0);

    final Polygon tabRegion;

    // Left-to-right example with x = 0, w = 100, unselected: points (1, bottom), (18, 2), (98, 2),
    // (99, bottom), (99, bottom). A selected tab starts at -1 instead.
    if (tab.getTabBar().getTabGroup().getComponentOrientation().isLeftToRight()) {
      final int[] xp = {
        x + (! isSelected && ! hasFocus ? 1 : -1),
        x + 18,
        x + w - 2,
        x + w - 1,
        x + w - 1};
      final int[] yp = {
        bottom,
        y + 2,
        y + 2,
        bottom,
        bottom};
      final int np = yp.length;
      tabRegion = new Polygon(xp, yp, np);
    }
    else {
      // Mirror image: the slant is on the right, rising from x + w (x + w - 2 when unselected and
      // unfocused) to x + w - 18.
      final int[] xp = {
        x + w  + (! isSelected && ! hasFocus ? -2 : 0),
        x + w - 18,
        x + 2,
        x,
        x};
      final int[] yp = {
        bottom,
        y + 2,
        y + 2,
        bottom,
        bottom};
      final int np = yp.length;
      tabRegion = new Polygon(xp, yp, np);
    }

    ThemePainter painter = Office2003Painter.getInstance();
    // Only the selected tab of an active group gets the selection colours.
    boolean active = tab.isActive() && isSelected;

    Color bgStart = active ? focusBackgroundStart : isSelected ? selectBackgroundStart : backgroundStart;
    Color bgEnd = active ? focusBackgroundEnd : isSelected ? selectBackgroundEnd : backgroundEnd;

    JideSwingUtilities.fillGradient((Graphics2D) g, tabRegion, bgStart, bgEnd, true);
    // Hints are restored before the outlines, so those lines use the caller's previous
    // antialiasing.
    JideSwingUtilities.restoreShapeAntialiasing(g, savedHints);

    g.setColor(lineColor);
    drawShape(g, OUTLINE, bounds);

    g.setColor(ltColor);
    drawShape(g, INNER_OUTLINE, bounds);

    if (! isSelected && ! hasFocus) {
      g.setColor(lineColor);
      g.drawLine(x, y + h, x + w - 1, y + h);
    }

    g.setColor(oldColor);
  }

  public void paintTabBarBackground(Graphics g, Color color, int x, int y, int width, int height) {
    g.setColor(lineColor);
    y += height - 1;
    g.drawLine(x, y, x + width - 1, y);
  }


  protected void paintFocusRect(Graphics g, Tab tab, TabGroupTabBar.TabUI tabUI, Rectangle bounds) {
    Color oldColor = g.getColor();
    g.setColor(Color.black);
    // Starts 20 pixels in, past the slanted edge, and is 26 narrower, leaving 6 pixels on the
    // right and 3 at the top and bottom.
    BasicGraphicsUtils.drawDashedRect(g, bounds.x+20, bounds.y+3, bounds.width-26, bounds.height-6);
    g.setColor(oldColor);
  }


  public Dimension getTabPreferredSize(Tab tab, TabGroupTabBar.TabUI tabUI) {
    Dimension size = super.getTabPreferredSize(tab, tabUI);
    // Caps but never raises the height: 25 becomes 21, while 18 stays 18.
    size.height = Math.min(size.height, TAB_HEIGHT);
    return size;
  }


  public Rectangle getTabCloseButtonBounds(Tab tab, Rectangle tabBounds) {
    Rectangle bounds = super.getTabCloseButtonBounds(tab, tabBounds);
    // Pins the close button 2 pixels below the tab top, level with the outline's top edge at y +
    // 2.
    bounds.y = tabBounds.y + 2;
    return bounds;
  }

  protected Color getButtonsColor() {
    return BUTTONS_COLOR;
  }

  /**
   * Reads (x, y) pairs relative to bounds and joins consecutive points. Only points after the
   * first get the negative-x adjustment, so a table must start with a non-negative x and hold an
   * even count. Example: with bounds x = 10 and width = 100, x value -3 becomes 107.
   */
  private static void drawShape(Graphics g, int[] points, Rectangle bounds) {
    int lastX = bounds.x + points[0];
    int lastY = bounds.y + points[1];
    for (int i = 2, count = points.length; i < count;) {
      int newX = points[i++];
      newX += bounds.x + (newX < 0 ? bounds.width : 0);
      int newY = bounds.y + points[i++];
      g.drawLine(lastX, lastY, newX, newY);
      lastX = newX;
      lastY = newY;
    }
  }

  private static Border TAB_BORDER = new EmptyBorder(4, 25, 6, 5);
  private static Border CREATION_TAB_BORDER = new EmptyBorder(4, 21, 6, 5);

  private static class TabComponentContainerBorder implements Border {

    private final Insets _insets = new Insets(2, 3, 3, 3);

    private final Color _backColor;

    private TabComponentContainerBorder() {
      ThemePainter painter = Office2003Painter.getInstance();
      _backColor = ColorUtils.getDerivedColor(painter.getBackgroundDk(), 0.7f);
    }

    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
      Color oldColor = g.getColor();
      g.setColor(_backColor);
      g.fillRect(x, y, width, 2);
      g.fillRect(x, y + 2, 2, height - 2);
      g.fillRect(x, y + height - 2, width, 2);
      g.fillRect(x + width - 2, y + 2, 2, height - 4);
      g.setColor(oldColor);
    }

    public Insets getBorderInsets(Component c) {
      return _insets;
    }

    public boolean isBorderOpaque() {
      return false;
    }
  }

  private static Border TAB_COMPONENT_CONTAINER_BORDER  = new TabComponentContainerBorder();

  private static class ActiveTabComponentContainerBorder implements Border {

    private final Insets _insets = new Insets(2, 3, 3, 3);

    private final Color _backColor = new Color(255, 173, 85);

    /**
     * Draws a one-pixel lineColor outline on the left, bottom and right, leaving the top open. It
     * then draws a 2-pixel orange band inside.
     */
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
      Color oldColor = g.getColor();
      g.setColor(lineColor);
      g.drawLine(x, y, x, y + height - 1);
      g.drawLine(x, y + height - 1, x + width - 1, y + height - 1);
      g.drawLine(x + width - 1, y + height - 1, x + width - 1, y);
      g.setColor(_backColor);
      g.fillRect(x + 1, y, width - 2, 2);
      g.fillRect(x + 1, y + 2, 2, height - 3);
      g.fillRect(x + 1, y + height - 3, width - 2, 2);
      g.fillRect(x + width - 3, y + 2, 2, height - 5);
      g.setColor(oldColor);
    }

    public Insets getBorderInsets(Component c) {
      return _insets;
    }

    public boolean isBorderOpaque() {
      return false;
    }
  }

  private static Border ACTIVE_TAB_COMPONENT_CONTAINER_BORDER  = new ActiveTabComponentContainerBorder();  

  private static class NorthPanelBorder implements Border {

    private final Insets insets = new Insets(2, 5, 0, 0);

    public NorthPanelBorder() {
    }

    public boolean isBorderOpaque() {
      return false;
    }

    /**
     * Draws only a bottom line in lineColor; the insets add 2 pixels above and 5 on the left.
     */
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
      Color oldColor = g.getColor();
      g.setColor(lineColor);
      g.drawLine(x, y + height - 1, x + width - 1, y + height - 1);
      g.setColor(oldColor);
    }

    public Insets getBorderInsets(Component c) {
      return insets;
    }
  }

  private static Border NORTH_PANEL_BORDER = new NorthPanelBorder();

}
