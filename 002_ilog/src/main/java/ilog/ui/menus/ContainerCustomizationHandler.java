/*
 * Keeps one Swing container, such as a popup menu or toolbar, consistent with a master order of
 * every component it has held. _allComponents and the parallel _componentStatuses hold that order
 * and each component's flags. The container listener keeps them in step with outside adds and
 * removes. setComponentVisible hides a component by removing it, or shows it by re-inserting it
 * where the master order puts it. clean then drops empty automatic menus, re-adds non-empty ones
 * and keeps automatic separators only between real items. Handlers form a tree, and initialize
 * must run before events or cleaning, because status lookup reads the customizer.
 */
package ilog.ui.menus;

import com.jidesoft.action.CommandBar;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;

// -----------------------------------------------------------------------------
/*
 * Implement the customization of a single container; either a JMenu or a toolbar (i.e. CommandBar)
 * 
 */
// -----------------------------------------------------------------------------
class ContainerCustomizationHandler implements ContainerListener {
    public static final String COPYRIGHT_NOTICE = 
        "Copyright Sample Vendor 2005,2012";

    /**
     * The container whose children are customized; for a menu it is the popup menu, so the
     * listener and every add and remove act on it.
     */
    private final Container _container;
    /**
     * The container the user sees, such as the JMenu owning the popup; when set, isVisible and
     * toString use it instead of _container.
     */
    private Container _menuContainer;
    /**
     * Set by initialize; supplies the component service used for separator checks and is told
     * about components added from outside.
     */
    private IloMenuCustomizer _customizer;

    // all components, visible or not
    private final ArrayList<Component> _allComponents = new ArrayList<Component>();
    /**
     * Parallel to _allComponents: entry i is the status of component i, so every insert or removal
     * must touch both lists at the same index. Reachable values are 0 plain, 2 automatic, 3
     * automatic separator, 1 separator after an outside removal and 4 decorating.
     */
    private List<Integer> _componentStatuses = new ArrayList<Integer>(); // each value is a combination of SEPARATOR_FLAG | AUTOMATIC_FLAG ...

    /**
     * Walked by isDescendentOf, and marked modified by clean when this container's displayed state
     * changes.
     */
    private ContainerCustomizationHandler _parentHandler;                      // a handler has at most one parent
    /**
     * Cleaned before this handler in clean, and reset with it by setModified when recursive.
     */
    private final List<ContainerCustomizationHandler> _childHandlers            // handlers of the sub-containers
        = new ArrayList<ContainerCustomizationHandler>();

    /**
     * Set by every change to the contents; clean does nothing unless it is set, and clears it when
     * done.
     */
    private boolean _modified;
    /**
     * While nonzero, the listener callbacks ignore events, because those events come from this
     * handler's own adds and removes and must not touch the master list or clear automatic flags.
     */
    private final AtomicInteger _internProcessingLock = new AtomicInteger(0);

    /**
     * True only when the container's RemoveDecoCompsFromIndex client property is Boolean true;
     * then clean does not count decorating components when computing insertion indexes.
     */
    private final boolean _unindexDecoComps;

    /**
     * A separator's status is 1|2 = 3, so hasFlag(status, SEPARATOR_FLAG | AUTOMATIC_FLAG) holds
     * only while both bits remain.
     */
    private static final int SEPARATOR_FLAG = 1;
    /**
     * Given to the initial non-separator children and cleared by componentRemoved for outside
     * removals, so clean never brings back a component that outside code removed.
     */
    private static final int AUTOMATIC_FLAG = 2;
    /**
     * Decorating components count as white space for separator placement, are not registered with
     * the customizer and are not counted in clean's visibleCount.
     */
    private static final int DECORATING_COMPONENT_FLAG = 4;

    // -------------------------------------------------------------------------
    ContainerCustomizationHandler(Container container) {
        _container = container;
        // Containers that are not JComponents have no client properties, so the option stays off
        // for them.
        final Object removeDecoValue = container instanceof JComponent ? (Boolean)((JComponent)container).getClientProperty(
                "RemoveDecoCompsFromIndex") : null;
        _unindexDecoComps = removeDecoValue instanceof Boolean && (Boolean)removeDecoValue;
    }

    // -------------------------------------------------------------------------
    public Container getContainer() {
        return _container;
    }

    // -------------------------------------------------------------------------
    public void initialize(IloMenuCustomizer customizer) {
        _customizer = customizer;
        // This snapshot of the current children becomes the initial master order.
        final Component[] childComps = _container.getComponents();
        _allComponents.addAll(Arrays.asList(childComps)); // keep a list of all indexed components
        final int count = childComps.length;
        _componentStatuses = new ArrayList<Integer>(count);
        for (int i = 0; i < count; i++) {
            _componentStatuses.add(getComponentStatus(childComps[i], AUTOMATIC_FLAG));
        }
        // The listener is added only after both lists are filled, so no event sees them half
        // built.
        _container.addContainerListener(this);
        _modified = false;
    }

    // -------------------------------------------------------------------------
    // ContainerListener
    // -------------------------------------------------------------------------
    @Override
    public void componentAdded(ContainerEvent e) {
        // Events caused by this handler's own changes under the lock are skipped.
        if (_internProcessingLock.get() == 0) {
            _modified = true;

            Component insertedComponent = e.getChild();

            // locate the newly added component among the visible components
            Component[] visibleComps = _container.getComponents();
            // The empty loop stops at the inserted component's position among the current
            // children.
            int index = 0;
            for (int count = visibleComps.length; index < count && visibleComps[index] != insertedComponent; index++) {
            }

            // Components added from outside start without AUTOMATIC_FLAG, so pass 1 of clean never
            // removes them even when they are empty menus; separators still get 3.
            final Integer status = getComponentStatus(insertedComponent, 0);

            if (_customizer != null && !hasFlag(status, DECORATING_COMPONENT_FLAG)) {
                _customizer.registerComponent(insertedComponent, _container);
            }

            // the component is not the last visible one
            if (index != visibleComps.length - 1) {
                // insert the component right before the next visible component
                Component nextVisible = visibleComps[index + 1];
                boolean added = false;
                // The search can start at index because every current child is also in
                // _allComponents, in the same order, so the next visible one cannot sit earlier in
                // the master list. Example: master [A,B,C] and children [A,X,C] put X at 1 with C
                // next; C is found at master index 2, which gives [A,B,X,C], with the status
                // inserted at the same index.
                for (int count = _allComponents.size(); index < count; index++) {
                    if (_allComponents.get(index) == nextVisible) {
                        _allComponents.add(index, insertedComponent);
                        _componentStatuses.add(index, status);
                        added = true;
                        break;
                    }
                }
                // If the next visible component is not in the master list, the new one goes to the
                // end.
                if (!added) {
                    _allComponents.add(insertedComponent);
                    _componentStatuses.add(status);
                }
                return;
            }

            // index == visibleComps.length - 1 : the component was added after all other visible components
            else {
                _allComponents.add(insertedComponent);
                _componentStatuses.add(status);
            }
        }
    }

    // -------------------------------------------------------------------------
    @Override
    public void componentRemoved(ContainerEvent e) {
        if (_internProcessingLock.get() == 0) {
            _modified = true;
            Component removedComp = e.getChild();

            // clear the automatic flag
            synchronized (_allComponents) {
                // The removed component stays in the master list at its position, so it can later
                // be shown again in the same place.
                int allIndex = _allComponents.indexOf(removedComp);
                if (allIndex >= 0) {
                    // Only the automatic bit is cleared, so clean treats the component as user
                    // managed from then on.
                    _componentStatuses.set(allIndex, _componentStatuses.get(allIndex) & ~AUTOMATIC_FLAG);
                }
            }
        }
    }

    // -------------------------------------------------------------------------
    public void setComponentVisible(Component component, boolean visible) {
        // The parent check tells whether the component is currently shown: hiding acts only on a
        // child, and showing only on a non-child.
        if (component.getParent() == _container) {
            if (!visible) {
                // Removing under the lock keeps componentRemoved from clearing the automatic flag,
                // so the hidden component can still be shown again.
                _internProcessingLock.incrementAndGet();
                _modified = true;
                _container.remove(component);
                _internProcessingLock.decrementAndGet();
            }
        }
        else {
            if (visible) {
                _internProcessingLock.incrementAndGet();
                _modified = true;

                // get the index of the ActionNode component
                final int allIndex = _allComponents.indexOf(component);
                // A component never seen before goes to the end of both the master list and the
                // container.
                if (allIndex < 0) {
                    _allComponents.add(component);
                    _componentStatuses.add(getComponentStatus(component, 0));
                    _container.add(component);
                }
                else {
                    final Component[] visibleComps = _container.getComponents();
                    if (visibleComps.length != 0) {
                        int insertionIndex = 0;
                        Component allComp;
                        // insertionIndex counts the master entries before the component that are
                        // currently shown, matching them in order against the children. Example:
                        // master [A,B,C,D], children [A,D], showing C at master index 2: A matches
                        // children[0], giving 1; B does not match D; so C is inserted at 1, giving
                        // [A,C,D].
                        for (int iAllIndex = 0; iAllIndex < allIndex; iAllIndex++) {
                            allComp = _allComponents.get(iAllIndex);
                            if (allComp == visibleComps[insertionIndex]) {
                                insertionIndex++;
                                // Once every child has matched before the component, it belongs
                                // after all of them, so it is appended and -1 marks the insertion
                                // as done.
                                if (insertionIndex == visibleComps.length) {
                                    _container.add(component);
                                    insertionIndex = -1;
                                    break;
                                }
                            }
                        }
                        if (insertionIndex != -1) {
                            _container.add(component, insertionIndex);
                        }
                    }
                    else {
                        _container.add(component);
                    }
                }
                _internProcessingLock.decrementAndGet();
            }
        }
    }

    // -------------------------------------------------------------------------
    public void setParentHandler(ContainerCustomizationHandler parentHandler) {
        _parentHandler = parentHandler;
    }

    // -------------------------------------------------------------------------
    public void addChildHandler(ContainerCustomizationHandler handler) {
        _childHandlers.add(handler);
    }

    // -------------------------------------------------------------------------
    boolean isDescendentOf(ContainerCustomizationHandler handler) {
        // Walks up the parent chain recursively; a root returns false, and a handler is not its
        // own descendant.
        return _parentHandler != null && (_parentHandler == handler || _parentHandler.isDescendentOf(handler));
    }

    // -------------------------------------------------------------------------
    ContainerCustomizationHandler getParentHandler() {
        return _parentHandler;
    }

    // -------------------------------------------------------------------------
    public boolean isModified() {
        return _modified;
    }

    // -------------------------------------------------------------------------
    public void setModified(boolean modified, boolean recursive) {
        _modified = modified;
        if (recursive) {
            for (ContainerCustomizationHandler child : _childHandlers) {
                // Recurses down the child tree; clean uses the non-recursive form to flag only its
                // parent.
                child.setModified(modified, true);
            }
        }
    }

    // -------------------------------------------------------------------------
    public boolean isVisible() {
        // For a menu, being displayed means its menu container is attached to a parent, whatever
        // its visible property says.
        if (_menuContainer != null)
            return _menuContainer.getParent() != null;
        return _container.isVisible();
    }

    // -------------------------------------------------------------------------
    // update the visible components and automatic separators of this container
    // -------------------------------------------------------------------------
    public void clean(IloMenuCustomizer menuCustomizer) {
        // Children are cleaned first because a child whose displayed state changes marks this
        // handler modified in its finally block, and the check below then sees that.
        for (ContainerCustomizationHandler childHandler : _childHandlers) {
            childHandler.clean(menuCustomizer);
        }

        if (!isModified())
            return;

        // The lock stops the container events fired by clean's own changes from touching the
        // master lists.
        _internProcessingLock.incrementAndGet();
        // This state before cleaning is compared in the finally block with the final visibleCount.
        final boolean wasContainerDisplayed = isVisible();
        int visibleCount = 0;

        try {
            int iVisible = 0;
            int iInsertionIndex = 0;
            final Component[] visibleComps = _container.getComponents();
            // This working copy of the children is updated with every add and remove, so iVisible
            // stays a valid index into it while the master list is walked.
            List<Component> visibleCompList = new ArrayList<Component>(visibleComps.length);
            Collections.addAll(visibleCompList, visibleComps);

            Component allComp;
            Integer status;
            int count;
            Component visibleComp;
            int iAllIndex;

            // PASS #1 : remove the empty customizable menus and insert the hidden ones that are not empty
            boolean autoJMenu;

            for (iAllIndex = 0, count = _allComponents.size(); iAllIndex < count; iAllIndex++) {
                allComp = _allComponents.get(iAllIndex);
                status = _componentStatuses.get(iAllIndex);
                // Only automatic customizable menus, meaning JMenus whose popup has its own
                // handler, are hidden or shown here; menus changed from outside keep their state.
                autoJMenu = isCustomizableJMenu(allComp, menuCustomizer) && hasFlag(status, AUTOMATIC_FLAG);
                visibleComp = iVisible < visibleCompList.size() ? visibleCompList.get(iVisible) : null;

                if (allComp == visibleComp) {
                    if (autoJMenu) {
                        JMenu menu = (JMenu)allComp;
                        if (menu.getPopupMenu().getComponentCount() == 0) {
                            // The loop continues without advancing iVisible, because the removal
                            // shifts the next child into the same slot.
                            _container.remove(allComp);
                            visibleCompList.remove(iVisible);
                            continue;
                        }
                    }

                    iVisible++;
                    // The insertion index follows the container index; decorating components are
                    // skipped only when _unindexDecoComps is set.
                    iInsertionIndex += _unindexDecoComps && hasFlag(status, DECORATING_COMPONENT_FLAG) ? 0 : 1;
                }
                else if (autoJMenu) {
                    JMenu menu = (JMenu)allComp;
                    // A hidden automatic menu whose popup now has items is re-inserted at the
                    // current position in both the copy and the container, keeping the master
                    // order.
                    if (menu.getPopupMenu().getComponentCount() != 0) {
                        visibleCompList.add(iVisible++, menu);
                        _container.add(menu, iInsertionIndex++);
                    }
                }
            }

            // PASS #2 : remove the redundant automatic separators and restore the needed ones
            boolean lastCompIsWhite = true; // => drop the first separator that could exist => the menu is empty by default
            boolean lastCompIsDeco = true;
            Component lastComp = null;
            iVisible = 0;
            iInsertionIndex = 0;
            for (iAllIndex = 0, count = _allComponents.size(); iAllIndex < count; iAllIndex++) {
                allComp = _allComponents.get(iAllIndex);
                status = _componentStatuses.get(iAllIndex);

                // True only for status 3; separators removed from outside (status 1) are neither
                // dropped nor restored by this pass.
                final boolean isAutoSeparator = hasFlag(status, SEPARATOR_FLAG | AUTOMATIC_FLAG);
                visibleComp = iVisible < visibleCompList.size() ? visibleCompList.get(iVisible) : null;
                if (allComp == visibleComp) {
                    // A shown automatic separator is dropped when it starts the container, follows
                    // a separator or decorating component, or is the last child. Example:
                    // [S1,A,S2,S3,B] with all separators automatic: S1 is dropped as leading, A
                    // and S2 are kept, S3 is dropped after S2, B is kept, giving [A,S2,B].
                    if (isAutoSeparator && (lastCompIsWhite || iVisible == visibleCompList.size() - 1)) {
                        _container.remove(allComp);
                        visibleCompList.remove(iVisible);
                    }
                    else {
                        lastCompIsDeco = hasFlag(status, DECORATING_COMPONENT_FLAG);
                        lastCompIsWhite = hasFlag(status, SEPARATOR_FLAG) || lastCompIsDeco;
                        lastComp = allComp;

                        if (!lastCompIsDeco)
                            visibleCount++;
                        iInsertionIndex += _unindexDecoComps && lastCompIsDeco ? 0 : 1;

                        // Stopping after the last child means hidden separators that follow the
                        // last shown component are never restored.
                        if (++iVisible == visibleCompList.size())
                            break;
                    }
                }
                else if (isAutoSeparator && !lastCompIsWhite) {
                    _container.add(allComp, iInsertionIndex);
                    lastCompIsWhite = true;
                    lastCompIsDeco = false;
                    lastComp = allComp;
                    visibleCompList.add(iVisible, allComp);
                    iVisible++;
                    iInsertionIndex++;
                    visibleCount++;
                }
            }

            // drop the last separator
            if (lastCompIsWhite && !lastCompIsDeco && lastComp != null) {
                _container.remove(lastComp);
                visibleCompList.remove(lastComp);
                visibleCount--;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            // The flag is reset even when cleaning threw.
            _modified = false;
            // update parent
            if (wasContainerDisplayed != (visibleCount != 0) && _parentHandler != null) {
                _parentHandler.setModified(true, false);
            }
            if (_container instanceof JComponent) {
                ((JComponent)_container).revalidate();
            }
            _container.repaint();
            // The lock is released only after all of clean's changes.
            _internProcessingLock.decrementAndGet();
        }
    }

    // classes of the JIDE components handled as decorating components; null entries for classes that cannot be loaded
    static Class[] whiteClasses = {
            loadJideClass("com.jidesoft.swing.Gripper"),
            loadJideClass("com.jidesoft.action.CommandBarTitleBar"),
            loadJideClass("com.jidesoft.action.Chevron")
    };

    /**
     * Returns null when the JIDE class is not on the classpath, so the array may hold nulls, which
     * never equal a component's class.
     */
    private static Class loadJideClass(String classname) {
        try {
            return Class.forName(classname);
        }
        catch (ClassNotFoundException e) {
            return null;
        }
    }

    private boolean isDecoratingComponent(Component allComp) {
        for (Class whiteClass : whiteClasses) {
            // The match is on the exact class, so subclasses of these classes are not treated as
            // decorating.
            if (allComp.getClass() == whiteClass)
                return true;
        }
        return false;
    }

    private boolean isCustomizableJMenu(Component c, IloMenuCustomizer customizer) {
        // Customizable means a JMenu whose popup menu has its own handler in the customizer.
        return c instanceof JMenu && customizer.getContainerCustomizationHandler(((JMenu)c).getPopupMenu()) != null;
    }

    /**
     * Boxed statuses indexed by their value; getComponentStatus only produces 0, 2, 3 or 4, so
     * five slots are enough.
     */
    private static final Integer[] FLAGS = new Integer[5];
    private static final String DEBUG_CONTAINER = "MainMenuBar";
    static {
        for (int i = 0; i < FLAGS.length; i++)
            FLAGS[i] = i;
    }

    private static Integer getFlag(int flag) {
        return FLAGS[flag];
    }

    private static boolean hasFlag(int status, int flag) {
        // Every bit of flag must be set, so hasFlag(s, 3) needs both the separator and the
        // automatic bit.
        return (status & flag) == flag;
    }

    /**
     * Returns the status flags of the specified component.
     * @param c the component
     * @param flags the flags to use for a component that is neither a separator nor a decorating component
     * @return SEPARATOR_FLAG | AUTOMATIC_FLAG for a separator, DECORATING_COMPONENT_FLAG for a decorating component, flags otherwise.
     */
    private Integer getComponentStatus(Component c, int flags) {
        // The separator test comes first. A separator gets 3, a gripper gets 4, and anything else
        // gets the passed flags: 2 from initialize, 0 elsewhere.
        return getFlag(_customizer.getComponentService().isSeparator(c) ? SEPARATOR_FLAG | AUTOMATIC_FLAG : isDecoratingComponent(c) ? DECORATING_COMPONENT_FLAG : flags);
    }

    // -------------------------------------------------------------------------
    /**
     * Returns a short description of the customized container.
     * @return a short description of the customized container
     */
    // -------------------------------------------------------------------------
    @Override
    public String toString() {
        final String s;
        // The menu container is preferred, so a menu's handler is described by its JMenu rather
        // than by its popup.
        final Container container = _menuContainer == null ? _container : _menuContainer;
        if (container instanceof JPopupMenu) {
            s = "PopupUp" + (container.getName() != null ? "[" + container.getName() + "]" : "");
        }
        else if (container instanceof JMenu) {
            s = getComponentString(container);
        }
        else if (container.getClass().getSimpleName().contains("MenuBar")) {
            s = DEBUG_CONTAINER;
        }
        else if (container instanceof CommandBar) {
            s = "Toolbar[" + container.getName() + "]";
        }
        else {
            s = container.getClass().getSimpleName() + "[" + container.getName() + "]";
        }
        return s;
    }

    private String getComponentString(Component component) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(component.getClass().getSimpleName());
        String name = null;
        if (component instanceof AbstractButton) {
            Action action = ((AbstractButton)component).getAction();
            // The name is taken from the action's command key, then from the button's action
            // command, then from the component name; when all are null, no brackets are added.
            name = action == null ? null : (String)action.getValue(Action.ACTION_COMMAND_KEY);
            if (name == null) {
                name = ((AbstractButton)component).getActionCommand();
            }
        }
        if (name == null) {
            name = component.getName();
        }
        if (name != null) {
            buffer.append('[');
            buffer.append(name);
            buffer.append(']');
        }
        return buffer.toString();
    }

    void setMenuContainer(Container menuContainer) {
        _menuContainer = menuContainer;
    }

    void print(String message, Component... highlightComps) {
        IloMenuCustomizer.print("\n");
    }
}
