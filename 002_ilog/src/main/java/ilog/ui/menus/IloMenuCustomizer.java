package ilog.ui.menus;

import ilog.ui.IloComponentService;
import ilog.views.appframe.swing.IlvPopupMenu;

import java.awt.Component;
import java.awt.Container;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JMenu;

/**
 * The special class to customize JMenu, toolbars (i.e CommandBars) and components embedded in these containers. It allows hiding menus or items and adding separators automatically.
 * 
 */
public class IloMenuCustomizer {
    public static final String COPYRIGHT_NOTICE = 
        "Copyright Sample Vendor 2005,2012";

    private final IloComponentService _componentService;

    /**
     * One node per Action, shared by every component that uses it in any container.
     */
    private final Map<Action, ActionNode> _actionNodes = new HashMap<Action, ActionNode>();
    /**
     * Keyed by the customized container; a JMenu maps to its popup menu, see
     * ensureContainerCustomizationHandler.
     */
    private final Map<Container, ContainerCustomizationHandler> _customizationHandlers = new HashMap<Container, ContainerCustomizationHandler>();
    private final List<ContainerCustomizationHandler> _rootHandlers = new ArrayList<ContainerCustomizationHandler>();

    /**
     * Nesting depth of startUpdate and stopUpdate; only the outermost pair resets and cleans.
     */
    private final AtomicInteger _updateLockCount = new AtomicInteger(0);
    public static boolean CLEANIFY_DEFAULT = true;
    /**
     * Read once at construction; changing CLEANIFY_DEFAULT later affects only new customizers.
     */
    private final boolean _cleaning = CLEANIFY_DEFAULT;

    static final boolean DEBUG = false;
    private static final String ACTION_PROPERTY = "action";

    public IloMenuCustomizer(IloComponentService componentService) {
        _componentService = componentService;
    }

    /**
     * Registers the specified container to be customizable.
     * @param container the container to customize
     * @param parent the parent container, or null for a root container
     * @param registerChildComponents true if the child components of the container have to be registered too
     */
    public void registerContainer(final Container container, final Container parent, boolean registerChildComponents) {
        final ContainerCustomizationHandler handler = ensureContainerCustomizationHandler(container);
        if (parent != null) {
            ContainerCustomizationHandler parentHandler = ensureContainerCustomizationHandler(parent);
            handler.setParentHandler(parentHandler);
            parentHandler.addChildHandler(handler);
        }
        else {
            _rootHandlers.add(handler);
        }
        // Records the current children and starts listening; later additions are registered
        // through componentAdded.
        handler.initialize(this);
        if (registerChildComponents) {
            // Children are read from the handler's container, which for a JMenu is its popup.
            final Component[] components = handler.getContainer().getComponents();
            for (Component c : components) {
                registerComponent(c, container);
            }
        }
    }

    /**
     * Registers this component to receive callbacks for customization when its action has an action command.
     * @param c this component to register
     * @param container the container of the component
     */
    void registerComponent(Component c, final Container container) {
        // Only buttons are tied to actions, and only actions with an action command are tracked. A
        // button with no action yet is registered once an action is set.
        if (c instanceof AbstractButton) {
            Action action = ((AbstractButton)c).getAction();
            if (action != null) {
                if (action.getValue(Action.ACTION_COMMAND_KEY) != null) {
                    registerActionComponent(action, c);
                }
            }
            // register them when the action is set
            else {
                c.addPropertyChangeListener(ACTION_PROPERTY, new PropertyChangeListener() {
                    @Override
                    public void propertyChange(PropertyChangeEvent evt) {
                        // The handler is looked up when the action changes, not when the listener
                        // is added.
                        Action newAction = (Action)evt.getNewValue();
                        if (newAction != null) {
                            registerActionComponent(newAction, c, ensureContainerCustomizationHandler(container));
                        }
                    }});
            }
        }

        // menus get their own handler for their popup menu
        if (_componentService.isMenu(c) || (c instanceof JMenu && container.getClass() == IlvPopupMenu.class)) {
            // This also covers a JMenu whose container is exactly IlvPopupMenu, not a subclass.
            // The popup is registered together with its children.
            registerContainer((Container)c, container, true);
        }
    }

    // -------------------------------------------------------------------------
    // registering a container
    // -------------------------------------------------------------------------
    private ContainerCustomizationHandler ensureContainerCustomizationHandler(Container container) {
        // A JMenu is keyed by its popup, so the menu and its popup share one handler. The
        // container as passed is kept for isVisible and toString.
        Container printContainer = container;
        if (container instanceof JMenu) {
            container = ((JMenu)container).getPopupMenu();
        }

        // instantiate the container handler if not yet existing
        ContainerCustomizationHandler handler = _customizationHandlers.get(container);
        if (handler == null) {
            handler = new ContainerCustomizationHandler(container);
            handler.setMenuContainer(printContainer);
            _customizationHandlers.put(container, handler);
        }
        else if (printContainer != container) {
            // A handler first created for a popup records its JMenu when the menu is looked up
            // later.
            handler.setMenuContainer(printContainer);
        }
        return handler;
    }

    ContainerCustomizationHandler getContainerCustomizationHandler(Container container) {
        return _customizationHandlers.get(container);
    }

    // -------------------------------------------------------------------------
    // registering a menu action ID
    // -------------------------------------------------------------------------
    public void registerActionComponent(final Action action, Component comp) {
        registerActionComponent(action, comp, ensureContainerCustomizationHandler(comp.getParent()));
    }

    public void registerActionComponent(final Action action, Component comp, ContainerCustomizationHandler handler) {
        // Actions without an action command are ignored.
        if (action.getValue(Action.ACTION_COMMAND_KEY) != null) {
            ActionNode node = _actionNodes.get(action);
            if (node == null) {
                node = new ActionNode(action);
                _actionNodes.put(action, node);
            }

            // register comp
            if (!node.containsComponent(comp)) {
                // A component is kept once per action, compared by identity.
                node.addComponent(comp, handler);
            }
        }
    }

    /**
     * Starts the customization of the containers' (menus and associated items) content.
     */
    public void startUpdate() {
        // Only the outermost call resets state: the modified flags across every registered tree
        // and the per-action visibility checks.
        if (_updateLockCount.incrementAndGet() == 1) {

            // prepare customization in all containers
            for (ContainerCustomizationHandler handler : _rootHandlers) {
                handler.setModified(false, true);
            }

            // reset the visibility check of all actions
            for (ActionNode actionNode : _actionNodes.values()) {
                actionNode.setVisibilityChecked(false);
            }
        }
    }

    /**
     * Ends the customization of the containers' (menus and associated items) content.
     */
    public boolean stopUpdate() {
        // Only the outermost call cleans and returns true; each root tree is cleaned children
        // first.
        if (_updateLockCount.decrementAndGet() == 0) {
            // clean all containers
            if (_cleaning) {
                for (ContainerCustomizationHandler handler : _rootHandlers) {
                    handler.clean(this);
                }
            }
            return true;
        }
        return false;
    }

    IloComponentService getComponentService() {
        return _componentService;
    }

    // -----------------------------------------------------------------------------
    // Factorize the registering actions because possibly they can be used in multiple containers
    // -----------------------------------------------------------------------------
    private static class ActionNode implements PropertyChangeListener {
        private final Action action;
        private boolean _visibilityChecked = false;
        private boolean _visible = true;
        private final List<ComponentNode> _compNodes = new ArrayList<ComponentNode>();

        // -------------------------------------------------------------------------
        private ActionNode(final Action action) {
            this.action = action;
            // The listener is not removed anywhere here. A Boolean _CustomizeActionVisible
            // property shows or hides all components of the action.
            action.addPropertyChangeListener(this);
        }

        // action property that toggles the visibility of the action components
        private static final String _IlvCustomizeActionVisiblity = "_CustomizeActionVisible";

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            if (_IlvCustomizeActionVisiblity.equals(evt.getPropertyName())) {
                Object value = evt.getNewValue();
                // Values other than Boolean are ignored.
                if (value instanceof Boolean) {
                    setActionVisible(((Boolean)value).booleanValue());
                }
            }
        }

        public void addComponent(final Component component, final ContainerCustomizationHandler handler) {
            _compNodes.add(new ComponentNode(component, handler));
        }

        public List<ComponentNode> getComponentNodes() {
            return _compNodes;
        }

        public Action getAction() {
            return action;
        }

        public boolean isVisibilityChecked() {
            return _visibilityChecked;
        }

        public void setVisibilityChecked(boolean visibilityChecked) {
            _visibilityChecked = visibilityChecked;
        }

        public void setActionVisible(boolean visible) {
            // Marked as checked even when the visibility does not change.
            setVisibilityChecked(true);
            // Components start visible, so a first call with true changes nothing. Otherwise each
            // component is shown or hidden by the handler of its container.
            if (visible != isVisible()) {
                setVisible(visible);
                for (ComponentNode compNode : getComponentNodes()) {
                    compNode._handler.setComponentVisible(compNode._component, visible);
                }
            }
        }

        public boolean isVisible() {
            return _visible;
        }

        public void setVisible(boolean visible) {
            _visible = visible;
        }

        public boolean containsComponent(Component comp) {
            return getComponentNode(comp) != null;
        }

        private ComponentNode getComponentNode(Component comp) {
            for (ComponentNode node : _compNodes) {
                if (node._component == comp)
                    return node;
            }
            return null;
        }

        @Override
        public String toString() {
            String cmd = action == null ? null : (String)action.getValue(Action.ACTION_COMMAND_KEY);
            return cmd == null ? "No action" : cmd;
        }
    }

    /*
     * A component of an action and the handler of its container
     */
    private static class ComponentNode {
        Component _component;
        ContainerCustomizationHandler _handler;

        private ComponentNode(final Component component, final ContainerCustomizationHandler handler) {
            _component = component;
            _handler = handler;
        }
    }

    static void print(String message) {
        System.out.println(message);
    }
}
