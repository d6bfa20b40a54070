/*
 * Builds and runs the Swing look of a TabGroup. installUI gives the group's content pane a
 * BorderLayout: a center panel holds the tab components, and a north panel holds a scrollable tab
 * bar next to a button bar with previous, next and optional close buttons. The per-group widgets
 * and listeners are kept in a ComponentInfo stored as a client property of the group, and a later
 * install reuses it. Property, tab-group, resize and tab-bar change events all lead to
 * updateTabBarButtons. That method hides the north panel when no tab is visible, enables the
 * scroll buttons from the viewport position and shows the selected tab's tool bar. Tab painting
 * and sizing, key bindings and mnemonic selection are here too, and uninstallUI detaches what
 * installUI attached.
 */
package ilog.powerops.swing.tabgroup.plaf;

import ilog.powerops.swing.tabgroup.TabGroup;
import ilog.powerops.swing.tabgroup.TabGroupAreaFocusPolicy;
import ilog.ui.swing.TopLeftRightBorder;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URL;
import java.util.Hashtable;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.ActionMap;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.ActionMapUIResource;
import javax.swing.plaf.InputMapUIResource;
import javax.swing.plaf.PanelUI;
import javax.swing.plaf.ScrollPaneUI;
import javax.swing.plaf.basic.BasicGraphicsUtils;
import javax.swing.plaf.basic.BasicPanelUI;

public class TabGroupUI
extends BasicPanelUI
{
   static public final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

   /**
    * String keys naming colors for tabs, tab containers and the tab bar, each given as a plain and
    * an active variant.
    */
   public static final String TAB_UNSELECTED_ACTIVE_FOREGROUND = "tabgroup/Tab.unselectedActiveForeground";
   public static final String TAB_UNSELECTED_FOREGROUND = "tabgroup/Tab.unselectedForeground";
   public static final String TAB_BACKGROUND = "tabgroup/Tab.background";
   public static final String TAB_FOREGROUND = "tabgroup/Tab.foreground";
   public static final String TAB_ACTIVE_BACKGROUND = "tabgroup/Tab.activeBackground";
   public static final String TAB_ACTIVE_FOREGROUND = "tabgroup/Tab.activeForeground";
   public static final String TAB_CONTAINER_ACTIVE_BACKGROUND = "tabgroup/Container.activeBackground";
   public static final String TAB_CONTAINER_BACKGROUND = "tabgroup/Container.background";
   public static final String TAB_BAR_BACKGROUND = "tabgroup/TabBar.background";
   public static final String TAB_BAR_ACTIVE_BACKGROUND = "tabgroup/TabBar.activeBackground";
       
   /**
    * Fixed 16x16 size returned by getCloseButtonSize; it sets both where the close glyph on a tab
    * is drawn and how much width getTabPreferredSize reserves for it.
    */
   public static final java.awt.Dimension CLOSE_BUTTON_SIZE = new Dimension(16, 16);

   /**
    * Maps a key code to a tab index. initMnemonics creates it on the first added mnemonic, and
    * SetSelectedIndexAction reads it.
    */
   private Hashtable mnemonicToIndexMap;
   /**
    * Holds Alt+key bindings to "setSelectedIndex". It replaces the ancestor UI input map and keeps
    * the previous map as its parent, so the regular ancestor bindings still resolve through it.
    */
   private InputMap mnemonicInputMap;
   /**
    * Kept in a field so uninstallListeners can remove the same listener instance that
    * installListeners added.
    */
   private PropertyChangeListener _groupFocusListener;
   private Font titleFont;

   public static final String PREVIOUS_BUTTON_PROPERTY = "PreviousButton";
   public static final String NEXT_BUTTON_PROPERTY = "NextButton";
   public static final String CLOSE_BUTTON_PROPERTY = "CloseButton";
   /**
    * Client property under which installUI stores the center panel that holds the tab components.
    */
   public static final String TAB_COMPONENT_CONTAINER_PROPERTY = "TAB_COMPONENT_CONTAINER";
   /**
    * Key of the client property holding the group's ComponentInfo; getComponentInfo reads it.
    */
   private static final String COMPONENT_INFO_PROPERTY = "TabGroupUI:CommponentInfo";

   static {
      // Registered with UIManager once, when the class loads. Arrow keys map to navigation action
      // names, ctrl F4 closes the selected tab and ctrl DOWN moves focus into it. getInputMap
      // reads this map back for WHEN_FOCUSED.
      UIManager.put(
            "TabGroup.focusInputMap",
            new UIDefaults.LazyInputMap(
               new Object[]{
                  "RIGHT", "navigateRight",
                  "KP_RIGHT", "navigateRight",
                  "LEFT", "navigateLeft",
                  "KP_LEFT", "navigateLeft",
                  "UP", "navigateUp",
                  "KP_UP", "navigateUp",
                  "DOWN", "navigateDown",
                  "KP_DOWN", "navigateDown",
                  "ctrl F4", "closeVisibleComponent",
                  "ctrl DOWN", "requestFocusForVisibleComponent",
                  "ctrl KP_DOWN", "requestFocusForVisibleComponent"
             }));
      // Bindings used while focus is anywhere inside the group. ctrl PAGE_UP and ctrl PAGE_DOWN
      // step through the tabs, ctrl F4 closes the selected tab, and ctrl UP moves focus back to
      // the TabGroup itself.
      UIManager.put(
            "TabGroup.ancestorInputMap",
            new UIDefaults.LazyInputMap(
               new Object[]{
                  "ctrl PAGE_DOWN", "navigatePageDown",
                  "ctrl PAGE_UP", "navigatePageUp",
                  "ctrl F4", "closeVisibleComponent",
                  "ctrl UP", "requestFocus",
                  "ctrl KP_UP", "requestFocus"
             }));
   }

   /**
    * c is cast to TabGroup, so it must be one. On the first install this builds the panels and
    * listeners. On a later install it reuses the stored info and north panel, empties the panel,
    * and then creates a new tab bar, scroll pane and button bar in either case.
    */
   public void installUI(final JComponent c)
   {
      super.installUI(c);
      TabGroup tabGroup = (TabGroup)c;
      Container content = tabGroup.getContentPane();
      // The content pane is made non-opaque so that whatever is painted behind it shows through.
      if (content instanceof JComponent)
         ((JComponent)content).setOpaque(false);
		
      // A stored ComponentInfo means the UI was installed on this component before; its panels and
      // listeners are reused so they are not built twice.
      ComponentInfo oldInfo = getComponentInfo(c);
      final ComponentInfo info = (oldInfo == null) ? new ComponentInfo() : oldInfo;
      JPanel northPanel;
      if (oldInfo == null) {		
         // create listener
         info.propertyChangeListener = new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
               if ("CloseButtonEnabled".equals(evt.getPropertyName())) {
                  TabGroup tabGroup = (TabGroup)evt.getSource();
                  if (tabGroup.isCloseButtonEnabled()) {
                     // The null check keeps the button bar at no more than one close button.
                     if (info.closeButton == null)
                        insertCloseButton(tabGroup, info);
                  }
                  else {
                     if (info.closeButton != null) {
                        info.buttonBar.remove(info.closeButton);
                        info.closeButton = null;
                     }
                  }
               }
               else if ("componentOrientation".equals(evt.getPropertyName())) {
                  info.tabBar.setComponentOrientation((ComponentOrientation)evt.getNewValue());
               }
               else if ("Active".equals(evt.getPropertyName()))
                  setActive(tabGroup, info.tabBar, info.buttonBar);
            }
         };
         // Panes being added or activated, and tab components being closed, hidden or shown, all
         // change which tabs exist or are visible, so each of these events re-runs
         // updateTabBarButtons.
         info.tabGroupListener = new TabGroup.Listener() {
        	 public void tabGroupChanged(TabGroup.Event event) {
                 if (event.getID() == "PaneActivated") {
                    updateTabBarButtons(tabGroup, info);
                 } else if (event.getID() == "TabComponentClosed") {
                 	updateTabBarButtons(tabGroup, info);
                 } else if (event.getID() == "PaneAdded") {
            	 	  updateTabBarButtons(tabGroup, info);
            	 } else if (event.getID() == "TabComponentHidden") {
            			// When a tab component is hidden update the tab bar buttons
            		  updateTabBarButtons(tabGroup, info);
            		} else if (event.getID() == "TabComponentShown") {
            			// When a tab component is shown update the tab bar buttons
            			updateTabBarButtons(tabGroup, info);
            		}
              }
         };

         // The center panel fills the content area for the tab components, and the north panel
         // sits above it. installTabComponentContainer is a hook through which subclasses can
         // style the center panel.
         content.setLayout(new BorderLayout());
         JPanel centerPanel = new JPanel(new BorderLayout());
         installTabComponentContainer(centerPanel);
         content.add(centerPanel);
         tabGroup.putClientProperty(TAB_COMPONENT_CONTAINER_PROPERTY, centerPanel);

         northPanel = new JPanel(new BorderLayout());
         installNorthPanel(northPanel);
         info.northPanel = northPanel;
         // Storing the info here lets later installs, uninstallUI and the public getters find it.
         c.putClientProperty(COMPONENT_INFO_PROPERTY, info);
         content.add(northPanel, BorderLayout.NORTH);
      }
      else {
         northPanel = info.northPanel;
         // On a later install the old scroll pane and button bar are cleared out, because new ones
         // are added below.
         northPanel.removeAll();
      }
      // Added on every install; uninstallUI removes it, so each install has one matching removal.
      tabGroup.addPropertyChangeListener(info.propertyChangeListener);
      // createTabBar is overridable. The bar is given this UI and the group before it is wrapped
      // in the scroll pane.
      TabGroupTabBar tabButtonBar = createTabBar(tabGroup);
      tabButtonBar.setTabGroupUI(this);
      tabButtonBar.setTabGroup(tabGroup);
      info.tabBar = tabButtonBar;
      if (tabButtonBar != null) {
         JScrollPane scrollPane = new ToolbarScrollPane(tabButtonBar);
         installTabBarScrollPane(scrollPane);
         info.tabBarScrollPane = scrollPane;
         // Both scroll bars are turned off. The tab bar scrolls only through the previous and next
         // buttons, which move the viewport directly in scrollTabBar.
         scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
         scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
         northPanel.add(scrollPane, BorderLayout.CENTER);
         // drag and drop
         info.dockingManager = null;
         info.dragAndDropManager = new DragAndDropManager(tabGroup, tabButtonBar);
         // Only resizing matters here: a wider or narrower bar changes whether the tabs can be
         // scrolled, so the scroll buttons are checked again.
         info.componentListener = new ComponentListener() {
            public void componentHidden(ComponentEvent e)
            {
            }

            public void componentMoved(ComponentEvent e)
            {
            }

            public void componentResized(ComponentEvent e)
            {
               updateTabBarButtons(tabGroup, info);
            }

            public void componentShown(ComponentEvent e)
            {
            }
         };
         info.tabBar.addComponentListener(info.componentListener);
      }
		
      JComponent buttonBar = createButtonBar(tabGroup);
      info.buttonBar = buttonBar;
      if (buttonBar != null) {
         // Buttons go in as previous, next, then close if enabled. insertComponentToolBar counts
         // the scroll buttons so that a tab's tool bar lands right after them.
         insertPrevButton(tabGroup, info);
         insertNextButton(tabGroup, info);
         if (tabGroup.isCloseButtonEnabled())
            insertCloseButton(tabGroup, info);		
      
         // LINE_END puts the button bar on the right in left-to-right orientation and on the left
         // in right-to-left orientation.
         northPanel.add(buttonBar, BorderLayout.LINE_END);
      
         // Change events from the tab bar re-run updateTabBarButtons, so the button states and the
         // shown tool bar keep up with the bar.
         info.tabBar.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e)
            {
               updateTabBarButtons(tabGroup, info);
            }
         });
      }		

      tabGroup.addListener(info.tabGroupListener);

      installKeyboardActions(tabGroup);		

      // First sync after setup: this hides the north panel if no tab is visible, and otherwise
      // sets which buttons are enabled.
      updateTabBarButtons(tabGroup, info);
      installListeners(tabGroup);
   }
   
   /**
    * Watches only the "GroupFocus" property and passes the group's current hasGroupFocus value to
    * groupFocusChanged.
    */
   protected void installListeners(final JComponent tabGroup)
   {
      _groupFocusListener = new PropertyChangeListener()
      {
         public void propertyChange(PropertyChangeEvent evt)
         {
            groupFocusChanged((TabGroup)tabGroup, ((TabGroup)tabGroup).hasGroupFocus());
         }
      };
      tabGroup.addPropertyChangeListener("GroupFocus", _groupFocusListener);
   }

   // default: do nothing
   protected void installDefaults(JPanel p)
   {
   }
   
   // default: do nothing
   protected void uninstallDefaults(JPanel p)
   {
   }

   // default: do nothing
   protected void setActive(TabGroup tabGroup, TabGroupTabBar tabBar,
         JComponent buttonBar)
   {
   }
   
   /**
    * Default reaction to a change in group focus: the group's repaint manager, obtained or created
    * through ensureRepaintManager, invalidates the group so it is painted again.
    */
   protected void groupFocusChanged(TabGroup tabGroup, boolean hasGroupFocus)
   {
      TabGroupRepaintManager.ensureRepaintManager(tabGroup).invalidate(tabGroup);
   }

   /**
    * Adds a close button, which closes the selected tab component, to the button bar.
    */
   private void insertCloseButton(final TabGroup tabGroup, ComponentInfo info)
   {
      // Nothing is inserted if the factory returns null or there is no button bar. On a click the
      // action reads the selection at that moment and does nothing when no tab is selected (-1).
      AbstractButton button = createCloseButton(tabGroup);
      if ((button != null) && (info.buttonBar != null)) {
         button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
               if (tabGroup.getSelectedIndex() != -1)
                  tabGroup.closeTabComponentAt(tabGroup.getSelectedIndex());
            }
         });
         info.closeButton = button;
         info.buttonBar.add(button);
         decorateBarButton(button);
      }
   }
	
   /**
    * Skips when a previous button is already recorded, so repeated calls keep a single button. A
    * click scrolls the tab bar back by half of its visible size.
    */
   private void insertPrevButton(final TabGroup tabGroup, final ComponentInfo info)
   {
      AbstractButton button = createPrevButton(tabGroup);
      if ((button != null) && (info.prevButton == null)		
         && (info.buttonBar != null)) {
         button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
               scrollTabBar(-1, tabGroup, info);
            }
         });
         info.prevButton = button;
         info.buttonBar.add(button);
         decorateBarButton(button);
      }
   }
	
   /**
    * Same rules as insertPrevButton, but a click scrolls forward by half of the visible size.
    */
   private void insertNextButton(final TabGroup tabGroup, final ComponentInfo info)
   {
      AbstractButton button = createNextButton(tabGroup);
      if ((button != null) && (info.nextButton == null) 
         && (info.buttonBar != null)) {
         button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
               scrollTabBar(+1, tabGroup, info);
            }
         });
         info.nextButton = button;
         info.buttonBar.add(button);
         decorateBarButton(button);
      }
   }
	
   /**
    * Swaps the tool bar shown in the button bar. Passing the bar already shown does nothing, and
    * null just removes the current one. The insert index equals the number of scroll buttons
    * present; with both present it is 2, after previous and next and before close. The bar's
    * border is removed and it cannot float.
    */
   private void insertComponentToolBar(JToolBar bar, ComponentInfo info)
   {
      if (info.activeComponentBar == bar)
         return;
      int index = 0;
      if (info.activeComponentBar != null)
         info.buttonBar.remove(info.activeComponentBar);
      info.activeComponentBar = null;
      if (bar == null)
         return;
      if  (info.nextButton != null)
         index++;
      if (info.prevButton != null)
         index++;
      info.activeComponentBar = bar;
      bar.setBorder(null);
      bar.setFloatable(false);
      info.buttonBar.add(bar, index);
   }
	
   /**
    * Moves the viewport by half of the visible extent minus the tab bar's insets. Example: visible
    * width 300 with left and right insets of 2 gives 296 and a step of 148. Going back from x=100
    * gives -48, which is clamped to 0. Moving back when already at 0 returns at once, without
    * updating the buttons.
    */
   private void scrollTabBar(int direction, TabGroup tabGroup,
         ComponentInfo info)
   {
      JScrollPane scrollPane = info.tabBarScrollPane;
      JViewport viewport = scrollPane.getViewport();
      Point position = viewport.getViewPosition();
      Rectangle visibleRect = viewport.getVisibleRect();
      TabGroupTabBar tabBar = info.tabBar;
      Insets insets = tabBar.getInsets();
		
      if (tabBar.isHorizontal()) {
         if ((direction < 0) && (position.getX() == 0))
            return;
         visibleRect.width -= insets.left + insets.right;
         int increment = visibleRect.width / 2;
         position.x += increment * direction;
         if (direction < 0) {
            if (position.x < 0)
               position.x = 0;
         }
         else {
            // Forward limit: with a view 800 wide and a view rectangle 300 wide, max is 500, so
            // the end of the bar never moves past the viewport's right edge.
            Rectangle visRect = viewport.getViewRect();
            Rectangle bounds = viewport.getView().getBounds();
            int max = bounds.width - visRect.width;
            if (position.x > max)
               position.x = max;
         }
      }
      else {
         // Vertical bars follow the same steps on y and height.
         if ((direction < 0) && (position.getY() == 0))
            return;
         visibleRect.height -= insets.top + insets.bottom;
         int increment = visibleRect.height / 2;
         position.y += increment * direction;
         if (direction < 0) {
            if (position.y < 0)
               position.y = 0;
         }
         else {
            Rectangle visRect = viewport.getViewRect();
            Rectangle bounds = viewport.getView().getBounds();
            int max = bounds.height - visRect.height;
            if (position.y > max)
               position.y = max;
         }
      }
      // The buttons are updated after the move, because the new position can change whether each
      // direction can still scroll.
      viewport.setViewPosition(position);
      updateTabBarButtons(tabGroup, info);
   }
	
   /**
    * Returns a fixed 21 pixels, whatever the fonts or contents.
    */
   public int getBarWidth()
   {
      return 21;
   }
	
   /**
    * Scrolling back is possible whenever the position is not at the origin. Scrolling forward is
    * possible while the tab bar's size minus the visible size is larger than the position.
    * Example: bar width 800, visible width 300 and x=500 give a max of 500, which is not greater
    * than 500, so next is disabled.
    */
   private boolean canScrollTabBar(int direction, JScrollPane scrollPane,
         TabGroupTabBar tabBar)
   {
      JViewport viewport = scrollPane.getViewport();
      Point position = viewport.getViewPosition();
      Rectangle visibleRect = viewport.getVisibleRect();
		
      if (tabBar.isHorizontal()) {
         if (direction < 0)
            return (position.getX() != 0);
         Dimension tabSize = tabBar.getSize();
         int max = tabSize.width - visibleRect.width;
         return (max > position.x);
      }
      if (direction < 0)
         return (position.getY() != 0);
      Dimension tabSize = tabBar.getSize();
      int max = tabSize.height - visibleRect.height;
      return (max > position.y);
   }

   /**
    * Subclasses can override this to supply another tab bar; installUI wires up whatever it
    * returns.
    */
   protected TabGroupTabBar createTabBar(TabGroup tabGroup)
   {
      return new TabGroupTabBar();
   }

   /**
    * Subclasses can override this to supply another bar; a null bar means no previous, next or
    * close buttons.
    */
   protected JComponent createButtonBar(TabGroup tabGroup)
   {
      return new TabRightButtonsBar(tabGroup);
   }

   /**
    * Passes a double click on the tab at index to the group.
    */
   void tabDoubleClicked(TabGroup tabGroup, int index)
   {
      tabGroup.tabDoubleClicked(index);
   }

   // ---------------------------------------------------------------------
   // Internal classes
   // ---------------------------------------------------------------------
	
   protected class TabRightButtonsBar extends JPanel
   {
      /**
       * Set on the first setUI call; later calls are ignored, so the panel keeps its first UI even
       * after look-and-feel updates.
       */
      private boolean installed;

      private TabRightButtonsBar(TabGroup tabGroup)
      {
         setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
         // setActive is called with a null tab bar so subclasses can style the button bar while it
         // is being built.
         setActive(tabGroup, null, this);
         setBorder(new EmptyBorder(4,2,1,3)); 
      }
        
      public void setUI(PanelUI ui)
      {
         if (!installed) {
            installed = true;
            super.setUI(ui);
         }
      }
   }

   private static class ToolbarScrollPane extends JScrollPane
   {
      /**
       * Same first-call-only setUI rule as TabRightButtonsBar, here for the tab bar's scroll pane.
       */
      private boolean installed;

      private ToolbarScrollPane(TabGroupTabBar tabButtonBar)
      {
         super(tabButtonBar);
      }

      public void setUI(ScrollPaneUI ui)
      {
         if (!installed) {
            installed = true;
            super.setUI(ui);
         }
      }
   }

   public TabGroupTabBar getTabBar(JComponent c)
   {
      // These getters return null when this UI was never installed on c.
      ComponentInfo info = getComponentInfo(c);
      return (info == null) ? null : info.tabBar;
   }

   public AbstractButton getPreviousButton(JComponent c)
   {
      ComponentInfo info = getComponentInfo(c);
      return (info == null) ? null : info.prevButton;
   }

   public AbstractButton getNextButton(JComponent c)
   {
      ComponentInfo info = getComponentInfo(c);
      return (info == null) ? null : info.nextButton;
   }

   public AbstractButton getCloseButton(JComponent c)
   {
      ComponentInfo info = getComponentInfo(c);
      return (info == null) ? null : info.closeButton;
   }

   static ComponentInfo getComponentInfo(JComponent c)
   {
      // Returns null when no ComponentInfo was stored.
      return (ComponentInfo)c.getClientProperty(COMPONENT_INFO_PROPERTY);
   }

   public static TabGroupTabBar getTabGroupTabBar(TabGroup tabGroup)
   {
      ComponentInfo info = getComponentInfo(tabGroup);
      return (info == null) ? null : info.tabBar;
   }

   // ---------------------------------------------------------------------
   // Button factory
   // ---------------------------------------------------------------------
	
   protected AbstractButton createCloseButton(TabGroup tabGroup)
   {
      return createBarButton("tabgroupclose", tabGroup);
   }

   protected AbstractButton createPrevButton(TabGroup tabGroup) 
   {
      return createBarButton("tabgroupprev", tabGroup);
   }

   protected AbstractButton createNextButton(TabGroup tabGroup)
   {
      return createBarButton("tabgroupnext", tabGroup);
   }
	
   /**
    * Loads name.gif as the main icon, plus optional rollover and disabled variants with an r or d
    * suffix. Example: "tabgroupclose" looks for tabgroupclose.gif, tabgroupcloser.gif and
    * tabgroupclosed.gif. Missing variants are skipped. The button is not focusable, so clicking it
    * leaves focus where it was.
    */
   protected AbstractButton createBarButton(String iconbasename, TabGroup tabGroup)
   {
      ImageIcon icon = getImageIcon(iconbasename + ".gif");
      JButton button = new JButton(icon);
      button.setFocusable(false);
      icon = getImageIcon(iconbasename + "r.gif");
      if (icon != null)
         button.setRolloverIcon(icon);
      icon = getImageIcon(iconbasename + "d.gif");
      if (icon != null)
         button.setDisabledIcon(icon);
      return button;
   }

   protected void decorateBarButton(AbstractButton button)
   {        
   };
	
   protected void installTabComponentContainer(JPanel panel)
   {
   }

   protected void installTabBarScrollPane(JScrollPane scrollPane)
   {
      // With the border removed, the tab bar sits flush in the north panel.
      scrollPane.setBorder(null);
   }

   protected void installNorthPanel(JPanel northPanel)
   {
      // Border in the controlDkShadow color, with insets of 1 on top, left and right and 0 at the
      // bottom.
      northPanel.setBorder(new TopLeftRightBorder(
            UIManager.getColor("controlDkShadow"), new Insets(1, 1, 0, 1)));
   }	

   /**
    * Looks up the image relative to the runtime class first, so a subclass in another package can
    * ship its own images, then relative to TabGroupUI. Returns null when neither has it.
    */
   protected ImageIcon getImageIcon(String name)
   {
      URL url = getClass().getResource(name);
      if (url != null)
         return new ImageIcon(url);
      url = TabGroupUI.class.getResource(name);
      return (url == null) ? null : new ImageIcon(url);
   }

   // ---------------------------------------------------------------------

   static class ComponentInfo
   {
      /**
       * Widgets and listeners for one TabGroup, reached through the client property so the
       * listeners and uninstallUI work on the same objects.
       */
      public JPanel northPanel;
      public JScrollPane tabBarScrollPane;
      public TabGroupTabBar tabBar;
      public JComponent buttonBar;
      public AbstractButton closeButton;
      public AbstractButton prevButton;
      public AbstractButton nextButton;
      /**
       * The selected tab's tool bar currently placed in the button bar, or null.
       */
      public JToolBar activeComponentBar;
      public PropertyChangeListener propertyChangeListener;
      public TabGroup.Listener tabGroupListener;
      /**
       * Always set to null by installUI; uninstallUI uses it to pick how the tab bar's listeners
       * are detached.
       */
      public TabGroupDockingManager dockingManager;
      public DragAndDropManager dragAndDropManager;
      public ComponentListener componentListener;
   }

   /**
    * Steps the selection with wrap-around. With no tabs it returns false. With no selection it
    * selects index 0 whatever the direction. WEST and NORTH_EAST step back, and EAST and
    * SOUTH_EAST step forward. Any other direction leaves newIndex at -1 and returns false with no
    * change. Example: with 4 tabs, index 0 going WEST gives 3, and index 3 going EAST gives 0.
    */
   protected boolean navigateSelectedTab(TabGroup tabGroup, int direction)
   {
      int count = tabGroup.getTabComponentCount();
      if (count == 0)
         return false;
      int index = tabGroup.getSelectedIndex();
      int newIndex = -1;
      if (index == -1)
         newIndex = 0;
      else {
         switch (direction) {
            case SwingConstants.NORTH_EAST :
            case SwingConstants.WEST :
               newIndex = (index == 0) ? count - 1 : index - 1;
               break;
            case SwingConstants.EAST :
            case SwingConstants.SOUTH_EAST :
               newIndex = (index == count - 1) ? 0 : index + 1;
               break;	
         }
      }
      if (newIndex != -1) {
         tabGroup.setSelectedIndex(newIndex);
         return true;
      } 
      else {
         return false;
      }
   }

   boolean requestFocusForVisibleComponent(TabGroup tabGroup)
   {
      // Returns false when no component is selected.
      Component visibleComponent = tabGroup.getSelectedComponent();
      if (visibleComponent == null)
         return false;
      // Try to request focus on the visible component directly.
      if (visibleComponent.isFocusTraversable()) {
         visibleComponent.requestFocus();
         return true;
      } 
      // Otherwise traverse the components in the hierarchy looking for
      // the first one that is focus traversable.
      if ((visibleComponent instanceof JComponent)
         && ((JComponent)visibleComponent).requestDefaultFocus()) {
         return true;
      }
      return false;
   }

   /**
    * Must follow installUI on the same component, because the stored info is read and used
    * directly. It removes listeners, clears the tab bar's group, detaches drag and drop, drops the
    * recorded buttons and tool bar, then removes the keyboard maps.
    */
   public void uninstallUI(JComponent c)
   {
      super.uninstallUI(c);
      uninstallListeners(c);
      ComponentInfo info = getComponentInfo(c);
      TabGroup tabGroup = (TabGroup)c;
      tabGroup.removePropertyChangeListener(info.propertyChangeListener);
      tabGroup.removeListener(info.tabGroupListener);
      if (info.tabBar != null) {
         info.tabBar.setTabGroup(null);
         if (info.dockingManager != null) {
            info.tabBar.removeMouseMotionListener(info.dockingManager);
            info.tabBar.removeMouseListener(info.dockingManager);
            info.tabBar.removeComponentListener(info.componentListener);
         }
         else
            info.dragAndDropManager.attach(null, null);
      }
      // Clearing these lets the next install add new scroll buttons, since insertPrevButton and
      // insertNextButton skip when a button is already recorded.
      info.prevButton = null;
      info.nextButton = null;
      info.activeComponentBar = null;
      uninstallKeyboardActions(tabGroup);		
   }
   
   protected void uninstallListeners(JComponent tabGroup)
   {
      tabGroup.removePropertyChangeListener("GroupFocus", _groupFocusListener);
   }

   /**
    * Paints in this order: background, icon and text, close glyph, border, focus rectangle. Left
    * to right, the icon starts at the left inset and the text follows after the icon-text gap.
    * Right to left, drawing starts at the right inset, the icon is placed leftward, then the gap,
    * then the text width is subtracted so the text ends just before the icon. Font and color are
    * restored before the border is painted.
    */
   public void paintTab(Graphics g, Tab tab, 
         TabGroupTabBar.TabUI tabUI, Rectangle bounds, boolean hasFocus)
   {
      Border border = tab.getBorder();
      TabGroupTabBar tabBar = tab.getTabBar();
      Insets insets = (border == null) 
            ? new Insets(0, 0, 0, 0) : border.getBorderInsets(tabBar);
      Font oldFont = g.getFont();
      g.setFont(tabUI.getFont());
      Color oldColor = g.getColor();
      FontMetrics fm = g.getFontMetrics();
      Dimension size = bounds.getSize();
      paintTabBackground(g, tab, tabUI, bounds, hasFocus);
      g.setColor(tabUI.getForeground());
      String text = tab.getText();
      Icon icon = tab.getIcon();
      boolean emptyText = (text == null) || (text.length() == 0);
      int x = bounds.x + insets.left;
      // Example: bounds y 0, height 24 and insets 2 top and bottom give yCenter = 0+2+(24-4)/2 =
      // 12. A 16-pixel icon then gets yIcon = 12-8+1 = 5.
      int yCenter = bounds.y+insets.top + (size.height - insets.top
              - insets.bottom) / 2;
      boolean leftToRight = tabBar.getComponentOrientation().isLeftToRight();
      boolean displayCloseBtn = tabBar.getTabGroup().getArea().isCloseButtonOnTab();

      int yIcon = (icon != null) 
         ? yCenter - icon.getIconHeight() / 2 + 1 : 0;

      if (leftToRight) {
         if (icon != null) {
            icon.paintIcon(tabBar, g, x, yIcon);
            x += icon.getIconWidth() + tab.getIconTextGap();
         }
      }
      else {
         // Example: bounds x 10, width 120 and right inset 4 start x at 126. A 16-wide icon goes
         // at 110, a gap of 4 moves x to 106, and 50 pixels of text start at 56.
         x = bounds.x + size.width - insets.right; 
         if (icon != null) {
            x -= icon.getIconWidth();
            icon.paintIcon(tabBar, g, x, yIcon);
            x -= tab.getIconTextGap();
         }
         if (!emptyText)
            x -= fm.stringWidth(text);
      }
      if (!emptyText) {
         g.setColor(tabUI.getForeground());
         // The baseline is half an ascent below the center line; with ascent 12 the text is drawn
         // 6 pixels below yCenter.
         int dec = (fm.getAscent() / 2);
         g.drawString(text, x, yCenter+dec);
      }
      if (displayCloseBtn 
          && (tab.getCloseModel()!= null)) {
         paintTabCloseButton(g, tab, tabUI, getTabCloseButtonBounds(tab, bounds));
      }
      g.setColor(oldColor);
      g.setFont(oldFont);
      // The border is drawn after the content so it lies on top. A TabBorder is given the tab
      // itself instead of the tab bar.
      if (border != null) {
         if (border instanceof TabGroupTabBar.TabBorder)
            ((TabGroupTabBar.TabBorder)border).paintTabBorder(tab, g, 
               bounds.x, bounds.y, bounds.width, bounds.height);
         else
            border.paintBorder(tabBar, g, bounds.x, bounds.y, bounds.width, bounds.height);
      }
      // The dashed focus rectangle is drawn only on the selected tab, and only while hasFocus is
      // true.
      if (hasFocus && tab.isSelected())
         paintFocusRect(g, tab, tabUI, bounds);
   }

   protected void paintFocusRect(Graphics g, Tab tab,
         TabGroupTabBar.TabUI tabUI, Rectangle bounds)
   {
      // Starts one pixel inside the top-left corner; width and height shrink by 3 and 2.
      BasicGraphicsUtils.drawDashedRect(g, bounds.x+1, bounds.y+1, bounds.width-3, bounds.height-2);
   }
   
   protected void paintTabBackground(Graphics g, Tab tab,
         TabGroupTabBar.TabUI tabUI, Rectangle bounds, boolean hasFocus)
   {
      // A null background paints nothing, so the tab bar's own background stays visible.
      if (tabUI.getBackground() != null) {
         g.setColor(tabUI.getBackground());
         g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
      }
   }

   /**
    * Draws an X from two-pixel-wide diagonals between offsets 4 and 11 inside the 16x16 box. On
    * rollover it adds a frame that is darker on the bottom and right and lighter on the top and
    * left. When pressed the two colors swap, so the button looks pressed in instead of raised.
    */
   protected void paintTabCloseButton(Graphics g, Tab tab,
         TabGroupTabBar.TabUI tabUI, Rectangle bounds)
   {
      g.setColor(UIManager.getColor("controlText"));
      int x = bounds.x;
      int y = bounds.y;
      g.drawLine(x+4, y+5, x+10, y+11);
      g.drawLine(x+5, y+5, x+11, y+11);
      g.drawLine(x+10, y+5, x+4, y+11);
      g.drawLine(x+11, y+5, x+5, y+11);
      boolean pressed = tab.getCloseModel().isPressed();
      boolean rollover = tab.getCloseModel().isRollover();
      if (pressed || rollover) {
         g.setColor(pressed ? new Color(236, 233, 216) : new Color(113, 111, 100));
         g.drawLine(x+15, y+1, x+15, y+15);
         g.drawLine(x+15, y+15, x, y+15);
         g.setColor(pressed ? new Color(113, 111, 100) : new Color(236, 233, 216));
         g.drawLine(x, y+14, x, y);
         g.drawLine(x, y, x+15, y);
      }
   }
	
   /**
    * Space between the tab text and the close glyph, added to the preferred width when tabs show
    * close buttons.
    */
   protected int getTextCloseButtonGap() 
   {
      return 6;
   }

   protected Dimension getCloseButtonSize() {
      return CLOSE_BUTTON_SIZE;
   }
	
   /**
    * Places the close glyph at the tab's top-right corner, inside the border insets. Example: tab
    * x 100, width 120, right inset 3 and top inset 2 give x = 100+120-16-3 = 201 and y = tab y +
    * 2, with a 16x16 size.
    */
   public Rectangle getTabCloseButtonBounds(Tab tab, 
         java.awt.Rectangle tabBounds)
   {
      Border tabBorder = tab.getTabUI().getBorder();
      Insets insets = (tabBorder == null) 
         ? null : tabBorder.getBorderInsets(tab.getTabBar());
      Dimension btnSize = getCloseButtonSize();
      return new Rectangle(tabBounds.x+tabBounds.width-btnSize.width -
            ((insets == null) ? 0 : insets.right), tabBounds.y +
            ((insets == null) ? 0 : insets.top), btnSize.width, 
            btnSize.height);
   }
   
	/**
	 * Fills a width-by-height rectangle starting at the graphics origin; a null color paints
	 * nothing.
	 */
	public void paintTabBarBackground(Graphics g, Color color, int x, int y,
	      int width, int height)
	{
		if (color != null) {
		   g.setColor(color);
		   g.fillRect(0, 0, width, height);
		}
	}
	
	/**
	 * Falls back to 80x20 when the tab UI has no font, the tab has no component, there is no
	 * toolkit, or the font metrics cannot be obtained. Width is insets + text width + icon width
	 * (plus the gap when there is text) + close gap and close size when tabs show close buttons.
	 * Example: insets 2 on each side, 50 pixels of text, a 16x16 icon, gap 4 and close on tabs
	 * give width 4+50+20+22 = 96. With ascent 12 and descent 3, height is 4+max(15,16) = 20.
	 */
	public Dimension getTabPreferredSize(Tab tab, 
         TabGroupTabBar.TabUI tabUI)
   {
      Border border = tabUI.getBorder();
      TabGroupTabBar tabBar = tab.getTabBar();
      String text = tab.getText();
      Icon icon = tab.getIcon();
      Insets insets = (border == null)
            ? new Insets(0, 0, 0, 0) : border.getBorderInsets(tabBar);
      insets = (insets == null) ? new Insets(0,0,0,0) : insets;

      if (tabUI.getFont() == null)
         return new Dimension(80, 20);

      Component component = tab.getComponent();
      FontMetrics fm;

      try {
         if (component == null)
            return new Dimension(80, 20);
         // getGraphics returns null while the component is not displayable; the toolkit's metrics
         // for the font are used instead.
         Graphics graphics = component.getGraphics();
         if (graphics == null) {
            if (component.getToolkit() == null) {
               return new Dimension(80, 20);
            } else {
                try {
            	        fm = component.getToolkit().getFontMetrics(tabUI.getFont());
                } catch (Exception e) {
                    e.printStackTrace(System.err);
                    return new Dimension(80,20);  
                }
            }
         } else {
            try {
               fm = graphics.getFontMetrics(tabUI.getFont());
            } finally {
               // The graphics context from getGraphics is disposed once the metrics are read.
               graphics.dispose();
            }
         }
      }
      catch (Exception e) {
         // fall back to a default size when no font metrics are available
         return new Dimension(80, 20);
      }

      int iconWidth = 0;
      int iconHeight = 0;
      boolean emptyText = (text == null) || (text.length() == 0);
      if (icon != null) {
         iconWidth = icon.getIconWidth() 
            + ((emptyText) ? 0 : tab.getIconTextGap());
         iconHeight = icon.getIconHeight();		
      }
      
      if (fm == null) {
         return new Dimension(80, 20);
      }
      
      if (tabBar.getTabGroup().getArea().isCloseButtonOnTab())
          iconWidth += getTextCloseButtonGap()+ getCloseButtonSize().width;
      return new Dimension(insets.left + insets.right + 
            ((emptyText) ? 0 : fm.stringWidth(text)) + iconWidth, 
         insets.top + insets.bottom 
          + ((emptyText) ? iconHeight : Math.max(fm.getAscent() + fm.getDescent(), iconHeight)));
   }
   
   protected Icon getCreationTabIcon() 
   {
      // Icon loaded from tabgroupadd.gif through getImageIcon, or null when that image cannot be
      // found.
      return getImageIcon("tabgroupadd.gif");
   }

   /**
    * Installs both input maps from UIManager and the shared action map as the group's UI maps,
    * then installs the area focus policy on the group.
    */
   protected void installKeyboardActions(TabGroup tabGroup)
   {
      InputMap km = getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
      SwingUtilities.replaceUIInputMap(tabGroup, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, km);
      km = getInputMap(JComponent.WHEN_FOCUSED);
      SwingUtilities.replaceUIInputMap(tabGroup, JComponent.WHEN_FOCUSED, km);
      ActionMap am = getActionMap();
      SwingUtilities.replaceUIActionMap(tabGroup, am);
      TabGroupAreaFocusPolicy.install(tabGroup);
   }

   protected void uninstallKeyboardActions(TabGroup tabGroup)
   {
      // Setting null removes the UI action map and both UI input maps installed by
      // installKeyboardActions.
      SwingUtilities.replaceUIActionMap(tabGroup, null);
      SwingUtilities.replaceUIInputMap(tabGroup,
         JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, null);
      SwingUtilities.replaceUIInputMap(tabGroup, JComponent.WHEN_FOCUSED,
            null);
   }

   /**
    * Returns null for any condition other than the two handled here, for example
    * WHEN_IN_FOCUSED_WINDOW.
    */
   InputMap getInputMap(int condition)
   {
      if (condition == JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT) {
         return (InputMap)UIManager.get("TabGroup.ancestorInputMap");
      }
      else if (condition == JComponent.WHEN_FOCUSED) {
         return (InputMap)UIManager.get("TabGroup.focusInputMap");
      }
      return null;
   }

   /**
    * The action map is built once and stored in the look-and-feel defaults, so later calls return
    * the same map instance.
    */
   ActionMap getActionMap()
   {
      ActionMap map = (ActionMap)UIManager.get("TabGroup.actionMap");
      if (map == null) {
         map = createActionMap();
         if (map != null)
            UIManager.getLookAndFeelDefaults().put("TabGroup.actionMap", map);
      }
      return map;
   }

   /**
    * Rebuilds the mappings from scratch. Indexes go from last to first, so when two tabs share a
    * mnemonic the lower index is written last and wins. Example: tabs 1 and 3 both with 'S' leave
    * the map pointing at 1. A mnemonic of 0 or less means the tab has none.
    */
   void updateMnemonics(TabGroup tabGroup)
   {
      resetMnemonics();
      for (int counter = tabGroup.getTabComponentCount() - 1; counter >= 0; counter--) {
         int mnemonic = tabGroup.getTabComponentMnemonicAt(counter);
         if (mnemonic > 0)
            addMnemonic(tabGroup, counter, mnemonic);
      }
   }

   private void resetMnemonics()
   {
      // Before the first mnemonic is added both structures are null, and there is nothing to
      // clear.
      if (mnemonicToIndexMap != null) {
         mnemonicToIndexMap.clear();
         mnemonicInputMap.clear();
      }
   }

   private void addMnemonic(TabGroup tabGroup, int index, int mnemonic)
   {
      if (mnemonicToIndexMap == null)
         initMnemonics(tabGroup);
      // Alt plus the key code triggers "setSelectedIndex", which looks the key code up in
      // mnemonicToIndexMap.
      mnemonicInputMap.put(KeyStroke.getKeyStroke(mnemonic,
         Event.ALT_MASK), "setSelectedIndex");
      mnemonicToIndexMap.put(mnemonic, index);
   }

   private void initMnemonics(TabGroup tabGroup)
   {
      mnemonicToIndexMap = new Hashtable();
      mnemonicInputMap = new InputMapUIResource();
      // The new map is placed in front of the current ancestor map, which becomes its parent.
      mnemonicInputMap.setParent(SwingUtilities.getUIInputMap(tabGroup,
         JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT));
      SwingUtilities.replaceUIInputMap(tabGroup,
         JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, mnemonicInputMap);
   }

   ActionMap createActionMap()
   {
      // Each key in this map is an action name used by the input maps, bound to a shared action
      // instance.
      ActionMap map = new ActionMapUIResource();
      map.put("navigateNext", new NextAction());
      map.put("navigatePrevious", new PreviousAction());
      map.put("navigateRight", new RightAction());
      map.put("navigateLeft", new LeftAction());
      map.put("navigateUp", new UpAction());
      map.put("navigateDown", new DownAction());
      map.put("navigatePageUp", new PageUpAction());
      map.put("navigatePageDown", new PageDownAction());
      map.put("closeVisibleComponent", new CloseActiveAction());
      map.put("requestFocus", new RequestFocusAction());
      map.put("requestFocusForVisibleComponent", new RequestFocusForVisibleAction());
      map.put("setSelectedIndex", new SetSelectedIndexAction());
      return map;
   }

   private static class RightAction extends AbstractAction
   {
      /**
       * Each navigation action takes the group from the event source and casts its UI, so the
       * source must be a TabGroup whose UI is a TabGroupUI.
       */
      public void actionPerformed(ActionEvent e)
      {
         TabGroup pane = (TabGroup)e.getSource();
         TabGroupUI ui = (TabGroupUI)pane.getUI();
         ui.navigateSelectedTab(pane, SwingConstants.EAST);
      }
   }

   private static class LeftAction extends AbstractAction
   {
      public void actionPerformed(ActionEvent e)
      {
         TabGroup pane = (TabGroup)e.getSource();
         TabGroupUI ui = (TabGroupUI)pane.getUI();
         ui.navigateSelectedTab(pane, SwingConstants.WEST);
      }
   }

   private static class UpAction extends AbstractAction
   {
      public void actionPerformed(ActionEvent e)
      {
         TabGroup pane = (TabGroup)e.getSource();
         TabGroupUI ui = (TabGroupUI)pane.getUI();
         ui.navigateSelectedTab(pane, SwingConstants.NORTH);
      }
   }

   private static class DownAction extends AbstractAction
   {
      public void actionPerformed(ActionEvent e)
      {
         TabGroup pane = (TabGroup)e.getSource();
         TabGroupUI ui = (TabGroupUI)pane.getUI();
         ui.navigateSelectedTab(pane, SwingConstants.SOUTH);
      }
   }

   private static class NextAction extends AbstractAction
   {
      public void actionPerformed(ActionEvent e)
      {
         TabGroup pane = (TabGroup)e.getSource();
         TabGroupUI ui = (TabGroupUI)pane.getUI();
         ui.navigateSelectedTab(pane, SwingConstants.NEXT);
      }
   }

   private static class PreviousAction extends AbstractAction
   {
      public void actionPerformed(ActionEvent e)
      {
         TabGroup pane = (TabGroup)e.getSource();
         TabGroupUI ui = (TabGroupUI)pane.getUI();
         ui.navigateSelectedTab(pane, SwingConstants.PREVIOUS);
      }
   }

   private static class PageUpAction extends AbstractAction
   {
      public void actionPerformed(ActionEvent e)
      {
         TabGroup tabGroup = (TabGroup)e.getSource();
         TabGroupUI ui = (TabGroupUI)tabGroup.getUI();
         // Page up steps back one tab, the same way as navigating left.
         ui.navigateSelectedTab(tabGroup, SwingConstants.WEST);
      }
   }

   private static class PageDownAction extends AbstractAction
   {
      public void actionPerformed(ActionEvent e)
      {
         TabGroup tabGroup = (TabGroup)e.getSource();
         TabGroupUI ui = (TabGroupUI)tabGroup.getUI();
         // Page down steps forward one tab, the same way as navigating right.
         ui.navigateSelectedTab(tabGroup, SwingConstants.EAST);
      }
   }

   private static class CloseActiveAction extends AbstractAction
   {
      public void actionPerformed(ActionEvent e)
      {
         TabGroup tabGroup = (TabGroup)e.getSource();
         // Does nothing when no tab is selected.
         if (tabGroup.getSelectedIndex() != -1)
            tabGroup.closeTabComponentAt(tabGroup.getSelectedIndex());
      }
   }

   private static class RequestFocusAction extends AbstractAction
   {
      public RequestFocusAction()
      {
      }

      public void actionPerformed(ActionEvent e)
      {
         TabGroup pane = (TabGroup)e.getSource();
         pane.requestFocus();
      }
   }

   private static class SetSelectedIndexAction extends AbstractAction
   {
      public SetSelectedIndexAction()
      {
      }

      /**
       * Uses the first character of the action command as a key code. Lowercase letters are
       * shifted down by 32 so they match the uppercase key codes; for example 's' (115) becomes
       * 83, 'S'. An unknown key or a disabled tab leaves the selection unchanged.
       */
      public void actionPerformed(ActionEvent e)
      {
         TabGroup pane = (TabGroup)e.getSource();

         if (pane == null)
            return;
         if (!(pane.getUI() instanceof TabGroupUI))
            return;

         TabGroupUI ui = (TabGroupUI)pane.getUI();
         String command = e.getActionCommand();
         if (command != null && command.length() > 0) {
            int mnemonic = (int)e.getActionCommand().charAt(0);
            if (mnemonic >= 'a' && mnemonic <= 'z')
               mnemonic -= 32;
            Integer index = (Integer)ui.mnemonicToIndexMap.get(new Integer(mnemonic));
            if (index != null && pane.isTabComponentEnabledAt(index.intValue()))
               pane.setSelectedIndex(index.intValue());
         }
      }
   }

   private static class RequestFocusForVisibleAction extends AbstractAction
   {
      public RequestFocusForVisibleAction()
      {
         super();
      }

      public void actionPerformed(ActionEvent e)
      {
         TabGroup pane = (TabGroup)e.getSource();
         TabGroupUI ui = (TabGroupUI)pane.getUI();
         ui.requestFocusForVisibleComponent(pane);
      }
   }

   /**
    * Updates buttons on tab bar, disabling them if necessary or enabling else.
    */
   private void updateTabBarButtons(TabGroup tabGroup, ComponentInfo info) {
	   // Works from the tab bar's selected index and visible tab count.
	   TabGroupTabBar tabBar = info.tabBar;
	   int index = tabBar.getSelectedIndex();
	   Container content = tabGroup.getContentPane();
	   // With no visible tab the north panel is removed and everything else is skipped, so the
	   // buttons keep their old states. The panel is added back on the next call that finds a
	   // visible tab.
	   if (tabBar.getVisibleTabCount() == 0) {
		   content.remove(info.northPanel);
		   return;
	   }
	   if (info.northPanel.getParent() == null)
		   content.add(info.northPanel, BorderLayout.NORTH);
	   // Each scroll button is enabled only when canScrollTabBar allows its direction.
	   if (info.prevButton != null)
		   info.prevButton.setEnabled(canScrollTabBar(-1, info.tabBarScrollPane, info.tabBar));
	   if (info.nextButton != null)
		   info.nextButton.setEnabled(canScrollTabBar(+1, info.tabBarScrollPane, info.tabBar));
	   if (info.closeButton != null)
		   info.closeButton.setEnabled(index != -1);
	   // The selected tab's tool bar is shown in the button bar. With no selection, the tool bar
	   // already shown stays in place.
	   if (index != -1)
		   insertComponentToolBar(tabBar.getTab(index).getToolBar(), info);
   }

}
