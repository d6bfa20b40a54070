/*
 * Top of the configuration tree, owning the panel that holds all tab groups and the single child
 * configuration below it. Changes are batched with a counter: each startApplyingChanges must be
 * matched by stopApplyingChanges, and the call that brings the count back to zero rebuilds
 * everything through install, which prunes the tree, creates a default tab group if none remains,
 * connects listeners and installs components. It also tracks the selected tab group and, in string
 * form, wraps its children in square brackets instead of a tag and parentheses.
 */
package ilog.powerops.swing.tabgroup;

import ilog.powerops.swing.tabgroup.plaf.Debug;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Configuration node responsible for the topmost container.
 */
class RootConfiguration extends Configuration {
    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

    /**
     * Container of all tab groups.
     */
    private final JPanel rootContainer = new JPanel(new BorderLayout());
    private transient TabGroup selectedTabGroup;
    /**
     * Nesting depth of pending change batches; install runs only when it drops back to zero.
     */
    private transient int lockCount;
    private final TabGroupArea tabGroupArea;

    // ==================================================
    // Life Cycle
    // ==================================================
    /**
     * Constructor for this class.
     */
    public RootConfiguration(final TabGroupArea tabGroupArea) {
        this.tabGroupArea = tabGroupArea;
        rootContainer.setOpaque(false);
        lockCount = 0;
    }

    // ==================================================
    // Structure
    // ==================================================
    public void startApplyingChanges() {
        ++lockCount;
    }

    /**
     * Two starts then two stops give a count of 1 and false, then 0, a full install and true.
     */
    public boolean stopApplyingChanges() {
        if (--lockCount == 0) {
            // Regenerate the configuration
            install(tabGroupArea);
            return true;
        }
        return false;
    }

    /**
     * Order matters: the structure is pruned and a default group created first, so listeners are
     * connected and components installed only for nodes that remain.
     */
    public void install(final TabGroupArea area) {
        // Update structure
        updateStructure(area.getContentPane(), area);

        // Set up listeners
        configurationConnected(area);

        // Install components
        installComponents(area.getContentPane());
    }

    /**
     * Updates the components.
     */
    @Override
    public void installComponents(final Container container) {
        super.installComponents(container);
        // Exactly one child is expected; with none or several, the container is recorded but
        // nothing is installed.
        if (getConfigurationCount() != 1) {
            System.err.println("Root configuration expecting 1 child config"); //NOI18N
            return;
        }
        // The panel is rebuilt only when it is not already the container's first component,
        // avoiding a full re-add on each install.
        if (container.getComponentCount() == 0
                || container.getComponent(0) != rootContainer) {
            rootContainer.removeAll();
            final boolean visible
                    = getConfiguration(0).containsVisibleComponent();
            // When the child has nothing visible, the panel is emptied but not added, so the area
            // shows nothing.
            if (visible) {
                container.setLayout(new BorderLayout());
                container.add(rootContainer, BorderLayout.CENTER);
            }
        }
        // The child installs into the panel on every call, whether or not it was just re-added.
        getConfiguration(0).installComponents(rootContainer);
        // Revalidating and repainting makes the changed hierarchy lay out and draw again.
        if (container instanceof JComponent) {
            final JComponent jcontainer = (JComponent)container;
            jcontainer.revalidate();
        }
        container.repaint();
    }

    /**
     * Gets the currently selected tab group.
     *
     * @return the currently selected tab group.
     */
    public TabGroup getSelectedTabGroup() {
        return selectedTabGroup;
    }

    /**
     * Sets the selected tab group.
     *
     * @param selectedTabGroup the tab group to select.
     */
    public void setSelectedTabGroup(final TabGroup selectedTabGroup) {
        this.selectedTabGroup = selectedTabGroup;
    }

    /**
     * Uninstalls the child configurations and empties the container.
     */
    @Override
    public void uninstallComponents(final Container container) {
        super.uninstallComponents(container);
        // After the children are torn down, the container is emptied of everything, including the
        // panel.
        container.removeAll();
    }

    // ==================================================
    // States
    // ==================================================
    /*
     * Updates the structure of the configuration tree.
     */
    @Override
    public int updateStructure(final Container container, final TabGroupArea area) {
        // The base result is ignored; the root always reports VISIBLE, and a tree left empty after
        // pruning is refilled with a default group.
        super.updateStructure(container, area);
        if (getConfigurationCount() == 0) {
            initializeDefault(area);
        }
        return VISIBLE;
    }

    /*
     * Creates a default tab group structure.
     */
    void initializeDefault(final TabGroupArea area) {
        // Creates one tab group, wraps it as the only child and makes it the selection.
        final TabGroup pane = area.createTabGroup();
        final TabGroupConfiguration config = new TabGroupConfiguration(area, pane);
        addConfiguration(config);
        setSelectedTabGroup(pane);
    }

// ==================================================
// Debug
// ==================================================
    @Override
    void trace(final String indent) {
        System.out.println(indent + "Root [lock=" + lockCount + ']'); //NOI18N
        final Collection comps = tabGroupArea.getTabComponents();
        System.out.println(indent + "    Components[" + comps.size() + ']'); //NOI18N
        for (final Iterator iter = comps.iterator(); iter.hasNext();) {
            final Component component = (Component)iter.next();
            final TabGroup group = tabGroupArea.getTabGroup(component);
            if (group == null) {
                System.out.println("No group for component " + Debug.GetComponentTitle(component)); //NOI18N
                continue;
            }
            final TabGroup.ComponentStyles styles = group.getComponentStyles(component);
            final boolean configVisible
                    = group.isTabComponentVisible(component);
            final boolean realVisible = component.isVisible();
            String visibleString = ""; //NOI18N
            // A CONFLICT line appears when the tab group's view of visibility disagrees with the
            // component's own isVisible.
            if (configVisible != realVisible) {
                visibleString = "CONFLICT: " //NOI18N
                        + (configVisible ? "visible-config" : "invisible-config") //NOI18N
                        + " versus " //NOI18N
                        + (realVisible ? "component visible" : "component invisible"); //NOI18N
            } else if (!configVisible) {
                visibleString = " invisible"; //NOI18N
            }
            System.out.println(indent + "        " + styles.getTitle() + visibleString); //NOI18N
        }
        System.out.println(indent + "    Tab Groups [" + tabGroupArea.getTabGroupCount() + ']'); //NOI18N
        if (getConfigurationCount() == 0) {
            System.out.println(indent + "    No configs!!!"); //NOI18N
        } else {
            getConfiguration(0).trace(indent + "    "); //NOI18N
        }
    }

    // ==================================================
    // String serialization
    // ==================================================
    @Override
    public void read(final StringSerializer ctx) {
        // Narrows the range by one on each side to skip the brackets that write emits around the
        // children.
        ctx.start += 1;
        ctx.end -= 1;
        super.readChildConfigurations(ctx);
    }

    @Override
    public void write(final StringSerializer ctx) {
        // Unlike other nodes, no tag name, parentheses or parameters are written, only the
        // bracketed children.
        ctx.buffer.append('[');
        super.writeChildConfigurations(ctx);
        ctx.buffer.append(']');
    }
}
