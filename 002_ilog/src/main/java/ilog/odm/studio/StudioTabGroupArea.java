/*
 * Customizes a tab group area around one shared home panel that shows the scenario explorer page.
 * When no tab is open, the home panel fills the empty component. When the user asks for a new tab,
 * createTabAt moves that same panel into the tab and sets _selectingView, and the explorer tree
 * listener removes the tab once a view has opened. Tab events add new components to the zoom
 * manager and toggle full screen. Subclasses supply the application.
 */
package ilog.odm.studio;

import ilog.odm.studio.docview.IloHomePanel;
import ilog.odm.studio.docview.IloScenarioExplorerView;
import ilog.odm.studio.docview.IloScenarioViewDocument;
import ilog.odm.studio.swing.IloScenarioExplorerTree;
import ilog.odm.studio.swing.zoom.IloZoomManager;
import ilog.odm.studio.views.IloScenarioView;
import ilog.powerops.swing.tabgroup.TabGroup;
import ilog.powerops.swing.tabgroup.TabGroupArea;
import ilog.views.appframe.docview.IlvDocument;
import ilog.views.appframe.event.ApplicationEvent;
import ilog.views.appframe.event.ApplicationListener;
import ilog.views.powerops.appframe.TabGroupContainerTemplate;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.MenuElement;

import org.w3c.dom.Element;

/**
 * TabGroupArea with Studio specific customization
 */
abstract class StudioTabGroupArea extends TabGroupArea
{
    private JPanel _emptyComponent;
    private IloHomePanel _homePanel;
    /**
     * Set by createTabAt and cleared when the home panel's tab is reported closed. While it is
     * true, explorer tree events open and close a batch of tab changes.
     */
    private boolean _selectingView = false;

    private final static String HOME_PANEL_VIEW_ID = "HomePanel";

    public StudioTabGroupArea(final IloStudioApplication studioApplication)
    {
        // If the explorer view already exists, the home page is built now. Otherwise a one-shot
        // listener waits for SCENARIO_EXPLORER_VIEW_INITIALIZED and removes itself before building
        // the page, so the page is created once.
        if (studioApplication.getCurrentExplorerView() != null)
            setExplorerView(studioApplication.getCurrentExplorerView());
        else
            studioApplication.addApplicationListener(new ApplicationListener() {
                public void applicationEventReceived(ApplicationEvent event) {
                    if (event.getID() == IloStudioApplication.SCENARIO_EXPLORER_VIEW_INITIALIZED) {
                        studioApplication.removeApplicationListener(this);
                        setExplorerView((IloScenarioExplorerView)event.getView());
                    }
                }
            });
        setUserTabCreationEnabled(true);

        // Key mapper for persistence
        setComponentKeyMapper(new TabGroupArea.ComponentKeyMapper()
        {
            public Object getComponentKey(Component c) {
                return getScenarioViewKey(c);
            }

            public Object readComponentKey(Element element) {
                // Keys are produced for components, but nothing is read from or written to the XML
                // element.
                return null;
            }

            public boolean writeComponentKey(Element element, Object key) {
                return false;
            }
        });

        // Contribute to zoom manager when a view is added
        addListener(new TabGroup.Listener()
        {
            public void tabGroupChanged(TabGroup.Event event)
            {
                if ("PaneAdded".equals(event.getID()))
                {
                    IloZoomManager zoomManager = getApplication().getZoomManager();
                    zoomManager.addComponent(event.getTabGroup().getTabComponentAt(event.getIndex()));
                }
                else if ("TabDoubleClicked".equals(event.getID()))
                {
                    getApplication().getDockingArea().toggleFullScreen();
                }
                else if ("TabComponentClosed".equals(event.getID()) &&
                         event.getComponent() == _homePanel)
                {
                    // Closing the home panel's tab ends the selection and lets the user create a
                    // tab again, undoing what createTabAt set.
                    _selectingView = false;
                    setUserTabCreationEnabled(true);
                }
            }
        });
    }

    /**
     * Builds the explorer's home page and, if an explorer tree is found in it, makes opening a
     * view bracket the change: OpeningView starts applying changes, and ViewOpened removes the
     * home tab and then stops. Both steps act only while _selectingView is true.
     */
    private void setExplorerView(IloScenarioExplorerView explorerView)
    {
        IloHomePanel.Page page = explorerView.createHomePanelPage();
        final IloScenarioExplorerTree tree = findComponent(page.getContentPane(), IloScenarioExplorerTree.class);
        if (tree != null)
        {
            tree.addExplorerTreeListener(new IloScenarioExplorerTree.ExplorerTreeListener()
            {
                public void explorerTreeEvent(IloScenarioExplorerTree.ExplorerTreeEvent event) {
                    if (event.getId() == "OpeningView")
                    {
                        if (_selectingView)
                            startApplyingChanges();
                    }
                    else if (event.getId() == "ViewOpened")
                    {
                        if (_selectingView)
                        {
                            removeTabCreationTab();
                            stopApplyingChanges();
                        }
                    }
                }
            });
        }
        ensureHomePanel().selectPage(page);
    }

    /**
     * Depth-first search that returns the first component assignable to componentClass, or null; c
     * must be non-null because its class is read first. A scroll pane is searched only through its
     * viewport view, and a menu element through its component and then its sub-elements. The
     * scroll pane test must stay ahead of the Container branch, since a JScrollPane is also a
     * Container.
     */
    private static <T extends Component> T findComponent(Component c, Class<T> componentClass)
    {
        if (componentClass.isAssignableFrom(c.getClass()))
            return componentClass.cast(c);
        else if (c instanceof JScrollPane)
            return findComponent(((JScrollPane)c).getViewport().getView(), componentClass);
        else if (c instanceof MenuElement)
        {
            MenuElement me = (MenuElement)c;
            if (componentClass.isAssignableFrom(me.getComponent().getClass()))
                return componentClass.cast(me.getComponent());
            else
                for (MenuElement sub : me.getSubElements())
                {
                    T subResult = findComponent(sub.getComponent(), componentClass);
                    if (subResult != null)
                        return subResult;
                }
        }
        else if (c instanceof Container)
        {
            for (Component sub : ((Container)c).getComponents())
            {
                T subResult = findComponent(sub, componentClass);
                if (subResult != null)
                    return subResult;
            }
        }

        return null;
    }

    protected String getString(String key)
    {
        return getApplication().getResourceProvider().getString(key);
    }

    protected Icon getIcon(String path)
    {
        return getApplication().getResourceProvider().getImageIcon(path);
    }

    protected TabGroup createTabGroup()
    {
        TabGroup tabGroup = super.createTabGroup();

        // Bound under WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, so ctrl ENTER toggles full screen while
        // focus is anywhere inside this tab group, just as a tab double-click does.
        KeyStroke ks = KeyStroke.getKeyStroke("ctrl ENTER");
        tabGroup.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(ks, "toggleFullScreen");
        tabGroup.getActionMap().put("toggleFullScreen", new AbstractAction()
        {
            public void actionPerformed(ActionEvent e) {
                getApplication().getDockingArea().toggleFullScreen();
            }
        });

        return tabGroup;
    }

    protected Component createEmptyComponent()
    {
        _emptyComponent = new JPanel(new BorderLayout());
        _emptyComponent.add(ensureHomePanel(), BorderLayout.CENTER);
        return _emptyComponent;
    }

    protected void emptyComponentDisplayed(TabGroup tabGroup, Component emptyComponent,
                                           boolean displayed)
    {
        // When the empty component reappears, the home panel may still sit in a tab, so it is
        // moved back here. Adding it removes it from its previous Swing parent.
        if (displayed && _homePanel != null && _homePanel.getParent() != _emptyComponent)
            _emptyComponent.add(_homePanel, BorderLayout.CENTER);

        // The banner is shown when the empty component is displayed.
        if (displayed && _homePanel != null)
            _homePanel.showBanner(true);
    }

    public void createTabAt(TabGroup tabGroup, int index)
    {
        TabGroup.ComponentStyles styles = new TabGroup.ComponentStyles(
            getString("HomePanel.ExplorerViewPage.title"), null, null, false);

        // Marks a selection in progress and disables user tab creation, so no second creation tab
        // is offered while this one is open. The banner is hidden while the panel sits in a tab.
        _selectingView = true;
        setUserTabCreationEnabled(false);

        IloHomePanel panel = ensureHomePanel();
        panel.showBanner(false);
        tabGroup.addTabComponentAt(index, panel, styles);
    }

    private boolean removeTabCreationTab()
    {
        // Returns false when the home panel is in no tab group or its tab index is not found.
        // Otherwise it removes the home tab and returns true.
        TabGroup tabGroup = getTabGroup(_homePanel);
        if (tabGroup == null) return false;

        int index = tabGroup.getIndexOfTabComponent(_homePanel);
        if (index == -1) return false;

        tabGroup.removeTabComponentAt(index);

        return true;
    }

    protected abstract IloStudioApplication getApplication();

    private IloHomePanel ensureHomePanel()
    {
        // Created lazily and registered with the application once; createEmptyComponent,
        // setExplorerView and createTabAt all share this single instance.
        if (_homePanel == null) {
            _homePanel = new IloHomePanel() {
                // Returns the nearest TabGroup ancestor, so the tab group rather than the panel
                // takes focus; with no such ancestor, the inherited container is used.
                protected Container getFocusContainer() {
                    // Override so that the containing TabGroup is focused
                    // instead of the home panel component
                    for (Container c = getParent(); c != null; c = c.getParent())
                        if (c instanceof TabGroup)
                            return c;
                    return super.getFocusContainer();
                }
            };
            getApplication().setHomePanel(_homePanel);
        }
        return _homePanel;
    }

    /**
     * Gives the scenario view id for a tab view container that holds a scenario document,
     * HOME_PANEL_VIEW_ID for the home panel, and null for anything else.
     */
    public String getScenarioViewKey(Component component)
    {
        if (component instanceof TabGroupContainerTemplate.TabViewContainer)
        {
            TabGroupContainerTemplate.TabViewContainer tvc = (TabGroupContainerTemplate.TabViewContainer)component;
            IlvDocument document = tvc.getDocument();
            if (document instanceof IloScenarioViewDocument)
            {
                IloScenarioViewDocument scenarioDocument = (IloScenarioViewDocument)document;
                IloScenarioView view = scenarioDocument.getScenarioView();
                return view.getId();
            }
        }
        else if (component instanceof IloHomePanel)
            return HOME_PANEL_VIEW_ID;
        return null;
    }

}
