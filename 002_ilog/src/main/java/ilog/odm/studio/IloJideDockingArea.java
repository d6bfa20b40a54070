/*
 * Builds and runs a studio main window's docking layer on the JIDE docking and action libraries:
 * command bars, one dockable frame per pane in an XML pane description, side-bar buttons,
 * full-screen mode and saved layouts. install must run first: it creates the managers, bars, key
 * bindings and frames, and reads the pane list. layout then loads the initial layout and any saved
 * configuration, records which frames start hidden and attaches frame listeners. Visibility
 * changes flow from application actions through handlers into the docking manager. Frame events
 * flow back out as docking events, view-state events and action refreshes.
 */
package ilog.odm.studio;

import com.jidesoft.action.CommandBar;
import com.jidesoft.action.CommandMenuBar;
import com.jidesoft.action.DefaultDockableBarDockableHolder;
import com.jidesoft.action.DefaultDockableBarHolder;
import com.jidesoft.action.DefaultDockableBarManager;
import com.jidesoft.action.DockableBar;
import com.jidesoft.action.DockableBarManager;
import com.jidesoft.action.DockableBarPopupMenuCustomizer;
import com.jidesoft.docking.DefaultDockingManager;
import com.jidesoft.docking.DockableFrame;
import com.jidesoft.docking.DockingManager;
import com.jidesoft.docking.FrameContainer;
import com.jidesoft.docking.PopupMenuCustomizer;
import com.jidesoft.docking.event.DockableFrameAdapter;
import com.jidesoft.docking.event.DockableFrameEvent;
import com.jidesoft.document.DocumentPane;
import com.jidesoft.swing.ContentContainer;
import com.jidesoft.swing.JideButton;
import com.jidesoft.swing.JideLabel;
import com.jidesoft.swing.JideTabbedPane;
import com.jidesoft.swing.LayoutPersistence;
import com.jidesoft.utils.Base64;
import com.jidesoft.utils.Lm;

import ilog.odm.resource.IloOdmResourceProvider;
import ilog.odm.studio.settings.IloSettings;
import ilog.odm.studio.views.IloStaticView;
import ilog.odm.studio.viewstatesvc.IloViewStateEvent;
import ilog.odm.studio.viewstatesvc.IloViewStateListener;
import ilog.odm.studio.viewstatesvc.IloViewStateService;
import ilog.odm.utils.IloLogger;
import ilog.ui.IloComponentService;
import ilog.views.appframe.IlvAction;
import ilog.views.appframe.event.ActionHandler;
import ilog.views.appframe.event.ApplicationEvent;
import ilog.views.appframe.event.IlvApplicationAdapter;
import ilog.views.appframe.settings.IlvSettingsElement;
import ilog.views.appframe.swing.docking.DockingEvent;
import ilog.views.appframe.swing.docking.DockingListener;
import ilog.views.appframe.swing.util.IlvSwingUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.LayoutManager2;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.MenuElement;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * Glue between the application's action and settings services and the JIDE managers.
 * _paneNodeList, visibilityActions and wasAlwaysHidden are shared by the handlers, listeners and
 * layout code, so install and then layout must run before frames are shown or hidden.
 */
class IloJideDockingArea implements IloDockingArea {

  public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012"; //$NON-NLS-1$

  private IloStudioApplication _application;
  private DockingManager _dockingManager;
  private List<String> wasAlwaysHidden;
  /**
   * Maps a dockable or bar name to the action command that toggles it, so frame events and layout
   * changes can refresh that action's checked state.
   */
  private final Map<String, String> visibilityActions = new HashMap<String, String>();
  private final static String ID = "jide"; //$NON-NLS-1$
  private List<PaneNode> _paneNodeList;

  private JPanel _workspacePanel;

  /**
   * Order matters here: icon-size settings are read before the toolbars are built, bars are
   * created before the layout persistence is set up, and frames are added before installSideBars
   * looks them up by pane.
   */
  public void install(final IloStudioApplication application, JFrame frame) {
    _application = application;
    _application.addApplicationListener(new IlvApplicationAdapter() {
      @Override
      public void applicationClosing(ApplicationEvent event) {
        saveSettings();
        saveLayout("default"); //$NON-NLS-1$
      }

      @Override
      public void documentViewActivated(ApplicationEvent event) {
        super.documentViewActivated(event);
      }

      // Only deactivation is forwarded here; activation reaches view-state listeners through the
      // dockable frame listener and fireFrameActivated.
      @Override
      public void documentViewDeactivated(ApplicationEvent event) {
        Object view = event.getView();
        if (view instanceof IloStaticView)
          fireViewStateEvent(new IloViewStateEvent((IloStaticView) view,
              IloViewStateEvent.State.DEACTIVATED));
      }

    });
    application.addActionHandler(new FullScreenHandler());
    application.addActionHandler(new RestoreDockConfigHandler());
    application.addActionHandler(new ToggleIconSizeHandler());

    Lm.setParent(frame);
    IloComponentService componentService = application.getComponentService();
    _statusBar = componentService.createStatusBar();
    frame.getContentPane().add(_statusBar, BorderLayout.PAGE_END);

    // Load initial settings
    _settings = application.getIloSettingsManager().getSettings(
        "studioApplication", DOCKING_AREA_SETTINGS_ID); //$NON-NLS-1$
    // Keeps the built-in default of large icons when no stored settings exist, and otherwise reads
    // the stored flag with that default as the fallback.
    _useSmallIcons = _settings == null ? _useSmallIcons : _settings
        .getBoolean(ICON_SIZE_SETTINGS_ATTR, _useSmallIcons);

    // 1- Initialize the DockableBarManager and DockingManager

    _barManager = frame instanceof DefaultDockableBarDockableHolder ? ((DefaultDockableBarDockableHolder) frame)
        .getDockableBarManager()
        : frame instanceof DefaultDockableBarHolder ? ((DefaultDockableBarHolder) frame)
            .getDockableBarManager()
            : new DefaultDockableBarManager(frame, frame.getContentPane());
    _barManager.setDockableBarPopupMenuCustomizer(new DockableBarPopupMenuCustomizer() {
      public void customizePopupMenu(final JPopupMenu m, DockableBarManager manager,
          final Component context) {
        customizeBarPopup(m);
      }
    });

    List<JComponent> bars = new ArrayList<JComponent>();

    // Menu bars are always loaded; toolbars only when their settings element has frameBar="true".
    // Any exception stops loading and leaves only the bars built so far.
    try {
      // Load CommandMenuBars
      for (IlvSettingsElement settingsElt : _application.select("menuBar", null)) { //$NON-NLS-1$
        JComponent menu = componentService.createMenuBar();
        Element elt = GetDOMElement(settingsElt);
        componentService.readMenuBar(menu, elt, null, null);
        ensureBarName(frame, menu, elt);
        ensureInitSide(menu, SwingConstants.NORTH);
        bars.add(menu);
      }
      // Load CommandToolBars
      for (IlvSettingsElement settingsElt : _application.select("toolbar", null)) { //$NON-NLS-1$
        if ("true".equalsIgnoreCase(settingsElt.getAttribute("frameBar"))) { //$NON-NLS-1$ //$NON-NLS-2$
          Element elt = GetDOMElement(settingsElt);
          JComponent bar = componentService.createToolBar(false,
              _useSmallIcons ? IloComponentService.IconSize.SIZE_16x16
                  : IloComponentService.IconSize.SIZE_32x32);
          componentService.readToolBar(bar, elt, null, null);
          ensureBarName(frame, bar, settingsElt);
          ensureInitSide(bar, SwingConstants.NORTH);
          bars.add(bar);
        }
      }
    } catch (Exception e1) {
      e1.printStackTrace();
    }

    // Only CommandBar instances are managed. Bars without a key still get docked but are not kept
    // in _bars, so getMainBars and the rearrange lock in layout skip them.
    for (JComponent bar : bars) {
      if (bar instanceof CommandBar) {
        CommandBar cb = (CommandBar) bar;
        if (cb.getKey() != null)
          _bars.put(cb.getKey(), cb);
        _barManager.addDockableBar(cb);
      }
    }

    LayoutPersistence lp = getLayoutPersistence();
    lp.setUsePref(false);
    lp.setProfileKey(PROFILE_NAME);

    _dockableListener = new DockableListener();

    // 2- Initialize the dockables (added to the DockingManager)
    _dockingManager = frame instanceof DefaultDockableBarDockableHolder ? ((DefaultDockableBarDockableHolder) frame)
        .getDockingManager()
        : new DefaultDockingManager(frame, frame.getContentPane());
    // Layout bytes are stored under a settings key chosen by frame type, so a layout saved by a
    // holder frame and one saved by a plain frame never overwrite each other.
    _dockingPaneKey = frame instanceof DefaultDockableBarDockableHolder ? DOCKING_KEY
        : DOCKINGPANE_KEY;

    _dockingManager.setUsePref(false);
    _dockingManager.setProfileKey("ODME"); //$NON-NLS-1$
    _dockingManager.setTabbedPaneCustomizer(new DockingManager.TabbedPaneCustomizer() {
      public void customize(JideTabbedPane tabbedPane) {
        tabbedPane.setOpaque(false);
      }
    });
    _dockingManager.setPopupMenuCustomizer(new PopupMenuCustomizer() {
      public void customizePopupMenu(JPopupMenu popup, DockingManager dockingManager,
          DockableFrame dockableFrame, boolean mutipleSelectionModePane) {
        customizeDockingPopupMenu(popup);
      }
    });

    // The workspace holds a single transparent panel; setMDIComponent puts the document area into
    // that panel's center.
    _dockingManager.getWorkspace().setLayout(new BorderLayout());
    _workspacePanel = new JPanel(new BorderLayout());
    _workspacePanel.setOpaque(false);
    _dockingManager.getWorkspace().setLayout(new BorderLayout());
    _dockingManager.getWorkspace().setOpaque(false);
    _dockingManager.getWorkspace().add(_workspacePanel);

    // Bindings use WHEN_IN_FOCUSED_WINDOW, so the shortcuts fire wherever focus is inside the
    // window. Each one acts on the active frame and does nothing when no frame is active.
    if (_dockingManager.getContentContainer() instanceof JComponent) {
      JComponent jComp = (JComponent) _dockingManager.getContentContainer();
      InputMap inputMap = jComp.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
      KeyStroke keyStroke;

      keyStroke = KeyStroke.getKeyStroke("ctrl shift F4");
      inputMap.put(keyStroke, "closeTab");
      jComp.getActionMap().put("closeTab", new AbstractAction() {
        public void actionPerformed(ActionEvent e) {
          if (_dockingManager.getActiveFrameKey() != null)
            setDockableVisible(_dockingManager.getActiveFrameKey(), false);
        }
      });

      keyStroke = KeyStroke.getKeyStroke("ctrl ENTER");
      inputMap.put(keyStroke, "maximize");
      jComp.getActionMap().put("maximize", new AbstractAction() {
        public void actionPerformed(ActionEvent e) {
          if (_dockingManager.getActiveFrameKey() != null) {
            // Builds a synthetic event carrying the frame's own maximize command, then runs the
            // frame's maximize action as if its title-bar button had been pressed.
            DockableFrame frame = _dockingManager.getFrame(_dockingManager.getActiveFrameKey());
            frame.getMaximizeAction().actionPerformed(
                new ActionEvent(frame, 0,
                (String) frame.getMaximizeAction().getValue(Action.ACTION_COMMAND_KEY)));
          }
        }
      });

      keyStroke = KeyStroke.getKeyStroke("ctrl shift A");
      inputMap.put(keyStroke, "autoHide");
      jComp.getActionMap().put("autoHide", new AbstractAction() {
        public void actionPerformed(ActionEvent e) {
          if (_dockingManager.getActiveFrameKey() != null) {
            DockableFrame frame = _dockingManager.getFrame(_dockingManager.getActiveFrameKey());
            frame.getAutohideAction().actionPerformed(
                new ActionEvent(frame, 0,
                (String) frame.getAutohideAction().getValue(Action.ACTION_COMMAND_KEY)));
          }
        }
      });

      keyStroke = KeyStroke.getKeyStroke("ctrl shift T");
      inputMap.put(keyStroke, "showHideStandardToolbar");
      jComp.getActionMap().put("showHideStandardToolbar", new AbstractAction() {
        public void actionPerformed(ActionEvent e) {
          // Toggles the bar keyed "standard" through the bar manager directly; no application
          // action is refreshed here.
          if (_barManager.getDockableBarContextOf("standard").isHidden()) //$NON-NLS-1$
            _barManager.showDockableBar("standard"); //$NON-NLS-1$
          else
            _barManager.hideDockableBar("standard"); //$NON-NLS-1$
        }
      });

      keyStroke = KeyStroke.getKeyStroke("ctrl shift I");
      inputMap.put(keyStroke, "toggleToolbarSmallIcons");
      jComp.getActionMap().put("toggleToolbarSmallIcons", new AbstractAction() {
        public void actionPerformed(ActionEvent e) {
          setUseSmallIcons(!_useSmallIcons, true);
        }
      });
    }

    // Create one dockable frame per pane defined in the layout description
    _paneNodeList = readPanes(_application.resolveURL("data/jide-layout.xml")); //$NON-NLS-1$
    for (PaneNode node : _paneNodeList) {
      String name = node.getName();
      // A frame gets the pane icon, or the tab icon when the pane has none; with neither, it is
      // built from the name alone.
      final DockableFrame docFrame = node.getIcon() == null && node.getTabIcon() == null ? new DockableFrame(
          name) : new DockableFrame(name, node.getIcon() == null ? node.getTabIcon() : node
          .getIcon());
      docFrame.setFocusCycleRoot(false);
      docFrame.getContentPane().setLayout(new BorderLayout());
      if (node.getComponent() != null)
        frame.getContentPane().add(node.getComponent());
      _dockingManager.addFrame(docFrame);
    }

    installSideBars(frame);
  }

  /**
   * Reads menu and toolbar definitions from a settings element. When exactly one cascaded element
   * exists and it is a DOM element, it is used instead of the wrapper; zero or several cascaded
   * elements fall back to the wrapper itself.
   */
  private static Element GetDOMElement(IlvSettingsElement elt) {
    // Use the single cascaded DOM element if there is one
    if (elt.getCascadedElementCount() == 1) {
      Object obj = elt.getCascadedElement(0);
      return obj instanceof Element ? (Element) obj : elt;
    }
    return elt;
  }

  /**
   * Returns the panes in document order. Groups are read after all panes, so a paneGroup can name
   * panes that appear later in the file. Any parse or read error is printed and the panes read up
   * to that point are returned, possibly none.
   */
  public List<PaneNode> readPanes(URL paneDefinitionURL) {
    List<PaneNode> paneNodeList = new ArrayList<PaneNode>();
    InputStream is = null;
    // /////////////////////////////////////////////////////////
    // /////////// READ THE XML PANESTYLES ////////////
    // /////////////////////////////////////////////////////////
    try {
      DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
      dbf.setValidating(false);
      is = paneDefinitionURL.openStream();
      Document doc = dbf.newDocumentBuilder().parse(is);
      Element stylesElt = getFirstChildElement(doc.getDocumentElement(), "paneStyles"); //$NON-NLS-1$
      NodeList childList = stylesElt.getChildNodes();
      List<Element> paneGroupElts = new ArrayList<Element>();
      for (int iNode = 0; iNode < childList.getLength(); iNode++) {
        Node childNode = childList.item(iNode);
        if (childNode.getNodeType() != Node.ELEMENT_NODE)
          continue;
        Element paneElt = (Element) childNode;
        if (paneElt.getTagName().equals("pane")) {
          PaneNode pane = readDockableFrame(paneElt);
          if (pane != null)
            paneNodeList.add(pane);
        } else if (paneElt.getTagName().equals("paneGroup")) {
          paneGroupElts.add(paneElt);
        }
      }
      // Each group links its member panes back to itself through setGroup; a pane named in two
      // groups keeps the last one.
      for (Element paneGroupElt : paneGroupElts) {
        PaneGroup group = new PaneGroup();
        group.read(paneGroupElt, paneNodeList);
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (is != null) {
        try {
          is.close();
        } catch (Exception e) {
        }
      }
    }
    return paneNodeList;
  }

  protected PaneNode readDockableFrame(Element element) {
    PaneNode paneNode = new PaneNode();
    paneNode.read(element, _application);
    return paneNode;
  }

  /**
   * Checks direct children only, not deeper descendants, and returns the first match or null.
   */
  static Element getFirstChildElement(Element element, String tagname) {
    NodeList children = element.getChildNodes();
    for (int iChild = 0; iChild < children.getLength(); iChild++) {
      Node child = children.item(iChild);
      if (child instanceof Element && ((Element) child).getTagName().equals(tagname))
        return (Element) child;
    }
    return null;
  }

  /**
   * Without a name attribute the bar keeps its default name and key, which leaves it out of the
   * _bars map in install.
   */
  private void ensureBarName(JFrame frame, JComponent bar, Element elt) {
    if (elt.hasAttribute("name")) { //$NON-NLS-1$
      String name = elt.getAttribute("name"); //$NON-NLS-1$
      bar.setName(name);
      if (bar instanceof CommandBar)
        ((CommandBar) bar).setKey(name);
    }
  }

  /**
   * Example: LEADING on a left-to-right bar gives 8 (west); on right-to-left it gives 4 (east).
   * Unknown values keep north (1). Only DockableBar instances take the side.
   */
  private void ensureInitSide(JComponent bar, int orientation) {
    // Bar init sides: 1 north, 2 south, 4 east, 8 west
    int initSide = 1;
    switch (orientation) {
    case SwingConstants.NORTH:
      initSide = 1;
      break;
    case SwingConstants.WEST:
      initSide = 8;
      break;
    case SwingConstants.EAST:
      initSide = 4;
      break;
    case SwingConstants.SOUTH:
      initSide = 2;
      break;
    case SwingConstants.LEADING:
      initSide = bar.getComponentOrientation().isLeftToRight() ? 8 : 4;
      break;
    case SwingConstants.TRAILING:
      initSide = bar.getComponentOrientation().isLeftToRight() ? 4 : 8;
      break;
    }
    if (bar instanceof DockableBar)
      ((DockableBar) bar).getContext().setInitSide(initSide);
  }

  /**
   * Works on a copy of the popup's items so removing entries does not disturb the loop. Rearrange
   * and hide entries are dropped and float is enabled. Every other checkbox is relabelled from the
   * "Menu.<text>.name" resource when that differs from the current text, and lookup errors leave
   * the text as it is.
   */
  private void customizeBarPopup(JPopupMenu menu) {
    IloComponentService componentService = _application.getComponentService();
    List<MenuElement> elts = new ArrayList<MenuElement>(Arrays.asList(menu.getSubElements()));
    JCheckBoxMenuItem cbItem = null;
    for (MenuElement elt : elts) {
      if (elt instanceof JCheckBoxMenuItem) {
        cbItem = (JCheckBoxMenuItem) elt;
        if ("DockableBar.rearrangeable".equals(cbItem.getName())) { //$NON-NLS-1$
          menu.remove(cbItem);
        } else

        if ("DockableBar.floatable".equals(cbItem.getName())) { //$NON-NLS-1$
          cbItem.setEnabled(true);
        } else

        if ("DockableBar.hidable".equals(cbItem.getName())) { //$NON-NLS-1$
          menu.remove(cbItem);
        }

        else {
          // Localize menu entries
          String s = cbItem.getText();
          try {
            String text = s == null ? null : _application.getResourceProvider().getString(
                "Menu." + s + ".name"); //$NON-NLS-1$ //$NON-NLS-2$
            if (text != null && !text.equals(s)) {
              cbItem.setText(text);
              // Only the entry whose text was localized is checked here, so this disable happens
              // only when a resource exists for that bar.
              if (s.equals("decisionStudioMenuBar")) { //$NON-NLS-1$
                cbItem.setEnabled(false);
              }
            }
          } catch (Exception e) {
          }
        }
      }
    }
    // Every bar popup gets the icon-size toggle appended at the end, checked to match the current
    // icon size.
    AbstractButton item = componentService.createMenuItem(true);
    Action iconSizeAction = _application.getAction(TOGGLE_ICON_SIZE_ACTION_CMD);
    IlvAction.SetChecked(iconSizeAction, _useSmallIcons);
    IlvAction.SetAction(item, iconSizeAction, _application);
    menu.add(item);
  }

  /**
   * Takes the float-toggle entry out of every dockable frame's context menu; other entries stay as
   * JIDE builds them.
   */
  private void customizeDockingPopupMenu(JPopupMenu menu) {
    List<MenuElement> elts = new ArrayList<MenuElement>(Arrays.asList(menu.getSubElements()));
    JCheckBoxMenuItem cbItem = null;
    for (MenuElement elt : elts) {
      if (elt instanceof JCheckBoxMenuItem) {
        cbItem = (JCheckBoxMenuItem) elt;
        if ("DockableFrameTitlePane.toggleFloating".equals(cbItem.getName())) //$NON-NLS-1$
          menu.remove(cbItem);
      }
    }
  }

  /**
   * Groups panes that have a sideBarIndex by initSide. Values 1 to 4 (SwingConstants TOP, LEFT,
   * BOTTOM, RIGHT) map to slots 0 to 3. Each list is padded with nulls up to the index, so buttons
   * appear in index order. Example: left panes with indexes 2 and 0 give [A, null, B] and two
   * buttons, A then B. A repeated index keeps the pane read last.
   */
  protected void installSideBars(JFrame frame) {
    ArrayList<PaneNode> paneNodesBySides[] = new ArrayList[4];
    Container sideBars[] = new Container[4];
    for (PaneNode paneNode : _paneNodeList) {
      int index;
      if ((index = paneNode.getSideBarIndex()) >= 0) {
        int side = paneNode.getInitSide() - 1;
        if (paneNodesBySides[side] == null) {
          paneNodesBySides[side] = new ArrayList<PaneNode>();
          sideBars[side] = createSideBar(frame, paneNode.getInitSide());
        }
        ArrayList<PaneNode> nodeList = paneNodesBySides[side];
        while (nodeList.size() <= index)
          nodeList.add(null);
        nodeList.set(index, paneNode);
      }
    }
    for (int iSide = 0; iSide < 4; iSide++) {
      ArrayList<PaneNode> nodeList = paneNodesBySides[iSide];
      if (nodeList != null) {
        Container bar = sideBars[iSide];
        for (PaneNode paneNode : nodeList)
          if (paneNode != null)
            addSideBarButton(bar, paneNode);
      }
    }
  }

  private void addSideBarButton(Container bar, PaneNode paneNode) {
    bar.add(new SideButton(paneNode, _application));
  }

  /**
   * Side bars are not created here; the bar named for the left or bottom side is looked up in the
   * bar manager, so that bar must already be defined among the loaded bars.
   */
  private Container createSideBar(JFrame frame, int side) {
    String barName = side == SwingConstants.LEFT ? "dockingLeftSideBar" : side == SwingConstants.BOTTOM ? "dockingBottomSideBar" : null; //$NON-NLS-1$ //$NON-NLS-2$
    DockableBar bar = _barManager.getDockableBar(barName);
    return bar;
  }

  /**
   * Menu bars are returned as they are; other command bars are wrapped so that callers expecting a
   * JToolBar read and change the real bar's children.
   */
  public Object[] getMainBars() {
    List barList = new ArrayList();
    for (Iterator iterator = _bars.values().iterator(); iterator.hasNext();) {
      JComponent bar = (CommandBar) iterator.next();
      barList
          .add(bar instanceof CommandMenuBar ? bar : bar instanceof CommandBar ? new CommonBarForMenuCompletion(
              (CommandBar) bar)
              : bar);
    }
    return barList.toArray();
  }

  private JComponent _statusBar;

  public IloJideStatusBar getStatusBar() {
    return (IloJideStatusBar) _statusBar;
  }

  /**
   * Handles one show/hide action for one dockable. The same object answers isProcessingAction,
   * runs the toggle and refreshes the action's checked state.
   */
  private class VisibilityHandler implements ActionListener, ActionHandler {
    private final String actionCommand;
    private final String dockableName;

    public VisibilityHandler(String actionCommand, String dockableName) {
      this.actionCommand = actionCommand;
      this.dockableName = dockableName;
    }

    public boolean isProcessingAction(String actionCommand) {
      return this.actionCommand.equals(actionCommand);
    }

    public void actionPerformed(ActionEvent e) {
      // A frame that is autohidden counts as not visible, so triggering the action on an
      // autohidden frame asks to show it.
      final boolean visible = !isVisible();
      // When a view-state service is available, opening and closing go through it; only without
      // one is the frame toggled here directly.
      IloViewStateService viewStateService = _application.getDecisionService().getApplicationContext().getService(IloViewStateService.class);
      if (viewStateService != null) {
        if (visible) {
          viewStateService.openView(dockableName);
        } else {
          viewStateService.closeView(dockableName);
        }
      } else { // fallback: toggle the dockable directly
        setDockableVisible(dockableName, visible);
      }
    }

    public boolean updateAction(Action action) {
      if (actionCommand.equals(action.getValue(Action.ACTION_COMMAND_KEY))) {
        action.setEnabled(true);
        IlvAction.SetChecked(action, isVisible());
        return true;
      }
      return false;
    }

    protected boolean isVisible() {
      final DockableFrame frame = _dockingManager.getFrame(dockableName);
      return frame != null && !frame.getContext().isHidden() && !frame.getContext().isAutohide();
    }

    public String getDockableName() {
      return dockableName;
    }

  }

  /**
   * Reuses the command matching and check refresh of VisibilityHandler but toggles a dockable bar
   * rather than a frame.
   */
  private class BarVisibilityHandler extends VisibilityHandler {

    private BarVisibilityHandler(String actionCommand, String dockableName) {
      super(actionCommand, dockableName);
    }

    public void actionPerformed(ActionEvent e) {
      setDockableBarVisible(getDockableName(), !isVisible());
    }

    protected boolean isVisible() {
      return isDockableBarVisible(getDockableName());
    }

  }

  /**
   * dockableName must name a pane from the layout description when visible is true, since its
   * PaneNode is read. Showing a grouped pane first hides every other pane of its group. Those hide
   * calls queue their own invokeLater tasks before this one, so on the event thread the siblings
   * are hidden before this pane is shown.
   */
  public void setDockableVisible(final String dockableName, final boolean visible) {
    if (visible) {
      PaneNode paneNode = getPaneNode(dockableName);
      PaneGroup group = paneNode.getGroup();
      if (group != null) {
        for (PaneNode otherPaneNode : group.getPanes()) {
          if (!otherPaneNode.getName().equals(dockableName))
            setDockableVisible(otherPaneNode.getName(), false);
        }
      }
    }
    // Apply the change later on the event dispatch thread
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        if (visible) {
          DockableFrame frame = _dockingManager.getFrame(dockableName);
          // Frames that were hidden at layout time, or are autohidden, take the longer path:
          // autohide is toggled off and the frame re-enabled for docking, or the frame is shown.
          // Either way it is then activated and dropped from wasAlwaysHidden, so later shows use
          // the plain path.
          if ((JIDE_FIRST_TIME_VISIBILITY_BUG && wasAlwaysHidden.contains(dockableName))
              || frame.getContext().isAutohide()) {
            if (frame.getContext().isAutohide()) {
              _dockingManager.toggleAutohideState(dockableName);
              frame.setDockable(true);
            } else
              _dockingManager.showFrame(dockableName);
            wasAlwaysHidden.remove(dockableName);
            _dockingManager.activateFrame(dockableName);
          } else if (_dockingManager.getFrame(dockableName).isHidden())
            _dockingManager.showFrame(dockableName);
        } else {
          _dockingManager.hideFrame(dockableName);
        }
      }
    });
  }
  
  /**
   * Unlike VisibilityHandler.isVisible, an autohidden frame counts as visible here, because only
   * the hidden flag is checked.
   */
  public boolean isDockableVisible(String dockableName) {
    DockableFrame dockFrame = getDockableFrame(dockableName);
    return dockFrame != null && !dockFrame.getContext().isHidden();
  }

  /**
   * Returns the first child of the frame's content pane, which is where setDockableComponent puts
   * the view; null for an unknown name or an empty frame.
   */
  public Component getDockableComponent(String dockableName) {
    DockableFrame dockFrame = getDockableFrame(dockableName);
    Container container = dockFrame == null ? null : dockFrame.getContentPane();
    if (container == null || container.getComponentCount() == 0)
      return null;
    return container.getComponent(0);
  }

  public void setMDIComponent(Component c) {
    _workspacePanel.add(c, BorderLayout.CENTER);
  }

  public Component getMDIComponent() {
    Component[] cs = _workspacePanel.getComponents();
    return cs.length > 0 ? cs[0] : null;
  }

  /**
   * Registers a new handler on each call; the map keeps only the latest command per name, while
   * earlier handlers stay registered with the application.
   */
  public void setDockableVisibilityAction(final String dockableName, final String actionCommand) {
    visibilityActions.put(dockableName, actionCommand);
    VisibilityHandler handler = new VisibilityHandler(actionCommand, dockableName);
    _application.addActionHandler(handler);
  }

  /**
   * Fires the activation events directly as well, in addition to any the frame listener sends when
   * JIDE reports the activation.
   */
  public void setDockableActive(String name) {
    if (name != null) {
      _dockingManager.activateFrame(name);
      DockableFrame frame = _dockingManager.getFrame(name);
      if (frame != null)
        fireFrameActivated(frame, true);
    }
  }

  /**
   * Deferred to the event thread like frame visibility, so isDockableBarVisible may still report
   * the old state right after this call.
   */
  public void setDockableBarVisible(final String name, final boolean visible) {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        if (visible)
          _barManager.showDockableBar(name);
        else
          _barManager.hideDockableBar(name);
      }
    });
  }

  public boolean isDockableBarVisible(String name) {
    return !_barManager.getDockableBar(name).isHidden();
  }

  public void setDockableBarVisibilityAction(final String dockableName, final String actionCommand) {
    visibilityActions.put(dockableName, actionCommand);
    BarVisibilityHandler handler = new BarVisibilityHandler(actionCommand, dockableName);
    _application.addActionHandler(handler);
  }

  public String getActiveDockable() {
    return _dockingManager.getActiveFrameKey();
  }

  public void lockUpdate() {
    // TODO: Not yet implemented in IloJideDockingArea.
  }

  public void unlockUpdate() {
    // TODO: Not yet implemented in IloJideDockingArea.
  }

  public void setDockableTitle(String dockableName, String title) {
    _dockingManager.getFrame(dockableName).setTitle(title);
  }

  /**
   * Full-screen state: _configuration is "fullscreen" while active, _savedConfiguration holds the
   * name to return to, and _fullScreenLayout holds the raw layout bytes taken on entry.
   */
  private static final String FULLSCREEN_CONFIGURATION = "fullscreen"; //$NON-NLS-1$
  private String _configuration = "default"; //$NON-NLS-1$
  private String _savedConfiguration;
  private byte[] _fullScreenLayout = null;
  private URL _initialLayoutURL = null;
  public static final String FULL_SCREEN_ACTION_CMD = "ui.window.FullScreen"; //$NON-NLS-1$
  public static final String RESTORE_DOCK_CONFIG_ACTION_CMD = "ui.window.RestoreDockConfig"; //$NON-NLS-1$

  private class FullScreenHandler implements ActionListener, ActionHandler {

    public FullScreenHandler() {
    }

    public boolean isProcessingAction(String actionCommand) {
      return FULL_SCREEN_ACTION_CMD.equals(actionCommand);
    }

    public void actionPerformed(ActionEvent e) {
      toggleFullScreen();
    }

    public boolean updateAction(final Action action) {
      if (FULL_SCREEN_ACTION_CMD.equals(action.getValue(Action.ACTION_COMMAND_KEY))) {
        action.setEnabled(true);
        IlvAction.SetChecked(action, IloJideDockingArea.this.isFullScreenMode());
        return true;
      }
      return false;
    }
  }

  /**
   * Entering saves the current configuration name and raw layout, then autohides every frame.
   * Leaving restores those bytes and the name, but only if bytes were saved. Either way, focus
   * goes back to the active document's last focused component and every visibility action and the
   * full-screen action are refreshed.
   */
  public void toggleFullScreen() {
    if (FULLSCREEN_CONFIGURATION.equals(_configuration)) {
      if (_fullScreenLayout != null) {
        _dockingManager.setLayoutRawData(_fullScreenLayout);
        _fullScreenLayout = null;
        _configuration = _savedConfiguration;
      }
    } else {
      _savedConfiguration = _configuration;
      _fullScreenLayout = _dockingManager.getLayoutRawData();
      _dockingManager.autohideAll();
      _configuration = FULLSCREEN_CONFIGURATION;
    }
    DocumentPane docPane = getDocumentPane();
    if (docPane != null && docPane.getActiveDocument() != null) {
      Component lastFocusedComponent = docPane.getActiveDocument().getLastFocusedComponent();
      if (lastFocusedComponent != null)
        lastFocusedComponent.requestFocusInWindow();
    }
    List<String> allCmds = new ArrayList<String>(visibilityActions.values());
    allCmds.add(FULL_SCREEN_ACTION_CMD);
    _application.updateActions(allCmds);
  }

  /**
   * Finds the document pane only when it is the first component of the workspace panel, as placed
   * there by setMDIComponent.
   */
  private DocumentPane getDocumentPane() {
    Component[] comps = _workspacePanel.getComponents();
    return comps.length > 0 && comps[0] instanceof DocumentPane ? (DocumentPane) comps[0] : null;
  }

  private class RestoreDockConfigHandler implements ActionListener, ActionHandler {

    public RestoreDockConfigHandler() {
    }

    public boolean isProcessingAction(String actionCommand) {
      return RESTORE_DOCK_CONFIG_ACTION_CMD.equals(actionCommand);
    }

    public void actionPerformed(ActionEvent e) {
      restoreDockConfiguration();
    }

    public boolean updateAction(final Action action) {
      if (RESTORE_DOCK_CONFIG_ACTION_CMD.equals(action.getValue(Action.ACTION_COMMAND_KEY))) {
        action.setEnabled(true);
        return true;
      }
      return false;
    }
  }

  public DockableFrame getDockableFrame(String dockableName) {
    return _dockingManager.getFrame(dockableName);
  }

  public Collection<String> getDockableNames() {
    return _dockingManager.getAllFrameNames();
  }

  /**
   * Holder frames keep their own layout persistence; otherwise the bar manager itself is cast to
   * LayoutPersistence. Null before install has created the bar manager.
   */
  private LayoutPersistence getLayoutPersistence() {
    return _barManager == null ? null : _barManager.getRootPaneContainer() instanceof DefaultDockableBarDockableHolder ? ((DefaultDockableBarDockableHolder) _barManager
        .getRootPaneContainer()).getLayoutPersistence()
        : (LayoutPersistence) _barManager;
  }

  /**
   * Each configuration name maps to its own "studioLayout" settings object, obtained through
   * createSettings each time it is needed.
   */
  private IloSettings getSettings(String configuration) {
    return _application.getIloSettingsManager().createSettings("studioLayout", //$NON-NLS-1$
        configuration);
  }

  /**
   * Loads the initial layout from layoutURL. It then tries the saved "default" configuration, then
   * "reset-configuration", and only when neither exists falls back to JIDE defaults and the
   * versionless postLayout. The useUserSettings argument is not read. Exceptions are printed and
   * the rest of the setup still runs.
   */
  public void layout(final URL layoutURL, boolean useUserSettings) {
    LayoutPersistence lp = getLayoutPersistence();
    if (lp != null) {
      try {
        _initialLayoutURL = layoutURL;

        lp.beginLoadLayoutData();
        InputStream is = layoutURL.openStream();
        try {
          lp.loadInitialLayout(is);
        } finally {
          is.close();
        }
        // beginLoadLayoutData was already called above, so loadConfiguration is told not to call
        // it again.
        if (!loadConfiguration("default", false) //$NON-NLS-1$
            && !loadConfiguration("reset-configuration", false)) { //$NON-NLS-1$
          lp.resetToDefault();
          postLayout(null);
        }
        String activeFrameKey = _dockingManager.getActiveFrameKey();
        if (activeFrameKey != null) {
          DockableFrame frame = _dockingManager.getFrame(activeFrameKey);
          if (frame != null) {
            fireFrameActivated(frame, true);
          }
        }
        // When docking is off, the bar manager and every keyed command bar are locked against
        // rearranging and floating, though bar floating is turned back on near the end of this
        // method.
        if (!ALLOW_DOCKING) {
          _barManager.setRearrangable(false);
          _barManager.setFloatable(false);
          for (Iterator iterator = _bars.values().iterator(); iterator.hasNext();) {
            JComponent bar = (CommandBar) iterator.next();
            if (bar instanceof CommandBar) {
              CommandBar commandBar = (CommandBar) bar;
              commandBar.setRearrangable(false);
            }
          }
        }

      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    // Starts a fresh list on every call, so each layout run records again which frames start out
    // hidden.
    wasAlwaysHidden = new ArrayList<String>();
    for (PaneNode node : _paneNodeList) {
      String name = node.getName();
      DockableFrame frame = _dockingManager.getFrame(name);
      if (node.getTitle() != null)
        frame.setTitle(node.getTitle());
      if (node.getTabTitle() != null) {
        frame.setTabTitle(node.getTabTitle());
        frame.setSideTitle(node.getTabTitle());
      }
    }

    _dockingManager.setShowContextMenu(true);
    _dockingManager.setOutlineMode(2);
    _dockingManager.setEasyTabDock(true);
    _dockingManager.setContinuousLayout(true);
    _dockingManager.setFloatable(true);
    _dockingManager.setShowGripper(ALLOW_DOCKING);
    _dockingManager.setRearrangable(ALLOW_DOCKING);

    for (PaneNode node : _paneNodeList) {
      DockableFrame frame = _dockingManager.getFrame(node.getName());
      if (frame.getContext().isHidden())
        wasAlwaysHidden.add(node.getName());
    }
    // Stops frames from being dropped into the central document area.
    _dockingManager.getWorkspace().setAcceptDockableFrame(false);
    // Deferred to the event thread: custom title buttons stored through setUserDockablePaneButton
    // are installed, and the shared listener is removed before being added so a frame never holds
    // it twice when layout runs again. Only then does framesInitialized become true.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        for (PaneNode node : _paneNodeList) {
          String name = node.getName();
          DockableFrame frame = _dockingManager.getFrame(name);
          if (node.getCustomizedActionListener() != null && node.getCustomizedActionIcon() != null) {
            frame.setTitleLabelComponent(new TitlePanel(frame.getTitle(), node
                .getCustomizedActionIcon(), node.getCustomizedActionListener()));
          }
          frame.removeDockableFrameListener(_dockableListener);
          frame.addDockableFrameListener(_dockableListener);
        }
        framesInitialized.set(true);
      }
    });
    _barManager.setFloatable(true);

    // Walks from the workspace up to the content pane, clearing focus-cycle roots and making the
    // named or class-matched docking containers unfocusable, so keyboard focus passes through to
    // the frames' contents.
    Object workspace = _dockingManager.getWorkspace();
    while (workspace != _dockingManager.getRootPaneContainer().getContentPane()) {
      if (((Container) workspace).isFocusCycleRoot())
        ((Container) workspace).setFocusCycleRoot(false);
      if (("MainDockingContainer".equals(((Container) workspace).getName())) || //$NON-NLS-1$
          workspace.getClass().getName().contains("DockedHiddenSlidingContainer")) //$NON-NLS-1$ 
        ((Container) workspace).setFocusable(false);
      else if (workspace.getClass().getName().contains("MainContainer")) //$NON-NLS-1$
        ((Container) workspace).setFocusable(false);
      workspace = ((Container) workspace).getParent();
    }
  }

  /**
   * Activation fires docking event id 100 plus an ACTIVATED view-state event; deactivation fires
   * only id 101.
   */
  private void fireFrameActivated(DockableFrame docFrame, boolean activated) {
    fireDockingEvent(activated ? 100 : 101, docFrame.getKey());
    if (activated) {
      fireViewStateEvent(docFrame, IloViewStateEvent.State.ACTIVATED);
    }
  }

  public boolean isShowInitial() {
    return getDockingManager().isShowInitial();
  }

  public void setShowInitial(boolean showInitial) {
    getDockingManager().setShowInitial(showInitial);
  }

  public void showInitial() {
    getDockingManager().showInitial();
  }

  /**
   * One instance is shared by all frames. It refreshes the frame's toggle action and forwards each
   * change: shown fires id 103 and OPENED, hidden fires 102 and CLOSED, and autohidden fires 102
   * with no view-state event.
   */
  private class DockableListener extends DockableFrameAdapter {
    public void dockableFrameShown(DockableFrameEvent dockableFrameEvent) {
      String name = dockableFrameEvent.getDockableFrame().getKey();
      String actionCommand = visibilityActions.get(name);
      _application.updateAction(actionCommand);
      fireDockingEvent(103, name);
      fireViewStateEvent(dockableFrameEvent.getDockableFrame(), IloViewStateEvent.State.OPENED);
    }

    public void dockableFrameHidden(DockableFrameEvent dockableFrameEvent) {
      String name = dockableFrameEvent.getDockableFrame().getKey();
      String actionCommand = visibilityActions.get(name);
      _application.updateAction(actionCommand);
      fireDockingEvent(102, name);
      fireViewStateEvent(dockableFrameEvent.getDockableFrame(), IloViewStateEvent.State.CLOSED);
    }

    public void dockableFrameAutohidden(DockableFrameEvent event) {
      String name = event.getDockableFrame().getKey();
      String actionCommand = visibilityActions.get(name);
      _application.updateAction(actionCommand);

      // With JIDE_AUTOHIDE_BUG set, autohidden frame names are recorded once each, so
      // dockableFrameDocked can tell when such a frame is docked again.
      if (JIDE_AUTOHIDE_BUG) {
        synchronized (_autoHiddenFrames) {
          if (!_autoHiddenFrames.contains(name))
            _autoHiddenFrames.add(name);
        }
      }

      fireDockingEvent(102, name);
    }

    public void dockableFrameActivated(DockableFrameEvent dockableFrameEvent) {
      fireFrameActivated(dockableFrameEvent.getDockableFrame(), true);
    }

    public void dockableFrameDeactivated(DockableFrameEvent dockableFrameEvent) {
      fireFrameActivated(dockableFrameEvent.getDockableFrame(), false);
    }

    public void dockableFrameDocked(DockableFrameEvent event) {
      String name = event.getDockableFrame().getKey();
      // When a recorded frame is docked again it is forgotten, and the gripper setting is turned
      // off and on so the docking manager applies it afresh. This runs only while docking is
      // allowed, since otherwise the gripper is off.
      if (ALLOW_DOCKING && JIDE_AUTOHIDE_BUG) {
        synchronized (_autoHiddenFrames) {
          if (_autoHiddenFrames.contains(name)) {
            _autoHiddenFrames.remove(name);

            getDockingManager().setShowGripper(false);
            getDockingManager().setShowGripper(true);
          }
        }
      }
    }
  }

  public boolean isFullScreenMode() {
    return FULLSCREEN_CONFIGURATION.equals(_configuration);
  }

  /**
   * Resets to the "default" name and re-runs layout from the initial URL, which itself prefers a
   * saved "default" configuration. Without a URL, it loads "reset-configuration" or the JIDE
   * defaults. The visibility actions are refreshed afterwards.
   */
  public void restoreDockConfiguration() {
    _configuration = "default"; //$NON-NLS-1$
    if (_initialLayoutURL != null) {
      layout(_initialLayoutURL, false);
    } else {
      LayoutPersistence lp = _dockingManager.getRootPaneContainer() instanceof DefaultDockableBarDockableHolder ? ((DefaultDockableBarDockableHolder) _dockingManager
          .getRootPaneContainer()).getLayoutPersistence()
          : _dockingManager;
      lp.beginLoadLayoutData();
      if (!loadConfiguration("reset-configuration", false)) //$NON-NLS-1$
        lp.resetToDefault();
    }
    _application.updateActions(visibilityActions.values());
  }

  private final static String PROFILE_NAME = "powerops"; //$NON-NLS-1$

  /**
   * Returns null when the configuration has no stored layout bytes, which makes loadConfiguration
   * report false.
   */
  private byte[] getUserLayout(String configuration) {
    return getSettings(configuration).getBytes(_dockingPaneKey);
  }

  private DockableListener _dockableListener;

  private final static String DOCKINGPANE_KEY = "dockingpanes"; //$NON-NLS-1$
  private String _dockingPaneKey = DOCKINGPANE_KEY;

  /**
   * Set from the event thread by layout's deferred task and read by setUserDockablePaneButton to
   * pick between storing button parameters and installing them directly.
   */
  private final AtomicBoolean framesInitialized = new AtomicBoolean(false);

  private static final boolean JIDE_FIRST_TIME_VISIBILITY_BUG = true;
  private final List<String> _autoHiddenFrames = new ArrayList<String>();
  private static final boolean JIDE_AUTOHIDE_BUG = true;
  /**
   * Docking stays on unless the DOCKING_PANES system property equals "false", ignoring case; an
   * unset property keeps it on.
   */
  public static final boolean ALLOW_DOCKING = !"false".equalsIgnoreCase(System //$NON-NLS-1$
      .getProperty("DOCKING_PANES")); //$NON-NLS-1$
  public static final boolean ALLOW_FLOATABLE = true;

  private DockableBarManager _barManager;
  private final Map<String, CommandBar> _bars = new HashMap<String, CommandBar>();

  public static final String TOGGLE_ICON_SIZE_ACTION_CMD = "ui.window.ToggleToolbarIconSize"; //$NON-NLS-1$

  static final String DOCKING_KEY = "docking"; //$NON-NLS-1$

  private boolean _useSmallIcons = false;

  private IloSettings _settings;
  private final static String DOCKING_AREA_SETTINGS_ID = "JideDockingArea"; //$NON-NLS-1$
  private final static String ICON_SIZE_SETTINGS_ATTR = "smallIconSize"; //$NON-NLS-1$

  public static final String PROPNAME_BRANDING_LOGO = "Icons.branding.logo"; //$NON-NLS-1$

  public static String DOCKING_LAYOUT_VERSION = "1.0"; //$NON-NLS-1$

  /**
   * Creates the settings object on first save when none could be loaded at install time.
   */
  public void saveSettings() {
    if (_settings == null) {
      _settings = _application.getIloSettingsManager().createSettings(
          "studioApplication", DOCKING_AREA_SETTINGS_ID); //$NON-NLS-1$
    }
    saveSettings(_settings);
  }

  protected void saveSettings(IloSettings settings) {
    _settings.setBoolean(ICON_SIZE_SETTINGS_ATTR, _useSmallIcons);
  }

  /**
   * Attribute holding the version of a docking layout.
   */
  private final static String VERSION_SETTINGS = "version"; //$NON-NLS-1$

  /**
   * Bytes are stored under _dockingPaneKey, with the layout version, in the "studioLayout" settings
   * named by configuration.
   * applicationClosing saves to "default", which is the first configuration layout() tries.
   */
  public void saveLayout(String configuration) {
    LayoutPersistence lp = getLayoutPersistence();
    getSettings(configuration).setString(VERSION_SETTINGS, DOCKING_LAYOUT_VERSION);
    getSettings(configuration).setBytes(_dockingPaneKey, lp.getLayoutRawData());
  }

  /**
   * Writes the version as an attribute and the raw layout as Base64 text wrapped in square
   * brackets, the form loadLayout expects.
   */
  public void saveLayout(Element element) {
    LayoutPersistence lp = getLayoutPersistence();
    element.setAttribute(VERSION_SETTINGS, DOCKING_LAYOUT_VERSION);
    element.appendChild(element.getOwnerDocument().createTextNode(
        "[" + Base64.encodeBytes(lp.getLayoutRawData()) + "]")); //$NON-NLS-1$ //$NON-NLS-2$
  }

  /**
   * Holds a parsed layout between loadLayout and applyLayout so the version travels with the
   * bytes.
   */
  private static class Layout {
    private String _version;
    private byte[] _bytes;

    private Layout(String version, byte[] bytes) {
      _version = version;
      _bytes = bytes;
    }

    public String getVersion() {
      return _version;
    }

    public byte[] getBytes() {
      return _bytes;
    }
  }

  /**
   * The element text is trimmed first, then must start with "[" and end with "]"; the Base64
   * between them is decoded. Any other text throws IllegalArgumentException.
   */
  public Object loadLayout(Element element) {
    String text = getElementText(element);
    if (text.startsWith("[") && text.endsWith("]")) //$NON-NLS-1$ //$NON-NLS-2$
      return new Layout(element.getAttribute(VERSION_SETTINGS), Base64.decode(text.substring(1,
          text.length() - 1)));
    else
      throw new IllegalArgumentException("Invalid docking layout format"); //$NON-NLS-1$
  }

  /**
   * Expects an object returned by loadLayout. Applies the bytes, runs postLayout with the stored
   * version so group and explorer rules hold, then refreshes the visibility actions.
   */
  public void applyLayout(Object layoutObj) {
    Layout layout = (Layout) layoutObj;
    byte[] layoutBytes = layout.getBytes();
    LayoutPersistence lp = getLayoutPersistence();
    lp.beginLoadLayoutData();
    lp.setLayoutRawData(layoutBytes);
    postLayout(layout.getVersion());
    _application.updateActions(visibilityActions.values());

  }

  /**
   * Joins only plain text-node children, skipping elements and other node types, and trims the
   * result; an element with no text gives an empty string.
   */
  static String getElementText(Element element) {
    NodeList list = element.getChildNodes();
    if (list == null)
      return ""; //$NON-NLS-1$
    StringBuffer buffer = new StringBuffer();
    for (int iNode = 0; iNode < list.getLength(); iNode++) {
      Node node = list.item(iNode);
      if (node.getNodeType() == Node.TEXT_NODE)
        buffer.append(((Text) node).getData());
    }
    return buffer.toString().trim();
  }

  /**
   * Returns false, leaving the layout untouched, when no bytes are stored or while full-screen
   * mode is active. Returns true once bytes have been applied and postLayout has run with the
   * stored version.
   */
  public boolean loadConfiguration(String configuration, boolean beginLoadLayout) {
    IloSettings settings = getSettings(configuration);
    if (settings != null) {
      byte[] config = getUserLayout(configuration);
      if (config != null && !FULLSCREEN_CONFIGURATION.equals(_configuration)) {
        // if docking configuration exists
        LayoutPersistence lp = _dockingManager.getRootPaneContainer() instanceof DefaultDockableBarDockableHolder ? ((DefaultDockableBarDockableHolder) _dockingManager
            .getRootPaneContainer()).getLayoutPersistence()
            : _dockingManager;
        if (beginLoadLayout)
          lp.beginLoadLayoutData();
        lp.setLayoutRawData(config);
        postLayout(settings.getString(VERSION_SETTINGS));
        return true;
      }
    }
    return false;
  }

  private boolean matchLayoutVersion(String version, String refVersion) {
    return true;
  }

  /**
   * A null version means the layout came from defaults or an unversioned save, and the view
   * explorer frame is then hidden later on the event thread. For each group, the first non-hidden
   * pane stays and later visible ones are hidden. Example: with B and C of group A, B, C visible,
   * C is hidden.
   */
  private void postLayout(String version) {
    if (version == null) {
      // Hide the view explorer when the layout has no version
      DockableFrame frame = _dockingManager.getFrame("odm.view.ViewExplorer");//$NON-NLS-1$
      if (frame.isVisible()) {
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            _dockingManager.hideFrame("odm.view.ViewExplorer");//$NON-NLS-1$
          }
        });
      }
    }
    List<PaneGroup> groups = new ArrayList<PaneGroup>();
    for (PaneNode node : _paneNodeList) {
      PaneGroup group = node.getGroup();
      if (group != null && !groups.contains(group)) {
        groups.add(group);
        boolean onePaneVisible = false;
        for (PaneNode groupPane : group.getPanes()) {
          DockableFrame frame = _dockingManager.getFrame(groupPane.getName());
          if (!frame.getContext().isHidden()) {
            if (onePaneVisible)
              setDockableVisible(frame.getKey(), false);
            else
              onePaneVisible = true;
          }
        }
      }
    }
  }

  /**
   * Replaces whatever the frame held, so getDockableComponent then returns this component.
   */
  public void setDockableComponent(String name, Component component) {
    Container content = _dockingManager.getFrame(name).getContentPane();
    content.removeAll();
    content.add(component);
  }

  public void applyConfiguration(String configuration) {
  }

  private final List<DockingListener> dockingListeners = new ArrayList<DockingListener>();

  public void addDockingListener(DockingListener listener) {
    dockingListeners.add(listener);
  }

  public void removeDockingListener(DockingListener listener) {
    dockingListeners.remove(listener);
  }

  public void fireDockingEvent(int id, String dockableName) {
    fireDockingEvent(new DockingEvent(id, dockableName));
  }

  /**
   * Listeners are called in registration order on the caller's thread.
   */
  public void fireDockingEvent(DockingEvent event) {
    for (DockingListener dockingListener : dockingListeners)
      dockingListener.dockingEventReceived(event);
  }

  private final List<IloViewStateListener> viewStateListeners = new ArrayList<IloViewStateListener>();

  public void addViewStateListener(IloViewStateListener listener) {
    viewStateListeners.add(listener);
  }

  public void removeViewStateListener(IloViewStateListener listener) {
    viewStateListeners.remove(listener);
  }

  /**
   * Only frames whose first content component is a static view produce a view-state event, and
   * nothing is looked up when no listener is registered.
   */
  protected void fireViewStateEvent(DockableFrame frame, IloViewStateEvent.State state) {
    if (!viewStateListeners.isEmpty()) {
      Component component = getDockableComponent(frame.getKey());
      if (component instanceof IloStaticView)
        fireViewStateEvent(new IloViewStateEvent((IloStaticView) component, state));
    }
  }

  protected void fireViewStateEvent(IloViewStateEvent e) {
    if (viewStateListeners.size() == 1)
      viewStateListeners.get(0).viewStateChange(e);
    else {
      for (IloViewStateListener listener : viewStateListeners)
        listener.viewStateChange(e);
    }
  }

  public DockingManager getDockingManager() {
    return _dockingManager;
  }

  /**
   * Before layout's deferred task has run, the icon and listener are kept on the matching PaneNode
   * for that task to install; afterwards the title panel is replaced at once. Unknown names are
   * ignored.
   */
  public void setUserDockablePaneButton(String name, Icon fixedIcon, ActionListener actionListener) {
    DockableFrame frame = _dockingManager.getFrame(name);
    if (frame != null) {
      if (!framesInitialized.get()) {
        // Save the button parameters for
        // later initialization.
        for (PaneNode node : _paneNodeList) {
          if (name.equals(node.getName())) {
            node.setCustomizedActionIcon(fixedIcon);
            node.setCustomizedActionListener(actionListener);
            break;
          }
        }
      } else {
        frame.setTitleLabelComponent(new TitlePanel(frame.getTitle(), fixedIcon, actionListener));
      }
    }
  }

  public Container getWorkspace() {
    return _workspacePanel;
  }

  /**
   * Frame title replacement: the title text in the center and a non-focusable button with the
   * given icon at the line end, calling the given listener.
   */
  private static class TitlePanel extends JPanel {
    private JLabel label;
    private final Icon icon;
    private final ActionListener actionListener;
    private final JideButton custButton;

    private TitlePanel(String title, Icon fixedIcon, ActionListener actionListener) {
      super(new BorderLayout());
      add(label = new JLabel(title), BorderLayout.CENTER);
      icon = fixedIcon;
      this.actionListener = actionListener;
      setOpaque(false);
      custButton = new JideButton(fixedIcon);
      custButton.addActionListener(actionListener);
      custButton.setFocusable(false);
      add(custButton, BorderLayout.LINE_END);
    }
  }

  /**
   * Holder frame used as the main window: its content container paints the branding logo and its
   * frame containers never take focus.
   */
  public static class Frame extends DefaultDockableBarDockableHolder {
    private LogoContentContainer _logoContainer;

    public Frame() throws HeadlessException {
    }

    public void setVisible(boolean b) {
      super.setVisible(b);

    }

    protected ContentContainer createContentContainer() {
      _logoContainer = new LogoContentContainer();
      return _logoContainer;
    }

    @Override
    protected void validateTree() {
      if (!isVisible()) {
        IloLogger
            .getLogger()
            .fine(
                "validateTree() called while the frame content pane is not visible, ignoring it"); //$NON-NLS-1$
      } else {
        super.validateTree();
      }
    }

    protected DockingManager createDockingManager(Container container) {
      return new DefaultDockingManager(this, container) {
        @Override
        public FrameContainer createFrameContainer() {
          final FrameContainer frameContainer = super.createFrameContainer();
          installTabbedPane(frameContainer);
          frameContainer.setFocusable(false);
          return frameContainer;
        }
      };
    }
  }

  /**
   * Side-bar entry for one pane. Its selected state follows the "check" property of the pane's
   * show/hide action, a mouse press sends that action, and hovering highlights it. Panes on the
   * left or right sides are drawn vertically.
   */
  static class SideButton extends JideLabel {

    private boolean _selected;
    private Border _selectedBorder;
    private Border _unselectedBorder;
    private boolean _highlighted = false;
    private boolean _horizontal;

    SideButton(final PaneNode paneNode, final IloStudioApplication application) {
      Action action = application.getAction(paneNode.getShowHideActionCmd());
      setText(paneNode.getSideTitle());
      setIcon(paneNode.getTabIcon());
      setName(paneNode.getName() + "SideButton"); //$NON-NLS-1$
      // The action must exist for the pane's showHideAction command, since a listener is attached
      // to it here.
      action.addPropertyChangeListener(new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent evt) {
          if ("check".equals(evt.getPropertyName())) //$NON-NLS-1$
            setSelected((Boolean) evt.getNewValue());
        }
      });
      _horizontal = paneNode.getInitSide() == SwingConstants.TOP
          || paneNode.getInitSide() == SwingConstants.BOTTOM;
      setHorizontalAlignment(CENTER);
      if (!_horizontal) {
        setOrientation(VERTICAL);
        setVerticalAlignment(TOP);
        setClockwise(false);
      }
      addMouseListener(new MouseAdapter() {
        public void mousePressed(MouseEvent e) {
          application.sendActionEvent(paneNode.getShowHideActionCmd());
        }

        public void mouseEntered(MouseEvent e) {
          setHightlighted(true);
        }

        public void mouseExited(MouseEvent e) {
          setHightlighted(false);
        }
      });
      EmptyBorder outsideBorder = _horizontal ? new EmptyBorder(0, 0, 0, 4) : new EmptyBorder(5, 0,
          0, 0);
      // Selected and unselected borders share the same outer gap, and the inner line and empty
      // border are both one pixel wide, so selecting changes the outline without changing the
      // size.
      _selectedBorder = new CompoundBorder(outsideBorder, new LineBorder(
          new Color(0, 0, 128), 1));
      _unselectedBorder = new CompoundBorder(outsideBorder, new EmptyBorder(1, 1, 1, 1));
      setBorder(_unselectedBorder);

      setSelected(IlvAction.IsChecked(action));
    }

    public void setHightlighted(boolean set) {
      if (_highlighted != set) {
        _highlighted = set;
        _repaint();
      }
    }

    /**
     * Adds six pixels along the button's main axis: to the width when horizontal, to the height
     * when vertical.
     */
    public Dimension getPreferredSize() {
      Dimension size = super.getPreferredSize();
      if (_horizontal)
        size.width += 6;
      else
        size.height += 6;
      return size;
    }

    /**
     * getBounds is in parent coordinates, so x and y are reset to 0 to repaint the whole button in
     * its own coordinates right away.
     */
    private void _repaint() {
      Rectangle bounds = getBounds();
      bounds.y = 0;
      bounds.x = 0;
      paintImmediately(bounds);
    }

    public void setSelected(boolean selected) {
      if (selected != _selected) {
        _selected = selected;
        setBorder(selected ? _selectedBorder : _unselectedBorder);
        _repaint();
      }
    }

    /**
     * The background is filled only when selected or highlighted: one color set for hover, one for
     * selected, one for both. The label text and icon are painted on top.
     */
    protected void paintComponent(Graphics g) {
      if (_selected || _highlighted) {
        float[] stops = new float[] { 0f, .82f, 1f };
        Color[] colors;
        if (_highlighted) {
          if (_selected)
            colors = new Color[] { new Color(254, 145, 78), new Color(254, 198, 129),
                new Color(254, 209, 140) };
          else
            colors = new Color[] { new Color(255, 243, 203), new Color(255, 215, 156),
                new Color(255, 208, 146) };
        } else
          colors = new Color[] { new Color(255, 212, 139), new Color(255, 180, 95),
              new Color(255, 173, 86) };

        paintGradient(g, stops, colors);
      }
      super.paintComponent(g);
    }

    /**
     * With gradients on, fills inside the insets from the first to the last color, left to right
     * when horizontal or top to bottom when vertical. Otherwise the whole button is filled with
     * its background color.
     */
    private void paintGradient(Graphics g, float[] stops, Color[] colors) {
      if (IlvSwingUtil.IsGradientsOn() && (g instanceof Graphics2D)) {
        Graphics2D g2 = (Graphics2D) g;
        Paint savePaint = g2.getPaint();
        Insets insets = getInsets();

        int w = getWidth() - insets.left - insets.right;
        int h = getHeight() - insets.top - insets.bottom;

        GradientPaint gradientPainter = new GradientPaint(insets.left, insets.top, colors[0],
            _horizontal ? w + insets.left : 0, _horizontal ? 0 : h + insets.top, colors[colors.length - 1]);

        g2.setPaint(gradientPainter);
        g2.fillRect(insets.left, insets.top, w, h);
        g2.setPaint(savePaint);
      } else {
        Color c = getBackground();
        g.setColor(c);
        g.fillRect(0, 0, getWidth(), getHeight());
        setBackground(c);
      }

    }
  }

  private static void installTabbedPane(final JideTabbedPane tabbedPane) {
  }

  /**
   * Content container that draws the branding logo, when the resource provides one, in the
   * top-right corner after its normal painting. Example: width 800 with a 100-pixel icon puts it
   * at x = 698, y = 2.
   */
  private static class LogoContentContainer extends ContentContainer {
    private final int _margin = 2;
    private final ImageIcon _icon = IloOdmResourceProvider.getResourceProvider().getImageIcon(
        PROPNAME_BRANDING_LOGO);

    public boolean imageUpdate(Image img, int infoflags, int x, int y, int w, int h) {
      return super.imageUpdate(img, infoflags, x, y, w, h);
    }

    @Override
    protected void paintComponent(Graphics g) {
      super.paintComponent(g);
      if (_icon != null) {
        _icon.paintIcon(this, g, getWidth() - _icon.getIconWidth() - _margin, _margin);
      }
    }
  }

  /**
   * Prints a component tree for inspection, one line per component with class name and name,
   * indenting four spaces per level.
   */
  private static void printComponent(Component c, String indent) {
    System.out.println(indent + c.getClass().getName() + " [" + c.getName() + "]");
    if (c instanceof Container) {
      indent += "    ";
      for (Component child : ((Container) c).getComponents()) {
        printComponent(child, indent);
      }
    }
  }

  /**
   * One pane from the layout description: identity, titles, icons, the side and index of its
   * side-bar button, its show/hide action, its group, and title-button parameters that may be set
   * before frames are initialized.
   */
  static class PaneNode {

    private Component component;
    private String name;
    private String title;
    private Icon icon;
    private String tabTitle;
    private Icon tabIcon;
    private Icon customizedAction;
    private ActionListener customizedActionListener;
    private int initSide;
    private String showHideActionCmd;
    private String sideTitle;
    private int sideBarIndex;

    public PaneNode() {
    }

    public void read(Element element, IloStudioApplication application) {
      name = element.getAttribute("name"); //$NON-NLS-1$
      // The icon attribute is a resource key resolved through getString before the image is
      // loaded; the tabIcon attribute is used as the image name directly.
      String iconName = element.hasAttribute("icon") ? application.getString(element //$NON-NLS-1$
          .getAttribute("icon")) : null; //$NON-NLS-1$
      icon = iconName == null ? null : application.getImageIcon(iconName);
      iconName = element.hasAttribute("tabIcon") ? element.getAttribute("tabIcon") : null; //$NON-NLS-1$ //$NON-NLS-2$
      tabIcon = iconName == null ? null : application.getImageIcon(iconName);
      if (tabIcon == null)
        tabIcon = icon;

      title = element.getAttribute("title"); //$NON-NLS-1$
      if (title != null && title.length() != 0)
        title = application.getString(title);
      tabTitle = element.getAttribute("title"); //$NON-NLS-1$
      if (tabTitle != null && tabTitle.length() != 0)
        tabTitle = application.getString(tabTitle);
      // Only WEST, SOUTH, EAST and NORTH are recognized, mapped to the SwingConstants side values;
      // any other or missing value leaves -1.
      String initSideStr = element.getAttribute("initSide"); //$NON-NLS-1$
      initSide = -1;
      if (initSideStr != null && initSideStr.length() != 0) {
        if ("WEST".equals(initSideStr)) //$NON-NLS-1$
          initSide = SwingConstants.LEFT;
        else if ("SOUTH".equals(initSideStr)) //$NON-NLS-1$
          initSide = SwingConstants.BOTTOM;
        else if ("EAST".equals(initSideStr)) //$NON-NLS-1$
          initSide = SwingConstants.RIGHT;
        else if ("NORTH".equals(initSideStr)) //$NON-NLS-1$
          initSide = SwingConstants.TOP;
      }
      // Side titles fall back to the tab title when the attribute is missing or empty.
      sideTitle = element.getAttribute("sideTitle"); //$NON-NLS-1$
      if (sideTitle != null && sideTitle.length() != 0)
        sideTitle = application.getString(sideTitle);
      else
        sideTitle = tabTitle;

      // A missing or empty index gives -1, meaning no side-bar button; a non-numeric value throws
      // NumberFormatException, which stops readPanes.
      String sideBarIndexStr = element.getAttribute("sideBarIndex"); //$NON-NLS-1$
      sideBarIndex = sideBarIndexStr == null || sideBarIndexStr.length() == 0 ? -1 : Integer
          .parseInt(sideBarIndexStr);
      showHideActionCmd = element.getAttribute("showHideAction"); //$NON-NLS-1$
    }

    public Component getComponent() {
      return component;
    }

    public String getName() {
      return name;
    }

    public String getTitle() {
      return title;
    }

    public Icon getIcon() {
      return icon;
    }

    public String getTabTitle() {
      return tabTitle;
    }

    public Icon getTabIcon() {
      return tabIcon;
    }

    public Icon getCustomizedActionIcon() {
      return customizedAction;
    }

    public void setCustomizedActionIcon(Icon fixedIcon) {
      customizedAction = fixedIcon;
    }

    public ActionListener getCustomizedActionListener() {
      return customizedActionListener;
    }

    public void setCustomizedActionListener(ActionListener actionListener) {
      customizedActionListener = actionListener;
    }

    public int getInitSide() {
      return initSide;
    }

    public String getShowHideActionCmd() {
      return showHideActionCmd;
    }

    public String getSideTitle() {
      return sideTitle;
    }

    public int getSideBarIndex() {
      return sideBarIndex;
    }

    private PaneGroup _group;

    public void setGroup(PaneGroup group) {
      _group = group;
    }

    public PaneGroup getGroup() {
      return _group;
    }
  }

  /**
   * JToolBar facade over a CommandBar: child access, add and remove all go to the wrapped bar, so
   * code that edits toolbars by index changes the real one.
   */
  static class CommonBarForMenuCompletion extends JToolBar {
    private final CommandBar bar;

    CommonBarForMenuCompletion(CommandBar bar) {
      this.bar = bar;
      setName(bar.getName());
    }

    @Override
    public Component getComponentAtIndex(int i) {
      return bar.getComponentAtIndex(i);
    }

    @Override
    public int getComponentCount() {
      return bar.getComponentCount();
    }

    @Override
    public Component getComponent(int n) {
      return bar.getComponent(n);
    }

    @Override
    public Component add(Component comp, int index) {
      return bar.add(comp, index);
    }

    @Override
    public Component add(Component comp) {
      return bar.add(comp);
    }

    @Override
    public void remove(Component comp) {
      bar.remove(comp);
    }

    @Override
    public void remove(int index) {
      bar.remove(index);
    }

    @Override
    public void revalidate() {
      if (bar != null)
        bar.revalidate();
    }

  }

  /**
   * Members are found with getElementsByTagName, so pane elements at any depth under the group
   * count. Each is matched by name against panes already read, and unknown names are reported on
   * standard error.
   */
  class PaneGroup {
    private List<PaneNode> _panes = new ArrayList<PaneNode>();

    public void read(Element element, List<PaneNode> paneNodeList) {
      NodeList paneEltList = element.getElementsByTagName("pane"); //$NON-NLS-1$
      PaneNode foundPaneNode;
      for (int iNode = 0, count = paneEltList.getLength(); iNode < count; iNode++) {
        Element paneElt = (Element) paneEltList.item(iNode);
        String name = paneElt.getAttribute("name"); //$NON-NLS-1$
        foundPaneNode = null;
        for (PaneNode paneNode : paneNodeList) {
          if (name.equals(paneNode.getName())) {
            foundPaneNode = paneNode;
            foundPaneNode.setGroup(this);
            _panes.add(foundPaneNode);
            break;
          }
        }
        if (foundPaneNode == null)
          System.err.println("Unkown pane node " + name); //$NON-NLS-1$
      }
    }

    public List<PaneNode> getPanes() {
      return _panes;
    }

  }

  private PaneNode getPaneNode(String name) {
    for (PaneNode paneNode : _paneNodeList)
      if (name.equals(paneNode.getName()))
        return paneNode;
    return null;
  }

  /**
   * Does nothing when the size is unchanged. Otherwise every bar except menu bars is resized
   * without an immediate update and has its layout invalidated. When update is true, the parent of
   * the first visible bar is revalidated once for all of them.
   */
  public void setUseSmallIcons(boolean small, boolean update) {
    if (_useSmallIcons != small) {
      _useSmallIcons = small;
      Container barsParent = null;
      IloComponentService componentService = _application.getComponentService();
      for (DockableBar bar : _barManager.getAllDockableBars()) {
        if (!(bar instanceof CommandMenuBar)) {
          componentService.setBarIconSize(bar, small ? IloComponentService.IconSize.SIZE_16x16
              : IloComponentService.IconSize.SIZE_32x32, false);
          LayoutManager layout = bar.getLayout();
          if (barsParent == null && bar.isVisible())
            barsParent = bar.getParent();
          if (layout instanceof LayoutManager2)
            ((LayoutManager2) layout).invalidateLayout(bar);
        }
      }
      if (update && barsParent != null) {
        barsParent.invalidate();
        barsParent.validate();
      }
    }
  }

  /**
   * Serves the icon-size toggle command: runs the switch with an immediate revalidation and keeps
   * the action's check mark equal to the small-icon flag.
   */
  private class ToggleIconSizeHandler implements ActionListener, ActionHandler {
    public ToggleIconSizeHandler() {
    }

    public boolean isProcessingAction(String actionCommand) {
      return TOGGLE_ICON_SIZE_ACTION_CMD.equals(actionCommand);
    }

    public void actionPerformed(ActionEvent e) {
      setUseSmallIcons(!_useSmallIcons, true);
    }

    public boolean updateAction(final Action action) {
      if (TOGGLE_ICON_SIZE_ACTION_CMD.equals(action.getValue(Action.ACTION_COMMAND_KEY))) {
        action.setEnabled(true);
        IlvAction.SetChecked(action, _useSmallIcons);
        return true;
      }
      return false;
    }
  }
}
