/*
 * Represents one tab component as a leaf of the configuration tree, holding the component, its
 * styles, a visibility flag and a key that identifies the component across serialization. The
 * component can come from a live tab group, from an XML element or a parameter string through the
 * area's serializer, or later from the key through the area. When the key no longer maps to a
 * component, updateStructure asks the parent to drop the node. Visibility is written only when
 * false, and a key is derived from the component on the first write if none was read.
 */
package ilog.powerops.swing.tabgroup;

import java.awt.Component;
import java.awt.Container;
import java.util.Map;

import org.w3c.dom.Element;

class ComponentConfiguration extends Configuration {
    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

    /**
     * Identifies the component for the area; stays null after the tab-group constructor until
     * write or writeParameters derives it from the component.
     */
    private Object key;
    private Component component;
    private TabGroup.ComponentStyles styles;
    private boolean visible;

    public ComponentConfiguration() {
    }

    public ComponentConfiguration(final TabGroup tabGroup, final int iTab) {
        component = tabGroup.getTabComponentAt(iTab);
        styles = tabGroup.getComponentStyles(iTab);
        visible = tabGroup.isTabComponentVisible(component);
    }

    @Override
    public void installComponents(final Container container) {
        super.installComponents(container);
        // A component node is a leaf, so any child configurations make the install stop after
        // recording the container.
        if (getConfigurationCount() != 0) {
            System.err.println("Component configuration must not have child configs"); //NOI18N
            return;
        }
        if (!(container instanceof TabGroup)) {
            System.err.println("Components should only be added to tab groups"); //NOI18N
        }
    }

    @Override
    public int updateStructure(final Container container, final TabGroupArea area) {
        // A component read only by key is resolved here; a key the area no longer maps is reported
        // as SHOULD_BE_REMOVED so the parent drops this node.
        if (component == null && key != null) {
            component = area.getComponentFromKey(key);
            if (component == null) {
                return SHOULD_BE_REMOVED;
            }
        }
        return visible ? VISIBLE : INVISIBLE;
    }

    @Override
    public void configurationConnected(final TabGroupArea tabGroupArea) {
        if (component == null && key != null) {
            component = tabGroupArea.getComponentFromKey(key);
        }
        // Only a resolved component is registered, so an unresolved key leaves the area with no
        // mapping for this node.
        if (component != null) {
            tabGroupArea.registerTabComponent(component, this);
        }
        super.configurationConnected(tabGroupArea);
    }

    @Override
    public void configurationDisconnected(final TabGroupArea tabGroupArea) {
        tabGroupArea.unregisterTabComponent(component, this);
        super.configurationDisconnected(tabGroupArea);
    }

    @Override
    public void read(
            final Element element,
            final TabGroupArea.ComponentSerializer serializer,
            final TabGroupArea area,
            final TabGroupArea.Version version) {
        // Without a serializer only the key survives; component is cleared and later resolved from
        // the key in configurationConnected or updateStructure.
        key = area.readComponentKey(element);
        if (serializer != null) {
            component = serializer.readComponent(element);
            styles = serializer.getComponentStyles(component, element);
        } else {
            component = null;
            styles = null;
        }
        // Any value other than the literal false, including a missing attribute, reads as visible,
        // which matches write emitting the attribute only for hidden components.
        visible = !"false".equals(element.getAttribute("visible")); //NOI18N
        super.read(element, serializer, area, version);
    }

    @Override
    public void write(
            final Element element,
            final TabGroupArea.ComponentSerializer serializer,
            final TabGroupArea area) {
        if (key == null && component != null) {
            key = area.getComponentKey(component);
        }
        if (key != null) {
            area.writeComponentKey(element, key);
        }
        if (serializer != null && component != null) {
            serializer.writeComponent(element, component, styles);
        }
        if (!visible) {
            element.setAttribute("visible", "false"); //NOI18N
        }
        super.write(element, serializer, area);
    }

    @Override
    public void readParameters(final StringSerializer ctx) {
        // Parameters are read in the order writeParameters emits them: key first, then the
        // visibility text.
        key = ctx.nextParameter();
        if (ctx.serializer != null) {
            component = ctx.serializer.readComponent((String)key);
            styles = ctx.serializer.getComponentStyles(component, null);
        } else {
            component = null;
            styles = null;
        }
        visible = !"false".equals(ctx.nextParameter()); //NOI18N
    }

    @Override
    protected void writeParameters(final StringSerializer ctx) {
        // The key is derived and cached here so a node built from a live tab group can still be
        // written.
        if (key == null && component != null) {
            key = ctx.area.getComponentKey(component);
        }
        ctx.writeParameters((String)key, Boolean.toString(visible));
    }

    /**
     * Overrides the base rule that a childless node is visible, so a hidden component can make its
     * whole branch invisible.
     */
    @Override
    public boolean containsVisibleComponent() {
        return visible;
    }

    public TabGroup.ComponentStyles getStyles() {
        return styles;
    }

    public Component getComponent() {
        return component;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(final boolean visible) {
        this.visible = visible;
    }

    @Override
    void trace(final String indent) {
        String classname = component.getClass().getName();
        final int index = classname.lastIndexOf('.');
        if (index != -1) {
            classname = classname.substring(index + 1);
        }
        System.out.println(indent + "Component " + classname + " [title='" + (styles == null ? "null" : styles.getTitle()) + "']"); //NOI18N
    }

    @Override
    void getComponentStyles(final Map<Object, TabGroup.ComponentStyles> compStyles, final TabGroupArea area) {
        // Uses the stored key or asks the area; a component without any key adds no entry.
        final Object key
                = this.key == null ? area.getComponentKey(component) : this.key;
        if (key != null) {
            // Own styles win; otherwise the area's styles for the component are used, or null when
            // no area is given.
            compStyles.put(
                    key,
                    (styles == null
                    ? (area == null ? null : area.getComponentStyles(component))
                    : styles));
        }
    }
}
