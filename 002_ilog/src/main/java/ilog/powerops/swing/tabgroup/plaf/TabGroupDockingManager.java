/*
 * Runs a tab drag-and-drop gesture on a tab bar as a mouse listener. A press on a movable tab
 * starts docking. Each drag event goes through processMouseMove, which picks the tab group under
 * the pointer and keeps one DockingAction as the pending drop: a reorder in the same bar, a move
 * into another bar, a split of a group, or a new group at the edge of the area. Actions preview
 * themselves by editing cloned tab configurations and adding highlight components to the area's
 * glass pane. A release restores every touched bar's original configuration and then applies the
 * action, while Escape or a right-button press aborts the gesture through abort; both paths end in
 * terminate, which resets the shared state.
 */
package ilog.powerops.swing.tabgroup.plaf;

import ilog.powerops.swing.tabgroup.TabGroup;
import ilog.powerops.swing.tabgroup.TabGroupArea;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputListener;

/**
 * The TabGroupDockingManager handles tabs movements and drag and drop.
 */
class TabGroupDockingManager implements MouseInputListener {
    public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

    // #region private variables
    protected boolean isDragging = false;

    /**
     * Not read or written anywhere in this class except being cleared by terminate.
     */
    protected Point origin = null;

    /**
     * Describes the pressed tab's own group and bar; it is created once and refilled on each
     * press, and it is also the first entry put into dockingInfos.
     */
    private final TabBarInfo originDockingInfo;

    /**
     * Maps each TabGroup whose bar got a preview configuration to its TabBarInfo; null until a
     * second bar is touched, so restoreConfigs can tell whether only the origin bar changed.
     */
    private Map dockingInfos;

    /**
     * Index of the pressed tab in the origin bar's initial configuration, or -1 when the press
     * missed a tab or hit one whose canMove is false.
     */
    private int originSelectedIndex;

    /**
     * Where the dragged tab currently sits in the origin bar's preview configuration;
     * ChangeTabOrderAction moves it and MoveTabAction clones the tab found there.
     */
    private int currentTabIndex;

    /**
     * True from a valid press until terminate; drag and release events are ignored while it is
     * false.
     */
    private boolean isDocking = false;

    /**
     * The pending drop shown to the user, or null when releasing now would change nothing.
     */
    private DockingAction action;

    /**
     * Added to the origin bar only while docking, so Escape can cancel the gesture.
     */
    private final KeyListener abortListener;

    /**
     * Set by abort so that a release arriving after a cancel does not apply anything; terminate
     * clears it again.
     */
    private boolean aborted;

    // split activation
    private final int HORIZONTAL_SPLIT_ACTIVATION_WIDTH = 25;
    /**
     * Thickness of the right, left and bottom split zones; the horizontal constant above sets the
     * width of the left and right strips and this one the height of the bottom strip.
     */
    private final int VERTICAL_SPLIT_ACTIVATION_HEIGHT = 25;
    // to allow or not docking tabs in other tabGroups
    private final boolean allowDockingInTabGroups = true;

    /**
     * Cursor of the bar before the hand cursor was shown; terminate puts it back.
     */
    private Cursor oldCursor = null;

    // #endregion

    // #region constructor
    /**
     * Constructor.
     * 
     * @param tabGroup
     *            the TabGroup from which a tab was dragged.
     */
    public TabGroupDockingManager(final TabGroup tabGroup) {
        // The origin info holds the group for the manager's whole life; its bar and configurations
        // are filled in on each press.
        originDockingInfo = new TabBarInfo();
        originDockingInfo.tabGroup = tabGroup;

        abortListener = new KeyListener() {

            //          do nothing
            @Override
			public void keyPressed(KeyEvent e) {
            }

            //            do nothing
            @Override
			public void keyReleased(KeyEvent e) {
            }

            @Override
			public void keyTyped(KeyEvent e) {
                // Compares the typed character with the Escape key code, so Escape typed while the
                // bar has focus cancels the drag.
                if (e.getKeyChar() == KeyEvent.VK_ESCAPE) {
                    abort();
                }

            }
        };
    }

    // #endregion

    // #region MouseInputListener
    // do nothing
    @Override
	public void mouseClicked(MouseEvent e) {
    }

    @Override
	public void mousePressed(MouseEvent e) {
        // A right-button press never starts a gesture, and if docking is under way it cancels it.
        if (e.getButton() == MouseEvent.BUTTON3) {
            if (isDocking) {
                abort();
            }
            return;
        }

        // Disabled groups ignore the press, so nothing is previewed or moved.
        if (!originDockingInfo.tabGroup.isEnabled()) {
            return;
        }

        // A group outside any area with a single visible tab has nowhere to move it.
        if (originDockingInfo.tabGroup.getArea() == null
                && originDockingInfo.tabGroup.getVisibleTabComponentCount() <= 1) {
            // can't move the only tab of a non-area tab pane.
            return;
        }

        // Clears the state of the previous gesture; isDragging stays false until the first drag
        // event, which is how a release can tell a click from a drag.
        isDragging = false;
        action = null;

        Component c = e.getComponent();
        // Only presses on a tab bar start a gesture; presses elsewhere leave isDocking false.
        if (c instanceof TabGroupTabBar) {
            aborted = false;

            // grab the focus so that escape can abort the docking.
            c.requestFocus();

            TabGroupTabBar bar = (TabGroupTabBar) c;
            TabGroupTabBar.TabIterator iter = bar.getTabIteratorAt(e.getPoint());
            // A null iterator, a null tab or an immovable tab all give -1, which later skips the
            // cursor change and the whole docking setup.
            originSelectedIndex = iter != null && iter.getTab() != null && iter.getTab().canMove() ? iter.getIndex()
                    : -1;
            originDockingInfo.tabBar = bar;
          
            if (originSelectedIndex != -1) {
                oldCursor = c.getCursor();
                c.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            }
           
            // Each gesture begins with only the origin bar tracked; other bars are added lazily by
            // ensureTabBarInfo.
            dockingInfos = null;

            TabGroupArea area = originDockingInfo.tabGroup.getArea();
            if (area != null) {
                // Makes the pressed group the area's selected group before any preview is shown.
                area.setSelectedTabGroup(originDockingInfo.tabGroup, true, true);
            }

            if (originSelectedIndex != -1) { //  avoid starting docking on a tab that can't move.
                if (area != null) {
                    // The glass pane must be visible so the highlight components added by the
                    // actions can be seen.
                    JComponent gp = (JComponent)area.getGlassPane();
                    gp.setVisible(true);
                }

                isDocking = true;
                c.addKeyListener(abortListener);

                currentTabIndex = originSelectedIndex;
                // Keeps the bar's real configuration for restoring later and installs a clone with
                // the pressed tab selected as the preview.
                originDockingInfo.initialConfig = bar.getTabConfig();
                try {
                    originDockingInfo.newConfig = (TabGroupTabBar.TabConfig) originDockingInfo.initialConfig.clone();
                    originDockingInfo.newConfig.selectTab(originSelectedIndex, true);
                    bar.setTabConfig(originDockingInfo.newConfig, true);
                } catch (CloneNotSupportedException e1) {
                    e1.printStackTrace();
                }
    
                // Evaluates the press point at once, so a pending action exists even if the mouse
                // is released without dragging.
                processMouseMove(e);
            }
        }
    }

    @Override
	public void mouseReleased(MouseEvent e) {
        // Does nothing when no gesture started or when Escape or a right click already cancelled
        // it.
        if (isDocking && !aborted) {
            // Updates the pending action for the release point before anything is applied.
            processMouseMove(e);
            // Every preview configuration is replaced by its initial one first, so the real change
            // made by apply starts from the untouched layout.
            restoreConfigs();

            if (isDragging) {
                if (action != null) {
                    // Removes the highlight from the glass pane before the model changes; for a
                    // move this also takes the preview tab out of the target configuration.
                    action.erasePaint();
                    action.apply();
                    action = null;
                }
            } else {
                // A press and release without drag only selects the clicked tab, and only when it
                // differs from the initially selected one.
                if (originSelectedIndex != originDockingInfo.initialConfig.getSelectedIndex()) {
                    originDockingInfo.tabBar.setTabConfig(originDockingInfo.initialConfig, false);
                    originDockingInfo.tabBar.tabSelected(originSelectedIndex);
                    action = null;
                }
            }

            // Always called last so the glass pane, key listener and cursor are reset even when no
            // action was applied.
            terminate();
        }
    }

    // do nothing
    @Override
	public void mouseEntered(MouseEvent e) {
    }

    // do nothing
    @Override
	public void mouseExited(MouseEvent e) {
    }

    @Override
	public void mouseDragged(MouseEvent e) {
        if (isDocking && !aborted) {
            // Marks the gesture as a drag, which makes the release apply the action instead of
            // treating it as a click.
            isDragging = true;
            processMouseMove(e);
        }
    }

    // do nothing
    @Override
	public void mouseMoved(MouseEvent e) {
    }

    // #endregion

    // #region private methods
    private void processMouseMove(MouseEvent event) {
        // The group of the bar where the drag began; it is the default target when the pointer is
        // over it.
        TabGroup tabPane = originDockingInfo.tabBar.getTabGroup();

        TabGroup selectedTabPane = null;
        // The event point is in the bar's coordinates, so it is converted into each candidate
        // group before calling contains.
        Point tabGroupPt = SwingUtilities.convertPoint(event.getComponent(), event.getPoint(), tabPane);
        if (tabPane.contains(tabGroupPt)) {
            selectedTabPane = tabPane;
        }
        // Another group of the same area that contains the point overrides the origin group; the
        // first one found in area order wins.
        if (allowDockingInTabGroups && tabPane.getArea() != null) {
            // search if the mouse is in an other tabpane.
            TabGroupArea area = tabPane.getArea();
            for (int iPane = 0; iPane < area.getTabGroupCount(); iPane++) {
                TabGroup pane = area.getTabGroup(iPane);
                if (pane != tabPane) {
                    tabGroupPt = SwingUtilities.convertPoint(event.getComponent(), event.getPoint(), pane);
                    if (pane.contains(tabGroupPt)) {
                        selectedTabPane = pane;
                        break;
                    }
                }
            }
        }

        // Without an area nothing can be docked, so every pending action is cleared for groups
        // outside an area.
        TabGroupArea area = originDockingInfo.tabGroup.getArea();
        if (area != null) {
            if (selectedTabPane != null) {
                TabGroupUI ui = (TabGroupUI) tabPane.getUI();
                TabGroupUI.ComponentInfo info = TabGroupUI.getComponentInfo(selectedTabPane);
                // Gives the target bar its own preview configuration the first time the pointer
                // reaches it; later calls return the same info.
                TabBarInfo barInfo = ensureTabBarInfo(selectedTabPane, info.tabBar);

                tabGroupPt = SwingUtilities.convertPoint(event.getComponent(), event.getPoint(), info.tabBar);
                if (info.tabBar.contains(tabGroupPt)) {
                    // The insertion index is computed against the initial configuration, so it
                    // does not shift while the preview moves tabs around; -1 means no valid slot.
                    int tabIndex = info.tabBar.getTabInsertionIndexAt(tabGroupPt, barInfo.initialConfig);
                    if (tabIndex == -1) {
                        noAction();
                        return;
                    }

                    // change the order in the current pane
                    if (selectedTabPane == originDockingInfo.tabGroup) {
                        // Dropping after the dragged tab counts one slot further, unless the slot
                        // is the end of the bar; for example with five tabs and the dragged tab at
                        // 1, slot 3 becomes 4 while slot 5 stays 5.
                        if (tabIndex > originSelectedIndex && tabIndex != barInfo.initialConfig.getTabCount()) {
                            tabIndex++;
                        }

                        // Reuses the current reorder action so the preview tab moves from where it
                        // is now instead of a new action starting over.
                        if (action instanceof ChangeTabOrderAction) {
                            ChangeTabOrderAction oldAction = (ChangeTabOrderAction) action;
                            oldAction.setTabIndex(tabIndex);
                        } else {
                            if (action != null) {
                                action.erasePaint();
                            }
                            action = new ChangeTabOrderAction(tabIndex);
                        }
                    } else {
                        // A move into the same group only updates the position; a move into a
                        // different group first erases the old preview tab from the previous bar.
                        if (action instanceof MoveTabAction) {
                            MoveTabAction oldAction = (MoveTabAction) action;
                            if (oldAction.getTabGroup() == selectedTabPane) {
                                if (tabIndex != oldAction.getTabIndex()) {
                                    oldAction.setTabIndex(tabIndex);
                                }
                            } else {
                                oldAction.erasePaint();
                                action = new MoveTabAction(barInfo, tabIndex);
                                action.paint();
                            }
                        } else {
                            if (action != null) {
                                action.erasePaint();
                            }
                            action = new MoveTabAction(barInfo, tabIndex);
                            action.paint();
                        }
                    }
                } else {
                    // either the tabBar is not visible or we're out of the tabBar bounds
                    if (area == null) {
                        noAction();
                    } else {
                        // The pointer is in the group but outside its bar, so the group's tab
                        // content container decides whether it is over a split zone.
                        Container c = (Container) selectedTabPane.getClientProperty("TAB_COMPONENT_CONTAINER");
                        tabGroupPt = SwingUtilities.convertPoint(event.getComponent(), event.getPoint(), c);
                        if (c.contains(tabGroupPt)) {
                            // Split zones relative to the container: for a 200 by 100 container
                            // the right zone is x at least 175 with y below 75, the left zone is x
                            // below 25 with y below 75, and the bottom zone is y from 75 upward;
                            // the centre gives no zone.
                            Dimension size = c.getSize();

                            // verify if we're in split zones
                            // top right
                            Rectangle splitRect = new Rectangle(size.width - HORIZONTAL_SPLIT_ACTIVATION_WIDTH, 0,
                                    size.width, size.height - VERTICAL_SPLIT_ACTIVATION_HEIGHT);
                            // 4 marks the right zone, 2 the left zone, 3 the bottom zone, and -1
                            // no zone; the order of the checks means the lower corners belong to
                            // the bottom zone.
                            int orientation = -1;
                            if (splitRect.contains(tabGroupPt)) {
                                orientation = 4;
                            } else {
                                // left
                                splitRect.setBounds(0, 0, HORIZONTAL_SPLIT_ACTIVATION_WIDTH, size.height
                                        - VERTICAL_SPLIT_ACTIVATION_HEIGHT);
                                if (splitRect.contains(tabGroupPt)) {
                                    orientation = 2;
                                } else {
                                    // bottom
                                    splitRect.setBounds(0, size.height - VERTICAL_SPLIT_ACTIVATION_HEIGHT, size.width,
                                            size.height);
                                    if (splitRect.contains(tabGroupPt)) {
                                        orientation = 3;
                                    }
                                }
                            }

                            // reject split in the source tabGroup when this tabGroup contains one
                            // tab only
                            // because splitting in that case would be useless
                            if (selectedTabPane == originDockingInfo.tabGroup
                                    && selectedTabPane.getVisibleTabComponentCount() < 2) {
                                // Splitting the origin group with fewer than two visible tabs
                                // would leave one side empty, so no action is kept.
                                noAction();
                                return;
                            }

                            // valid the split
                            switch (area.getTilingMode()) {
                            // The tiling mode limits the zones: NO_TILING accepts right or bottom,
                            // TILED_HORIZONTALLY only bottom, TILED_VERTICALLY only right, so the
                            // left zone is accepted only under other mode values.
                            case TabGroupArea.NO_TILING:
                                // only right or bottom split
                                if (orientation != 4 && orientation != 3) {
                                    noAction();
                                    return;
                                }
                                break;
                            case TabGroupArea.TILED_HORIZONTALLY:
                                // only bottom split
                                if (orientation != 3) {
                                    noAction();
                                    return;
                                }
                                break;
                            case TabGroupArea.TILED_VERTICALLY:
                                // only right split
                                if (orientation != 4) {
                                    noAction();
                                    return;
                                }
                                break;
                            default:
                                break;
                            }

                            // Reached only when the tiling mode was not one of the three checked
                            // cases and the pointer is in no zone.
                            if (orientation == -1) {
                                noAction();
                                return;
                            }

                            // Reusing the split action repaints only when the target bar or zone
                            // changed.
                            if (action instanceof SplitTabAction) {
                                SplitTabAction splitAction = (SplitTabAction) action;
                                splitAction.set(barInfo, orientation);
                            } else {
                                if (action != null) {
                                    action.erasePaint();
                                }
                                action = new SplitTabAction(barInfo, orientation);
                                action.paint();
                            }
                        } else {
                            noAction();
                        }
                    }
                }
            } else {
                // either the tabBar is not visible or we're out of the tabBar bounds
                if (area == null) {
                    noAction();
                } else {
                    // The pointer is over no group, so only the area's own edges can create a new
                    // group.
                    tabGroupPt = SwingUtilities.convertPoint(event.getComponent(), event.getPoint(), area);
                    if (!area.contains(tabGroupPt)) {
                        noAction();
                        return;
                    }
                    // Uses the same zone geometry as the group split, but measured on the whole
                    // area and with no tiling-mode check.
                    Dimension size = area.getSize();

                    // verify if we're in split zones
                    // top right
                    Rectangle splitRect = new Rectangle(size.width - HORIZONTAL_SPLIT_ACTIVATION_WIDTH, 0,
                            size.width, size.height - VERTICAL_SPLIT_ACTIVATION_HEIGHT);
                    int orientation = -1;
                    if (splitRect.contains(tabGroupPt)) {
                        orientation = 4;
                    } else {
                        // left
                        splitRect.setBounds(0, 0, HORIZONTAL_SPLIT_ACTIVATION_WIDTH, size.height
                                - VERTICAL_SPLIT_ACTIVATION_HEIGHT);
                        if (splitRect.contains(tabGroupPt)) {
                            orientation = 2;
                        } else {
                            // bottom
                            splitRect.setBounds(0, size.height - VERTICAL_SPLIT_ACTIVATION_HEIGHT, size.width,
                                    size.height);
                            if (splitRect.contains(tabGroupPt)) {
                                orientation = 3;
                            }
                        }
                    }

                    if (orientation == -1) {
                        noAction();
                    } else {
                        if (action instanceof NewSplitGroupAction) {
                            NewSplitGroupAction splitAction = (NewSplitGroupAction) action;
                            splitAction.set(orientation);
                        } else {
                            if (action != null) {
                                action.erasePaint();
                            }
                            // The constructor paints through set, so no separate paint call is
                            // needed here.
                            action = new NewSplitGroupAction(area, orientation);
                        }

                    }
                }
            }
        } else {
            noAction();
        }
    }

    private void restoreConfigs() {
        // When the map was never created, only the origin bar got a preview configuration.
        if (dockingInfos == null) {
            // only the origin tab bar had its configuration changed
            originDockingInfo.tabBar.setTabConfig(originDockingInfo.initialConfig, true);
            return;
        }
        // The map includes the origin info, so this loop restores the origin bar as well as every
        // other bar that was touched.
        Iterator iter = dockingInfos.values().iterator();
        while (iter.hasNext()) {
            TabBarInfo info = (TabBarInfo) iter.next();
            info.tabBar.setTabConfig(info.initialConfig, true);
        }
        // Cleared so a later call, such as from abort after a release, falls back to restoring the
        // origin bar only.
        dockingInfos = null;
    }

    private void abort() {
        // Set before restoring so drag and release events arriving during the cancel are ignored.
        aborted = true;
        restoreConfigs();
        if (action != null) {
            action.erasePaint();
            action = null;
        }
        terminate();
    }

    /**
     * Shared end of release and abort; after it isDocking is false and the manager waits for the
     * next press.
     */
    private void terminate() {
        // Hides the glass pane that mousePressed made visible for groups inside an area.
        TabGroupArea area = originDockingInfo.tabGroup.getArea();
        if(area!=null)
        	area.getGlassPane().setVisible(false);
        originDockingInfo.tabBar.removeKeyListener(abortListener);
        // Only restores a cursor that mousePressed saved when a movable tab was pressed.
        if (oldCursor != null) {
            originDockingInfo.tabBar.setCursor(oldCursor);
        }       
        originDockingInfo.newConfig = null;
        originDockingInfo.initialConfig = null;
        origin = null;
        isDragging = false;
        isDocking = false;
        originSelectedIndex = -1;
        aborted = false;
    }

    /**
     * Returns the preview info for a group, creating it on first use from the bar's current
     * configuration and installing a cloned configuration as the bar's preview.
     */
    private TabBarInfo ensureTabBarInfo(TabGroup tabGroup, TabGroupTabBar tabBar) {
        if (dockingInfos == null) {
            // The origin info is put in first so that the origin bar is found in the map and
            // restored with the others.
            dockingInfos = new HashMap();
            dockingInfos.put(originDockingInfo.tabGroup, originDockingInfo);
        }
        TabBarInfo info = (TabBarInfo) dockingInfos.get(tabGroup);
        if (info != null) {
            return info;
        } else {
            info = new TabBarInfo();
            info.tabBar = tabBar;
            info.tabGroup = tabGroup;
            info.initialConfig = tabBar.getTabConfig();
            try {
                info.newConfig = (TabGroupTabBar.TabConfig) info.initialConfig.clone();
            } catch (CloneNotSupportedException e) {
            }
            info.tabBar.setTabConfig(info.newConfig, true);
            dockingInfos.put(tabGroup, info);
            return info;
        }
    }

    /**
     * Clears the pending drop so that releasing at the current position applies nothing; erasing
     * also removes any preview tab or highlight it showed.
     */
    private void noAction() {
        if (action != null) {
            action.erasePaint();
            action = null;
        }
    }

    // #endregion

    // #region TabBarInfo private class
    private static class TabBarInfo {
        /**
         * Key used in dockingInfos and the group whose area and container the actions use.
         */
        public TabGroup tabGroup;

        public TabGroupTabBar tabBar;

        /**
         * Configuration from before the gesture, put back by restoreConfigs.
         */
        public TabGroupTabBar.TabConfig initialConfig;

        /**
         * Cloned configuration shown while dragging and changed by the actions; terminate clears
         * the origin's copy.
         */
        public TabGroupTabBar.TabConfig newConfig;
    }

    // #endregion

    // #region private classes
    private interface DockingAction {
        /**
         * Shows the action's visual feedback, such as a highlight on the glass pane.
         */
        void paint();

        /**
         * Undoes paint and any preview changes so another action can take over.
         */
        void erasePaint();

        /**
         * Performs the real change on the tab groups; called only on release after all
         * configurations were restored.
         */
        void apply();
    }

    /**
     * Reorders the dragged tab within its own bar, previewing the new position directly in the
     * origin preview configuration.
     */
    private class ChangeTabOrderAction implements DockingAction {
        private int tabIndex;

        /**
         * The drop index expressed against the initial configuration, which is what apply passes
         * to the group.
         */
        private int initialConfigTabIndex;

        public ChangeTabOrderAction(int tabIndex) {
            // Starts from the tab's current slot in the preview so that the first setTabIndex call
            // removes the tab from there.
            this.tabIndex = currentTabIndex;

            // Moves the tab at once, since this.tabIndex holds the current preview slot and the
            // argument the requested one.
            setTabIndex(tabIndex);
        }

        public int getTabIndex() {
            return tabIndex;
        }

        /**
         * Converts a drop index in the initial configuration into a slot in the preview; with the
         * dragged tab at 1, an index of 4 is kept for apply and becomes preview slot 3 because the
         * tab is removed before being inserted.
         */
        public void setTabIndex(int tabIndex) {
            initialConfigTabIndex = tabIndex;
            if (originSelectedIndex < tabIndex) {
                // because we remove the tab before inserting it again.
                tabIndex--;
            }

            // Skips the preview rebuild when the tab already sits at the requested slot.
            if (this.tabIndex == tabIndex) {
                return;
            }

            Tab tab = originDockingInfo.newConfig.removeTab(this.tabIndex);
            this.tabIndex = tabIndex;

            originDockingInfo.newConfig.addTab(tab, tabIndex);
            originDockingInfo.newConfig.selectTab(tabIndex, true);
            originDockingInfo.tabBar.barContentChanged();

            // Published to the outer manager so a later MoveTabAction clones the tab from its
            // current preview slot.
            currentTabIndex = tabIndex;
        }

        // nothing to paint
        @Override
        public void paint() {
        }

        // nothing to erase
        @Override
        public void erasePaint() {
        }

        @Override
        public void apply() {
            // Moves the component only when the drop index differs from the pressed tab's index;
            // otherwise it just selects that tab.
            if (originSelectedIndex != initialConfigTabIndex) {
                originDockingInfo.tabGroup.moveTabComponent(originSelectedIndex, initialConfigTabIndex, true);
            } else {
                originDockingInfo.tabGroup.setSelectedIndex(initialConfigTabIndex);
            }
        }

    }

    /**
     * Moves the dragged tab into another group's bar, previewing a clone of the tab in that bar
     * and highlighting the group's content area.
     */
    private class MoveTabAction implements DockingAction {

        private final TabBarInfo tabBarInfo;

        private int tabIndex;

        /**
         * Clone of the dragged tab inserted into the target preview; the origin preview keeps its
         * own copy.
         */
        private Tab newTab;

        private final SelectionComponent selectionComponent;

        /**
         * Clones the tab from the origin preview at currentTabIndex, so a reorder preview made
         * earlier in the same drag is taken into account, then inserts and selects it in the
         * target preview.
         */
        public MoveTabAction(TabBarInfo info, int tabIndex) {
            tabBarInfo = info;

            try {
                newTab = (Tab) originDockingInfo.newConfig.getTab(currentTabIndex).clone();
            } catch (CloneNotSupportedException e) {
            }
            info.newConfig.addTab(newTab, tabIndex);
            this.tabIndex = tabIndex;

            info.newConfig.selectTab(tabIndex, true);
            info.tabBar.barContentChanged();

            selectionComponent = new SelectionComponent();
        }

        public int getTabIndex() {
            return tabIndex;
        }

        /**
         * Moves the preview tab by removing it from its old slot and inserting it again at the new
         * one.
         */
        public void setTabIndex(int tabIndex) {
            if (this.tabIndex == tabIndex) {
                return;
            }

            tabBarInfo.newConfig.removeTab(this.tabIndex);
            this.tabIndex = tabIndex;

            tabBarInfo.newConfig.addTab(newTab, tabIndex);
            tabBarInfo.newConfig.selectTab(tabIndex, true);
            tabBarInfo.tabBar.barContentChanged();
        }

        public TabGroup getTabGroup() {
            return tabBarInfo.tabGroup;
        }

        @Override
		public void paint() {
            // The highlight covers the group's tab content container.
            Container c = (Container) tabBarInfo.tabGroup.getClientProperty("TAB_COMPONENT_CONTAINER");
            Rectangle bounds = c.getBounds();
            // Zeroing the location makes the rectangle start at the container's own top-left
            // corner, since the point is converted from the container's coordinates.
            bounds.y = 0;// to avoid that the tab bar is hidden by the selection component.
            bounds.x = 0;
            TabGroupArea area = tabBarInfo.tabGroup.getArea();
            Container glasspane = (Container) area.getGlassPane();
            // Maps that corner into the glass pane, which is where the highlight component lives.
            Point pt = SwingUtilities.convertPoint(c, bounds.getLocation(), glasspane);
            selectionComponent.setBounds(pt.x, pt.y, bounds.width, bounds.height);
            glasspane.add(selectionComponent);
            bounds = selectionComponent.getBounds();
            // A JComponent glass pane is revalidated so the newly added component is laid out;
            // other containers are invalidated instead.
            if (glasspane instanceof JComponent) {
                JComponent comp = (JComponent) glasspane;
                comp.revalidate();
                comp.repaint();
            } else {
                glasspane.invalidate();
                glasspane.repaint();
            }
        }

        @Override
		public void erasePaint() {
            // Removes the preview tab from the target configuration, so a new target or action
            // starts from a clean bar.
            tabBarInfo.newConfig.removeTab(tabIndex);
            tabBarInfo.tabBar.barContentChanged();

            TabGroupArea area = tabBarInfo.tabGroup.getArea();
            ((Container) area.getGlassPane()).remove(selectionComponent);
            area.repaint();
        }

        @Override
		public void apply() {
            TabGroupArea area = tabBarInfo.tabGroup.getArea();
            // Takes the real component from the origin group at the pressed index and lets the
            // area move it with its styles to the target group at the chosen slot.
            Component c = originDockingInfo.tabGroup.getTabComponentAt(originSelectedIndex);

            area.moveComponent(c, originDockingInfo.tabGroup.getComponentStyles(originSelectedIndex), getTabGroup(),
                    tabIndex);
        }

    }

    /**
     * Splits an existing group by moving the dragged tab into a new half beside or below it.
     */
    private class SplitTabAction implements DockingAction {
        /**
         * Null until the constructor's set call, so that first call always paints.
         */
        private TabBarInfo tabBarInfo = null;

        private int orientation = -1;

        private final SelectionComponent selectionComponent = new SelectionComponent();

        public SplitTabAction(TabBarInfo info, int orientation) {
            set(info, orientation);
        }

        public void set(TabBarInfo tabBarInfo, int orientation) {
            // Repaints only when the target group or the zone changed.
            if (this.tabBarInfo == tabBarInfo && this.orientation == orientation) {
                return;
            }

            this.tabBarInfo = tabBarInfo;
            this.orientation = orientation;
            paint();
        }

        @Override
		public void paint() {
            // The highlight is half of the target group's tab content container, on the side given
            // by the zone.
            Container c = (Container) tabBarInfo.tabGroup.getClientProperty("TAB_COMPONENT_CONTAINER");
            Rectangle bounds = c.getBounds();
            if (orientation == 4) {
                // Coordinates are relative to the container; for a 400 by 300 container the right
                // zone gives 200,0,200,300, the left 0,0,200,300 and the bottom 0,150,400,150.
                bounds.setBounds(bounds.width / 2, 0, bounds.width / 2, bounds.height);
            } else if (orientation == 2) {
                bounds.setBounds(0, 0, bounds.width / 2, bounds.height);
            } else if (orientation == 3) {
                bounds.setBounds(0, bounds.height / 2, bounds.width, bounds.height / 2);
            } else {
                // Any other orientation shows no highlight.
                erasePaint();
                return;
            }

            TabGroupArea area = tabBarInfo.tabGroup.getArea();
            Container glasspane = (Container) area.getGlassPane();
            Point pt = SwingUtilities.convertPoint(c, bounds.getLocation(), glasspane);
            selectionComponent.setBounds(pt.x, pt.y, bounds.width, bounds.height);
            glasspane.add(selectionComponent);

            bounds = selectionComponent.getBounds();
            if (glasspane instanceof JComponent) {
                JComponent comp = (JComponent) glasspane;
                comp.revalidate();
                comp.repaint();

            } else {
                glasspane.invalidate();
                glasspane.repaint();
            }
        }

        @Override
		public void erasePaint() {
            TabGroupArea area = tabBarInfo.tabGroup.getArea();
            ((Container) area.getGlassPane()).remove(selectionComponent);
            area.repaint();
            
        }

        @Override
		public void apply() {
            TabGroupArea area = tabBarInfo.tabGroup.getArea();
            // Component of the pressed tab in the origin group, taken from the real group since
            // configurations are restored by then.
            Component c = originDockingInfo.tabGroup.getTabComponentAt(originSelectedIndex);

            // The bottom zone splits into a horizontal tiling; the left and right zones both use
            // the vertical one.
            area.splitTabGroup(tabBarInfo.tabGroup, c, null, orientation == 3 ? TabGroupArea.TILED_HORIZONTALLY : TabGroupArea.TILED_VERTICALLY);
        }
    }

    /**
     * Creates a new group in the area from the dragged tab when the pointer is near an edge of the
     * area but over no group.
     */
    private class NewSplitGroupAction implements DockingAction {

        private int orientation;

        private final SelectionComponent selectionComponent;

        private final TabGroupArea area;

        public NewSplitGroupAction(TabGroupArea area, int orientation) {
            this.area = area;
            // Starts at -1 so the set call below always paints the first zone.
            this.orientation = -1;
            selectionComponent = new SelectionComponent();
            set(orientation);
        }

        public void set(int orientation) {
            // Repaints only when the zone changed.
            if (this.orientation == orientation) {
                return;
            }
            this.orientation = orientation;
            paint();
        }

        @Override
		public void paint() {
            // Only the area's size is used; the location is overwritten with coordinates relative
            // to the area itself.
            Rectangle bounds = area.getBounds();
            if (orientation == 4) {
                bounds.setBounds(bounds.width / 2, 0, bounds.width / 2, bounds.height);
            } else if (orientation == 2) {
                bounds.setBounds(0, 0, bounds.width / 2, bounds.height);
            } else if (orientation == 3) {
                // Bottom zone example: a 600 by 400 area gives a highlight at 0,200 of 600 by 200.
                bounds.setBounds(0, bounds.height / 2, bounds.width, bounds.height / 2);
            } else {
                erasePaint();
                return;
            }

            Container glasspane = (Container) area.getGlassPane();

            // Converts from the area's coordinates into the glass pane before placing the
            // highlight.
            Point pt = SwingUtilities.convertPoint(area, bounds.getLocation(), glasspane);
            selectionComponent.setBounds(pt.x, pt.y, bounds.width, bounds.height);
            glasspane.add(selectionComponent);
            bounds = selectionComponent.getBounds();
            if (glasspane instanceof JComponent) {
                JComponent comp = (JComponent) glasspane;
                comp.revalidate();
                comp.repaint();

            } else {
                glasspane.invalidate();
                glasspane.repaint();
            }

        }

        @Override
		public void erasePaint() {
            ((Container) area.getGlassPane()).remove(selectionComponent);
            // Repaints the area so the removed highlight disappears.
            area.repaint();

        }

        @Override
		public void apply() {
            // Passes the pressed tab's component and its styles so the new group gets the same
            // tab, tiled horizontally for the bottom zone and vertically otherwise.
            Component c = originDockingInfo.tabGroup.getTabComponentAt(originSelectedIndex);
            area.newTabGroup(c, originDockingInfo.tabGroup.getComponentStyles(originSelectedIndex),
                    orientation == 3 ? TabGroupArea.TILED_HORIZONTALLY : TabGroupArea.TILED_VERTICALLY);
        }

    }

    //#endregion
}
