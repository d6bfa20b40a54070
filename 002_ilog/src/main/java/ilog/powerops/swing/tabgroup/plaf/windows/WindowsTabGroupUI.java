/*
 * Supplies a Windows look for tab groups: look-and-feel fonts, tab borders with light top and left
 * edges and a dark right edge, and UIManager colours that setActive switches between an active and
 * an inactive set. getImageIcon caches two tinted copies of each bar-button image, one per state.
 * setActive then swaps each button's icons between those copies by identity lookups in the two
 * maps. The constructor sets the static white and black colours the borders read when painting.
 * createUI shares one instance, so the icon caches are shared too.
 */
package ilog.powerops.swing.tabgroup.plaf.windows;

import ilog.odm.utils.IloAsianLocaleHelper;
import ilog.powerops.swing.tabgroup.TabGroup;
import ilog.powerops.swing.tabgroup.plaf.Tab;
import ilog.powerops.swing.tabgroup.plaf.TabGroupTabBar;
import ilog.powerops.swing.tabgroup.plaf.TabGroupUI;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.ComponentUI;

public class WindowsTabGroupUI extends TabGroupUI {

  public static final String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";

  protected final Font tabFont;

  protected final Font selectedTabGroupButtonFont;

  private final Map colorizedActiveIcons = new HashMap();

  private final Map colorizedInactiveIcons = new HashMap();

  public WindowsTabGroupUI() {
    // Reads the look-and-feel's own defaults; IloAsianLocaleHelper derives the bold font used for
    // selected tabs.
    tabFont = UIManager.getLookAndFeel().getDefaults().getFont("TabbedPane.font");
    selectedTabGroupButtonFont = IloAsianLocaleHelper.deriveFontBold(tabFont);
    // These are static, so the last instance built, including a subclass instance, decides the
    // colours all borders use.
    white = UIManager.getColor("controlLtHighlight");
    black = UIManager.getColor("controlText");
  }

  /**
   * Created during class initialization. white and black, declared below without initializers,
   * keep the values its constructor assigns.
   */
  private static final WindowsTabGroupUI WINDOWS_UI = new WindowsTabGroupUI();

  private static Color white;
  private static Color black;

  public static ComponentUI createUI(JComponent c) {
    return WINDOWS_UI;
  }

  // -------------------------------------------------------
  // ComponentUI
  // -------------------------------------------------------

  public void installUI(JComponent c) {
    super.installUI(c);
  }

  public void uninstallUI(JComponent c) {
    super.uninstallUI(c);
  }

  // -------------------------------------------------------
  // TabGroupUI
  // -------------------------------------------------------

  // Override
  protected TabGroupTabBar createTabBar(TabGroup tabGroup) {
    // Adds the left-line border and applies the group's current state to the tab styles.
    TabGroupTabBar c = super.createTabBar(tabGroup);
    c.setBorder(TAB_GROUP_BUTTON_BAR_BORDER);
    setActive(tabGroup, c, null);
    return c;
  }

  // Override
  protected void setActive(TabGroup tabGroup, TabGroupTabBar tabBar, JComponent buttonBar) {
    // Without a group everything takes the inactive colours. With a group, its
    // "TAB_COMPONENT_CONTAINER" client property must hold a container, since its background is set
    // unconditionally.
    boolean  active = tabGroup != null && tabGroup.isActive();

    if (tabGroup != null) {
      Container cont = (Container) tabGroup.getClientProperty("TAB_COMPONENT_CONTAINER");
      cont.setBackground(active ? 
        UIManager.getColor("tabgroup/Container.activeBackground") : UIManager.getColor("tabgroup/Container.background"));
      tabGroup.getContentPane().setBackground(active ? 
        UIManager.getColor("tabgroup/Container.activeBackground") : UIManager.getColor("tabgroup/Container.background"));
    }

    if (tabBar != null) {
      tabBar.setBackground(active ? 
        UIManager.getColor("tabgroup/TabBar.activeBackground") : UIManager.getColor("tabgroup/TabBar.background"));

      // Unselected tabs ("Defaut") keep a null background. Selected tabs also change background
      // and use the bold font and SelectedTabBorder.
      TabGroupTabBar.TabUI tabUI = tabBar.getTabUI("Defaut");
      tabUI.setForeground(active ? 
        UIManager.getColor("tabgroup/Tab.unselectedActiveForeground") : UIManager.getColor("tabgroup/Tab.unselectedForeground"));
      tabUI.setBackground(null);
      tabUI.setFont(tabFont);
      tabUI.setBorder(DEFAULT_TAB_BORDER);
      tabUI.setCreationTabBorder(CREATION_TAB_BORDER);

      tabUI = tabBar.getTabUI("Selected");
      tabUI.setForeground(active ? 
        UIManager.getColor("tabgroup/Tab.activeForeground") : UIManager.getColor("tabgroup/Tab.foreground"));
      tabUI.setBackground(active ? 
        UIManager.getColor("tabgroup/Tab.activeBackground") : UIManager.getColor("tabgroup/Tab.background"));
      tabUI.setFont(selectedTabGroupButtonFont);
      tabUI.setBorder(SELECTED_TAB_BORDER);
      tabUI.setCreationTabBorder(CREATION_TAB_BORDER);
    }

    if (buttonBar != null) {
      buttonBar.setBackground(active ? 
        UIManager.getColor("tabgroup/TabBar.activeBackground") : UIManager.getColor("tabgroup/TabBar.background"));
      // Switches each button's normal, disabled and rollover icons to the copies tinted for the
      // new state. The disabled and rollover icons are kept when the lookup returns null.
      for (int iButton = 0; iButton < buttonBar.getComponentCount(); iButton++) {
        Component c = buttonBar.getComponent(iButton);
        if (c instanceof AbstractButton) {
          AbstractButton b = (AbstractButton) c;
          Icon icon = getColorizedIcon(b.getIcon(), active);
          if (icon != b.getIcon()) {
            b.setIcon(icon);
          }
          icon = getColorizedIcon(b.getDisabledIcon(), active);
          if (icon  != null && icon != b.getDisabledIcon()) {
            b.setDisabledIcon(icon);
          }
          icon = getColorizedIcon(b.getRolloverIcon(), active);
          if (icon != null && icon != b.getRolloverIcon()) {
            b.setRolloverIcon(icon);
          }
        }
      }
    }
  }

  /**
   * Returns the icon unchanged when its presence in the active map already matches the requested
   * state. Otherwise it finds the icon's name in the opposite map and returns the copy stored
   * under that name. Example: active = true with an icon from the inactive map gives containsValue
   * false, which differs from true, so the active copy is returned.
   */
  private Icon getColorizedIcon(Icon icon, boolean active) {
    if (colorizedActiveIcons.containsValue(icon) == active) {
      return icon;
    }
    String name = getIconName(icon, active ? colorizedInactiveIcons : colorizedActiveIcons);
    return (Icon)(active ? colorizedActiveIcons.get(name) : colorizedInactiveIcons.get(name));
  }

  /**
   * Compares by identity rather than equals, and returns the first matching key or null.
   */
  private String getIconName(Icon icon, Map icons) {
    Iterator iter = icons.entrySet().iterator();
    while (iter.hasNext()) {
      Map.Entry entry = (Map.Entry) iter.next();
      if (entry.getValue() == icon) {
        return (String) entry.getKey();
      }
    }
    return null;
  }

  // Override
  protected ImageIcon getImageIcon(String name) {
    // The active map doubles as the cache, so a hit skips loading.
    ImageIcon icon = (ImageIcon) colorizedActiveIcons.get(name);
    if (icon != null) {
      return icon;
    }

    icon = super.getImageIcon(name);

    // On a miss both tinted copies come from the one loaded image, so the two maps gain each key
    // together.
    colorizedActiveIcons.put(name, colorizeIcon(icon, getButtonsColor(), name));
    colorizedInactiveIcons.put(name, colorizeIcon(icon, UIManager.getColor("controlDkShadow"), name));

    return (ImageIcon)colorizedActiveIcons.get(name);
  }

  protected Color getButtonsColor() {
    return UIManager.getColor("InternalFrame.inactiveTitleForeground");
  }

  /**
   * Draws the icon into a new ARGB image, then sets every pixel whose ARGB value is not zero to
   * the solid tint, alpha included. Example: a half-transparent pixel 0x80808080 takes the tint's
   * full value, so soft edges turn solid. A null icon gives null.
   */
  private ImageIcon colorizeIcon(ImageIcon icon, Color color, String name) {

    if (icon == null) {
      return null;
    }

    int width = icon.getIconWidth();
    int height = icon.getIconHeight();

    BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
    image.getGraphics().drawImage(icon.getImage(), 0, 0, width, height, icon.getImageObserver());

    int[] rgbArray = new int[width * height];
    int c = color.getRGB();
    image.getRGB(0, 0, width, height, rgbArray, 0, width);
    for (int i = 0, count = rgbArray.length; i < count; i++) {
      if (rgbArray[i] != 0) {
        rgbArray[i] = c;
      }
    }
    image.setRGB(0, 0, width, height, rgbArray, 0, width);

    return new ImageIcon(image, name);
  }

  protected void decorateBarButton(AbstractButton button) {
    if (button instanceof JComponent) {
      JComponent c = (JComponent) button;
      c.setOpaque(false);
      // Fixed 14 by 15 size with no opaque background and no content-area fill, so only the icon
      // shows.
      c.setPreferredSize(new Dimension(14, 15));
      button.setContentAreaFilled(false);
    }
  }

  // Override
  public int getBarWidth() {
    return 21;
  }

  /**
   * Used on the tab bar by createTabBar: one line down the left edge in the "control" colour.
   */
  private static class TabGroupButtonBarBorder implements Border {
    private final Insets insets = new Insets(2, 5, 0, 0);

    private final Color shadowColor = UIManager.getColor("control");

    public TabGroupButtonBarBorder() {
    }

    public boolean isBorderOpaque() {
      return false;
    }

    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
      Color oldColor = g.getColor();
      g.setColor(shadowColor);
      g.drawLine(x, y, x, y + height - 1);
      g.setColor(oldColor);
    }


    public Insets getBorderInsets(Component c) {
      return insets;
    }
  }

  private static TabGroupButtonBarBorder TAB_GROUP_BUTTON_BAR_BORDER = new TabGroupButtonBarBorder();

  private static class SelectedTabBorder implements Border {

    private final Insets insets = new Insets(3, 7, 4, 7);

    public SelectedTabBorder() {
    }

    public boolean isBorderOpaque() {
      return false;
    }

    /**
     * Raised edge: white left and top lines and a black right line, with no bottom line.
     */
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
      Color oldColor = g.getColor();
      g.setColor(white);
      g.drawLine(x, y + height - 1, x, y);
      g.drawLine(x, y, x + width, y);
      g.setColor(black);
      g.drawLine(x + width - 1, y, x + width - 1, y + height - 1);
      g.setColor(oldColor);
    }
    
    public Insets getBorderInsets(Component c) {
      return insets;
    }
  }

  private static SelectedTabBorder SELECTED_TAB_BORDER = new SelectedTabBorder();

  private static class DefaultTabBorder implements TabGroupTabBar.TabBorder {

    private final Insets insets = new Insets(3, 7, 4, 7);

    private final Color shadowColor = UIManager.getColor("controlShadow");

    public DefaultTabBorder() {
    }

    public boolean isBorderOpaque() {
      return false;
    }

    /**
     * Draws the right-hand separator only when the tab is last or the next tab shares its TabUI.
     * No separator appears just before a tab in another style, such as the selected one. A white
     * line always runs along the bottom row.
     */
    public void paintTabBorder(Tab tab, Graphics g, int x, int y, int width, int height) {

      Color oldColor = g.getColor();

      if (tab.getNext() == null || tab.getTabUI() == tab.getNext().getTabUI()) {
        g.setColor(shadowColor);
        g.drawLine(x + width - 1, y + 2, x + width - 1, y + height - 3);
      }

      g.setColor(white);
      g.drawLine(x, y + height - 1, x + width - 1, y + height - 1);

      g.setColor(oldColor);
    }

    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
      Color oldColor = g.getColor();
      g.setColor(white);
      g.drawLine(x, y + height - 1, x, y);
      g.drawLine(x, y, x + width, y);
      g.setColor(black);
      g.drawLine(x + width - 1, y, x + width - 1, y + height - 1);
      g.setColor(oldColor);
    }

    public Insets getBorderInsets(Component c) {
      return insets;
    }
  }

  private static DefaultTabBorder DEFAULT_TAB_BORDER = new DefaultTabBorder();
  
  /**
   * Paints the same as DEFAULT_TAB_BORDER but uses a 3-pixel left inset instead of 7.
   */
  private static DefaultTabBorder CREATION_TAB_BORDER = new DefaultTabBorder() {
    Insets _creationInsets = new Insets(3, 3, 4, 7);
    public Insets getBorderInsets(Component c) {
      return _creationInsets;
    }
  };  

}
