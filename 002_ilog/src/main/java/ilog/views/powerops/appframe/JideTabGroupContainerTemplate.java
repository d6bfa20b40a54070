/*
 * Hosts application-framework document views as tabs of a JideTabGroup and translates the tab
 * group's events into MDI client events. createViewContainer builds a TabViewContainer panel for a
 * document, and addViewContainer places it in the tab group with a title, icon and tillable flag
 * read from its properties and first view. The inner TabGroupListener reacts to activation,
 * closing and property events from the tab group. It keeps activeViewContainer current, drives the
 * shared IlvMDISupport through prepare/end activation calls, and notifies registered
 * MDIClientListeners. The constructor hooks the listener and the MDI support into each other
 * before any tab event can arrive.
 */
package ilog.views.powerops.appframe;

import ilog.views.appframe.IlvAction;
import ilog.views.appframe.IlvApplication;
import ilog.views.appframe.docview.IlvAbstractDocument;
import ilog.views.appframe.docview.IlvDocument;
import ilog.views.appframe.docview.IlvDocumentTemplate;
import ilog.views.appframe.docview.IlvDocumentView;
import ilog.views.appframe.docview.IlvDocumentViewConfiguration;
import ilog.views.appframe.docview.IlvMDIContainerTemplate;
import ilog.views.appframe.docview.IlvMDIViewContainer;
import ilog.views.appframe.docview.IlvViewContainer;
import ilog.views.appframe.swing.mdi.IlvMDIClient;
import ilog.views.appframe.swing.mdi.MDIClientEvent;
import ilog.views.appframe.swing.mdi.MDIClientListener;
import ilog.views.appframe.util.IlvDefaultPropertyManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JToolBar;

public class JideTabGroupContainerTemplate
        implements IlvMDIClient, IlvMDIContainerTemplate
{
    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
    /**
     * Tab group that owns every tab component this template creates; all tab operations and title
     * lookups go through it.
     */
    private final JideTabGroup _tabGroup;
    private final TabGroupListener tabGroupListener;
    private String documentListActionCommand = "OpenedWindowList";
    private final ArrayList<MDIClientListener> listenerList = new ArrayList<>();
    /**
     * Last container reported as activated by the tab group; set only in the "Activated" branch of
     * TabGroupListener.
     */
    private TabViewContainer activeViewContainer;
    private final IlvMDISupport mdiSupport;
    public static final String COMPONENT_TOOLBAR_PROPERTY = "PowerOps:ToolBar";
    public static final String COMPONENT_TILLABLE_PROPERTY = "PowerOps:Tillable";

    // ----------------------------------------------------------------------
    // Constructors
    // ----------------------------------------------------------------------

    public JideTabGroupContainerTemplate(final JideTabGroup tabGroup, IlvMDISupport support) {
        _tabGroup = tabGroup;
        tabGroupListener = new TabGroupListener();
        // The listener is registered first so tab events from this point on update
        // activeViewContainer and fire MDI events.
        _tabGroup.addListener(tabGroupListener);
        mdiSupport = support;
        mdiSupport.addMDIClient(this);
        // The MDI support is itself a listener, so it receives every event passed to
        // fireMDIClientEvent; being added first, it is notified after any listener added later.
        addMDICLientListener(mdiSupport);
    }

    /**
     * Return the currently activated container.
     *
     * @return the currently active container, or
     * null if no container is active.
     */
    @Override
    public IlvMDIViewContainer getActiveViewContainer() {
        return activeViewContainer;
    }

    /**
     * Register a listener for MDI client events
     *
     * @param listener the MDI client listener to add.
     */
    @Override
    public void addMDICLientListener(MDIClientListener listener) {
        listenerList.add(listener);
    }

    /**
     * Remove an MDI client listener.
     *
     * @param listener the MDI client listener to remove.
     */
    public void removeMDIClientListener(MDIClientListener listener) {
        listenerList.remove(listener);
    }

    // ----------------------------------------------------------------------
    // Container handling
    // ----------------------------------------------------------------------

    @Override
    public Container getClientContainer() {
        return _tabGroup.getContainer();
    }

    /**
     * Create and return a new view container over the argument document
     *
     * @param document the document to associate to the new container.
     * @return the newly created view container.
     */
    public IlvMDIViewContainer createViewContainer(IlvDocument document) {
        // Only builds the panel; the tab does not appear until addViewContainer is called with it.
        return createTab(document);
    }

    /**
     * Expects a TabViewContainer, because of the cast below; a container already in the tab group
     * is skipped, so calling this twice adds one tab.
     */
    public void addViewContainer(IlvMDIViewContainer viewContainer) {
        TabViewContainer tab = (TabViewContainer) viewContainer;
        if (_tabGroup.containsTabComponent(tab)) {
            return;
        }
        IlvDocument document = tab.getDocument();
        // A container without a document is never added as a tab.
        if (document != null) {
            String configName = (String) viewContainer.getProperty("ConfigurationName");
            final Icon icon = getContainerIcon(configName, document, viewContainer);
            // The identity test against Boolean.TRUE means the container's own "Title" is used
            // only when "OwnTitle" holds that constant; otherwise the document title is shown, and
            // it serves as both tab title and tooltip argument.
            final String title = viewContainer.getProperty("OwnTitle") == Boolean.TRUE
                    ? (String) viewContainer.getProperty("Title")
                    : document.getTitle();
            IlvDocumentView[] documentViews = viewContainer.getViews();
            // Toolbar and tillable flag come only from the first view; with no views both are
            // null.
            final JToolBar bar = documentViews != null && documentViews.length != 0
                    ? (JToolBar) documentViews[0].getProperty(COMPONENT_TOOLBAR_PROPERTY)
                    : null;
            final Boolean tillableValue = (Boolean) (documentViews != null && documentViews.length != 0
                    ? documentViews[0].getProperty(COMPONENT_TILLABLE_PROPERTY)
                    : null);
            _tabGroup.addTabComponent(tab, title, title, icon);
            // A missing tillable value counts as true; only an explicit Boolean.FALSE makes the
            // tab non-tillable.
            _tabGroup.setTabComponentTillable(tab, tillableValue == null || tillableValue);
        }
    }

    /**
     * Subclasses can override to choose icons differently; by default a named configuration picks
     * that configuration's icon from the document template, otherwise the template's default icon
     * is used.
     */
    protected Icon getContainerIcon(String configName, IlvDocument document, IlvViewContainer viewContainer) {
        return configName != null ? document.getDocumentTemplate().getIcon(configName)
                : document.getDocumentTemplate().getIcon();
    }

    // ----------------------------------------------------------------------
    // MDI support delegation
    // ----------------------------------------------------------------------

    public void setTitleFrame(JFrame frame) {
        mdiSupport.setTitleFrame(frame);
    }

    public IlvApplication getApplication() {
        return mdiSupport.getApplication();
    }

    /**
     * Besides passing the application on, refreshes the windows-list action with the current tab
     * titles, in the order the tab group returns its components.
     */
    public void setApplication(IlvApplication application) {
        mdiSupport.setApplication(application);
        IlvAction action = mdiSupport.getWindowsListAction();
        if (action != null) {
            Collection components = _tabGroup.getTabComponents();
            Object[] titles = new Object[components.size()];
            // With no tabs the loop is skipped and a zero-length array is still passed, so the
            // list is set to empty.
            if (titles.length > 0) {
                int iTitle = 0;
                Iterator i = components.iterator();
                while (i.hasNext()) {
                    Component tab = (Component) i.next();
                    titles[iTitle++] = _tabGroup.getTabComponentTitle(tab);
                }
            }
            IlvAction.SetListItems(action, titles);
        }
    }

    @Override
    public String getDocumentListActionCommand() {
        return documentListActionCommand;
    }

    public void setDocumentListActionCommand(String command) {
        documentListActionCommand = command;
    }

    // ----------------------------------------------------------------------
    // Internal Methods
    // ----------------------------------------------------------------------

    protected TabViewContainer createTab(IlvDocument document) {
        // Hook for subclasses that need their own container type; the result must still be a
        // TabViewContainer for addViewContainer and the listener branches.
        return new TabViewContainer(_tabGroup, document);
    }

    /**
     * Notify the MDIClientListener objects for an event.
     *
     * @param id the id of the event.
     * @param container the container raising the event.
     */
    protected void fireMDIClientEvent(int id, IlvMDIViewContainer container) {

        // One event object is shared by all listeners for this call.
        MDIClientEvent e = new MDIClientEvent(this, id, container);
        // Listeners are walked from last added to first.
        for (int i = listenerList.size() - 1; i >= 0; i--) {
            MDIClientListener listener = listenerList.get(i);
            // Each id calls one listener method; any other id creates the event but notifies no
            // one.
            switch (id) {
            case 25554:
                listener.frameActivated(e);
                break;
            case 25550:
                listener.frameClosing(e);
                break;
            case 25551:
                listener.frameClosed(e);
                break;
            case 25555:
                listener.frameDeactivated(e);
                break;
            default:
            }
        }
    }

    public void viewActivated(IlvDocumentView view) {
    }

    /**
     * Closes a container through its document template, read from the "DocumentTemplate" property,
     * which must be set before this is called. Returns true when the template was asked to close
     * the container.
     */
    public static boolean CloseTabViewContainer(TabViewContainer container) {
        IlvDocumentTemplate tpl = (IlvDocumentTemplate) container
                .getProperty("DocumentTemplate");
        boolean closeContainer = container.getTabGroup().getDefaultCloseOperation() != 1;
        boolean closeDocumentOnClose = false;
        String configName = (String) container.getProperty("ConfigurationName");
        // A view configuration is looked up only when the container carries a "ConfigurationName";
        // without one, the configuration's close-document setting is never consulted.
        IlvDocumentViewConfiguration config = configName == null ? null : tpl.getViewConfiguration(configName);
        if (config != null) {
            closeDocumentOnClose = config.isCloseDocumentOnClose();
        }
        Boolean standAloneValue = Boolean.TRUE;
        if (standAloneValue != null && standAloneValue.booleanValue()) {
            closeDocumentOnClose = true;
            closeContainer = true;
        }
        if (closeContainer) {
            if (closeDocumentOnClose) {
                // Before the document is closed, a document listed as its "DocumentOwner" is
                // called with attachDocument(document, false).
                IlvAbstractDocument parentDoc = (IlvAbstractDocument) container.getDocument()
                        .getProperty("DocumentOwner");
                if (parentDoc != null) {
                    parentDoc.attachDocument(container.getDocument(), false);
                }
            }
            // The template closes the container and, when closeDocumentOnClose is set, the
            // document too.
            tpl.closeViewContainer(container, closeDocumentOnClose);
            return true;
        } else {
            return false;
        }
    }

    // ----------------------------------------------------------------------
    // Helper Classes
    // ----------------------------------------------------------------------

    static public class InternalPropertyManager
            extends IlvDefaultPropertyManager
    {

        public InternalPropertyManager(final Object sourceBean) {
            super(sourceBean);
        }

        public void clear() {
            properties.clear();
        }
    }

    /**
     * Panel that serves as one tab: it shows the first of its document views, keeps its properties
     * in its own manager and forwards title, activation and visibility calls to the owning tab
     * group.
     */
    static public class TabViewContainer extends JPanel implements IlvMDIViewContainer
    {
        private final JideTabGroup tabGroup;
        private final InternalPropertyManager propertyManager;
        private IlvDocumentView[] views = new IlvDocumentView[0];
        private final IlvDocument document;

        public TabViewContainer(final JideTabGroup tabGroup, IlvDocument document) {
            super(new BorderLayout());
            this.tabGroup = tabGroup;
            this.document = document;

            this.propertyManager = new InternalPropertyManager(this);
        }

        public JideTabGroup getTabGroup() {
            return tabGroup;
        }

        public IlvDocument getDocument() {
            return document;
        }

        /**
         * Removes the tab and drops all stored properties; it always reports success.
         */
        @Override
        public boolean close() {
            tabGroup.removeTabComponent(this);
            propertyManager.clear();
            return true;
        }

        @Override
        public String getContainerTitle() {
            return tabGroup.getTabComponentTitle(this);
        }

        public void setContainerTitle(String title) {
            tabGroup.setTabComponentTitle(this, title);
        }

        // ----------------------------------------------------------------------
        // Views Handling
        // ----------------------------------------------------------------------

        public boolean builtInViews() {
            return false;
        }

        /**
         * Copies the array, so later changes to the caller's array do not alter getViews. Only
         * views[0] is shown, filling the panel, and at least one view is needed or views[0]
         * throws.
         */
        public boolean addViews(IlvDocumentView[] views) {
            removeAll();
            this.views = new IlvDocumentView[views.length];
            System.arraycopy(views, 0, this.views, 0, views.length);
            add((Component) views[0]);
            return true;
        }

        @Override
        public IlvDocumentView[] getViews() {
            return views;
        }

        // ----------------------------------------------------------------------
        // Activation
        // ----------------------------------------------------------------------

        @Override
        public void activate() {
            tabGroup.activateTabComponent(this);
        }

        // ----------------------------------------------------------------------
        // Visibility
        // ----------------------------------------------------------------------

        public boolean isContainerVisible() {
            return tabGroup.isTabComponentVisible(this);
        }

        public void setContainerVisible(boolean visible) {
            tabGroup.setTabComponentVisible(this, visible);
        }

        // ----------------------------------------------------------------------
        // Action handling.
        // ----------------------------------------------------------------------

        public boolean isProcessingAction(String command) {
            return false;
        }

        public boolean updateAction(Action action) {
            return false;
        }

        public void actionPerformed(ActionEvent e) {
        }

        // ----------------------------------------------------------------------
        // Properties
        // ----------------------------------------------------------------------

        public Object setProperty(String key, Object value) {
            return propertyManager.setProperty(key, value);
        }

        @Override
        public Object getProperty(String key) {
            return propertyManager.getProperty(key);
        }
    }

    // ----------------------------------------------------------------------
    // Internal Listener class
    // ----------------------------------------------------------------------

    private class TabGroupListener
            implements JideTabGroup.Listener
    {

        public TabGroupListener() {
        }

        @Override
        public void tabsChanged(JideTabGroup.Event e) {
            // "Deactivated": the component gaining focus, when it is a view container, is prepared
            // for activation before the deactivation event goes out for the component losing it.
            if ("Deactivated".equals(e.getId())) {
                if (e.getOpposite() != null && e.getOpposite() instanceof IlvViewContainer) {
                    mdiSupport.prepareContainerActivation((IlvViewContainer) e.getOpposite());
                }
                if (e.getComponent() instanceof IlvViewContainer) {
                    fireMDIClientEvent(25555, (TabViewContainer) e.getComponent());
                }
            } else if ("Activated".equals(e.getId())) {
                // Each activation makes this template the active MDI client, even when the
                // activated component is not one of its containers.
                mdiSupport.setActiveMDIClient(JideTabGroupContainerTemplate.this);
                if (e.getComponent() instanceof TabViewContainer) {
                    final TabViewContainer container = (TabViewContainer) e.getComponent();
                    // activeViewContainer is updated before the event fires so listeners calling
                    // getActiveViewContainer see the new one.
                    activeViewContainer = container;
                    fireMDIClientEvent(25554, container);
                    mdiSupport.endContainerActivation(container);
                } else if (activeViewContainer != null) {
                    mdiSupport.prepareContainerActivation(null);
                    fireMDIClientEvent(25555, activeViewContainer);
                    mdiSupport.endContainerActivation(null);
                }
            } else if ("Closed".equals(e.getId())) {
                if (e.getComponent() instanceof TabViewContainer) {
                    final TabViewContainer container = (TabViewContainer) e.getComponent();
                    // The MDI support is told of the close before the close event is fired.
                    mdiSupport.close(container);
                    fireMDIClientEvent(25551, container);
                }
            } else if ("Closing".equals(e.getId())) {
                if (e.getComponent() instanceof TabViewContainer) {
                    final TabViewContainer container = (TabViewContainer) e.getComponent();
                    // The tab group asks to close; the document template does the closing, and the
                    // boolean result is not used here.
                    JideTabGroupContainerTemplate.CloseTabViewContainer(container);
                }
            } else if ("PropertiesChanged".equals(e.getId())) {
                if (e.getComponent() instanceof TabViewContainer) {
                    final TabViewContainer container = (TabViewContainer) e.getComponent();
                    // The new title is read back from the tab group; the old title is passed as
                    // null.
                    final String title = _tabGroup.getTabComponentTitle(e.getComponent());
                    mdiSupport.titleChanged(container, null, title);
                }
            }
        }
    }
}
