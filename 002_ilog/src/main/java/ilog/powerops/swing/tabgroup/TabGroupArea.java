package ilog.powerops.swing.tabgroup;

import ilog.powerops.swing.tabgroup.plaf.TabGroupRepaintManager;
import ilog.powerops.swing.tabgroup.plaf.TabGroupUI;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.KeyboardFocusManager;
import java.awt.LayoutManager;
import java.awt.Window;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JSplitPane;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * <p>
 * A tab group area is an area where components are shown in tabs.<br>
 * A tab group area can contain any number of tab groups, organized in a tree
 * that can have multiple levels.</p>
 * This tree is represented as a tree of {@link ilog.powerops.swing.tabgroup.Configuration} elements.<br>
 * The configuration nodes are:
 * <ul>
 * <li>the root configuration node : the top of the tree.</li>
 * <li>the split configuration node : it corresponds to an area
 * that is tiled horizontally or vertically. It contains children configuration nodes.</li>
 * <li>the tab group configuration node : it corresponds to a tab group on screen.</li>
 * <li>the component configuration node : it corresponds to a tab component.</li>
 * </ul>
 *
 * <p>
 * The components that are within a tab group area at a given moment are called
 * the opened components.</p>
 * <p>
 * The TabGroupArea is divided in two areas:
 * <ul>
 * <li>the content area <code>(getContentPane()</code>: it can contain a set of tab groups</li>
 * <li>the header area: it can contain a header component.</li>
 * </ul>
 * </p>
 * <p>
 * When applying several manipulations on the configuration, these manipulations
 * should be surrounded by 2 calls respectively to <code>startApplyingChanges</code>
 * and to <code>stopApplyingChanges</code>.</p>
 */
public class TabGroupArea extends JPanel implements RootPaneContainer {

	private static final long serialVersionUID = 1L;

	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012"; //$NON-NLS-1$

	private transient JRootPane rootPane;

	private transient boolean rootPaneCheckingEnabled = false;

	private transient RootConfiguration rootConfiguration;

	private transient List<TabGroup> tabGroups;

	private transient List<Component> components;

	private transient Map<Component, TabGroup.ComponentStyles> componentStyles = new HashMap<Component, TabGroup.ComponentStyles>();

	private transient Map<Object, Configuration> componentConfigs;

	private transient List<TabGroup.Listener> listeners;

	private transient TabGroup.Listener tabGroupListener;

	private transient TabGroupAreaGroup group;

	private transient TabGroup _activeTabGroup = null;

	private transient Component _originFocusedComp = null;

	private int defaultCloseOperation = JFrame.DISPOSE_ON_CLOSE;

	private final FocusedGroupListener focusedGroupListener = new FocusedGroupListener();

	private ComponentKeyMapper componentKeyMapper = null;

	/**
	 * the name of the close button on the tab property of a group
	 */
	public static final String CLOSE_BUTTON_ON_TAB_PROPERTY = "CloseButtonOnTab"; //$NON-NLS-1$

	/**
	 * the name of the user tab creation enabled property of a group
	 */
	public static final String USER_TAB_CREATION_ENABLED_PROPERTY = "UserTabCreation"; //$NON-NLS-1$

	/**
	 * the version for serializing and deserializing to and from document or file
	 * (the format version, not the tab group area component version)
	 */
	public static final String FORMAT_VERSION = "1.0"; //$NON-NLS-1$

	/**
	 * the version attribute for writting
	 */
	private static final String VERSION_ATTRIBUTE = "version"; //$NON-NLS-1$

	private JPanel headerPane;

	private int tabNameCount;

	private Component emptyComponent;

	private boolean _userTabCreationEnabled;

	/**
	 * Holds UNINSTALLING_STATE or INSTALLING_STATE during setConfiguration, and is restored on
	 * exit.
	 */
	private transient short state = 0;

	private static final short NORMAL_STATE = 0x0;

	private static final short UNINSTALLING_STATE = 0x1;

	private static final short INSTALLING_STATE = 0x2;

	/**
	 * The root tag name when serializing to and from a document or a file (as xml).
	 */
	public final String ROOT_TAGNAME = "root"; //$NON-NLS-1$

	/**
	 * The split tag name when serializing to and from a document or a file (as xml).
	 */
	public final String SPLITPANE_TAGNAME = "split"; //$NON-NLS-1$

	/**
	 * The tabgroup tag name when serializing to and from a document or a file (as xml).
	 */
	public final String TAB_GROUP_TAGNAME = "tabgroup"; //$NON-NLS-1$

	/**
	 * The component tag name when serializing to and from a document or a file (as xml).
	 */
	public final String COMPONENT_TAGNAME = "component"; //$NON-NLS-1$

	/**
	 * Holds NO_TILING, TILED_HORIZONTALLY or TILED_VERTICALLY. newTabGroup and splitTabGroup set
	 * it, and moveComponent resets it.
	 */
	private transient int tilingMode;

	/**
	 * The tab group area is not tiled.
	 */
	public static final short NO_TILING = 0;

	/**
	 * When a new tab group is spawned, this indicates that it is aligned horizontally: this means
	 * the tab group is appended on the right (in left to right configuration).
	 */
	public static final short TILED_HORIZONTALLY = 1;

	/**
	 * When a new tab group is spawned, this indicates that it is aligned vertically: this means
	 * the tab group is appended at the bottom.
	 */
	public static final short TILED_VERTICALLY = 2;

	/**
	 * This cap on minimum sizes is used by tileTabGroup. It is static, so changing it affects
	 * every area.
	 */
	public static Dimension MAX_TAB_COMPONENT_MIN_SIZE = new Dimension(150, 100);

	/**
	 * Creates a tab group area with the default configuration.
	 */
	public TabGroupArea() {
		// JPanel's constructor calls updateUI(), so init() runs inside this call, before the field
		// initializers of this class. Fields declared with a value (componentStyles,
		// focusedGroupListener, rootPaneCheckingEnabled, _activeTabGroup, state,
		// componentKeyMapper, defaultCloseOperation) are assigned after it returns. So the root
		// pane checking that init() turns on is false again once construction ends. Fields without
		// a value, such as tabGroups, components, headerPane and tabNameCount, keep what init()
		// set.
		super();
		setBorder(BorderFactory.createEmptyBorder());
		setOpaque(false);
		// getRootPane() is already set here, because init() ran during super().
		getRootPane().setOpaque(false);
		((JComponent) getRootPane().getContentPane()).setOpaque(false);
		getRootPane().getLayeredPane().setOpaque(false);
		// The listener is registered with the global focus manager while the area is displayable.
		setFocusTraversalPolicy(new TabGroupAreaFocusPolicy(this));
		setFocusTraversalPolicyProvider(true);
		setFocusCycleRoot(true);
	}

	public void addNotify() {
		super.addNotify();
		KeyboardFocusManager.getCurrentKeyboardFocusManager().
				addPropertyChangeListener("permanentFocusOwner", focusedGroupListener); //$NON-NLS-1$
	}

	public void removeNotify() {
		KeyboardFocusManager.getCurrentKeyboardFocusManager().removePropertyChangeListener("permanentFocusOwner", //$NON-NLS-1$
				focusedGroupListener);
		super.removeNotify();
	}

	/**
	 * The area is a focus cycle root only while it shows at least one tab.
	 */
	public boolean isFocusCycleRoot() {
		// This overrides the flag set by setFocusCycleRoot(true) in the constructor; only the
		// visible tab count decides.
		return getTabVisibleCount() > 0;
	}

	/**
	 * Ensures the tab group area still unregisters the property change listener of the focus manager.
	 * Calls <code>super.finalize()</code>.
	 * @throws Throwable
	 */
	protected void finalize() throws Throwable {
		KeyboardFocusManager.getCurrentKeyboardFocusManager().removePropertyChangeListener("permanentFocusOwner", //$NON-NLS-1$
				focusedGroupListener);
		super.finalize();
	}

	/**
	 * Get the header component of this tab group area
	 * @return The top component. It can be <code>null</code> if it was not set by <code>setHeaderComponent</code>
	 */
	public JComponent getHeaderComponent() {
		return headerPane.getComponentCount() == 0 ? null : (JComponent) headerPane.getComponent(0);
	}

	/**
	 * Set a header component in this tab group area
	 * @param headerComponent The component to line in, it replace any component set before
	 */
	public void setHeaderComponent(JComponent headerComponent) {
		// Only one header component is kept, at index 0.
		if (headerPane.getComponentCount() > 0) {
			headerPane.remove(headerPane.getComponent(0));
		}
		headerPane.add(headerComponent, BorderLayout.NORTH);
	}

	/**
	 * Initializes the area on first call, then resets the UI.
	 */
	public void updateUI() {
		// The root pane is null only on the first call, which JPanel's constructor makes. Later
		// calls, such as a look and feel update of the component tree, skip init().
		if (rootPane == null) {
			init();
		}
		super.updateUI();
	}

	/**
	 * Sets the configuration of this tab group area. Any previous configuration is removed.
	 * @param configuration The configuration to load. May be <code>null</code> to remove the current configuration.
	 * @param activeView The key of the component whose tab group gets the focus once displayed. If <code>null</code>,
	 * the selected tab group gets the focus if the focus was in this tab group area.
	 * @param newCompStyles The new styles to apply to the opened components. Only components to be applied a new style 
	 * need to be declared in the map.
	 */
	public synchronized void setConfiguration(Configuration configuration, String activeView,
			Map<Component, TabGroup.ComponentStyles> newCompStyles) {
		if (rootConfiguration == configuration) {
			return;
		}
		// The state on entry is restored at the end, so a nested call leaves the outer phase
		// intact.
		short oldState = state;
		// Focus is sampled before anything is removed, because once the old groups go the focus
		// owner may no longer be inside this area.
		Component focusComp = KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner();
		boolean wasActive = focusComp != null && SwingUtilities.isDescendingFrom(focusComp, this);
		Map<Object, TabGroup.ComponentStyles> newStylesMap = new HashMap<Object, TabGroup.ComponentStyles>(); // key -> ComponentStyles
		if (configuration != null) {
			// newStylesMap maps each component key of the incoming configuration to its styles.
			configuration.getComponentStyles(newStylesMap, this);
		}
		Map<Component, TabGroup.ComponentStyles> compToRegister = new HashMap<Component, TabGroup.ComponentStyles>();
		Map<Object, Component> newCompsByKeys = new HashMap<Object, Component>();
		if (newCompStyles != null) {
			for (Map.Entry<Component, TabGroup.ComponentStyles> newStyleEntry : newCompStyles.entrySet()) {
				Object newCompKey = getComponentKey(newStyleEntry.getKey());
				// Only components whose key appears in the new configuration are registered; other
				// entries of newCompStyles are ignored. A null style falls back to the one stored
				// in the new configuration.
				if (newStylesMap.containsKey(newCompKey)) {
					TabGroup.ComponentStyles newStyles = newStyleEntry.getValue();
					if (newStyles == null && newCompKey != null) {
						newStyles = newStylesMap.get(newCompKey);
					}
					compToRegister.put(newStyleEntry.getKey(), newStyles);
					if (newCompKey != null) {
						newCompsByKeys.put(newCompKey, newStyleEntry.getKey());
					}
				}
			}
		}
		if (rootConfiguration != null) {
			Map<Object, TabGroup.ComponentStyles> oldSytlesMap = new HashMap<Object, TabGroup.ComponentStyles>(); // key -> ComponentStyles
			rootConfiguration.getComponentStyles(oldSytlesMap, this);
			List<Component> componentsToClose = new ArrayList<Component>();
			for (Map.Entry<Object, TabGroup.ComponentStyles> entry : oldSytlesMap.entrySet()) {
				Object key = entry.getKey();
				Component component = getComponentFromKey(key);
				if (component != null) {
					// An old component survives if its key is still used and no other instance was
					// supplied for that key. A different instance under the same key replaces it,
					// so the old one is closed.
					if (newStylesMap.containsKey(key)) {
						Component newComponent = newCompsByKeys.get(key);
						if (newComponent != null && newComponent != component) {
							// The component instance must be replaced
							componentsToClose.add(component);
						} else {
							// Style precedence for a kept component: the style passed by the
							// caller, then the new configuration's, then the old one's.
							TabGroup.ComponentStyles newStyles = newComponent == component && newCompStyles != null ? //
							newCompStyles.get(component) : null;
							if (newStyles == null) {
								newStyles = newStylesMap.get(key);
							}
							if (newStyles == null) {
								newStyles = entry.getValue();
							}
							compToRegister.put(component, newStyles);
						}
					} else {
						componentsToClose.add(component);
					}
				}
			}
			// The state is set before the event, so it is already UNINSTALLING_STATE while
			// listeners and the closes below run.
			state = UNINSTALLING_STATE;
			TabGroup.Event event = new TabGroup.Event(this, "UninstallingConfiguration"); //$NON-NLS-1$
			fireTabGroupEvent(event);
			if (!componentsToClose.isEmpty()) {
				// The closes are batched between startApplyingChanges and stopApplyingChanges.
				// getTabGroup(c) is expected to find a group for every component of the old
				// configuration.
				startApplyingChanges();
				for (Component c : componentsToClose) {
					TabGroup group = getTabGroup(c);
					int cmpIndex = group.getIndexOfTabComponent(c);
					if (cmpIndex >= 0) {
						group.closeTabComponentAt(cmpIndex);
					}
				}
				stopApplyingChanges();
			}
			// Uninstalling may shrink tabGroups through unregisterTabGroup. The copy is put back
			// so listeners of the "ConfigurationUninstalled" event still see the old groups, and
			// the list is emptied only afterwards.
			ArrayList<TabGroup> tempTabs = new ArrayList<TabGroup>(tabGroups);
			rootConfiguration.uninstallComponents(getContentPane());
			rootConfiguration.configurationDisconnected(this);
			tabGroups = tempTabs;
			event = new TabGroup.Event(this, "ConfigurationUninstalled"); //$NON-NLS-1$
			fireTabGroupEvent(event);
			tabGroups = new ArrayList<TabGroup>();
			// Both tab group and component entries are dropped together with the old tree.
			componentConfigs.clear();
			_activeTabGroup = null;
		}
		// register styles
		for (Map.Entry<Component, TabGroup.ComponentStyles> entry : compToRegister.entrySet()) {
			// Styles are registered after the old tree is uninstalled because
			// unregisterTabComponent drops a component's styles. Registering earlier would let the
			// uninstall wipe them.
			registerComponent(entry.getKey(), entry.getValue());
		}
		// The configuration must be a RootConfiguration, as createDefaultConfiguration and
		// loadConfiguration return; any other type fails this cast.
		rootConfiguration = (RootConfiguration) configuration;
		if (rootConfiguration != null) {
			state = INSTALLING_STATE;
			TabGroup.Event event = new TabGroup.Event(this, "InstallingConfiguration"); //$NON-NLS-1$
			fireTabGroupEvent(event);
			rootConfiguration.install(this);
			event = new TabGroup.Event(this, "ConfigurationInstalled"); //$NON-NLS-1$
			fireTabGroupEvent(event);
			if (activeView != null) {
				Component activeComp = getComponentFromKey(activeView);
				if (activeComp != null) {
					final TabGroup activeTabGroup = getTabGroup(activeComp);
					// Focus is deferred until the group has a non-zero size and is visible, since
					// the newly installed groups may not be laid out yet.
					whenComponentDisplayed(activeTabGroup, new Runnable() {
						public void run() {
							activeTabGroup.requestFocus();
						}
					});
				}
			} else if (wasActive) {
				// Updates focus if last configuration was active
				TabGroup selGroup = rootConfiguration.getSelectedTabGroup();
				if (selGroup != null) {
					selGroup.requestFocus();
				}
			}
		} else {
			// A null configuration leaves the content pane empty.
			getContentPane().removeAll();
		}
		checkEmptyPane();
		state = oldState;
	}

	/**
	 * Registers a runnable to execute when the given component is displayed
	 * (i.e. has a non-zero width/height and is visible).
	 *
	 * @param c The component
	 * @param runnable The runnable
	 */
	public static void whenComponentDisplayed(Component c, final Runnable runnable) {
		// The runnable runs at most once. It runs at once if the component is already displayed;
		// otherwise it runs on the first resize, move or show that leaves the component displayed,
		// and the listener then removes itself. Hiding is ignored. If the component is never
		// displayed, the runnable never runs and the listener stays.
		if (isComponentDisplayed(c)) {
			runnable.run();
		} else {
			c.addComponentListener(new ComponentListener() {
				public void componentResized(ComponentEvent e) {
					checkDisplayed(e);
				}

				public void componentMoved(ComponentEvent e) {
					checkDisplayed(e);
				}

				public void componentShown(ComponentEvent e) {
					checkDisplayed(e);
				}

				public void componentHidden(ComponentEvent e) {
				}

				private void checkDisplayed(ComponentEvent e) {
					if (isComponentDisplayed(e.getComponent())) {
						e.getComponent().removeComponentListener(this);
						runnable.run();
					}
				}
			});
		}
	}

	private static boolean isComponentDisplayed(Component c) {
		return c.getWidth() != 0 && c.getHeight() != 0 && c.isVisible();
	}

	/**
	 * To be called before any kind of manipulation is performed on the tree
	 * of configurations.<br>
	 * Any call to <code>startApplyingChanges</code> must be followed by a call to
	 * <code>stopApplyingChanges</code>.
	 */
	public void startApplyingChanges() {
		// The permanent focus owner is recorded only when a group is active, so focus is restored
		// afterwards only for a change that started with focus in this area.
		_originFocusedComp = _activeTabGroup != null ? KeyboardFocusManager.getCurrentKeyboardFocusManager()
				.getPermanentFocusOwner() : null;
		// rootConfiguration must be set. Calls must be paired, because stopApplyingChanges closes
		// both the root batch and the area invalidation opened here.
		rootConfiguration.startApplyingChanges();
		TabGroupRepaintManager.startInvalidateArea(this);
	}

	/**
	 * To be called after any kind of manipulation performed on the tree
	 * of configurations.<br>
	 * Any call to <code>stopApplyingChanges</code> must be preceded by a call to
	 * <code>startApplyingChanges</code>.
	 */
	public void stopApplyingChanges() {
		stopApplyingChanges(null);
	}

	void stopApplyingChanges(TabGroup newActiveGroup) {
		// Selection and focus are updated only when the root configuration's stopApplyingChanges
		// returns true. The area invalidation is closed in every case.
		if (rootConfiguration.stopApplyingChanges()) {
			updateAreaFocusProvider();
			updateSelectedTabGroup(newActiveGroup);
		}
		TabGroupRepaintManager.stopInvalidateArea(this);
	}

	/**
	 * Updates the selected tab group by keeping the "best" tab group among all possible.
	 * @param newActiveGroup The new active group.
	 */
	private void updateSelectedTabGroup(TabGroup newActiveGroup) {
		if (newActiveGroup != null) // New group
		{
			// A group passed in, such as a new group or the target of a move, becomes selected,
			// active and focused.
			setSelectedTabGroup(newActiveGroup, true, true);
		} else {
			if (_originFocusedComp != null && _activeTabGroup != null && _activeTabGroup.getArea() != null) {
				// If focus was inside the active group but not on the group itself, that component
				// gets it back; otherwise the group takes the focus.
				if (_originFocusedComp != _activeTabGroup &&
						SwingUtilities.isDescendingFrom(_originFocusedComp, _activeTabGroup)) {
					setSelectedTabGroup(_activeTabGroup, true, false);
					_originFocusedComp.requestFocus();
				} else {
					// The current focused component is not in the active group
					setSelectedTabGroup(_activeTabGroup, true, true);
					_activeTabGroup.requestFocus();
				}
			}
			// A group whose area is null has been unregistered from this area.
			if (_activeTabGroup != null && _activeTabGroup.getArea() == null) {
				// The active group has been deleted
				_activeTabGroup = null;
			}
		}
		// With nothing selected, the first group still attached is chosen. It is made active and
		// focused only if some group is still active.
		if (rootConfiguration.getSelectedTabGroup() == null) {
			// Try to select any another tab group
			for (int iTabGroup = 0; iTabGroup < getTabGroupCount(); iTabGroup++) {
				TabGroup tabGroup = getTabGroup(iTabGroup);
				if (tabGroup.getArea() != null) {
					setSelectedTabGroup(tabGroup, _activeTabGroup != null, _activeTabGroup != null);
					break;
				}
			}
		}
		_originFocusedComp = null;
	}

	/**
	 * Gets the active tab group, that is the tab group with the
	 * focused component inside.
	 * 
	 * @return The active tab group, <code>null</code> if no
	 * group is active at the moment.
	 */
	public TabGroup getActiveTabGroup() {
		return _activeTabGroup;
	}

	/**
	 * Get the selected tab group in the tab group area.
	 * @see #setSelectedTabGroup(TabGroup, boolean, boolean)
	 * @return The selected tab group, else the first tab group, else null if there is no tab group yet.
	 */
	public TabGroup getSelectedTabGroup() {
		TabGroup selectedGroup = rootConfiguration.getSelectedTabGroup();
		if (selectedGroup != null) {
			return selectedGroup;
		} else {
			// With no selection, the first registered group is returned without being selected.
			selectedGroup = (tabGroups == null || tabGroups.size() == 0) ? null : tabGroups.get(0);
		}
		return selectedGroup;
	}

	/**
	 * Sets the selected tab group in this tab group area.
	 * @param tabGroup The tab group to mark as selected.
	 * @param active <code>true</code> if the specified tab group is active, <code>false</code> otherwise
	 * @param focused <code>true</code> if the specified tab group has the focus, <code>false</code> otherwise
	 * @throws IllegalArgumentException if <code>tabGroup</code> is <code>null</code>
	 * @see #getSelectedTabGroup()
	 */
	public void setSelectedTabGroup(TabGroup tabGroup, boolean active, boolean focused) {
		if (tabGroup == null) {
			throw new IllegalArgumentException("NULL tabgroup provided to setSelectedTabGroup");
		}
		TabGroup oldSelectedGroup = rootConfiguration.getSelectedTabGroup();
		// Reselecting the current group only updates its active and focus flags; "Selected" is not
		// fired again.
		if (oldSelectedGroup == tabGroup) {
			// Group focus is held only while the group is also active.
			_activeTabGroup = active ? tabGroup : null;
			if (active != oldSelectedGroup.isActive()) {
				TabGroupRepaintManager.startInvalidateGroup(oldSelectedGroup);
				TabGroup.Event event = new TabGroup.Event(oldSelectedGroup, active ? "Activated" : "Deactivated", //$NON-NLS-1$//$NON-NLS-2$
						null, -1);
				tabGroup.setActive(active);
				tabGroup.setGroupFocus(active && focused);
				fireTabGroupEvent(event);
				TabGroupRepaintManager.stopInvalidateGroup(oldSelectedGroup);
			} else if ((active && focused) != tabGroup.hasGroupFocus()) {
				TabGroupRepaintManager.startInvalidateGroup(oldSelectedGroup);
				tabGroup.setGroupFocus(active && focused);
				TabGroupRepaintManager.stopInvalidateGroup(oldSelectedGroup);
			}
			return;
		}
		// Each group's changes are bracketed by startInvalidateGroup and stopInvalidateGroup, and
		// the calls must stay paired.
		TabGroupRepaintManager.startInvalidateGroup(tabGroup);
		if (oldSelectedGroup != null && oldSelectedGroup.getArea() != null) {
			TabGroupRepaintManager.startInvalidateGroup(oldSelectedGroup);
			// Events for a change of group fire in this order: the old group's deselection, its
			// deactivation if it was active, then "Selected" and, when active, "Activated".
			// Listeners compare the exact names used here.
			TabGroup.Event event = new TabGroup.Event(oldSelectedGroup, "Deseleced", null, -1); //$NON-NLS-1$
			event.setOpposite(tabGroup);
			fireTabGroupEvent(event);
			if (oldSelectedGroup.isActive()) {
				event = new TabGroup.Event(oldSelectedGroup, "Deactivated", null, -1); //$NON-NLS-1$
				event.setOpposite(tabGroup);
				oldSelectedGroup.setActive(false);
				fireTabGroupEvent(event);
			}
			oldSelectedGroup.setGroupFocus(false);
			TabGroupRepaintManager.stopInvalidateGroup(oldSelectedGroup);
		}
		rootConfiguration.setSelectedTabGroup(tabGroup);
		TabGroup.Event event = new TabGroup.Event(tabGroup, "Selected", null, -1); //$NON-NLS-1$
		event.setOpposite(oldSelectedGroup);
		fireTabGroupEvent(event);
		if (active) {
			_activeTabGroup = tabGroup;
			event = new TabGroup.Event(tabGroup, "Activated", null, -1); //$NON-NLS-1$
			event.setOpposite(oldSelectedGroup);
			fireTabGroupEvent(event);
			tabGroup.setActive(true);
			tabGroup.setGroupFocus(focused);
		} else {
			_activeTabGroup = null;
		}
		TabGroupAreaGroup areaGroup = getTabGroupAreaGroup();
		// Only an active selection makes this area the active one of its TabGroupAreaGroup.
		if (areaGroup != null && active) {
			areaGroup.setActiveTabGroupArea(this);
		}
		TabGroupRepaintManager.stopInvalidateGroup(tabGroup);
	}

	/**
	 * Gets the number of tab groups in this tab group area
	 * @return return the number of tab groups
	 */
	public int getTabGroupCount() {
		return tabGroups.size();
	}

	/**
	 * Get a tab group according the given index
	 * @param index The desired position of the tab group
	 * @return The tab group according the desired position.
	 */
	public TabGroup getTabGroup(int index) {
		return tabGroups.get(index);
	}

	/**
	 * Called to create a tab in a given tab group of this tab group area. Does nothing by default.
	 * @param tabGroup The target tab group. It must belong to this tab group area.
	 * @param tabIndex The tab position in the tab group.
	 */
	public void createTabAt(TabGroup tabGroup, int tabIndex) {
	}

	/**
	 * Wether it is possible to open a tab at a given index in a tab group of this
	 * tab group area.
	 * @param tabGroup The target tab group. It must belong to this tab group area.
	 * @param tabIndex The tab position in the tab group.
	 * @return <code>true</code> if the tab group can create a component in the given tab group at the specified position,
	 * <code>false</code> otherwise.
	 */
	public boolean canCreateTabAt(TabGroup tabGroup, int tabIndex) {
		return isUserTabCreationEnabled();
	}

	/**
	 * Tiles the opened components of this tab group area, each visible tillable component in its own tab group.
	 * Components that do not fit in the available size are put in a common tab group.
	 *
	 * @param horizontally <code>true</code> to tile along the height of the area, otherwise along its width
	 * @param tillingFilter Filters tillable tab components. May be <code>null</code>.
	 */
	public void tileTabGroup(boolean horizontally, TillingFilter tillingFilter) {
		// Tiling needs at least two visible tillable tabs; otherwise nothing changes.
		if (!canTileTabGroups(horizontally, tillingFilter)) {
			return;
		}
		// The batch is opened on the root configuration directly, so the focused component is not
		// recorded the way startApplyingChanges records it.
		rootConfiguration.startApplyingChanges();
		TabGroupRepaintManager.startInvalidateArea(this);
		// The gap between tiles is taken from a default JSplitPane of the current look and feel.
		int dividerSize = new JSplitPane().getDividerSize();
		class ComponentInfo {
			public Component component;

			public TabGroup.ComponentStyles style;

			public boolean visible;

			public Dimension size;

			public int length;

			public boolean tabbed = false;

			public boolean tillable;
		}
		;
		ComponentInfo[] infoList = new ComponentInfo[components.size()];
		int barSize = -1;
		int totalSize = 0;
		int splitComponentCount = 0;
		boolean first = true;
		for (int iComponent = 0; iComponent < components.size(); iComponent++) {
			Component component = components.get(iComponent);
			TabGroup group = getTabGroup(component);
			// The tab bar width of the first component's group, whose UI must be a TabGroupUI, is
			// used for every component.
			if (barSize == -1) {
				barSize = ((TabGroupUI) group.getUI()).getBarWidth();
			}
			ComponentInfo info = new ComponentInfo();
			info.component = component;
			info.visible = group.isTabComponentVisible(component);
			info.style = group.getComponentStyles(component);
			if (info.style == null) {
				info.style = getComponentStyles(component);
			}
			info.size = component.getMinimumSize();
			info.tillable = group.isTabComponentTillable(component);
			if (tillingFilter != null) {
				info.tillable = tillingFilter.isTillable(component, info.tillable);
			}
			// Minimum sizes are capped by MAX_TAB_COMPONENT_MIN_SIZE (150 by 100 unless changed),
			// so one large component cannot claim the whole area.
			if (info.size.width > MAX_TAB_COMPONENT_MIN_SIZE.width) {
				info.size.width = MAX_TAB_COMPONENT_MIN_SIZE.width;
			}
			if (info.size.height > MAX_TAB_COMPONENT_MIN_SIZE.height) {
				info.size.height = MAX_TAB_COMPONENT_MIN_SIZE.height;
			}
			if (info.visible && info.tillable) {
				if (!first) {
					totalSize += dividerSize;
				} else {
					first = false;
				}
				// With horizontally true, the length is measured on the height and includes the
				// tab bar; otherwise only the width counts. Example: bar 20, three capped heights
				// of 100 and dividers of 5 give 3*120 + 2*5 = 370.
				info.length = horizontally ? barSize + info.size.height : info.size.width;
				totalSize += info.length;
				splitComponentCount++;
			} else {
				info.tabbed = true;
			}
			infoList[iComponent] = info;
		}
		Dimension size = getSize();
		int length = horizontally ? size.height : size.width;
		// When the tiles overflow, tillable components are turned into tabs of the shared group
		// from the last one backwards, until the total fits the area.
		if (totalSize > length) {
			// we have too much components, find components to put into a tab group
			for (int iInfo = infoList.length - 1; iInfo >= 0; iInfo--) {
				if (!infoList[iInfo].tabbed) {
					totalSize -= infoList[iInfo].length;
					infoList[iInfo].tabbed = true;
					if (--splitComponentCount > 0) {
						totalSize -= dividerSize;
					}
					if (totalSize <= length) {
						break;
					}
				}
			}
		}
		// The current tree is torn down completely. Children are removed from the last index down
		// so the indices stay valid.
		rootConfiguration.configurationDisconnected(this);
		rootConfiguration.uninstallComponents(getContentPane());
		for (int iConfig = rootConfiguration.getConfigurationCount() - 1; iConfig >= 0; iConfig--) {
			Configuration config = rootConfiguration.getConfiguration(iConfig);
			rootConfiguration.removeConfiguration(config);
		}
		// With fewer than two tiles left, every component goes into one group and keeps its
		// visibility.
		if (splitComponentCount < 2) {
			TabGroup tabGroup = createTabGroup();
			for (int iInfo = 0; iInfo < infoList.length; iInfo++) {
				ComponentInfo info = infoList[iInfo];
				setComponentStyles(info.component, info.style);
				tabGroup.addTabComponentAt(-1, info.component, info.style);
				if (!info.visible) {
					tabGroup.setTabComponentVisible(info.component, false);
				}
			}
			TabGroupConfiguration tabConfig = new TabGroupConfiguration(this, tabGroup);
			rootConfiguration.addConfiguration(tabConfig);
		} else {
			SplitConfiguration splitConfig = null;
			TabGroup defaultTabGroup = createTabGroup();
			// Spare length is shared evenly, and the remainder goes to the first tile. Example:
			// area 400, total 370, three tiles give inc 10 and rest 0, so the first split sits at
			// (120+10)/400 = 0.325.
			int inc = (length - totalSize) / splitComponentCount;
			int rest = (length - totalSize) % splitComponentCount;
			for (int iInfo = 0; iInfo < infoList.length; iInfo++) {
				ComponentInfo info = infoList[iInfo];
				if (info.tabbed) {
					setComponentStyles(info.component, info.style);
					defaultTabGroup.addTabComponentAt(-1, info.component, info.style);
					if (!info.visible) {
						defaultTabGroup.setTabComponentVisible(info.component, false);
					}
					defaultTabGroup.setTabComponentTillable(info.component, info.tillable);
				} else {
					// The first tile reuses the shared group, so it also holds every tabbed
					// component; each later tile gets its own group.
					TabGroup tabGroup = splitConfig == null ? defaultTabGroup : createTabGroup();
					setComponentStyles(info.component, info.style);
					tabGroup.addTabComponentAt(-1, info.component, info.style);
					if (!info.visible) {
						tabGroup.setTabComponentVisible(info.component, false);
					}
					tabGroup.setTabComponentTillable(info.component, info.tillable);
					TabGroupConfiguration tabConfig = new TabGroupConfiguration(this, tabGroup);
					if (splitConfig != null) {
						// The last tile becomes the second child of the innermost split. Every
						// other tile opens a new split nested in the previous one.
						boolean last = true;
						for (int iLast = iInfo + 1; iLast < infoList.length; iLast++) {
							if (!infoList[iLast].tabbed) {
								last = false;
								break;
							}
						}
						if (last) {
							splitConfig.addConfiguration(tabConfig);
							continue;
						}
						SplitConfiguration newSplit = new SplitConfiguration(
								horizontally ? JSplitPane.HORIZONTAL_SPLIT : JSplitPane.VERTICAL_SPLIT,
								(double) (info.length + inc) / (double) length);
						newSplit.addConfiguration(tabConfig);
						splitConfig.addConfiguration(newSplit);
						splitConfig = newSplit;
						continue;
					}
					splitConfig = new SplitConfiguration(
							horizontally ? JSplitPane.HORIZONTAL_SPLIT : JSplitPane.VERTICAL_SPLIT,
							(double) (info.length + inc + rest) / (double) length);
					rootConfiguration.addConfiguration(splitConfig);
					splitConfig.addConfiguration(tabConfig);
				}
			}
			int index = defaultTabGroup.getSelectedIndex();
			// No selection counts as index 0.
			if (index == -1) {
				index = 0;
			}
			// If the shared group's selected tab is not tillable, a tillable one is selected,
			// searching forward and then backward, so the first tile shows a tillable component.
			if (!isTillable(defaultTabGroup, index, tillingFilter)) {
				// try to find a tillable tab component and select it
				int newSelection = -1;
				for (int i = index + 1; i < defaultTabGroup.getTabComponentCount(); i++) {
					if (isTillable(defaultTabGroup, i, tillingFilter)) {
						newSelection = i;
						break;
					}
				}
				if (newSelection == -1) {
					// search backward
					for (int i = index - 1; i >= 0; i--) {
						if (isTillable(defaultTabGroup, i, tillingFilter)) {
							newSelection = i;
							break;
						}
					}
				}
				if (newSelection != -1) {
					defaultTabGroup.setSelectedIndex(newSelection);
				}
			}
		}
		stopApplyingChanges(null);
	}

	private boolean isTillable(TabGroup group, int index, TillingFilter filter) {
		// The filter receives the group's own value as the default and may override it.
		boolean tillable = group.isTabComponentTillableAt(index);
		if (filter == null) {
			return tillable;
		}
		return filter.isTillable(group.getTabComponentAt(index), tillable);
	}

	/**
	 * Gets whether this tab group area can tile its tab groups, given the tillable state of the opened components.
	 *
	 * @param horizontally <code>true</code> if the tiling of the tab groups will be done horizontally
	 * @param tillingFilter Filters tillable tab components. May be <code>null</code>.
	 * @return <code>true</code> if there are enough components to allow tab groups tiling, <code>false</code> otherwise
	 */
	public boolean canTileTabGroups(boolean horizontally, TillingFilter tillingFilter) {
		int tillableCount = 0;
		for (int iGroup = 0; iGroup < tabGroups.size(); iGroup++) {
			TabGroup tabGroup = tabGroups.get(iGroup);
			for (int iTab = 0; iTab < tabGroup.getTabComponentCount(); iTab++) {
				if (tabGroup.isTabComponentVisibleAt(iTab) && isTillable(tabGroup, iTab, tillingFilter)) {
					tillableCount++;
				}
			}
		}
		return tillableCount >= 2;
	}

	/**
	 * Gets the tab visible count of this tab group area.
	 *
	 * @return the tab visible count
	 */
	public int getTabVisibleCount() {
		int visibleCount = 0;
		for (int iGroup = 0; iGroup < tabGroups.size(); iGroup++) {
			TabGroup tabGroup = tabGroups.get(iGroup);
			visibleCount += tabGroup.getVisibleTabComponentCount();
		}
		return visibleCount;
	}

	/**
	 * Notifies the listeners of this tab group area of the given event.
	 */
	protected void fireTabGroupEvent(TabGroup.Event event) {
		// The size is read on each pass, so a listener added during notification is called in the
		// same pass.
		for (int iListener = 0; iListener < listeners.size(); iListener++) {
			TabGroup.Listener listener = listeners.get(iListener);
			listener.tabGroupChanged(event);
		}
	}

	/**
	 * Add a listener to this tab group area
	 * @param listener The listener to add
	 */
	public void addListener(TabGroup.Listener listener) {
		listeners.add(listener);
	}

	/**
	 * Remove a listener from this tab group area
	 * @param listener The listener to remove. It is a no-op if listener is not
	 * in the list of listeners.
	 */
	public void removeListener(TabGroup.Listener listener) {
		listeners.remove(listener);
	}

	/**
	 * Get the default behavior to adopt when closing a tab group
	 * @return the key constants corresponding to the default close operation of a tab group.
	 */
	public int getDefaultCloseOperation() {
		return defaultCloseOperation;
	}

	/**
	 * Sets the default close operation of this tab group area, and resets the close operation of its tab groups to -1.
	 * @param defaultCloseOperation The key constants corresponding to the default close operation of a tab group.
	 */
	public void setDefaultCloseOperation(int defaultCloseOperation) {
		this.defaultCloseOperation = defaultCloseOperation;
		for (int iGroup = 0; iGroup < tabGroups.size(); iGroup++) {
			TabGroup tabGroup = tabGroups.get(iGroup);
			// Each group is set to -1, the same value registerTabGroup gives new groups.
			tabGroup.setDefaultCloseOperation(-1);
		}
	}

	/**
	 * Creates the default configuration of the tab group area.
	 * @return The default configuration of the tab group area
	 */
	public Configuration createDefaultConfiguration() {
		RootConfiguration root = new RootConfiguration(this);
		root.initializeDefault(this);
		return root;
	}

	/**
	 * Gets if the close button is displayed on the tab for all the tab groups in this tab group area
	 */
	public boolean isCloseButtonOnTab() {
		Boolean value = (Boolean) getClientProperty(CLOSE_BUTTON_ON_TAB_PROPERTY);
		// An absent property counts as true, so the close button and user tab creation default to
		// enabled.
		return value == null || Boolean.TRUE.equals(value);
	}

	/**
	 * Sets if the close button is displayed on the tab for all the tab groups in this tab group area
	 * @param set If true, the close button will be visible on each tab
	 */
	public void setCloseButtonOnTab(boolean set) {
		putClientProperty(CLOSE_BUTTON_ON_TAB_PROPERTY, set);
	}

	/**
	 * Get if new tab components can be added to the tab group area by the user: it checks the value set 
	 * by <code>setUserTabCreationEnabled</code>.
	 * @return true if a new tab component can be added to the tab group area,
	 * false otherwise. The default value is true.
	 * @see #setUserTabCreationEnabled(boolean)
	 */
	public boolean isUserTabCreationEnabled() {
		Boolean value = (Boolean) getClientProperty(USER_TAB_CREATION_ENABLED_PROPERTY);
		return value == null || Boolean.TRUE.equals(value);
	}

	/**
	 * Sets if new tab components can be created by the user in this tab group area.
	 * This method changes the return value of the <code>isUserTabCreationEnabled</code> method.
	 * <p>
	 * The value is stored in the tab group area as a client property.
	 * </p>
	 * @param set If true, the user can create new tab component in this tab group area. 
	 * @see #isUserTabCreationEnabled()
	 */
	public void setUserTabCreationEnabled(boolean set) {
		putClientProperty(USER_TAB_CREATION_ENABLED_PROPERTY, set);
	}

	/**
	 * Initializes the internal lists, the tab group listener, the root pane and installs the default configuration.
	 */
	private void init() {

		tabGroups = new ArrayList<TabGroup>();
		components = new ArrayList<Component>();
		listeners = new ArrayList<TabGroup.Listener>();
		tabGroupListener = new TabGroup.Listener() {
			/**
			 * @see ilog.powerops.swing.tabgroup.TabGroup.Listener#tabGroupChanged(ilog.powerops.swing.tabgroup.TabGroup.Event)
			 */
			public void tabGroupChanged(TabGroup.Event event) {
				TabGroupArea.this.fireTabGroupEvent(event);
			}
		};
		componentConfigs = new HashMap<Object, Configuration>();
		headerPane = new JPanel(new BorderLayout());
		JRootPane rootPane = createRootPane();
		rootPane.setName("TabGroupAreaRootPane");
		setRootPane(rootPane);
		setRootPaneCheckingEnabled(true);
		getContentPane().setLayout(new BorderLayout());
		rootConfiguration = (RootConfiguration) createDefaultConfiguration();
		rootConfiguration.install(this);
		checkEmptyPane();
	}

	/**
	 * Checks if an empty component should be displayed because a tab group is empty
	 */
	private void checkEmptyPane() {
		// Only the selected group is checked.
		TabGroup selectedGroup = getSelectedTabGroup();
		if (selectedGroup != null) {
			selectedGroup.checkAddEmptyComponent();
		}
	}

	/**
	 * Get the tiling mode of the current tab group area
	 * @return For instance, see {@link #TILED_HORIZONTALLY}
	 */
	public int getTilingMode() {
		return tilingMode;
	}

	/**
	 * Sets the new tiling mode
	 * @param tilingMode The new tiling mode. See {@link #TILED_HORIZONTALLY}
	 */
	public void setTilingMode(int tilingMode) {
		this.tilingMode = tilingMode;
	}

	/**
	 * Spawns the specified component of this tab group area under a new split (either at right or at the bottom in left to right
	 * locale configuration).
	 * @param component The component to be tiled, it must belong to this tab group area 
	 * @param styles The component styles. If null it is replaced by the styles of the component configuration.
	 * @param tilingMode If the tab group area is already tiled,
	 * the tiling mode of the tab group area is used if NO_TILING is specified.
	 * Otherwise must be specified TILED_HORIZONTALLY or TILED_VERTICALLY.
	 * 
	 * @throws IllegalStateException if the specified component does not belong to this tab group area
	 * or if this tab group area contains only this component.
	 * or if the tab group area is already tiled (and the tiling mode does not correspond), 
	 * or if the tab group area is not yet tiled but the tiling mode is equal to NO_TILING.
	 * @see #TILED_HORIZONTALLY
	 * @see #TILED_VERTICALLY
	 * @see #NO_TILING
	 */
	public void newTabGroup(Component component, TabGroup.ComponentStyles styles, int tilingMode)
			throws IllegalStateException {
		if (!components.contains(component)) {
			throw new IllegalStateException("The specified component does not belong to this area");
		}
		if (components.size() == 1) {
			throw new IllegalStateException("Cannot tile the component whereas this area only contains this component");
		}
		// Once a tiling mode is set, it may only be repeated or given as NO_TILING, which reuses
		// it. While no mode is set, a direction must be given, and it is stored.
		if (this.tilingMode != NO_TILING) {
			if (tilingMode != NO_TILING) {
				if (this.tilingMode != tilingMode) {
					throw new IllegalStateException("This area is tiled " +
							(this.tilingMode == TILED_VERTICALLY ? "vertically" : "horizontally") +
							". Cannot tile a new component " +
							(tilingMode == TILED_VERTICALLY ? "vertically" : "horizontally"));
				}
			} else {
				tilingMode = this.tilingMode;
			}
		} else {
			if (tilingMode == NO_TILING) {
				throw new IllegalStateException("Must specify a tiling mode to horizontal or vertical");
			}
			this.tilingMode = tilingMode;
		}
		startApplyingChanges();
		// componentConfigs is keyed by both components and tab groups.
		ComponentConfiguration compConfig = (ComponentConfiguration) componentConfigs.get(component);
		if (compConfig != null) {
			if (styles == null) {
				styles = compConfig.getStyles();
			}
			TabGroup tabGroup = getTabGroup(component);
			tabGroup.removeTabComponent(component);
		}
		SplitConfiguration splitConfig = new SplitConfiguration(
				tilingMode == TILED_HORIZONTALLY ? JSplitPane.HORIZONTAL_SPLIT : JSplitPane.VERTICAL_SPLIT);
		// The root's first child, which must exist, becomes the first half of a new split, and the
		// new group the second.
		Configuration oldRoot = rootConfiguration.getConfiguration(0);
		oldRoot.removeFromParent();
		splitConfig.addConfiguration(oldRoot);
		TabGroup tabGroup = createTabGroup();
		TabGroupConfiguration tabConfig = new TabGroupConfiguration(this, tabGroup);
		splitConfig.addConfiguration(tabConfig);
		rootConfiguration.addConfiguration(splitConfig);
		splitConfig.configurationConnected(this);
		setComponentStyles(component, styles);
		tabGroup.addTabComponentAt(-1, component, styles);
		// The new group becomes selected, active and focused.
		stopApplyingChanges(tabGroup);
	}

	/**
	 * Splits the given tab group and puts the specified component in a new tab group next to it (either at right or at the bottom in left to right
	 * locale configuration).
	 * @param tabGroup The tab group we want to tile by adding the new component. It must belong to this tab group area.
	 * @param component The component to be tiled.
	 * @param styles The component styles. If null and the component already belongs to this tab group area, 
	 * replaced by the style related to it.<br> 
	 * If though there is no style for this component, this tab group area style is used for it.
	 * @param tilingMode If the tab group area is already tiled,
	 * the tiling mode of the tab group area is used if NO_TILING is specified.
	 * Otherwise must be specified TILED_HORIZONTALLY or TILED_VERTICALLY.
	 * @return the new tab group that contains the component
	 * 
	 * @throws IllegalStateException if the specified component does not belong to this tab group area and no styles are given,
	 * or if the tab group does not belong to this tab group area,
	 * or if this tab group area contains only one component,
	 * or if the tab group area is already tiled (and the tiling mode does not correspond), 
	 * or if the tab group area is not yet tiled but the tiling mode is equal to NO_TILING.
	 * @see #TILED_HORIZONTALLY
	 * @see #TILED_VERTICALLY
	 * @see #NO_TILING
	 */
	public TabGroup splitTabGroup(TabGroup tabGroup, Component component, TabGroup.ComponentStyles styles, int tilingMode) {
		// A component from outside the area needs explicit styles. For an opened one they default
		// to its group's styles, then to those registered in the area.
		if (!components.contains(component)) {
			if (styles == null) {
				throw new IllegalStateException("Must specify component styles");
			}
		} else if (styles == null) {
			TabGroup oldTabGroup = getTabGroup(component);
			styles = oldTabGroup.getComponentStyles(component);
			if (styles == null) {
				styles = getComponentStyles(component);
			}
		}
		if (!tabGroups.contains(tabGroup)) {
			throw new IllegalStateException("This tab group area does not contain the specified tab group");
		}
		if (components.size() == 1) {
			throw new IllegalStateException("Cannot tile the component whereas this area only contains this component");
		}
		if (this.tilingMode != NO_TILING) {
			if (tilingMode != NO_TILING) {
				if (this.tilingMode != tilingMode) {
					throw new IllegalStateException("This area is tiled " +
							(this.tilingMode == TILED_VERTICALLY ? "vertically" : "horizontally") +
							". Cannot split a tab group " +
							(tilingMode == TILED_VERTICALLY ? "vertically" : "horizontally"));
				}
			} else {
				tilingMode = this.tilingMode;
			}
		} else {
			if (tilingMode == NO_TILING) {
				throw new IllegalStateException("Must specify a tiling mode to horizontal or vertical");
			}
			this.tilingMode = tilingMode;
		}
		startApplyingChanges();
		// The splitting flag stays set while the group's configuration is replaced, and is cleared
		// only after the changes are applied.
		tabGroup.setSplitting(true);
		// registerTabGroup maps every group of this area to its TabGroupConfiguration, so this
		// cast holds.
		TabGroupConfiguration tabConfig = (TabGroupConfiguration) componentConfigs.get(tabGroup);
		if (components.contains(component)) {
			TabGroup originTabGroup = getTabGroup(component);
			if (styles == null) {
				styles = originTabGroup.getComponentStyles(component);
				if (styles == null) {
					styles = getComponentStyles(component);
				}
			}
			// Removing the component may leave its original group empty, including tabGroup
			// itself.
			originTabGroup.removeTabComponent(component);
		}
		Configuration parentConfiguration = tabConfig.getParentConfiguration();
		SplitConfiguration splitConfig = new SplitConfiguration(
				tilingMode == TILED_HORIZONTALLY ? JSplitPane.HORIZONTAL_SPLIT : JSplitPane.VERTICAL_SPLIT);
		// The split takes the group's place in its parent; the group becomes its first child and
		// the new group the second.
		parentConfiguration.replaceConfiguration(tabConfig, splitConfig);
		splitConfig.addConfiguration(tabConfig);
		TabGroup newTabGroup = createTabGroup();
		TabGroupConfiguration newTabGroupConfig = new TabGroupConfiguration(this, newTabGroup);
		splitConfig.addConfiguration(newTabGroupConfig);
		splitConfig.configurationConnected(this);
		setComponentStyles(component, styles);
		newTabGroup.addTabComponentAt(-1, component, styles);
		stopApplyingChanges(newTabGroup);
		tabGroup.setSplitting(false);
		newTabGroup.requestFocus();
		return newTabGroup;
	}

	/**
	 * Move a component that already exists in the tab group area to a tab group in this
	 * tab group area
	 * @param component The component to move, it must belong to this tab group area .
	 * @param styles The component styles
	 * @param tabGroup The tab group we want to merge by moving the new component. It must belong
	 * to this tab group area.
	 * @param index The index where to add the tab component.
	 * @throws IllegalStateException if the specified component is not a tab component of
	 * this tab group area, or if this tab group area contains only this component,
	 * or if the given tab group does not belong to this tab group area.
	 */
	public void moveComponent(Component component, TabGroup.ComponentStyles styles, TabGroup tabGroup, int index) {
		if (!components.contains(component)) {
			throw new IllegalStateException("The specified component does not belong to this area");
		}
		if (components.size() == 1) {
			throw new IllegalStateException("Cannot tile the component whereas this area only contains this component");
		}
		if (!tabGroups.contains(tabGroup)) {
			throw new IllegalStateException("The specified tab group does not belong to this tab group area");
		}
		startApplyingChanges();
		ComponentConfiguration compConfig = (ComponentConfiguration) componentConfigs.get(component);
		if (compConfig != null) {
			if (styles == null) {
				styles = compConfig.getStyles();
			}
			// Null styles keep those already registered.
			if (styles != null) {
				setComponentStyles(component, styles);
			}
			TabGroup oldTabGroup = getTabGroup(component);
			oldTabGroup.removeTabComponent(component);
		}
		tabGroup.addTabComponentAt(index, component, styles);
		tabGroup.setSelectedIndex(index);
		stopApplyingChanges(tabGroup);
		tabGroup.requestFocus();
		// This is checked after the changes are applied, so the count reflects the tree after the
		// move. With one group left, the area is no longer tiled.
		if (tabGroups.size() < 2) {
			tilingMode = NO_TILING;
		}
	}

	/**
	 * Closes all opened components except the ones mentionned in the exception list.
	 * @param excepts The components to keep open
	 */
	public void closeAll(List<Component> excepts) {
		// The loop works on a copy, since closing tabs removes entries from components. Every
		// entry equal to one in excepts stays open.
		List<Component> comps = new ArrayList<Component>(getTabComponents());
		if (excepts != null && !excepts.isEmpty()) {
			comps.removeAll(excepts);
		}
		startApplyingChanges();
		for (Component c : comps) {
			TabGroup group = getTabGroup(c);
			int cmpIndex = group.getIndexOfTabComponent(c);
			if (cmpIndex >= 0) {
				group.closeTabComponentAt(cmpIndex);
			}
		}
		stopApplyingChanges();
		checkEmptyPane();
	}

	/**
	 * Gets the tab group that owns the specified component
	 * @param c the tab group children component
	 * @return the parent tab group if the component is actually contained in a tab group of this tab group area
	 * else null is returned
	 */
	public TabGroup getTabGroup(Component c) {
		// This walks up the ancestors, and the first TabGroup found decides; it counts only if it
		// belongs to this area. The walk stops at a Window or a top-level Applet.
		Component lastParent = null;
		for (; c != null; c = c.getParent()) {
			if (c instanceof TabGroup) {
				TabGroup group = (TabGroup) c;
				return tabGroups.contains(group) ? (TabGroup) c : null;
			}
			if (c instanceof Window || (c instanceof Applet && c.getParent() == null)) {
				break;
			}
			lastParent = c;
		}
		// When the chain ends without reaching a window, the topmost ancestor is looked up as a
		// tab component of each group. This covers tab components that a group holds but that are
		// not in its component tree.
		if (c == null && lastParent != null) {
			for (TabGroup group : tabGroups) {
				int index = group.getIndexOfTabComponent(lastParent);
				if (index != -1) {
					return group;
				}
			}
		}
		return null;
	}

	/**
	 * Get the next or previous tab group in this tab group area. 
	 * @param currentGroup the current tab group. It must belong to this tab group area
	 * @param before If true try to get the previous tab group from the specified tab group,
	 * else get the next tab group
	 * @return The next tab group if it exists else null, also when the first or last tab group is reached.
	 */
	public TabGroup getNextTabGroup(TabGroup currentGroup, boolean before) {
		if (currentGroup == null) {
			return null;
		}
		// The order is the registration order of tabGroups, with no wrap-around at either end.
		int count = getTabGroupCount();
		TabGroup previousGroup = null;
		for (int i = 0; i < count; i++) {
			TabGroup group = getTabGroup(i);
			if (group == currentGroup) {
				if (before) {
					return previousGroup;
				}
				return i == count - 1 ? null : getTabGroup(i + 1);
			}
			previousGroup = group;
		}
		return null;
	}

	/**
	 * Get all the tab components contained in the current tab group area.
	 * @return a collection of all the tab components.
	 */
	public Collection<Component> getTabComponents() {
		return new ArrayList<Component>(components);
	}

	/**
	 * Tests if a given component is open in this tab group area. That is
	 * it is present in a tab group of this tab group area
	 * @param component The component to test
	 * @return <code>true</code> if the component is contained in a tab group of this tab group area. <code>false</code> otherwise
	 */
	public boolean containsTabComponent(Component component) {
		return components.contains(component);
	}

	/**
	 * Registers a component into this tab group area.<br>
	 * If the component is already registered, its styles are replaced
	 * by the new styles.
	 *
	 * @param component The component to register
	 * @param styles The component styles
	 */
	public void registerComponent(Component component, TabGroup.ComponentStyles styles) {
		if (components == null) {
			components = new ArrayList<Component>();
		}
		// Each component is listed once. Its styles are overwritten even by null, unlike
		// setComponentStyles, which ignores null.
		if (!components.contains(component)) {
			components.add(component);
		}
		componentStyles.put(component, styles);
	}

	void setComponentStyles(Component component, TabGroup.ComponentStyles styles) {
		if (styles != null) {
			componentStyles.put(component, styles);
		}
	}

	/**
	 * Get the component styles of a registered component in this tab group area, if the component
	 * does not exist or is not registered, then return null.
	 *
	 * @param component The component to test
	 * @return <code>null</code> if the component does not exist or is not registered, otherwise a styles can be returned
	 */
	public TabGroup.ComponentStyles getComponentStyles(Component component) {
		return componentStyles.get(component);
	}

	/**
	 * Gets the list of the registered components that are open.
	 * @return A list of the components registered into this tab group area.
	 */
	public List<Component> getOpenedComponents() {
		return new ArrayList<Component>(components);
	}

	/**
	 * Gets whether the component can be closed. The default implementation always returns <code>true</code>.
	 * @param component The component to close. It must belong to this tab group area
	 * @return <code>true</code> if the component can be closed, <code>false</code> otherwise. 
	 */
	public boolean canCloseTabComponent(Component component) {
		return true;
	}

	protected JRootPane createRootPane() {
		return new JRootPane() {
			private static final long serialVersionUID = 1L;

			protected Component createGlassPane() {
				Component c = super.createGlassPane();
				if (c instanceof Container) {
					((Container) c).setLayout(new LayoutManager() {
						private final Dimension origin = new Dimension();

						public void removeLayoutComponent(Component comp) {
						}

						public void layoutContainer(Container parent) {
						}

						public void addLayoutComponent(String name, Component comp) {
						}

						public Dimension minimumLayoutSize(Container parent) {
							return origin;
						}

						public Dimension preferredLayoutSize(Container parent) {
							return origin;
						}
					});
				}
				return c;
			}
		};
	}

	protected boolean isRootPaneCheckingEnabled() {
		return rootPaneCheckingEnabled;
	}

	protected void setRootPaneCheckingEnabled(boolean enabled) {
		rootPaneCheckingEnabled = enabled;
	}

	private Error createRootPaneException(String op) {
		String type = this.getClass().getName();
		return new Error("Do not use " + type + "." + op + "() use " + type +
				".getContentPane()." + op + "() instead");
	}

	protected void addImpl(Component comp, Object constraints, int index) {
		// While checking is enabled, children must go to getContentPane(); adding directly throws
		// an Error.
		if (isRootPaneCheckingEnabled()) {
			throw createRootPaneException("add");
		}
		super.addImpl(comp, constraints, index);
	}

	public void setLayout(LayoutManager manager) {
		if (isRootPaneCheckingEnabled()) {
			throw createRootPaneException("setLayout");
		}
		super.setLayout(manager);
	}

	public Container getContentPane() {
		return getRootPane().getContentPane();
	}

	public void setContentPane(Container c) {
		getRootPane().setContentPane(c);
	}

	public JLayeredPane getLayeredPane() {
		return getRootPane().getLayeredPane();
	}

	public void setLayeredPane(JLayeredPane layered) {
		getRootPane().setLayeredPane(layered);
	}

	public Component getGlassPane() {
		return getRootPane().getGlassPane();
	}

	public void setGlassPane(Component glass) {
		getRootPane().setGlassPane(glass);
	}

	public JRootPane getRootPane() {
		return rootPane;
	}

	protected void setRootPane(JRootPane root) {
		if (rootPane != null) {
			// The previous root pane is removed first, and headerPane is added again next to the
			// new one.
			remove(rootPane);
		}
		rootPane = root;
		if (rootPane != null) {
			boolean checkingEnabled = isRootPaneCheckingEnabled();
			try {
				// Checking is switched off only to put the root pane in the center and the header
				// above it. It is restored in the finally block even if adding fails.
				setRootPaneCheckingEnabled(false);
				setLayout(new BorderLayout());
				add(rootPane, BorderLayout.CENTER);
				add(headerPane, BorderLayout.NORTH);
			} finally {
				setRootPaneCheckingEnabled(checkingEnabled);
			}
		}
	}

	protected String getString(String key) {
		return key;
	}

	protected Icon getIcon(String key) {
		return null;
	}

	protected TabGroup createTabGroup() {
		TabGroup tabGroup = new TabGroup();
		// Names run Group0, Group1 and so on; the counter is never reset.
		tabGroup.setName("Group" + tabNameCount++);
		return tabGroup;
	}

	void setTabGroupAreaGroup(TabGroupAreaGroup group) {
		if (this.group == group) {
			return;
		}
		// This detaches the area from its previous group; joining the new group is not done here.
		if (this.group != null) {
			this.group.removeTabGroupArea(this);
		}
		this.group = group;
	}

	/**
	 * Get the tab group area group to which this tab group area
	 * belongs.
	 * 
	 * @return the tab group area group to which this tab group area
	 * belongs, or <code>null</code> if this tab group area does
	 * not belong to any tab group area group at the moment.
	 */
	public TabGroupAreaGroup getTabGroupAreaGroup() {
		return group;
	}

	/**
	 * Returns after calling createEmptyComponent() if there is no previous component created its instance
	 * @return The empty component, it can be null
	 */
	public Component getEmptyComponent() {
		Component component;
		// The empty component is created once and cached. If createEmptyComponent returns null, it
		// is asked again on every call.
		if (emptyComponent == null) {
			emptyComponent = component = createEmptyComponent();
		} else {
			component = emptyComponent;
		}
		return component;
	}

	/**
	 * Generates the empty component that will be put in a tab group when it has no tab component.
	 * @return The empty component, it can be null.
	 */
	protected Component createEmptyComponent() {
		return null;
	}

	protected void emptyComponentDisplayed(TabGroup tabGroup, Component emptyComponent, boolean visible) {
		TabGroup.Event event = new TabGroup.Event(tabGroup,
				visible ? "EmptyComponentDisplayed" : "EmptyComponentHidden", emptyComponent, 0); //$NON-NLS-1$ //$NON-NLS-2$
		fireTabGroupEvent(event);
	}

	/**
	 * Computes the component key for the given component.
	 * <p>
	 * The key is used to restore the styles of the components when a configuration is restored.<br>
	 * The key mapper is asked first; if it gives no key, the component name is used.
	 * @param comp The component to get the key, it can be null
	 * @return The component key, or <code>null</code> if <code>comp</code> is null and the mapper gives no key
	 * @see #readComponentKey(Element)
	 * @see #writeComponentKey(Element, Object)
	 */
	public Object getComponentKey(Component comp) {
		Object key = null;
		if (componentKeyMapper != null) {
			key = componentKeyMapper.getComponentKey(comp);
		}
		// The component name is used when the mapper gives no key, and the name may itself be
		// null.
		return key == null ? (comp == null ? null : comp.getName()) : key;
	}

	/**
	 * Gets the opened component matching a key computed before.
	 * @param key The key of the component to get.
	 * @return The component that matches with <code>key</code> or <code>null</code> if no current component matches.
	 * @see #getComponentKey(Component)
	 */
	public Component getComponentFromKey(Object key) {
		Iterator componentIterator = components.iterator();
		while (componentIterator.hasNext()) {
			Object compObj = componentIterator.next();
			// key must not be null. If several opened components share a key, the first one in
			// components wins.
			if (key.equals(getComponentKey((Component) compObj))) {
				return (Component) compObj;
			}
		}
		return null;
	}

	/**
	 * The component key is written inside the <code>component</code> XML tag.
	 * @param element The XML 'component' tag
	 * @return The component key
	 * @see #writeComponentKey(Element, Object)
	 * @see #getComponentKey(Component)
	 */
	public Object readComponentKey(Element element) {
		Object key = null;
		if (componentKeyMapper != null) {
			key = componentKeyMapper.readComponentKey(element);
		}
		if (key == null) {
			// Without a mapper, the key read back is a String. After a reload, only keys equal to
			// their toString(), such as component names, match getComponentKey again.
			key = element.hasAttribute("key") ? //$NON-NLS-1$
					element.getAttribute("key") : null; //$NON-NLS-1$
		}
		return key;
	}

	/**
	 * The component key is written inside the <code>component</code> XML tag.
	 * @param element The XML 'component' tag
	 * @param key The component key
	 * @see #readComponentKey(Element)
	 * @see #getComponentKey(Component)
	 */
	public void writeComponentKey(Element element, Object key) {
		// Falls back to the "key" attribute when the mapper did not write the key
		if ((componentKeyMapper == null || !componentKeyMapper.writeComponentKey(element, key)) && key != null) {
			// The key is stored as its toString(), and a null key writes nothing.
			element.setAttribute("key", key.toString()); //$NON-NLS-1$
		}
	}

	/**
	 * @return the key mapper
	 */
	public ComponentKeyMapper getComponentKeyMapper() {
		return componentKeyMapper;
	}

	/**
	 * @param componentKeyMapper The key mapper to set
	 */
	public void setComponentKeyMapper(ComponentKeyMapper componentKeyMapper) {
		this.componentKeyMapper = componentKeyMapper;
	}

	/**
	 * Reads a root configuration from an XML element.
	 * Returns the new configuration, which is not installed.
	 * @param element The root configuration element
	 * @param serializer The component serializer. It creates the component corresponding to the 'component' element and deserializes its styles
	 * @return The configuration corresponding to the XML element <code>element</code>
	 */
	public Configuration loadConfiguration(Element element, ComponentSerializer serializer) {
		RootConfiguration config = new RootConfiguration(this);
		// A malformed version attribute throws NumberFormatException before anything is read.
		Version version = new Version(element.getAttribute(VERSION_ATTRIBUTE));
		config.read(element, serializer, this, version);
		return config;
	}

	public Configuration loadConfigurationFromString(String s, ComponentSerializer serializer) {
		new Date().getTime();
		RootConfiguration config = new RootConfiguration(this);
		// The string form carries no version of its own and is always read as FORMAT_VERSION.
		Version version = new Version(FORMAT_VERSION);
		config.read(new StringSerializer(s, serializer, this, version));
		return config;
	}

	/**
	 * Writes the TabGroupArea configuration in an XML element of the given Xml document.<br>
	 * Only the TabGroupArea configuration is written in a root Element.
	 * @param docOwner The document owner of the created element
	 * @param serializer The component serializer. It serializes the styles for each 'component' tag.
	 * @return the root element that contains the data related to the tab group area
	 */
	public Element saveConfiguration(Document docOwner, ComponentSerializer serializer) {
		Element element = docOwner.createElement(ROOT_TAGNAME);
		rootConfiguration.write(element, serializer, this);
		element.setAttribute(VERSION_ATTRIBUTE, FORMAT_VERSION);
		return element;
	}

	public String saveConfigurationToString(ComponentSerializer serializer) {
		Version version = new Version(FORMAT_VERSION);
		StringSerializer ctx = new StringSerializer(serializer, this, version);
		rootConfiguration.write(ctx);
		return ctx.toString();
	}

	/**
	 * Creates sub configuration from XML. This method is called by the {@link Configuration Configuration} implementations
	 * and not meant to be called by other objects than the {@link Configuration Configuration} implementations.
	 * @param element The element corresponding to the new configuration
	 * @return The new configuration or <code>null</code> if no configuration is supported for the tag name
	 */
	Configuration createConfigurationNode(Element element) {
		return createConfigurationNode(element.getTagName());
	}

	/**
	 * Creates sub configuration from XML tag name. This method is called by the {@link Configuration Configuration} implementations
	 * and not meant to be called by other objects than the {@link Configuration Configuration} implementations.
	 * @param tagname The tag name corresponding to the new configuration
	 * @return The new configuration or <code>null</code> if no configuration is supported for the tag name
	 */
	Configuration createConfigurationNode(String tagname) {
		if (ROOT_TAGNAME.equals(tagname)) {
			return new RootConfiguration(this);
		}
		if (TAB_GROUP_TAGNAME.equals(tagname)) {
			return new TabGroupConfiguration(this);
		}
		if (SPLITPANE_TAGNAME.equals(tagname)) {
			return new SplitConfiguration();
		}
		if (COMPONENT_TAGNAME.equals(tagname)) {
			return new ComponentConfiguration();
		}
		// An unknown tag name gives null.
		return null;
	}

	/**
	 * Get the tag name of the configuration in the form 'tabgroup', 'split', 'component' or 'root'
	 * @param node The configuration node
	 * @return The tag name of the node
	 */
	String getConfigurationTagName(Configuration node) {
		if (node instanceof TabGroupConfiguration) {
			return TAB_GROUP_TAGNAME;
		}
		if (node instanceof SplitConfiguration) {
			return SPLITPANE_TAGNAME;
		}
		if (node instanceof ComponentConfiguration) {
			return COMPONENT_TAGNAME;
		}
		if (node instanceof RootConfiguration) {
			return ROOT_TAGNAME;
		}
		return null;
	}

	/**
	 * Called when a new tab group is created
	 *
	 * @param tabGroup The new tab group
	 * @param config The tab group configuration
	 */
	void registerTabGroup(TabGroup tabGroup, TabGroupConfiguration config) {
		// A group is added and wired only once; a repeated call only replaces its configuration
		// entry.
		if (!tabGroups.contains(tabGroup)) {
			tabGroups.add(tabGroup);
			tabGroup.setArea(this);
			tabGroup.addListener(tabGroupListener);
			tabGroup.setDefaultCloseOperation(-1);
		}
		componentConfigs.put(tabGroup, config);
	}

	/**
	 * Called when a new tab group is removed
	 * @param tabGroup The tab group to remove
	 * @param config The tab group configuration
	 */
	void unregisterTabGroup(TabGroup tabGroup, TabGroupConfiguration config) {
		tabGroups.remove(tabGroup);
		tabGroup.setArea(null);
		tabGroup.removeListener(tabGroupListener);
		componentConfigs.remove(tabGroup);
	}

	/**
	 * Called when a component is added to a tab group
	 * @param c The components added
	 * @param config The component configuration
	 */
	void registerTabComponent(Component c, ComponentConfiguration config) {
		if (!components.contains(c)) {
			components.add(c);
			// The focus provider is updated only when the component is new.
			updateAreaFocusProvider();
		}
		componentConfigs.put(c, config);
	}

	/**
	 * Called when a component is removed from a tab group
	 * @param c The component removed
	 * @param config The component configuration
	 */
	void unregisterTabComponent(Component c, ComponentConfiguration config) {
		components.remove(c);
		componentConfigs.remove(c);
		// Styles go with the component. setConfiguration depends on this order and re-registers
		// the kept components only after the uninstall.
		componentStyles.remove(c);
		updateAreaFocusProvider();
	}

	/**
	 * Show detailed information about the current configuration
	 */
	void trace() {
		if (rootConfiguration != null) {
			rootConfiguration.trace(""); //$NON-NLS-1$
		}
	}

	/**
	 * Listens to permanent focus owner property of the
	 * <code>KeyboardFocusManager</code> to update the active
	 * group
	 */
	private class FocusedGroupListener implements PropertyChangeListener {
		public void propertyChange(PropertyChangeEvent evt) {
			// The listener is registered with the global focus manager, so it sees focus changes
			// anywhere in the application. A null owner changes nothing.
			Component c = KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner();
			if (c != null) {
				TabGroup tabGroup = getTabGroup(c);
				tabGroup = tabGroups.contains(tabGroup) ? tabGroup : null;
				if (tabGroup != null) {
					// Focus inside one of this area's groups selects and activates it, with group
					// focus only when the group itself owns the focus. Focus elsewhere deactivates
					// the active group but keeps it selected.
					setSelectedTabGroup(tabGroup, true, c == tabGroup);
				} else if (_activeTabGroup != null) {
					setSelectedTabGroup(_activeTabGroup, false, false);
				}
			}
		}
	}

	private void updateAreaFocusProvider() {
		// The area provides a focus traversal policy only while a tab is visible or the empty
		// component is showing. getEmptyComponent() may create the empty component here.
		boolean isProvider = getTabVisibleCount() > 0 || (getEmptyComponent() != null && getEmptyComponent().isShowing());
		if (isProvider != isFocusTraversalPolicyProvider()) {
			setFocusTraversalPolicyProvider(isProvider);
		}
	}

	/**
	 * Reads and writes the tab components of a configuration.
	 */
	public static interface ComponentSerializer {

		/**
		 * Reads styles in an element. <code>element</code> corresponds to an XML "component" element
		 * 
		 * @param component The component
		 * @param element The XML "component" element that contains the styles
		 */
		public TabGroup.ComponentStyles getComponentStyles(Component component, Element element);

		/**
		 * Method reading the <code>component</code> element contents to reconstruct the component
		 * 
		 * @param element The element corresponding to the component to be read
		 * @return Component The component that has been decoded
		 */
		public Component readComponent(Element element);

		/**
		 * Returns the component corresponding to the given string data.<br>
		 * @param data The serialized data which were given
		 * by ComponentSerializer.writeComponentAsString.
		 * @return The component corresponding to data.
		 * @see #writeComponentAsString(Component, TabGroup.ComponentStyles)
		 */
		public Component readComponent(String data);

		/**
		 * Method writing the <code>component</code> element contents
		 * @param parent The <code>component</code> element
		 * @param component the component to write
		 * @param styles The component styles.
		 */
		public void writeComponent(Element parent, Component component, TabGroup.ComponentStyles styles);

		/**
		 * Returns a string representing the content of the specified <code>component</code>.<br>
		 * @param component The component to be serialized.
		 * @param styles The component styles.
		 */
		public String writeComponentAsString(Component component, TabGroup.ComponentStyles styles);
	}

	/**
	 * Maps tab components to the keys used in the saved configurations.
	 */
	public interface ComponentKeyMapper {
		/**
		 * Returns the key corresponding to the component.<br>
		 * Returns <code>null</code> to use the name of the component as key.
		 *
		 * @param component The component
		 * @return The key corresponding to component, or <code>null</code>
		 */
		public Object getComponentKey(Component component);

		/**
		 * Reads the key from the serialized component.
		 * @param parent The component element
		 * @return The key, or null to use default key mechanism
		 */
		public Object readComponentKey(Element parent);

		/**
		 * Writes the key.
		 * @param parent The component element
		 * @param key The key
		 * @return <code>true</code> if the key was serialized, <code>false</code> otherwise
		 */
		public boolean writeComponentKey(Element parent, Object key);
	}

	/**
	 * Decides which tab components can be tiled.
	 */
	public interface TillingFilter {
		/**
		 * Returns whether the specified component is tillable
		 * @param comp The tab component
		 * @param defaultTillable The default tillable value given by the tab group
		 * @return <code>true</code> if the view is tillable, <code>false</code> otherwise
		 */
		public boolean isTillable(Component comp, boolean defaultTillable);
	}

	/**
	 * Format version read from a saved configuration, in the form major.minor.fix.
	 */
	public static class Version {

		private int _major = 1;

		private int _minor = 0;

		private int _fix = 0;

		Version(String v) {
			if (v == null || v.length() == 0) {
				return;
			}
			int index = v.indexOf('.');
			if (index >= 0) {
				_major = Integer.parseInt(v.substring(0, index));
				v = v.substring(index + 1);
				index = v.indexOf('.');
				if (index >= 0) {
					_minor = Integer.parseInt(v.substring(0, index));
					v = v.substring(index + 1);
					_fix = v.length() == 0 ? 0 : Integer.parseInt(v);
				} else {
					_minor = v.length() == 0 ? 0 : Integer.parseInt(v);
				}
			} else {
				_major = Integer.parseInt(v);
			}
		}
	}
}
