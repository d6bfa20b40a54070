package ilog.powerops.swing.tabgroup;

import ilog.powerops.swing.tabgroup.plaf.Debug;

import java.awt.Component;
import java.awt.Container;

import org.w3c.dom.Element;

/**
 * Configuration node for a tab group
 * 
 */
class TabGroupConfiguration extends Configuration {

    public static final String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";

    /**
     * The tab group of this configuration node
     */
    private TabGroup m_tabGroup;

    /**
     * The index of the selected tab. If -1 no tab is selected
     */
    private int m_selectedIndex = -1;

    /**
     * Listener attached to the tab group of this configuration and used to maintain the state of this configuration
     */
    private TabGroup.Listener m_tabGroupListener;

    /**
     * The area using this configuration
     */
    private final TabGroupArea m_tabGroupArea;

    /**
     * Create a configuration for a given area
     * 
     * @param tabGroupArea
     *            The area
     */
    public TabGroupConfiguration(TabGroupArea tabGroupArea) {
        // This constructor has no tab group, so init below only creates the listener. It is
        // attached later by read, readParameters or configurationConnected.
        m_tabGroupArea = tabGroupArea;
        init();
    }

    /**
     * Create a configuration for a given area and tab group
     * 
     * @param tabGroupArea
     *            the area
     * @param tabGroup
     *            the tab group
     */
    public TabGroupConfiguration(TabGroupArea tabGroupArea, TabGroup tabGroup) {
        m_tabGroupArea = tabGroupArea;
        m_tabGroup = tabGroup;

        // One child per existing tab, in tab order, so child i matches tab i. The listener relies
        // on this because it looks children up by the event's tab index.
        for (int iTab = 0; iTab < tabGroup.getTabComponentCount(); iTab++) {
            addConfiguration(createComponentConfiguration(iTab));
        }
        init();
    }

    /**
     * Complete the initialization of this configuration
     */
    private void init() {
        // Keeps the children in step with the tabs of m_tabGroup; every branch addresses a child
        // by the tab index carried in the event.
        m_tabGroupListener = new TabGroup.Listener() {
            @Override
            public void tabGroupChanged(TabGroup.Event event) {
                if(event.getID() == "PaneAdded") {
                    m_tabGroupArea.startApplyingChanges();
                    
                    // The child is inserted first and connected to the area only afterwards, and
                    // both steps happen between startApplyingChanges and stopApplyingChanges.
                    ComponentConfiguration compConfig = createComponentConfiguration(event.getIndex());
                    addConfiguration(compConfig, event.getIndex()); 
                    compConfig.configurationConnected(m_tabGroupArea);
                    
                    m_tabGroupArea.stopApplyingChanges();
                    
                    // Update the selected index
                    m_selectedIndex = m_tabGroup.getSelectedIndex();
                }
                else if(event.getID() == "TabComponentClosed") {
                    m_tabGroupArea.startApplyingChanges();
                    
                    // The child is fetched by index before removal, since removing it shifts every
                    // later child down by one.
                    Configuration configuration = getConfiguration(event.getIndex());
                    
                    removeConfiguration(configuration);
                    // Disconnected only after it has left the tree, still inside the start/stop
                    // bracket.
                    configuration.configurationDisconnected(m_tabGroupArea);
                    
                    m_tabGroupArea.stopApplyingChanges();
                    
                    // Update the selected index
                    m_selectedIndex = m_tabGroup.getSelectedIndex();
                }
                else if(event.getID() == "PaneSelected") {
                    // Taken from the event rather than queried from the tab group.
                    m_selectedIndex = event.getIndex();
                }
                else if(event.getID() == "PaneDeselected") {
                    Object newSelection = event.getOpposite();
                    // A non-null opposite leaves the index unchanged here; only a deselection with
                    // no new selection clears it.
                    if(newSelection == null) {
                        m_selectedIndex = -1;
                    }
                }
                else if(event.getID() == "PaneMoved") {
                    // For a move, the opposite holds the old position as an Integer. Moving tab 0
                    // to 2 removes child 0, the others shift down, and it is reinserted at 2. The
                    // selection is not refreshed in this branch.
                    int oldPosition = ((Integer)event.getOpposite()).intValue();
                    Configuration config = getConfiguration(oldPosition);
                    removeConfiguration(config);
                    addConfiguration(config, event.getIndex());
                }
                else if(event.getID() == "TabComponentShown" || event.getID() == "TabComponentHidden") {
                    m_tabGroupArea.startApplyingChanges();

                    // The cast holds because addConfiguration rejects any child that is not a
                    // ComponentConfiguration.
                    ComponentConfiguration compConfig = (ComponentConfiguration) getConfiguration(event.getIndex());
                    compConfig.setVisible(m_tabGroup.isTabComponentVisible(event.getComponent()));

                    m_tabGroupArea.stopApplyingChanges();

                    // Update the selected index
                    m_selectedIndex = m_tabGroup.getSelectedIndex();
                }
            }
        };
        // The containsListener check keeps the listener from being registered twice; it is added
        // at index 0.
        if(m_tabGroup != null && !m_tabGroup.containsListener(m_tabGroupListener)) {
            m_tabGroup.addListener(m_tabGroupListener, 0);
        }
    }

    /**
     * Returns the tab group of this configuration node
     * 
     * @return The tab group
     */
    public TabGroup getTabGroup() {
        return m_tabGroup;
    }

    /**
     * Set the tab group for this configuration
     * 
     * @param tabGroup
     *            The tab group
     */
    public void setTabGroup(TabGroup tabGroup) {
        // Only the field changes: the listener stays on the previous group and nothing is
        // registered on the new one.
        m_tabGroup = tabGroup;
    }

    /**
     * Install the components for this configuration
     * 
     * @param container
     *            The container to install the components in
     */
    @Override
    public void installComponents(Container container) {
        super.installComponents(container);

        // Add the tab group component
        if(addComponent(container, m_tabGroup)) {
            m_tabGroup.setArea(m_tabGroupArea);
        }

        // The listener is off while tabs are removed, added and selected below, so these changes
        // are not echoed back into the children. It is re-added at the end.
        m_tabGroup.removeListener(m_tabGroupListener);

        // Add the configuration components
        int tabIndex = 0;

        for (int iConfig = 0; iConfig < getConfigurationCount(); iConfig++) {
            ComponentConfiguration compConfig = (ComponentConfiguration) getConfiguration(iConfig);
            compConfig.installComponents(m_tabGroup);

            Component comp = compConfig.getComponent();
            // Tabs ahead of this child's component that do not match are removed; tabIndex stays
            // put because the next tab shifts into it. With tabs [A, X, B] and children [A, B], X
            // is dropped and the result is [A, B].
            while (tabIndex < m_tabGroup.getTabComponentCount() && m_tabGroup.getTabComponentAt(tabIndex) != comp) {
                m_tabGroup.removeTabComponentAt(tabIndex);
            }
            if(tabIndex == m_tabGroup.getTabComponentCount()) {
                // The component is added only if its index is larger than the current component count
                // It insures that if the tab group already contains components, they will not be 
                // re-added while the configuration components are re-installed
                TabGroup.ComponentStyles styles = compConfig.getStyles();
                // Styles stored on the child win and are recorded on the area; otherwise the
                // area's stored styles are used. With no area, the child's styles (possibly null)
                // pass through.
                if(m_tabGroupArea!=null) {
                    if(styles!=null) {
                        m_tabGroupArea.setComponentStyles(comp, styles);
                    } else {
                        styles = m_tabGroupArea.getComponentStyles(comp);
                    }
                }
                m_tabGroup.addTabComponentAt(tabIndex, comp, styles);
            }
            tabIndex++;
        }
        // -1 means no selection; an index past the child count is ignored.
        if(m_selectedIndex != -1 && m_selectedIndex < getConfigurationCount()) {
            m_tabGroup.setSelectedIndex(m_selectedIndex);
        }
        m_tabGroup.addListener(m_tabGroupListener, 0);
    }

    /**
     * Update the tab groups of this node
     * 
     * @param container
     *            The container to update
     * @param area
     *            The area associated with the configuration containing this node
     * @return 3 for an empty node not directly under the root, otherwise 1 or 2
     */
    @Override
    public int updateStructure(Container container, TabGroupArea area) {
        // The result depends only on this node's own children; the value from super is discarded.
        super.updateStructure(container, area);

        // An empty tab group is allowed unless its parent is the root configuration
        if( getConfigurationCount() == 0 && !(getParentConfiguration() instanceof RootConfiguration)) {
            return 3;
        }

        // Return increasing by default. If this node contains at least one configuration with an
        // visible component then it will have a depth of 1, otherwise it will be depth 2
        return containsVisibleComponent() ? 1 : 2;
    }

    /**
     * Called when this configuration is connected to the area
     * 
     * @param tabGroupArea
     *            The area
     */
    @Override
    public void configurationConnected(TabGroupArea tabGroupArea) {
        // The group is registered with the area before super connects the children.
        tabGroupArea.registerTabGroup(m_tabGroup, this);
        if(!m_tabGroup.containsListener(m_tabGroupListener)) {
            m_tabGroup.addListener(m_tabGroupListener, 0);
        }
        super.configurationConnected(tabGroupArea);
    }

    /**
     * Called when this configuration is disconnected from the area
     * 
     * @param tabGroupArea
     *            The area
     */
    @Override
    public void configurationDisconnected(TabGroupArea tabGroupArea) {
        RootConfiguration rootConfig = getRootConfiguration();
        // The root's selected group is cleared before unregistering, so it never points at a group
        // that left the area.
        if(rootConfig != null && rootConfig.getSelectedTabGroup() == m_tabGroup) {
            rootConfig.setSelectedTabGroup(null);
        }
        tabGroupArea.unregisterTabGroup(m_tabGroup, this);
        m_tabGroup.removeListener(m_tabGroupListener);
    }

    /**
     * Uninstall the components of this configuration
     * 
     * @param container
     *            The container
     */
    @Override
    public void uninstallComponents(Container container) {
        super.uninstallComponents(container);

        // Remove the tab group component
        removeComponent(container, m_tabGroup);
    }

    /**
     * Add a child configuration to this configuration. Only component configurations can be added as children of tab group configurations
     * 
     * @param node
     *            The child configuration to add
     * @param index
     *            The index of the child configuration
     */
    @Override
    public void addConfiguration(Configuration node, int index) {
        // This is the invariant behind the ComponentConfiguration casts in the listener and in
        // installComponents.
        if(!(node instanceof ComponentConfiguration)) {
            throw new IllegalStateException("Only component configurations can be added to tab group configurations");
        }
        super.addConfiguration(node, index);
    }

    /**
     * Read from an xml Element
     * 
     * @param element
     *            The Element
     * @param serializer
     *            The object serializing the components
     * @param area
     *            The area to update
     * @param version
     *            The version of the document describing the area to construct
     */
    @Override
    public void read(Element element, TabGroupArea.ComponentSerializer serializer, TabGroupArea area, TabGroupArea.Version version) {
        String value = element.getAttribute("selection");
        // DOM getAttribute returns an empty string for a missing attribute, which leaves the
        // current index. A non-numeric value throws NumberFormatException.
        if(value != null && value.length() != 0) {
            m_selectedIndex = Integer.parseInt(value);
        }
        // A new group is created on every read, before super.read runs. The listener is added at
        // the default position without a containsListener check.
        m_tabGroup = area.createTabGroup();
        m_tabGroup.addListener(m_tabGroupListener);

        super.read(element, serializer, area, version);
    }

    /**
     * Write to an xml Element
     * 
     * @param element
     *            The Element
     * @param serializer
     *            The object serializing the components
     * @param area
     *            The area to write
     */
    @Override
    public void write(Element element, TabGroupArea.ComponentSerializer serializer, TabGroupArea area) {
        // -1 is written when nothing is selected; both readers accept it back.
        element.setAttribute("selection", Integer.toString(m_selectedIndex));
        super.write(element, serializer, area);
    }

    /**
     * Read configuration parameters from the stream
     * 
     * @param ctx
     *            The stream to read parameters from
     */
    @Override
    public void readParameters(StringSerializer ctx) {
        String param = ctx.nextParameter();
        // A missing or empty parameter means no selection.
        m_selectedIndex = param == null || param.length() == 0 ? -1 : Integer.parseInt(param);
        m_tabGroup = ctx.area.createTabGroup();
        m_tabGroup.addListener(m_tabGroupListener);
    }

    /**
     * Write configuration parameters to the stream
     * 
     * @param ctx
     *            The stream to write the parameters to
     */
    @Override
    protected void writeParameters(StringSerializer ctx) {
        ctx.writeParameters(Integer.toString(m_selectedIndex));
    }

    /**
     * Create a new component configuration for a given tab position
     * 
     * @param index
     *            The position of the configuration
     */
    private ComponentConfiguration createComponentConfiguration(int index) {
        return new ComponentConfiguration(m_tabGroup, index);
    }

    @Override
    void trace(String indent) {
        System.out.println(indent + Debug.GetTabGroupTitle(m_tabGroup));

        for (int iConfig = 0; iConfig < getConfigurationCount(); iConfig++) {
            Configuration node = getConfiguration(iConfig);
            node.trace(indent + "    ");
        }
    }
}
