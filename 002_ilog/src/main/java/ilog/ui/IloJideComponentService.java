/*
 * Builds the Swing and JIDE widgets that menus, popup menus, toolbars and the status bar are made
 * of, and binds application actions to them. The constructor creates popup menus from the
 * application's "popupMenu" settings and from popup menu definition extensions, and stores each
 * one under an id or name for getPopupMenu and makePopupMenu. addAction picks a menu item, submenu
 * or bar button for an action, gives command-less actions a generated command through a shared
 * handler, and inserts the button. Toolbars are IloCommandBarForJAppFrame instances, which swap
 * plain buttons and separators added by the appframe code for JIDE ones and remember each button's
 * action so icon size can change later. Menu items are connected to the status bar only if
 * createStatusBar ran before addAction.
 */
package ilog.ui;

import com.jidesoft.action.CommandBar;
import com.jidesoft.action.CommandBarSeparator;
import com.jidesoft.action.CommandMenuBar;
import com.jidesoft.swing.JideButton;
import com.jidesoft.swing.JideComboBox;
import com.jidesoft.swing.JideLabel;
import com.jidesoft.swing.JideMenu;
import com.jidesoft.swing.JideSplitButton;
import com.jidesoft.swing.JideToggleButton;

import ilog.odm.service.internal.IloService;
import ilog.odm.studio.IloJideStatusBar;
import ilog.odm.studio.IloStudioApplication;
import ilog.odm.studio.extensions.IloExtensionService;
import ilog.odm.studio.extensions.IloMenuDefinitionExtension;
import ilog.odm.studio.settings.internal.IloMenuSettingsElement;
import ilog.ui.menus.IloMenuCustomizer;
import ilog.views.appframe.IlvAction;
import ilog.views.appframe.event.ActionHandler;
import ilog.views.appframe.settings.IlvSettings;
import ilog.views.appframe.settings.IlvSettingsElement;
import ilog.views.appframe.swing.IlvPopupMenu;
import ilog.views.appframe.swing.IlvToolBar;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.plaf.ComponentUI;

import org.w3c.dom.Element;

/**
 * This implementation of {@link IloComponentService} creates JIDE
 * components: {@link JideButton}, {@link JideToggleButton},
 * {@link JideSplitButton}, {@link JideLabel}, {@link JideComboBox},
 * {@link JideMenu}, {@link CommandMenuBar} and {@link CommandBar}.
 * It also creates {@link IlvPopupMenu} for compatibility with JAppFrame
 * and creates {@link IloJideStatusBar}.
 */
public class IloJideComponentService implements IloComponentService, IloService {
    public static final String COPYRIGHT_NOTICE =
      "Copyright IBM Corporation 2005,2012";

  /**
   * Used for settings lookup, action handler registration, string translation and SetAction calls.
   */
  private final IloStudioApplication _application;
  /**
   * Null until createStatusBar is called; while null, addAction and the form readers get no status
   * bar to connect to.
   */
  private IloJideStatusBar _statusBar;
  /**
   * Created on the first action without a command key and added to the application's action
   * handlers only that once.
   */
  private NullActionHandler _nullActionHandler = null;
  /**
   * Keyed by explicit id, else by settings name, else by a generated "unnamed" name; a later popup
   * with the same key replaces the earlier one here.
   */
  private final Map<String, JPopupMenu> _popupMenus = new HashMap<>();
  /**
   * Appended to "unnamed" so nameless popups get distinct keys: unnamed0, unnamed1, and so on.
   */
  private int _unnamedPopupMenuCount = 0;
  /**
   * Every popup created here is registered with it; startUpdateActions and stopUpdateActions
   * delegate to it.
   */
  private final IloMenuCustomizer _menuCustomizer;

  /**
   * Client property set on the menu bars created by this service.
   */
  public static final String REMOVE_DECO_COMPS_FROM_INDEX =
     "RemoveDecoCompsFromIndex";

    public IloJideComponentService(IloStudioApplication application) {
        _application = application;
        _menuCustomizer = new IloMenuCustomizer(this);
        // The id is null here, so each popup is stored under its element's "name" string.
        for (IlvSettingsElement settingsElt : _application.select("popupMenu",
                                                               null)) {
            createPopupMenu(null, null, settingsElt);
        }
        // Extension popups are created after the settings ones, so an extension popup with the
        // same name replaces a settings popup in the map.
        initializeMenuDefinitionExtensions(application);
    }

    private void initializeMenuDefinitionExtensions(IloStudioApplication application) {
        final List<IloMenuDefinitionExtension> descs = application
                .getApplicationContext()
                .getService(IloExtensionService.class)
                .getExtensions(IloMenuDefinitionExtension.class);
        if (!descs.isEmpty()) {
            // One settings object wraps every extension definition; definitions that are not popup
            // menus are skipped here.
            final IlvSettings settings = new IlvSettings();
            for (final IloMenuDefinitionExtension desc : descs) {
                if (desc.isPopupMenu()) {
                    createPopupMenu(null, null, new IloMenuSettingsElement(
                            settings, desc.getMenuDefinition()));
                }
            }
        }
    }

    public JComponent createToolBar(boolean transparent,
                                    IconSize size) {
        // The size only sets the initial small-icon flag; setBarIconSize can change it later.
        CommandBar commandBar = new IloCommandBarForJAppFrame(size);
        if (transparent) {
            commandBar.setBorderPainted(false);
            commandBar.setPaintBackground(false);
        }
        return commandBar;
    }

    public boolean isToolBar(Component component) {
        // CommandMenuBar is itself a CommandBar, so it is excluded explicitly to keep menu bars
        // from being reported as toolbars.
        return (component instanceof JToolBar) ||
               ((component instanceof CommandBar) &&
                !(component instanceof CommandMenuBar));
    }

    public JComponent createStatusBar() {
        // Each call replaces the stored status bar; later addAction calls and form readers use the
        // newest one.
        return _statusBar = new IloJideStatusBar(_application);
    }

    public AbstractButton createMenuItem(boolean checkable) {
        return checkable ? new JCheckBoxMenuItem() :
                           new JMenuItem();
    }

    public AbstractButton createBarButton(boolean toggle) {
        // JideToggleButton extends JideButton, so the JideButton casts below hold for both kinds;
        // the two client properties make bar buttons show no text.
        Component component = toggle ? new JideToggleButton() :
                                       new JideButton();
        ((JideButton) component).putClientProperty(IlvToolBar.HIDE_BUTTON_TEXT,
                                                   Boolean.TRUE);
        ((JideButton) component).putClientProperty("hideActionText",
                                                   Boolean.TRUE);
        return (AbstractButton) component;
    }

    public AbstractButton createSplitButton(Action action) {
        return (action == null) ? new JideSplitButton() :
                                  new JideSplitButton(action);
    }

    @Override
    public JPopupMenu getSplitButtonPopupMenu(AbstractButton button) {
        // The cast holds only for buttons made by createSplitButton; any other button type throws
        // ClassCastException.
        return ((JideSplitButton) button).getPopupMenu();
    }

    public JPopupMenu createPopupMenu(String id, String settingsId) {
        return createPopupMenu(id, settingsId, null);
    }

    /**
     * With no element the popup reads its settings by settingsId and is named after it; otherwise
     * the element and its "name" string are used. Example: id null, element named "edit" gives key
     * "edit"; an empty name gives key "unnamed0" and leaves the popup's own name unset.
     */
    private JPopupMenu createPopupMenu(String id, String settingsId,
            IlvSettingsElement elt) {
        final IlvPopupMenu popup = new IlvPopupMenu();
        popup.setApplication(getStudioApplication());
        String name;
        if (elt == null) {
            popup.setSettingsName(settingsId);
            name = settingsId;
        } else {
            popup.setSettingsElement(elt);
            name = elt.getString("name");
        }
        if (name == null || name.isEmpty())
            name = "unnamed" + _unnamedPopupMenuCount++;
        else
            popup.setName(name);
        // Registration happens for every popup, named or not, before it is stored.
        _menuCustomizer.registerContainer(popup, null, true);
        _popupMenus.put(id == null ? name : id, popup);
        return popup;
    }

    public JPopupMenu getPopupMenu(String id) {
        // Returns null for an id under which no popup was created.
        return _popupMenus.get(id);
    }

    public Collection<JPopupMenu> getPopupMenus() {
        // Returns the map's live view, so popups created later show up in it.
        return _popupMenus.values();
    }

    public JMenu createMenu() {
        return new JideMenu();
    }

    public JComponent createMenuBar() {
        CommandMenuBar bar = new CommandMenuBar();
        bar.putClientProperty(REMOVE_DECO_COMPS_FROM_INDEX, Boolean.TRUE);
        return bar;
    }

    @Override
    public boolean isMenuBar(Component component) {
        return component instanceof CommandMenuBar;
    }

    @Override
    public boolean isMenu(Component component) {
        return component instanceof JideMenu;
    }

    public boolean isSeparator(Component component) {
        // Class tests are exact, so subclasses of the two separator classes only count if they
        // carry the "_SeparatorTag" property that addSeparator sets.
        return (component.getClass() == CommandBarSeparator.class ||
                component.getClass() == JPopupMenu.Separator.class ||
                component instanceof JComponent &&
                ((JComponent) component).getClientProperty("_SeparatorTag") != null);
    }

    public JComboBox createComboBox() {
        return new JideComboBox();
    }

    public JLabel createLabel(String title) {
        return (title == null) ? new JideLabel() :
                                 new JideLabel(title);
    }

    public JTextField createTextField() {
        return new JTextField();
    }

    @Override
    public JComponent addSeparator(JComponent bar, int index) {
        JComponent separator;
        // CommandBar.addSeparator does not hand back the component here, so the shared detector
        // catches it as the next child added; the lock keeps concurrent callers from reading each
        // other's separator out of the detector's single field.
        synchronized (SEPARATOR_DETECTOR) {
            bar.addContainerListener(SEPARATOR_DETECTOR);
            ((CommandBar) bar).addSeparator();
            separator = SEPARATOR_DETECTOR.getSeparator();
            separator.putClientProperty("_SeparatorTag", Boolean.TRUE);
            bar.removeContainerListener(SEPARATOR_DETECTOR);
            // The separator is first appended, then moved if a different position was asked for.
            // Example: a bar with 5 children and index 2 gets the separator at 5, count becomes 6,
            // 2 differs from 5, so it is removed and re-added at 2; index 5 or -1 leaves it last.
            if (index >= 0 && index != bar.getComponentCount() - 1) {
                bar.remove(separator);
                bar.add(separator, index);
            }
        }
        return separator;
    }

    public AbstractButton addAction(JComponent bar,
                                    Action action,
                                    int index) {
        // The "checkable" property selects a check-box menu item or a toggle bar button.
        final boolean check = IloFormReader.HasBooleanProperty(action, "checkable");
        boolean buttonAdded = false;
        final AbstractButton button;

        final boolean isMenu = bar instanceof JMenu ||
                               bar instanceof JPopupMenu;
        if (isMenu) {
            // An action list in a menu becomes a submenu when "listInSubmenu" is set; otherwise a
            // plain item is appended right away, before SetAction, and the index is not used for
            // it.
            if (IlvAction.IsActionList(action)) {
                button = (IloFormReader.HasBooleanProperty(action, "listInSubmenu")) ?
                                 createMenu() :
                                 createMenuItem(false);
                if (!(button instanceof JMenu)) {
                    bar.add(button);
                    buttonAdded = true;
                }
            } else {
                button = createMenuItem(check);
            }
        } else {
            button = createBarButton(check);
        }
        // Without a command key the button gets no name; the handler instead writes a generated
        // command key into the action.
        String actionCommand = (String) action.getValue(Action.ACTION_COMMAND_KEY);
        if (actionCommand != null) {
           button.setName(actionCommand);
        } else {
            if (_nullActionHandler == null) {
                _nullActionHandler = new NullActionHandler();
                _application.addActionHandler(_nullActionHandler);
            }
            _nullActionHandler.registerNullAction(action);
        }
        // Menu items use the four-argument SetAction and hook into the status bar if one exists;
        // bar buttons get icons, tooltip and accelerator handled here.
        if (isMenu) {
            IlvAction.SetAction(button, action, _application, 0);
            if (_statusBar != null) {
                _statusBar.connectButton(button);
            }
        } else {
            IlvAction.SetAction(button, action, _application);
            // Recording the action lets setUseSmallIcons redo this button's icons later.
            if (bar instanceof IloCommandBarForJAppFrame) {
                ((IloCommandBarForJAppFrame) bar).registerAction(button,
                                                                 action);
            }
            // Bars not built by this service count as small-icon bars, so big icons are applied
            // only on this service's command bars whose size is not SIZE_16x16.
            final boolean useSmallIcons =
                    !(bar instanceof IloCommandBarForJAppFrame) ||
                    ((IloCommandBarForJAppFrame) bar).isUseSmallIcons();
            if (!useSmallIcons) {
                updateButtonIcon(button, action, false);
            }
            // The short description is a resource key, translated by the application before
            // becoming the tooltip.
            String shortDescription = (String) action.getValue(Action.SHORT_DESCRIPTION);
            if (shortDescription != null) {
                shortDescription = _application.getString(shortDescription);
            }
            KeyStroke acceleratorKey = (KeyStroke) action.getValue(Action.ACCELERATOR_KEY);
            // The accelerator fires while the button's window has focus; the shared listener
            // forwards the key event to the button's action listeners.
            if (acceleratorKey != null) {
                button.registerKeyboardAction(ButtonKeyBoardActionListener,
                                              (String) action.getValue(Action.ACTION_COMMAND_KEY),
                                              acceleratorKey,
                                              JComponent.WHEN_IN_FOCUSED_WINDOW);
            }
            if (shortDescription != null) {
                button.setToolTipText(shortDescription);
            }
        }
        // A negative index appends; action-list items added earlier are not added twice.
        if (!buttonAdded) {
            if (index >= 0) {
                bar.add(button, index);
            } else {
                bar.add(button);
            }
        }
        return button;
    }


  /**
   * {@inheritDoc}
   */
  @Override
  public void setBarIconSize(JComponent bar, IconSize size, boolean update) {
      // Bars not made by createToolBar are left unchanged.
      if (bar instanceof IloCommandBarForJAppFrame) {
          final IloCommandBarForJAppFrame barModif = (IloCommandBarForJAppFrame) bar;
          barModif.setUseSmallIcons(size == IconSize.SIZE_16x16, update);
      }
  }

  public void initialize() throws Exception {
  }
  
  public void dispose() {
  }
    
    public synchronized void readMenuBar(JComponent menuBar,
                                         Element element,
                                         ClassLoader classLoader,
                                         ResourceBundle resourceBundle) {
        // A new reader is built per call with the current status bar, so a status bar created
        // afterwards is not seen by earlier reads.
        new IloFormReader(this, _application, _statusBar,
                          classLoader, resourceBundle).readMenuBar(menuBar, element);
    }

    public void readToolBar(JComponent bar,
                            Element element,
                            ClassLoader classLoader,
                            ResourceBundle resourceBundle) {
        new IloFormReader(this, _application, _statusBar,
                          classLoader, resourceBundle).readToolBar(bar, element);
    }

    public void startUpdateActions() {
        // Delegates to the menu customizer's startUpdate; stopUpdateActions makes the matching
        // stopUpdate call.
        _menuCustomizer.startUpdate();
    }

    public void stopUpdateActions() {
        _menuCustomizer.stopUpdate();
    }
    
    /**
     * Row 0 holds small-icon keys and row 1 big-icon keys; columns are normal, highlighted,
     * selected, selected and disabled icons.
     */
    private static final String IconNodeKeys[][] ={
      {"icon", "highlightedIcon", "selectedIcon", "selectedIcon", "unsensitiveIcon"},
      {"bigIcon", "bigHighlightedIcon", "bigSelectedIcon", "bigSelectedIcon", "bigUnsensitiveIcon"},      
    };

  /**
   * Updates the button icons.
   * @param button the button to update
   * @param action the action to use to get the icons
   * @param useSmallIcons true if using small icons
   */
  protected void updateButtonIcon(AbstractButton button, Action action, boolean useSmallIcons) {
      // Row 1 is used only if the big normal icon exists. Example: big icons wanted but the action
      // has no "bigIcon", so iconSize stays 0 and every key comes from the small row, even if big
      // variants exist.
      int iconSize = 0;
      Icon icon = null;
      if (!useSmallIcons) {
          icon = (Icon) action.getValue(IconNodeKeys[1][0]);
          if (icon != null)
              iconSize = 1;
      }
      if (icon == null)
          icon = (Icon) action.getValue(IconNodeKeys[iconSize][0]);
      // The normal icon is always set, possibly to null; the other icons are set only when
      // present, so earlier values stay otherwise.
      button.setIcon(icon);
      icon = (Icon) action.getValue(IconNodeKeys[iconSize][1]);
      if (icon != null) {
          button.setRolloverIcon(icon);
          button.setRolloverSelectedIcon(icon);
      }
      // A selected icon overrides the rollover-selected icon set from the highlighted one just
      // above.
      icon = (Icon) action.getValue(IconNodeKeys[iconSize][2]);
      if (icon != null) {
          button.setSelectedIcon(icon);
          button.setRolloverSelectedIcon(icon);
          button.setPressedIcon(icon);
      }
      icon = (Icon) action.getValue(IconNodeKeys[iconSize][4]);
      if (icon != null) {
          button.setDisabledIcon(icon);
      }
  }

    /**
     * Returns the application.
     *
     * @return the application.
     */
    public IloStudioApplication getStudioApplication() {
        return _application;
    }

    IloMenuCustomizer getMenuCustomizer() {
        return _menuCustomizer;
    }

    // Command bar that replaces the JAppFrame buttons added to it by JIDE buttons
    private class IloCommandBarForJAppFrame extends CommandBar {

      /**
       * The listener is installed on each plain button that addImpl replaces, and mirrors action
       * changes onto the JIDE replacement stored in that button's JIDE_COMPONENT property.
       */
      private IloCommandBarForJAppFrame(IconSize iconSize) {
        super();
        _useSmallIcons = (iconSize == IconSize.SIZE_16x16);
        _buttonListener = new PropertyChangeListener() {
          public void propertyChange(PropertyChangeEvent evt) {
            JComponent src = (JComponent) evt.getSource();
            AbstractButton jideBut = (AbstractButton) src.getClientProperty(JIDE_COMPONENT);
            if (jideBut != null) {
              if ("action".equals(evt.getPropertyName())) {
                Action action = (Action) evt.getNewValue();
                 IlvAction.SetAction(jideBut, action,
                                    _application);
                if (action != null) {
                  // update icons
                  if (!_useSmallIcons) {
                    updateButtonIcon(jideBut, action, false);
                  }
                  registerAction(jideBut, action);
                  String text = (String) action.getValue(Action.NAME);
                  if (text != null) {
                    // A failed translation is ignored, so the untranslated key is kept as text.
                    try {
                      text = getStudioApplication().getString(text);
                    } catch (Exception e) {
                      // ignore
                    }
                  }
                  // Buttons whose action has a small icon show no text, only the icon.
                  jideBut.setText((action.getValue(Action.SMALL_ICON) != null) ?
                                                        null : text);
                } else {
                  // With no action the button is forgotten, so later icon-size changes skip it.
                  unregisterAction(jideBut);
                  jideBut.setText(null);
                }
              } else {
              if ("text".equals(evt.getPropertyName())) {
                }
              }
            }
          }
        };

        // Field initialisers and this flag take effect only after super() returns, so children
        // added during the CommandBar constructor are inserted at their raw index.
        _initialized = true;
      }
      
      protected void setUI(ComponentUI newUI) {
        // Index conversion is off while the UI is replaced, then restored to its previous value.
        boolean oldInit = _initialized;
        _initialized = false;
        super.setUI(newUI);
        _initialized = oldInit;
      }
      
      private void registerAction(AbstractButton button, Action action) {
        _toolbarActions.put(button, action);
      }
      
      private void unregisterAction(AbstractButton button) {
        _toolbarActions.remove(button);
      }
      
      public boolean isUseSmallIcons() {
        return _useSmallIcons;
      }

      /**
       * Recomputes icons for every button with a recorded action; update true also lays the bar
       * out again.
       */
      public void setUseSmallIcons(boolean smallIcons, boolean update) {
        _useSmallIcons = smallIcons;
        for (Map.Entry entry : _toolbarActions.entrySet()) {
          updateButtonIcon((AbstractButton) entry.getKey(),
                           (Action)         entry.getValue(),
                           smallIcons);
        }
        if (update) {
          invalidate();
          validate();
        }
      }

      public Component add(Component comp,
                           int index) {
        Object toAdd = comp;
        // An appended toolbar separator becomes the bar's own separator, and that new last child
        // is returned; one inserted mid-bar becomes a CommandBarSeparator mapped from the
        // original.
        if (toAdd instanceof JToolBar.Separator) {
          if (index < 0 || index == getComponentCount()) {
            addSeparator();
            return getComponent(getComponentCount() - 1);
          } else {
            CommandBarSeparator separator = new CommandBarSeparator();
            _jAppToJideComps.put((Component) toAdd, separator);
            toAdd = separator;
          }
        }
        // Appending at the current count goes through add(Component), so no index conversion
        // happens.
        if (index == getComponentCount()) {
          return add((Component) toAdd);
        }
        return super.add((Component) toAdd, _initialized ? convertRealToCommandBarIndex(index) : index);
      }
      
      /**
       * Subtracts the decoration children (matched by simple class name) that sit before the
       * index. Example: children Gripper, A, B and index 2 give 1, since only the Gripper comes
       * first.
       */
      private int convertRealToCommandBarIndex(int index) {
        final Component[] comps = getComponents();
        int newIndex = index;
        for (int i = 0; i < index && i < comps.length; i++) {
          String classname = comps[i].getClass().getSimpleName();
          if (classname.equals("Chevron") || classname.equals("Gripper") || classname.equals("CommandBarTitleBar"))
            newIndex--;
        }
        return newIndex;
      }

      protected void addImpl(Component comp,
                             Object constraints,
                             int index) {
        // Plain JButtons and JToggleButtons are swapped for JIDE buttons built from their action,
        // or copying text and icon; the original stays outside the bar, gets the property listener
        // and a link to its replacement, and the pair is recorded so removing the original removes
        // the replacement.
        if (((comp instanceof JButton) || (comp instanceof JToggleButton)) &&
            !(comp instanceof JideButton)) {
            final AbstractButton but = (AbstractButton) comp;
          Action action = but.getAction();
          Component component;
          if (action != null) {
            component = (comp instanceof JToggleButton) ?
                            new JideToggleForJAppFrame(action) :
                            new JideButton(action);
          } else {
            component = (comp instanceof JToggleButton) ?
                            new JideToggleForJAppFrame() :
                            new JideButton();
            ((JideButton) component).setText(but.getText());
            ((JideButton) component).setIcon(but.getIcon());
          }
          but.addPropertyChangeListener(_buttonListener);
          but.putClientProperty(JIDE_COMPONENT, component);
          ((JideButton) component).setName(comp.getName());
          ((JideButton) component).setSelected(((AbstractButton) comp).isSelected());
          _jAppToJideComps.put(comp, component);
          comp = component;
        } else {
          // An appended bare JSeparator is replaced by addSeparator's result and the JSeparator
          // itself is never added; the exact-class test keeps the separator addSeparator inserts
          // from re-entering this branch.
          if (comp.getClass() == JSeparator.class &&
              (index < 0 || index == getComponentCount() - 1)) {
              JComponent newSep = IloJideComponentService.this.addSeparator(this, index);
              if (newSep != null) {
                  newSep.setName(comp.getName());
                  _jAppToJideComps.put(comp, newSep);
                  return;
              }
          }
        }
        super.addImpl(comp, constraints, index);
      }

      public void remove(int index) {
        // The map can be null here because super() runs before field initialisers, and the
        // CommandBar constructor may remove children.
        if (_jAppToJideComps != null) {
          Component c = getComponent(index);
          Component jAppComp = null;
          // The lookup is linear over all recorded pairs, matching the child by identity.
          for (Map.Entry<Component, Component> entry :
               _jAppToJideComps.entrySet()) {
            if (entry.getValue() == c) {
              jAppComp = entry.getKey();
              break;
            }
          }
          if (jAppComp != null)
            _jAppToJideComps.remove(jAppComp);
        }
        super.remove(index);
      }

      public void remove(Component comp) {
        // For a recorded original, its replacement is removed instead, and its listener and action
        // record are dropped; unrecorded components are removed directly.
        Component jideComp = (_jAppToJideComps != null) ?
        _jAppToJideComps.remove(comp) : null;
        if (jideComp != null) {
          comp.removePropertyChangeListener(_buttonListener);
          _toolbarActions.remove(jideComp);
        }
      super.remove(jideComp != null ? jideComp : comp);
      }

        /**
         * Maps each original appframe component to the JIDE component that stands in for it in the
         * bar.
         */
        private final Map<Component, Component> _jAppToJideComps =
              new HashMap<Component, Component>();
        private final PropertyChangeListener _buttonListener;
        private final Map<AbstractButton, Action> _toolbarActions =
              new HashMap<AbstractButton, Action>();
        /**
         * Client property key, set on each original button, that holds its JIDE replacement.
         */
        private static final String JIDE_COMPONENT = "JideComponent";

        
        // index conversion in add(Component, int) is skipped during construction and UI installation
        private boolean _initialized = false;
        
        private boolean _useSmallIcons;
    }

  /**
   * Keeps its selected state in step with the action's "check" value; a null or non-Boolean value
   * leaves it unselected.
   */
  private static class JideToggleForJAppFrame extends JideToggleButton {

    private JideToggleForJAppFrame() {
      super();
    }

    private JideToggleForJAppFrame(Action action) {
      super(action);
    }

      @Override
      protected void actionPropertyChanged(Action action,
                                           String propertyName) {
          super.actionPropertyChanged(
                  action, propertyName);
          if ("check".equals(propertyName)) {
              setSelected(Boolean.TRUE.equals(
                      action.getValue("check")));
          }
      }
  }
  
  private static boolean isDockableBar(CommandBar bar) {
    // Rearrangeable bars are skipped by updateCommandBarChevron.
    return bar.isRearrangable();
  }
  
  public static void updateCommandBarChevron(CommandBar bar) {
    if (isDockableBar(bar))
      return;
    boolean containChevron = false;
    // The chevron is found once by a class name containing "Chevron" and cached in the bar's
    // "Chevron" client property, so it can be re-added after being removed.
    Component chevron = (Component) bar.getClientProperty("Chevron");
    if (chevron == null) {
      for (Component c : bar.getComponents()) {
        String classname = c.getClass().getName();
        if (classname.indexOf("Chevron") >= 0) {
          chevron = c;
          bar.putClientProperty("Chevron", chevron);
          break;
        }
      }
    }
    for (Component c : bar.getComponents()) {
      if (c == chevron) {
        containChevron = true;
        break;
      }
    }
    boolean update = false;
    // The chevron is added only while some children are hidden and removed once none are; the bar
    // is relaid out and repainted only when that changes.
    if (bar.getHiddenComponents().length != 0) {
      if (!containChevron) {
        bar.add(chevron);
        update = true;
      }
    } else if (containChevron) {
      bar.remove(chevron);
      update = true;
    }
    if (update) {
      bar.revalidate();
      bar.repaint();
    }
  }

    /**
     * Keeps only the last child added to a container it listens to; removals are ignored.
     */
    private static class SeparatorDectector implements ContainerListener {
      public void componentAdded(ContainerEvent e) {
        separator = (JComponent) e.getChild();
      }

      public void componentRemoved(ContainerEvent e) {
      }

      public JComponent getSeparator() {
        return separator;
      }

      private JComponent separator;
    }

    /**
     * Shared by every service instance; addSeparator locks on it for the whole detect-and-read
     * sequence.
     */
    private static final SeparatorDectector SEPARATOR_DETECTOR =
            new SeparatorDectector();

    /**
     * Serves the generated commands of actions that had none, dispatching each event to the action
     * registered under its command; unknown commands are ignored.
     */
    private static class NullActionHandler implements ActionHandler {

    public void actionPerformed(ActionEvent e) {
      Action action = _nullActions.get(e.getActionCommand());
      if (action != null) {
        action.actionPerformed(e);
      }
    }

      @Override
    public boolean isProcessingAction(String actionCommand) {
        return _nullActions.containsKey(actionCommand);
    }

    public boolean updateAction(Action action) {
        // The value search is linear over all registered actions.
        return _nullActions.containsValue(action);
    }

    public void registerNullAction(Action action) {
      // The counter is pre-incremented, so keys are the prefix followed by 1, 2, and so on. The
      // key is written into the action, so adding the same action again names the button with that
      // key instead of registering it twice.
      String key = NULL_ACTION_COMMAND_PREFIX + (++_nullActionCount);
      action.putValue(Action.ACTION_COMMAND_KEY, key);
      _nullActions.put(key, action);
    }

    private int _nullActionCount = 0;
    private final Map<String, Action> _nullActions = new HashMap<String, Action>();    
  }

  /**
   * Prefix for the commands of which actions have no command key.
   */
  public static final String NULL_ACTION_COMMAND_PREFIX =
          "NullActionCommandFix";

  /**
   * Hands the key event, unchanged, to every action listener of the source button; sources that
   * are not buttons are ignored.
   */
  private static ActionListener ButtonKeyBoardActionListener = new ActionListener() {
    public void actionPerformed(ActionEvent e) {
      if (e.getSource() instanceof AbstractButton) {
        AbstractButton button = (AbstractButton) e.getSource();
        ActionListener[] listeners = button.getActionListeners();
        for (ActionListener listener : listeners) {
          listener.actionPerformed(e);
        }
      }
    }
  };

  @Override
  public JPopupMenu makePopupMenu(String id) {
      // Only looks up popups created earlier and returns null for unknown ids.
      return getPopupMenu(id);
  }

  @Override
  public JToolBar makeToolbar(String id) {
      // Builds a fresh appframe toolbar each call, not a CommandBar; isToolBar still reports it as
      // a toolbar.
      final IlvToolBar toolbar = new IlvToolBar();
      toolbar.setSettingsName(id);
      toolbar.setApplication(_application);
      return toolbar;
  }
}
