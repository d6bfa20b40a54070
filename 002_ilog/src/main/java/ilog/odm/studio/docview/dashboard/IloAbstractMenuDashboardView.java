/*
 * Mirrors the dashboard service's tree of groups and dashboards into a Swing menu or toolbar, and
 * keeps it in step with dashboard events. Setup waits for two signals that may come in either
 * order: the application's menu being completed, reached through setApplication, and the service's
 * INITIALIZED event, reached through viewStateServiceInitialized. Whichever comes second finds the
 * named bar and fills it from the root item that setInsertionPoint created. A map from tree node
 * to bar item links service nodes to their Swing components, and every rebuild, add, remove and
 * title change goes through it. Selection flows from the service into the items, while clicking an
 * item asks the service to select its node.
 */
package ilog.odm.studio.docview.dashboard;

import com.jidesoft.swing.JideSplitButton;
import com.jidesoft.swing.JideToggleButton;

import ilog.odm.studio.IloStudioApplication;
import ilog.odm.studio.viewstatesvc.DashboardEvent;
import ilog.odm.studio.viewstatesvc.DashboardListener;
import ilog.odm.studio.viewstatesvc.IloDashboardGroup;
import ilog.odm.studio.viewstatesvc.IloDashboardNode;
import ilog.odm.studio.viewstatesvc.IloDashboardService;
import ilog.odm.studio.viewstatesvc.IloDashboardTreeNode;
import ilog.odm.studio.viewstatesvc.IloViewStateService;
import ilog.views.appframe.event.ApplicationEvent;
import ilog.views.appframe.event.ApplicationListener;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenu;

/**
 * This class implements the behaviour for a menu or toolbar that displays
 * the dashboard groups and dashboards.<br>
 * A subclass can specify which item to display or hide (<code>canDisplay</code>).
 * <br>
 * Note that the list is not sorted.
 */
abstract class IloAbstractMenuDashboardView {

    /**
     * The name of the bar
     */
    private String _barName;
    /**
     * Set by setApplication and read by checkInitialized, handleDashboardEvent and getString, so
     * setApplication has to run before the service's INITIALIZED event arrives.
     */
    private IloStudioApplication _application;

    /**
     * The two readiness flags are each set to true once and never reset; checkInitialized proceeds
     * only when both are true.
     */
    private boolean _serviceInitialized = false;
    private boolean _menuInitialized = false;

    /**
     * Incremented on entry to handleDashboardEvent and updateSelection and decremented on exit, so
     * it counts how many of those calls are currently running, nested calls included.
     */
    private AtomicInteger _eventLock = new AtomicInteger(0);

    private IloDashboardService _dashboardService;

    /**
     * Holds an entry for the root group and for every node that passed canDisplay; hidden nodes
     * have no entry, which is how add counts displayed siblings and how events about hidden nodes
     * end up doing nothing.
     */
    private final Map<IloDashboardTreeNode, BarItem> _barItems = new HashMap<IloDashboardTreeNode, BarItem>();
    /**
     * Created by setInsertionPoint, which must be called before initialization, because
     * initializeMenu and checkEmpty dereference it; its tree item is only filled in by
     * initializeMenu.
     */
    private ContainerItem _rootBarItem;

    /**
     * Stays null when no main bar matches the name, and in that case the menu is never filled.
     */
    private Container _bar;

    /**
     * Cleared whenever its item is removed, so updateSelection never tries to deselect a component
     * that is no longer in the bar.
     */
    private BarItem _selectedBarItem;

    /**
     * 
     * @param barName
     *            the name of the bar (menu, toolbar, etc.) provided by the
     *            application. It is looked up among the main bars of the
     *            main window.
     */
    protected IloAbstractMenuDashboardView(String barName) {
        _barName = barName;
    }

    @SuppressWarnings("unchecked")
    public void setApplication(IloStudioApplication application) {
        _application = application;

        if (application.isMenuCompleted()) {
            menuInialized();
        } else {
            application.addApplicationListener(new ApplicationListener() {
                @Override
                public void applicationEventReceived(ApplicationEvent event) {
                    if (event.getID() == IloStudioApplication.MENU_INITIALIZED) {
                        menuInialized();
                        // Removing the listener inside its own callback makes it run only once.
                        event.getApplication().removeApplicationListener(this);
                    }
                }

            });
        }
    }

    public IloDashboardService getDashboardService() {
        return _dashboardService;
    }

    @SuppressWarnings("unchecked")
    private void menuInialized() {
        // Records one of the two readiness conditions and lets checkInitialized decide whether
        // both are now met.
        _menuInitialized = true;

        checkInitialized();
    }

    @SuppressWarnings("unchecked")
    private void checkInitialized() {
        if (!_serviceInitialized || !_menuInitialized) {
            return;
        }

        // Entries that are not Components are skipped, and the first bar whose component name
        // equals _barName is taken.
        for (Object toolbar : _application.getMainWindow().getMainBars()) {
            if ((toolbar instanceof Component) && _barName.equals(((Component) toolbar).getName())) {
                setBar((Container) toolbar);
                break;
            }
        }

        if (_bar != null) {
            initializeMenu();
        }

    }

    protected void initializeMenu() {
        // The root group is registered in the map so that a configuration-change event naming the
        // root rebuilds the whole bar.
        IloDashboardGroup root = getDashboardService().getDashboardGroupRoot();
        _rootBarItem._treeItem = root;
        _barItems.put(root, _rootBarItem);

        fill(_rootBarItem);
        checkEmpty();

        // Resetting the selected item forces updateSelection to look the selection up again
        // instead of comparing it with a stale item.
        _selectedBarItem = null;
        updateSelection();
    }

    protected void fill(ContainerItem ci) {
        // Builds the subtree depth first; the index -1 appends each item after its siblings, so
        // display order follows the service's child list.
        List<IloDashboardTreeNode> children = getDashboardService().getChildNodes(ci.getGroup());

        for (IloDashboardTreeNode node : children) {
            if (canDisplay(node)) {
                BarItem barItem = ci.createChildItem(node);

                _barItems.put(node, barItem);

                // The component is stored on the item before it is added so that remove and
                // removeAll can later detach it.
                ci.add(barItem._component = barItem.createComponent(), barItem, -1);

                if (barItem instanceof ContainerItem) {
                    fill((ContainerItem) barItem);
                }
            }
        }
    }

    /**
     * Return whether the node should be add in the menu or toolbar.
     * 
     * @param node
     * @return whether the node is displayed
     */
    protected abstract boolean canDisplay(IloDashboardTreeNode node);

    /**
     * Detaches only the direct child components from this container, because nested items live
     * inside those components; _removeAll then clears the map entries for the whole subtree.
     */
    protected void removeAll(ContainerItem ci) {
        List<BarItem> items = ci._childBarItems;

        for (BarItem childItem : items) {
            ci.remove(childItem._component);
        }

        _removeAll(ci);
    }

    /**
     * Walks the subtree recursively, dropping each item's map entry and clearing the selection if
     * it pointed into the subtree, then empties each child list after visiting it.
     */
    protected void _removeAll(ContainerItem ci) {
        List<BarItem> items = ci._childBarItems;

        for (BarItem item : items) {
            _barItems.remove(item._treeItem);

            if (item == this._selectedBarItem) {
                this._selectedBarItem = null;
            }

            if (item instanceof ContainerItem) {
                _removeAll((ContainerItem) item);
            }
        }

        items.clear();
    }

    protected void remove(IloDashboardTreeNode node) {
        // A node that was never displayed has no map entry, so nothing happens.
        BarItem item = _barItems.get(node);

        if (item != null) {
            item._parent.remove(item._component);
            item._parent._childBarItems.remove(item);
            item._parent = null;

            _barItems.remove(item._treeItem);

            if (_selectedBarItem == item) {
                _selectedBarItem = null;
            }
        }
    }

    /**
     * The index counts the displayed siblings before the node in the service's child list of its
     * group. If the group is not displayed, the node is not listed (index -1), or canDisplay
     * rejects the node, nothing is added.
     */
    protected void add(IloDashboardTreeNode node) {
        IloDashboardGroup group = getDashboardService().getParent(node);

        ContainerItem ci = (ContainerItem) _barItems.get(group);

        if (ci != null) {
            List<IloDashboardTreeNode> childNodes = getDashboardService().getChildNodes(group);

            // Example: the service lists [A, B, C] and canDisplay hid B; adding C gives index 2,
            // and of the siblings A and B only A is in the map, so position becomes 1.
            int index = childNodes.indexOf(node);

            if (index >= 0 && canDisplay(node)) {
                int position = 0;

                for (IloDashboardTreeNode sibling : childNodes.subList(0, index)) {
                    if (_barItems.containsKey(sibling)) {
                        position++;
                    }
                }

                // The item is inserted at the displayed position but appended to the child list,
                // so the list keeps insertion order rather than screen order.
                BarItem childItem = ci.createChildItem(node);

                _barItems.put(node, childItem);

                ci.add(childItem._component = childItem.createComponent(), childItem, position);
            }

        }
    }

    protected void update(IloDashboardTreeNode node) {
        BarItem item = _barItems.get(node);

        if (item != null) {
            item.update();
        }
    }

    protected void updateSelection() {
        // Compares the service's selected node with the item currently marked; when the selection
        // is null or hidden, the map lookup yields null and no item is marked.
        _eventLock.incrementAndGet();

        final IloDashboardTreeNode newSelection = getDashboardService().getSelectedDashboardTreeNode();

        if (_selectedBarItem == null || _selectedBarItem._treeItem != newSelection) {

            if (_selectedBarItem != null) {
                _selectedBarItem.setSelected(false);
            }

            _selectedBarItem = _barItems.get(newSelection);

            if (_selectedBarItem != null) {
                _selectedBarItem.setSelected(true);
            }
        }

        _eventLock.decrementAndGet();
    }

    public void viewStateServiceInitialized(IloViewStateService service) {
        // Every dashboard change from the service is routed to handleDashboardEvent.
        service.addDashboardListener(new DashboardListener() {
            @Override
            public void dashboardChangeEvent(DashboardEvent event) {
                handleDashboardEvent(event);
            }
        });
    }

    protected void handleDashboardEvent(DashboardEvent event) {
        _eventLock.incrementAndGet();

        if (event.getType() == DashboardEvent.Type.INITIALIZED) {
            _serviceInitialized = true;
            // The dashboard service is taken from the application's view state service, so it is
            // available only after this event.
            _dashboardService = _application.getViewStateService();

            checkInitialized();
        } else if (event.getType() == DashboardEvent.Type.DASHBOARD_CONFIGURATION_CHANGED) {
            // Only container items are rebuilt; a configuration change for a dashboard or for a
            // hidden group leaves the bar unchanged.
            BarItem item = _barItems.get(event.getDashboardTreeNode());

            if (item instanceof ContainerItem) {
                ContainerItem ci = (ContainerItem) item;

                removeAll(ci);
                fill(ci);

                this.checkEmpty();

                // Selection is resynchronized because the rebuild may have discarded the
                // previously selected item.
                updateSelection();
            }
        } else if (event.getType() == DashboardEvent.Type.SELECTED) {
            // nothing to do
        } else if (event.getType() == DashboardEvent.Type.CURRENT_DASHBOARD_CHANGED) {
            // The bar shows selection through CURRENT_DASHBOARD_CHANGED; SELECTED events leave it
            // unchanged.
            updateSelection();
        } else if (event.getType() == DashboardEvent.Type.DASHBOARD_TREE_NODE_REMOVED) {
            // Adding or removing a node can change whether the root has any children, so emptiness
            // is checked again afterwards.
            remove(event.getDashboardTreeNode());

            this.checkEmpty();
        } else if (event.getType() == DashboardEvent.Type.DASHBOARD_TREE_NODE_ADDED) {
            add(event.getDashboardTreeNode());

            this.checkEmpty();
        } else if (event.getType() == DashboardEvent.Type.TITLE_CHANGED) {
            update(event.getDashboardTreeNode());
        }

        _eventLock.decrementAndGet();
    }

    protected void setBar(Container bar) {
        _bar = bar;
    }

    /**
     * @param insertionContainer
     *            The container. It should be a JMenu or a JComponent.
     * @param index
     *            The index where to insert the components
     */
    protected void setInsertionPoint(Container insertionContainer, int index) {
        // A JMenu root places children in its popup as submenus and check-box items; any other
        // container gets toggle buttons and split buttons. The index offsets every top-level
        // insertion: with index 3, the first dashboard lands after three existing entries.
        this._rootBarItem = insertionContainer instanceof JMenu ? new Menu(null, (JMenu) insertionContainer, index) : new Toolbar(null, insertionContainer, index);
    }

    public Container getBar() {
        return _bar;
    }

    /**
     * Can be overridden to be notified of whether or not the bar is empty
     * 
     * @param empty
     *            whether the bar has no item
     */
    protected void setEmpty(boolean empty) {

    }

    protected String getString(String key) {
        return _application.getResourceProvider().getString(key);
    }

    private void checkEmpty() {
        // Emptiness is judged from the root's direct children only.
        setEmpty(_rootBarItem._childBarItems.isEmpty());
    }

    /**
     * The item of the menu or Toolbar
     */
    private abstract class BarItem<T extends Component, I extends IloDashboardTreeNode> {
        /**
         * Assigned by the caller right after createComponent, or directly by the root constructors
         * that wrap an existing container.
         */
        protected T _component;
        protected I _treeItem;

        ContainerItem _parent;

        protected BarItem(I treeItem, ContainerItem parent) {
            _treeItem = treeItem;
            _parent = parent;
        }

        public abstract void setSelected(boolean select);

        public T createComponent() {
            // Components are always built without an icon, so only the title branch of each
            // createComponent runs here.
            return createComponent(_treeItem.getTitle(), null);
        }

        protected abstract T createComponent(String title, Icon icon);

        public abstract void update();
    }

    private abstract class ContainerItem<T extends Container> extends BarItem<T, IloDashboardGroup> {
        protected int _insertionIndex;
        /**
         * Items are appended in the order they are added, so after add has inserted at a given
         * position this list can differ from the order on screen.
         */
        protected List<BarItem> _childBarItems = new ArrayList<BarItem>();

        protected ContainerItem(IloDashboardGroup group, ContainerItem parent) {
            this(group, parent, 0);
        }

        protected ContainerItem(IloDashboardGroup group, ContainerItem parent, int insertionIndex) {
            super(group, parent);

            _insertionIndex = insertionIndex;
        }

        public List<BarItem> getChildBarItems() {
            return _childBarItems;
        }

        public abstract BarItem createChildItem(IloDashboardTreeNode node);

        public void fill() {
            _childBarItems.clear();

            for (IloDashboardTreeNode node : getDashboardService().getChildNodes(_treeItem)) {
                BarItem barItem = createChildItem(node);

                _childBarItems.add(barItem);
            }
        }

        public void remove(Component child) {
            ((Container) _component).remove(child);

            if (_component instanceof JComponent) {
                ((JComponent) _component).revalidate();
            }
        }

        public void add(Component component, BarItem barItem, int index) {
            ((Container) _component).add(component, _insertionIndex + (index >= 0 ? index : _childBarItems.size()));
            ((JComponent) _component).revalidate();

            _childBarItems.add(barItem);
        }

        public IloDashboardGroup getGroup() {
            return _treeItem;
        }
    }

    /**
     * A toggle button for a dashboard; a click asks the service to select the node, and
     * updateSelection later sets the button's state from the service.
     */
    private class ButtonItem extends BarItem<JideToggleButton, IloDashboardNode> {
        private ButtonItem(IloDashboardNode treeItem, ContainerItem parent) {
            super(treeItem, parent);
        }

        @Override
        public void setSelected(boolean select) {
            _component.setSelected(select);
        }

        @Override
        public JideToggleButton createComponent(String title, Icon icon) {
            JideToggleButton button;

            if (icon != null) {
                button = title != null ? new JideToggleButton(title, icon) : new JideToggleButton(icon);
            } else {
                button = new JideToggleButton(title);
            }

            button.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    getDashboardService().selectDashboardTreeNode(_treeItem);
                }
            });

            return button;
        }

        @Override
        public void update() {
            _component.setText(_treeItem.getTitle());
        }
    }

    /**
     * A split button for a group whose popup always opens on click; its children are menus and
     * check-box items placed in that popup, not on the toolbar.
     */
    private class SplitButtonItem extends ContainerItem<JideSplitButton> {
        private SplitButtonItem(IloDashboardGroup group, ContainerItem parent) {
            super(group, parent);
        }

        @Override
        public void setSelected(boolean select) {
            _component.setSelected(select);
        }

        @Override
        public JideSplitButton createComponent(String title, Icon icon) {
            JideSplitButton splitButton = icon != null ? (title != null ? new JideSplitButton(title, icon) : new JideSplitButton(icon)) : new JideSplitButton(title);
            splitButton.setAlwaysDropdown(true);

            return splitButton;
        }

        @Override
        public BarItem createChildItem(IloDashboardTreeNode node) {
            return node instanceof IloDashboardGroup ? new Menu((IloDashboardGroup) node, this) : new MenuItem((IloDashboardNode) node, this);
        }

        @Override
        public void remove(Component child) {
            _component.getPopupMenu().remove(child);
        }

        @Override
        public void add(Component component, BarItem barItem, int index) {
            _component.getPopupMenu().add(component, _insertionIndex + (index >= 0 ? index : _childBarItems.size()));
            _childBarItems.add(barItem);
        }

        @Override
        public void update() {
            _component.setText(_treeItem.getTitle());
        }
    }

    private class MenuItem extends BarItem<JCheckBoxMenuItem, IloDashboardNode> {
        private MenuItem(IloDashboardNode treeItem, ContainerItem parent) {
            super(treeItem, parent);
        }

        @Override
        public void setSelected(boolean select) {
            // For a check-box menu item, setState checks or clears the box.
            _component.setState(select);
        }

        @Override
        public JCheckBoxMenuItem createComponent(String title, Icon icon) {
            JCheckBoxMenuItem menuItem;

            if (icon != null) {
                menuItem = title != null ? new JCheckBoxMenuItem(title, icon) : new JCheckBoxMenuItem(icon);
            } else {
                menuItem = new JCheckBoxMenuItem(title);
            }

            menuItem.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    getDashboardService().selectDashboardTreeNode(_treeItem);
                }
            });

            return menuItem;
        }

        @Override
        public void update() {
            _component.setText(_treeItem.getTitle());
        }
    }

    private class Menu extends ContainerItem<JMenu> {
        private Menu(IloDashboardGroup group, ContainerItem parent) {
            super(group, parent);
        }

        /**
         * Wraps a JMenu supplied by the caller as the root; nested menus use the other constructor
         * and get their JMenu from createComponent.
         */
        private Menu(IloDashboardGroup group, JMenu menu, int insertionIndex) {
            super(group, null, insertionIndex);
            _component = menu;
        }

        @Override
        public void setSelected(boolean select) {

        }

        @Override
        public JMenu createComponent(String title, Icon icon) {
            return new JMenu(title);
        }

        @Override
        public BarItem createChildItem(IloDashboardTreeNode node) {
            return node instanceof IloDashboardGroup ? new Menu((IloDashboardGroup) node, this) : new MenuItem((IloDashboardNode) node, this);
        }

        @Override
        public void remove(Component child) {
            _component.getPopupMenu().remove(child);
        }

        @Override
        public void add(Component component, BarItem barItem, int index) {
            _component.getPopupMenu().add(component, _insertionIndex + (index >= 0 ? index : _childBarItems.size()));
            _childBarItems.add(barItem);
        }

        @Override
        public void update() {
            _component.setText(_treeItem.getTitle());
        }
    }

    /**
     * Used only as the root, wrapping the bar container; none of the createChildItem methods ever
     * creates it, so its createComponent and update are never needed.
     */
    private class Toolbar extends ContainerItem<Container> {
        private Toolbar(IloDashboardGroup group, Container bar, int insertionIndex) {
            super(group, null, insertionIndex);
            _component = bar;
        }

        @Override
        public void setSelected(boolean select) {

        }

        @Override
        public Container createComponent(String title, Icon icon) {
            return null;
        }

        @Override
        public BarItem createChildItem(IloDashboardTreeNode node) {
            return node instanceof IloDashboardGroup ? new SplitButtonItem((IloDashboardGroup) node, this) : new ButtonItem((IloDashboardNode) node, this);
        }

        @Override
        public void update() {

        }
    }
}
