/*
 * Base node of a tree of tab-group configurations: each node keeps an ordered, lazily created
 * child list, a parent link and the container it was last installed into. Subclasses override the
 * hooks for installing components, reporting their state through updateStructure's status codes,
 * and reading or writing their own parameters, while this class walks the children for connect,
 * disconnect, teardown, visibility and style collection. Trees are serialized either to DOM
 * elements, one child element per node named by the area, or to a compact string of the form
 * tag(parameters,children), and reading rebuilds children through the area's factory methods and
 * links each to its parent.
 */
package ilog.powerops.swing.tabgroup;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Base class for tab group configurations.
 * 
 * A configuration of tab groups is represented by a hierarchy (i.e. a tree) of
 * Configuration objects. The hierarchy can be serialized.
 */
public abstract class Configuration {
    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

    /**
     * Created on first add, so null means no children; the accessors treat null as an empty list.
     */
    private List configurations;
    protected Configuration parent;
    /**
     * Set by installComponents and cleared by uninstallComponents; updateStructure hands each
     * child its own stored container.
     */
    private Container container;

    /**
     * Status codes returned by updateStructure: the first two report visibility, SHOULD_BE_REMOVED
     * asks the parent to drop the child and CHILD_CHANGED asks it to tear the child down.
     */
    public static final int VISIBLE = 1;
    public static final int INVISIBLE = 2;
    public static final int SHOULD_BE_REMOVED = 3;
    public static final int CHILD_CHANGED = 4;

    public int getConfigurationCount() {
        return configurations == null ? 0 : configurations.size();
    }

    public Configuration getConfiguration(final int index) {
        // Returns null when no list exists, but an index outside an existing list makes
        // ArrayList.get throw.
        return configurations == null
                ? null : (Configuration)configurations.get(index);
    }

    public void installComponents(final Container container) {
        this.container = container;
    }

    public void uninstallComponents(final Container container) {
        this.container = null;
        // Each child is uninstalled from the container it recorded, and only if it was installed
        // at all.
        if (configurations != null) {
            for (int iConfig = 0; iConfig < configurations.size(); ++iConfig) {
                final Configuration config
                        = (Configuration)configurations.get(iConfig);
                if (config.container != null) {
                    config.uninstallComponents(config.container);
                }
            }
        }
    }

    public void configurationConnected(final TabGroupArea tabGroupArea) {
        for (int iConfig = 0; iConfig < getConfigurationCount(); ++iConfig) {
            final Configuration configuration = getConfiguration(iConfig);
            configuration.configurationConnected(tabGroupArea);
        }
    }

    public void configurationDisconnected(final TabGroupArea tabGroupArea) {
        for (int iConfig = 0; iConfig < getConfigurationCount(); ++iConfig) {
            final Configuration configuration = getConfiguration(iConfig);
            configuration.configurationDisconnected(tabGroupArea);
        }
    }

    protected RootConfiguration getRootConfiguration() {
        // The search starts at the parent, so a RootConfiguration calling this on itself gets null
        // unless it has a root ancestor.
        for (Configuration config = parent; config != null; config = config.parent) {
            if (config instanceof RootConfiguration) {
                return (RootConfiguration)config;
            }
        }
        return null;
    }

    // ==================================================
    // Basic serialization
    // ==================================================

    public void read(
            final Element element,
            final TabGroupArea.ComponentSerializer serializer,
            final TabGroupArea area,
            final TabGroupArea.Version version) {
        readChildConfigurations(element, serializer, area, version);
    }

    public void write(
            final Element element,
            final TabGroupArea.ComponentSerializer serializer,
            final TabGroupArea area) {
        writeChildConfigurations(element, serializer, area);
    }

    protected void readChildConfigurations(
            final Element element,
            final TabGroupArea.ComponentSerializer serializer,
            final TabGroupArea area,
            final TabGroupArea.Version version) {
        final NodeList children = element.getChildNodes();
        for (int iNode = 0; iNode < children.getLength(); iNode++) {
            final Node node = children.item(iNode);
            // Text and comment nodes are skipped, and elements the area cannot map to a
            // configuration are ignored.
            if (node instanceof Element) {
                final Element childElt = (Element)node;
                final Configuration config = area.createConfigurationNode(childElt);
                if (config != null) {
                    // The child reads its own subtree before it is attached, so nested
                    // configurations are built depth first.
                    config.read(childElt, serializer, area, version);
                    if (configurations == null) {
                        configurations = new ArrayList();
                    }
                    configurations.add(config);
                    config.parent = this;
                }
            }
        }
    }

    protected void writeChildConfigurations(
            final Element element,
            final TabGroupArea.ComponentSerializer serializer,
            final TabGroupArea area) {
        if (configurations == null) {
            return;
        }
        for (int iConfig = 0; iConfig < configurations.size(); ++iConfig) {
            final Configuration node
                    = (Configuration)configurations.get(iConfig);
            final String tagname = area.getConfigurationTagName(node);
            // The child element is filled before it is appended, under the tag name the area
            // assigns to the node.
            final Element child = element.getOwnerDocument().createElement(tagname);
            node.write(child, serializer, area);
            element.appendChild(child);
        }
    }

    // ==================================================
    // String serialization
    // ==================================================

    public void read(final StringSerializer ctx) {
        readParameters(ctx);
        readChildConfigurations(ctx);
    }

    public void readParameters(final StringSerializer ctx) {
        // Do nothing
    }

    protected void readChildConfigurations(final StringSerializer ctx) {
        StringSerializer eltSerializer;
        // Each comma-delimited element is one child; stepIntoFunction yields its keyword, and
        // null, empty or unknown keywords are skipped.
        while ((eltSerializer = ctx.nextElement(',')) != null) {
            final String keyword
                    = eltSerializer.stepIntoFunction();
            if (keyword != null && keyword.length() != 0) {
                final Configuration config
                        = ctx.area.createConfigurationNode(keyword);
                if (config != null) {
                    config.read(eltSerializer);
                    if (configurations == null) {
                        configurations = new ArrayList();
                    }
                    configurations.add(config);
                    config.parent = this;
                }
            }
        }
    }

    public void write(final StringSerializer ctx) {
        ctx.buffer.append(ctx.area.getConfigurationTagName(this));
        ctx.buffer.append('(');
        writeParameters(ctx);
        // For a node with one child this gives its tag, '(', its parameters, a separator, the
        // child's text and ')'; with no children the separator is left out.
        if (configurations != null && configurations.size() != 0) {
            ctx.writeParameterSeparator();
        }
        writeChildConfigurations(ctx);
        ctx.buffer.append(')');
    }

    protected void writeParameters(final StringSerializer ctx) {
        // Do nothing
    }

    protected void writeChildConfigurations(final StringSerializer ctx) {
        if (configurations == null) {
            return;
        }
        for (int iConfig = 0; iConfig < configurations.size(); ++iConfig) {
            final Configuration node
                    = (Configuration)configurations.get(iConfig);
            // Separators go between children only, never before the first one.
            if (iConfig != 0) {
                ctx.writeParameterSeparator();
            }
            node.write(ctx);
        }
    }

    // ==================================================
    // Child management
    // ==================================================

    public Configuration getParentConfiguration() {
        return parent;
    }

    public void addConfiguration(final Configuration config) {
        // Appends at the end; a missing list gives index 0.
        addConfiguration(config, configurations == null ? 0 : configurations.size());
    }

    public void addConfiguration(final Configuration config, final int index) {
        if (configurations == null) {
            configurations = new ArrayList();
        }
        // The parent link is set after insertion; the node is not removed from any earlier
        // parent's list.
        configurations.add(index, config);
        config.parent = this;
    }

    public int getConfigurationIndex(final Configuration configuration) {
        return configurations.indexOf(configuration);
    }

    public boolean removeConfiguration(final Configuration node) {
        if (configurations != null) {
            // Returns false when the node is not a child, leaving its parent link untouched.
            final int index = configurations.indexOf(node);
            if (index < 0) {
                return false;
            }
            configurations.remove(index);
            node.parent = null;
            return true;
        }
        return false;
    }

    public int updateStructure(final Container container, final TabGroupArea area) {
        if (configurations == null) {
            return INVISIBLE;
        }
        for (int iConfig = 0; iConfig < configurations.size(); ++iConfig) {
            final Configuration config = (Configuration)configurations.get(iConfig);
            final Container childContainer = config.container;
            // Each child reports its state from its own container; VISIBLE and INVISIBLE leave it
            // in place.
            switch (config.updateStructure(childContainer, area)) {
                // No break: a removed child falls through into the teardown below, and iConfig--
                // keeps the child that shifted into its slot from being skipped.
                case SHOULD_BE_REMOVED: {
                    configurations.remove(iConfig);
                    iConfig--;
                }
                // A child reporting CHILD_CHANGED gets the same teardown, being disconnected,
                // unlinked from its parent and container and uninstalled, but stays in the list.
                case CHILD_CHANGED: {
                    config.configurationDisconnected(area);
                    config.parent = null;
                    config.container = null;
                    config.uninstallComponents(childContainer);
                    break;
                }
            }
        }
        // A node with no children already returned INVISIBLE above, whereas
        // containsVisibleComponent alone would call it visible.
        return containsVisibleComponent() ? VISIBLE : INVISIBLE;
    }

    public void removeFromParent() {
        if (parent != null) {
            parent.removeConfiguration(this);
        }
    }

    protected boolean addComponent(final Container container, final Component component) {
        // Keeps the given component as the container's first and only child; a container holding A
        // gets A replaced by B and returns true, while adding A again changes nothing and returns
        // false.
        if (container.getComponentCount() == 0) {
            container.add(component);
            return true;
        } else if (container.getComponent(0) != component) {
            container.removeAll();
            container.add(component);
            return true;
        }
        return false;
    }

    protected boolean removeComponent(final Container container, final Component component) {
        // Removes the component only when this container is its actual parent.
        if (component != null
                && component.getParent() == container
                && container != null) {
            container.remove(component);
            return true;
        }
        return false;
    }

    public int replaceConfiguration(
            final Configuration node,
            final Configuration newConfig) {
        // Swaps newConfig into the old node's slot, moving the parent link, and returns that
        // index.
        node.parent = null;
        newConfig.parent = this;
        final int index = configurations.indexOf(node);
        configurations.set(index, newConfig);
        return index;
    }

    public boolean containsVisibleComponent() {
        // A childless node counts as visible; a parent is visible as soon as any child is.
        if (configurations == null) {
            return true;
        }
        for (int iConfig = 0; iConfig < configurations.size(); ++iConfig) {
            final Configuration config
                    = (Configuration)configurations.get(iConfig);
            if (config.containsVisibleComponent()) {
                return true;
            }
        }
        return false;
    }

    protected void uninstallChildConfigurations(
            final Container container,
            final TabGroupArea area) {
        // Children are uninstalled from last to first, all from the same container.
        for (int iConfig = getConfigurationCount() - 1; iConfig >= 0; --iConfig) {
            final Configuration node = getConfiguration(iConfig);
            node.uninstallComponents(container);
        }
    }

// ==================================================
// Debug
// ==================================================
    abstract void trace(String indent);

    void getComponentStyles(
            final Map<Object, TabGroup.ComponentStyles> compStyles,
            final TabGroupArea area) {
        // Children are visited from last to first, so when two share a key the earlier child's
        // styles are put last and win.
        for (int iConfig = getConfigurationCount() - 1; iConfig >= 0; --iConfig) {
            final Configuration node = getConfiguration(iConfig);
            node.getComponentStyles(compStyles, area);
        }
    }
}
