package ilog.powerops.swing.tabgroup;

import ilog.odm.resource.IloOdmResourceProvider;
import ilog.odm.resource.IloResourceBundle;
import ilog.powerops.swing.tabgroup.plaf.TabGroupRepaintManager;
import ilog.ui.utils.IloSwingHelper;
import ilog.views.appframe.swing.util.IlvSwingUtil;
import ilog.powerops.swing.tabgroup.plaf.moved.LookAndFeelManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.IllegalComponentStateException;
import java.awt.KeyboardFocusManager;
import java.awt.Paint;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.EventListener;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.plaf.ColorUIResource;

/**
 * This class represents a tab group. A tab group contains any number of swing
 * components that reside inside the group, allowing the user to display only
 * one of them at a time.
 * </p><br>
 * When switching from one component to another, a tabgroup signals these
 * actions to the listeners listening on it. They also get notified of
 * any 'properties' changes, such as the addition or removal of components.
 * 
 * </p><br>
 * The group allows for retrieval and modification of these properties, by
 * providing accessors that act as proxies to the actual group. In particular,
 * you will find functions such as setTabComponentTitle(...) or
 * getTabComponentIcon(...) to help you customize the tab group.
 */
public class TabGroup extends JPanel {

	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	private JPanel contentPane;

	// This boolean is true when the group has just been split
	private boolean splitting;

	/** Map of actions for the popup menu. */
	private final Map<String, Action> _actions = new HashMap<String, Action>();

	private int defaultCloseOperation = WindowConstants.DISPOSE_ON_CLOSE;

	private final ComponentListener componentListener;
	private final ImageIcon _bckIcon;
	private final IloResourceBundle.IloAlignement _bckIconAlign;

	static final boolean DEBUG = false;

	/** The empty component to display in the tab group. */
	private Component _emptyComponent;

	/** The command key corresponding to the Close action in the popup menu. */
	public static final String CLOSE_CMD = "Close";
	/**
	 * The command key corresponding to the Close other nodes action in the
	 * popup menu.
	 */
	public static final String CLOSE_OTHERS_CMD = "CloseOthers";
	/**
	 * The command key corresponding to the Close all nodes action in the popup
	 * menu.
	 */
	public static final String CLOSE_ALL_CMD = "CloseAll";
	/**
	 * The command key corresponding to the Select previous node action in the
	 * popup menu.
	 */
	public static final String PREVIOUS_CMD = "Previous";
	/**
	 * The command key corresponding to the Select next node action in the popup
	 * menu.
	 */
	public static final String NEXT_CMD = "Next";
	/**
	 * The command key corresponding to the New horizontal tab group action in
	 * the popup menu.
	 */
	public static final String NEW_HORIZONTAL_GROUP_CMD = "NewHorizontalGroup";
	/**
	 * The command key corresponding to the New vertical tab group action in the
	 * popup menu.
	 */
	public static final String NEW_VERTICAL_GROUP_CMD = "NewVerticalGroup";

	private static final String FLOATING_CMD = "FLOATING";

	/**
	 * These colours are read once, when the class loads, so later look-and-feel changes do not
	 * alter the gradient.
	 */
	private static final Color defaultBackground = new ColorUIResource(
			UIManager.getColor("Tabgroup.background.default"));
	private static final Color defaultForeground = new ColorUIResource(
			UIManager.getColor("Tabgroup.foreground.default"));

	public static final String BACKGROUND_BRANDING_IMAGE = "Icons.branding.background";

	private static final String UI_CLASS_ID = "TabGroupUI";
	static {
		// In high-contrast mode only the registration with a null look-and-feel name below
		// applies.
		if (!IloSwingHelper.isHighContrastMode()) {
			LookAndFeelManager.RegisterUIClassName(UI_CLASS_ID, "Windows",
					"ilog.powerops.swing.tabgroup.plaf.windows.Office2003TabGroupUI");
		}
		LookAndFeelManager.RegisterUIClassName(UI_CLASS_ID, null,
				"ilog.powerops.swing.tabgroup.plaf.windows.WindowsTabGroupUI");
	}

	/**
	 * The name of the client property used to enable/disable the close button
	 * of the selected panel.
	 */
	public static final String CLOSE_BUTTON_ENABLED_PROPERTY = "CloseButtonEnabled";

	/** The name of the client property used to activate/deactivate the group. */
	public static final String ACTIVE_PROPERTY = "Active";
	/**
	 * The name of the client property containing the information whether the
	 * group has last focus.
	 */
	public static final String GROUP_FOCUS_PROPERTY = "GroupFocus";

	/** The name of the client property corresponding to the group's area. */
	public static final String AREA_PROPERTY = "Area";

	// The list of components and properties
	private List<ComponentInfo> components;

	// The list of listeners
	private ArrayList listeners;

	// The component container
	private JComponent tabComponentContainer;

	// The selected index
	private int selectedIndex;

	private TabGroupArea area;

	/**
	 * Creates a new tab group.
	 */
	public TabGroup() {
		super(new BorderLayout());
		setBackground(UIManager.getColor("TabbedPane.shadow")); //$NON-NLS-1$
		setForeground(UIManager.getColor("TabbedPane.background")); //$NON-NLS-1$

		componentListener = new ComponentListener() {
			@Override
			public void componentHidden(ComponentEvent e) {
				setTabComponentVisible(e.getComponent(), false);
			}

			@Override
			public void componentMoved(ComponentEvent e) {
				// nothing
			}

			@Override
			public void componentResized(ComponentEvent e) {
				// nothing
			}

			@Override
			public void componentShown(ComponentEvent e) {
				setTabComponentVisible(e.getComponent(), true);
			}
		};

		IloOdmResourceProvider prov = IloOdmResourceProvider
				.getResourceProvider();
		// The icon may be null, and then no branding image is painted.
		_bckIcon = prov.getImageIcon(BACKGROUND_BRANDING_IMAGE);
		_bckIconAlign = prov.getImageAlignement(BACKGROUND_BRANDING_IMAGE,
				IloResourceBundle.IloAlignement.CENTER);

	}

	@Override
	public void updateUI() {
		// This branch runs first from the JPanel constructor, before this class's field
		// initializers. contentPane, components, listeners and selectedIndex must therefore keep
		// having no initializer, or the values set here would be overwritten once super() returns.
		if (components == null) {
			// First call of updateUI, made during construction
			contentPane = new JPanel(new BorderLayout());
			// We remove all borders
			contentPane.setBorder(BorderFactory.createEmptyBorder());
			add(contentPane, BorderLayout.CENTER);
			components = new ArrayList<ComponentInfo>();
			listeners = new ArrayList();
			selectedIndex = -1;
			// tabComponentContainer is only ever assigned through this property. Selection,
			// removal and the empty component all use it, so the UI delegate must fire this
			// property before any tab is selected.
			addPropertyChangeListener(new PropertyChangeListener() {
				@Override
				public void propertyChange(PropertyChangeEvent evt) {
					if ("TAB_COMPONENT_CONTAINER".equals(evt.getPropertyName())) //$NON-NLS-1$
						tabComponentContainer = (JComponent) evt.getNewValue();
				}
			});
		}
		super.updateUI();
		// Update the UI of the components that are not selected
		int index = -1;
		for (Iterator iterator = components.iterator(); iterator.hasNext();) {
			// Unselected components are detached from tabComponentContainer by
			// setSelectedComponent, so the tree-wide refresh in super.updateUI does not reach
			// them. The selected one is skipped here because it is still attached.
			Object component = iterator.next();
			index++;
			if (index == selectedIndex)
				continue;
			if (component instanceof ComponentInfo) {
				ComponentInfo cinfo = (ComponentInfo) component;
				if (cinfo.getComponent() instanceof JComponent)
					SwingUtilities.updateComponentTreeUI(cinfo.getComponent());
			}
		}

	}

	@Override
	public String getUIClassID() {
		return UI_CLASS_ID;
	}

	public TabGroupArea getArea() {
		return area;
	}

	/**
	 * @param area
	 */
	public void setArea(TabGroupArea area) {
		TabGroupArea old = this.area;
		this.area = area;
		// The group is a focus traversal policy provider exactly when its area is. With no area,
		// it is not.
		setFocusTraversalPolicyProvider((area == null) ? false : area
				.isFocusTraversalPolicyProvider());
		firePropertyChange(AREA_PROPERTY, old, area);
	}

	@Override
	public FocusTraversalPolicy getFocusTraversalPolicy() {
		if (area != null && area.isFocusTraversalPolicyProvider()) {
			return area.getFocusTraversalPolicy();
		}
		return super.getFocusTraversalPolicy();
	}

	@Override
	public boolean isFocusCycleRoot() {
		// Only a group with visible tabs is a focus cycle root.
		return getVisibleTabComponentCount() > 0;
	}

	/**
	 * Returns the content pane for this tab group.
	 * 
	 * @return The content pane
	 */
	public Container getContentPane() {
		return contentPane;
	}

	/**
	 * Removes the tab at <code>index</code>. The component listener of this
	 * group is removed from the component. Note: This may change the selected
	 * index.
	 * 
	 * @param index
	 *            the index of the tab to remove
	 * 
	 * @exception IndexOutOfBoundsException
	 *                if index is out of range (<code>index &lt; 0 || index &gt;=
	 *            tab count</code>)
	 * @see #addTabComponentAt(int, Component, String, Icon)
	 */
	public boolean removeTabComponentAt(int index) {
		return makeTabDisappear(index, true);
	}

	/**
	 * Removes the component from this tab group
	 * 
	 * @param component
	 *            The component to remove
	 * @return <code>true</code> if the component was found and removed.
	 */
	public boolean removeTabComponent(Component component) {
		int index = getIndexOfTabComponent(component);
		return index != -1 && removeTabComponentAt(index);
	}

	/**
	 * When a tab is closed, the behavior is defined by the defaultCloseOperation
	 * property. By default, it is DISPOSE_ON_CLOSE: the component is removed
	 * from the list.
	 * 
	 * @param index
	 *            The index of the component.
	 * 
	 * @return <code>true</code> if the component has been closed.
	 */
	public boolean closeTabComponentAt(int index) {
		ComponentInfo info = components.get(index);
		fireTabGroupEvent(Event.TAB_COMPONENT_CLOSING, info.getComponent(),
				index);
		// if a listener receiving 'TabComponentClosing'
		// already closed the component for us -> done
		if (getIndexOfTabComponent(info.getComponent()) == -1)
			return true;

		boolean result = false;
		switch (getDefaultCloseOperation()) {
		case WindowConstants.DO_NOTHING_ON_CLOSE:
			result = getIndexOfTabComponent(info.getComponent()) == -1;
			break;
		case WindowConstants.DISPOSE_ON_CLOSE:
			result = removeTabComponentAt(index);
			break;
		case WindowConstants.HIDE_ON_CLOSE:
			result = makeTabDisappear(index, false);
			break;
		case WindowConstants.EXIT_ON_CLOSE:
			System.exit(0);
			result = true;
			break;
		default:
			break;
		}
		return result;
	}

	/**
	 * Remove all the tabs but the given one, and close (dispose or hide
	 * depending on the close operation) them too.
	 * 
	 * @param index
	 *            The index of the tab to keep, or -1 to keep none.
	 */
	public void closeOtherTabComponents(int index) {

		// With no area, nothing is closed.
		TabGroupArea area = this.area;
		if (area == null)
			return;

		List<Component> excepts = new ArrayList<Component>();
		// A negative index keeps no tab. Close All relies on this.
		if (index >= 0)
			excepts.add(getTabComponentAt(index));

		area.closeAll(excepts);
	}

	/**
	 * Adds a component
	 * 
	 * @param index
	 *            The index at which to add the component.
	 * @param component
	 *            The component to add
	 * @param title
	 *            The component title
	 * @param icon
	 *            The component icon
	 */
	public void addTabComponentAt(int index, Component component, String title,
			Icon icon) {
		// The component is always tillable because this is no use forbidding
		// it, as this is an interactive operation
		ComponentStyles styles = (new ComponentStyles(title, icon, null, true));

		if (area != null)
			area.setComponentStyles(component, styles);
		addTabComponentAt(index, component, styles);
	}

	/**
	 * Adds a component to the tab group
	 * 
	 * @param index
	 *            The index at which to add the component, or -1 to add it at
	 *            the end.
	 * @param component
	 *            The component to add
	 * @param styles
	 *            The component styles
	 */
	public void addTabComponentAt(int index, Component component,
			ComponentStyles styles) {
		// -1 appends at the end.
		if (index == -1)
			index = components.size();
		if (area != null)
			area.setComponentStyles(component, styles);
		ComponentInfo info = new ComponentInfo(component, styles);
		components.add(index, info);
		// Inserting at or before the selection shifts it. For example, with 2 selected, inserting
		// at 1 gives 3.
		if (index <= selectedIndex)
			selectedIndex++;
		if (component instanceof JComponent)
			((JComponent) component).setBorder(BorderFactory
					.createEmptyBorder());
		// The listener makes showing or hiding the component itself toggle its tab.
		component.addComponentListener(componentListener);

		// Signal the addition of the component
		fireTabGroupEvent(Event.TAB_COMPONENT_ADDED, component, index);

		// The ComponentInfo constructor used above always starts visible, so every added tab
		// becomes the selected one.
		if (info.isVisible()) {
			// this will fire an activation event
			setSelectedIndex(index);
		}
	}

	/**
	 * Moves a tab component to another location
	 * 
	 * @param index
	 *            The index of the component to move
	 * @param newIndex
	 *            The new index - it will first be removed of the list, so you
	 *            should take it into account when specifying the index, if
	 *            smaller than index (i.e. use 0 for moving last to first:
	 *            moveTabComponent(last,0))
	 * @param select
	 *            Whether the moved component should be selected
	 */
	public void moveTabComponent(int index, int newIndex, boolean select) {
		int oldIndex = selectedIndex;
		Component selectedComponent = selectedIndex == -1 ? null : components
				.get(selectedIndex).getComponent();
		Component newSelectedComponent = selectedComponent;

		boolean selectionChanged = false;

		// Worked example: in [A,B,C,D], moving 3 to 0 gives [D,A,B,C]. Moving 0 to 3 removes A,
		// lowers newIndex to 2 and gives [B,C,A,D].
		ComponentInfo info = components.remove(index);
		if (newIndex > index)
			newIndex--;
		// The selection follows the moved tab when that tab was selected or select is set.
		// Otherwise the selection index is kept on the same component across the removal and the
		// reinsertion.
		if (selectedIndex == index || select) {
			if (selectedIndex != index)
				newSelectedComponent = info.getComponent();
			selectedIndex = newIndex;
			selectionChanged = true;
		} else {
			if (selectedIndex > index) {
				selectedIndex--;
				selectionChanged = true;
			}
			if (newIndex <= selectedIndex) {
				selectedIndex++;
				selectionChanged = true;
			}
		}
		components.add(newIndex, info);
		Event event = new Event(this, Event.TAB_COMPONENT_MOVED,
				info.component, newIndex);
		// For a move, the opposite holds the old index as an Integer.
		event.setOpposite(new Integer(index));
		fireTabGroupEvent(event);

		// Any shift of the selected index counts as a change. Deactivation and activation are then
		// re-fired even when the selected component stays the same.
		if (selectionChanged)
			setSelectedComponent(oldIndex, selectedComponent, selectedIndex,
					newSelectedComponent);
	}

	/**
	 * @return The number of tabs in the tab group. This does not take into
	 *         account visibility.
	 * @see #getVisibleTabComponentCount()
	 */
	public int getTabComponentCount() {
		// components is null only before the first updateUI.
		return components == null ? 0 : components.size();
	}

	/**
	 * @return The number of visible components of the tab group
	 */
	public int getVisibleTabComponentCount() {
		if (components == null)
			return 0;
		int count = 0;
		for (int iComp = 0; iComp < components.size(); iComp++) {
			ComponentInfo info = components.get(iComp);
			if (info.isVisible())
				count++;
		}
		return count;
	}

	/**
	 * @return The visible components of the tab group
	 */
	public Component[] getVisibleTabComponents() {
		if (components == null)
			return new Component[0];
		Component[] comps = new Component[getVisibleTabComponentCount()];
		int count = 0;
		for (int iComp = 0; iComp < components.size(); iComp++) {
			ComponentInfo info = components.get(iComp);
			if (info.isVisible())
				comps[count++] = info.getComponent();
		}
		return comps;
	}

	/**
	 * @param index
	 *            The index of a tab.
	 * @return The Component at <code>index</code>
	 */
	public Component getTabComponentAt(int index) {
		return components == null ? null : components
				.get(index).getComponent();
	}

	/**
	 * @param component
	 *            The component to locate
	 * @return the index of <code>component</code>. If <code>component</code>
	 *         can not be found, returns <code>-1</code>
	 */
	public int getIndexOfTabComponent(Component component) {
		for (int iComponent = 0; iComponent < components.size(); iComponent++) {
			ComponentInfo info = components.get(iComponent);
			// Tabs are matched by identity, not equals.
			if (info.getComponent() == component)
				return iComponent;
		}
		return -1;
	}

	/**
	 * Sets the selected index for this tab group. The index must be a valid
	 * tabbed group index.
	 * 
	 * @param index
	 *            the index to be selected
	 * @see #getSelectedComponent
	 */
	public void setSelectedIndex(int index) {
		if (selectedIndex == index)
			return; // Already selected
		int oldIndex = selectedIndex;
		if (index != -1) {
			ComponentInfo info = components.get(index);
			// A hidden tab is shown before it is selected.
			if (!info.isVisible()) {
				// make it visible that way, it will fire an activation event
				setTabComponentVisible(info.getComponent(), true);
			}
		}
		selectedIndex = index;
		Component selectedComponent = selectedIndex == -1 ? null : components
				.get(selectedIndex).getComponent();
		Component oldComponent = oldIndex == -1 ? null : components
				.get(oldIndex).getComponent();
		setSelectedComponent(oldIndex, oldComponent, selectedIndex,
				selectedComponent);
	}

	/**
	 * Returns the selected index for this tab group. Returns -1 if there is no
	 * selected tab/no components in tab group.
	 * 
	 * @return the selected index; -1 if no tab is selected
	 */
	public int getSelectedIndex() {
		return selectedIndex;
	}

	/**
	 * Returns the currently selected component for this tab group. Returns null
	 * if there is no currently selected tab/no components in tab group.
	 * 
	 * @return the component corresponding to the selected tab; null if no tab
	 *         is selected
	 */
	public Component getSelectedComponent() {
		if (selectedIndex == -1) {
			return null;
		}
		ComponentInfo info = components.get(selectedIndex);
		return info.getComponent();
	}

	/**
	 * Sets the given component visible or not. Hiding the selected component
	 * selects the nearest visible one.
	 * 
	 * @param c
	 *            The component to make visible/invisible
	 * 
	 * @param visible
	 *            Whether the component is visible.
	 * 
	 * @exception IllegalComponentStateException
	 *                If c is not a part of this tab group
	 */
	public synchronized void setTabComponentVisible(Component c,
			boolean visible) {
		int index = getIndexOfTabComponent(c);
		if (index == -1)
			throw new IllegalComponentStateException(
					"The specified component is not part of the tab group"); //$NON-NLS-1$

		ComponentInfo info = components.get(index);
		// Returning when the state already matches also stops the callbacks of componentListener
		// from re-entering with the same value.
		if (info.isVisible() == visible)
			return;

		// Hiding the selected tab goes through makeTabDisappear so that a neighbour gets selected.
		if (!visible && index == selectedIndex) {
			makeTabDisappear(index, false);
		} else {
			info.setVisible(visible);
			// This call to setVisible is here so that the visible state of
			// the component follows the visible state of its tab. The
			// component listener is removed during the call so that no
			// event results from it.
			if (c.isVisible() != visible) {
				c.removeComponentListener(componentListener);
				c.setVisible(visible);
				c.addComponentListener(componentListener);
			}
			fireTabGroupEvent(visible ? Event.TAB_COMPONENT_SHOWN
					: Event.TAB_COMPONENT_HIDDEN, c, index);
			// Showing a tab in a group with no selection selects it.
			if (visible && selectedIndex == -1) {
				// This also fires an activation event
				setSelectedIndex(index);
			}
		}
	}

	/**
	 * Return whether a component is currently visible
	 * 
	 * @return true if the component is valid and visible
	 */
	public boolean isTabComponentVisible(Component c) {
		int index = getIndexOfTabComponent(c);
		if (index == -1)
			return false;
		ComponentInfo info = components.get(index);
		return info.isVisible();
	}

	public boolean isTabComponentVisibleAt(int index) {
		// Only -1 is treated as absent. Any other index out of range throws.
		if (index == -1)
			return false;
		ComponentInfo info = components.get(index);
		return info.isVisible();
	}

	public ComponentStyles getComponentStyles(int index) {
		return components.get(index).getComponentStyles();
	}

	public ComponentStyles getComponentStyles(Component component) {
		int index = getIndexOfTabComponent(component);
		return index == -1 ? null : components.get(index)
				.getComponentStyles();
	}

	public int getTabComponentMnemonicAt(int index) {
		ComponentInfo info = components.get(index);
		return info.getMnemonic();
	}

	public void setTabComponentMnemonic(int index, int mnemonic) {
		ComponentInfo info = components.get(index);
		int oldMnemonic = info.getMnemonic();
		if (oldMnemonic == mnemonic)
			return;
		info.setMnemonic(mnemonic);
		Event event = new Event(this, Event.TAB_COMPONENT_PROPERTIES_CHANGED,
				info.component, index);
		// For a mnemonic change, the opposite holds the old mnemonic as an Integer.
		event.setOpposite(new Integer(oldMnemonic));
		fireTabGroupEvent(event);

	}

	public JToolBar getTabComponentToolbar(int index) {
		ComponentInfo info = components.get(index);
		return info.getToolbar();
	}

	public void setTabComponentToolbar(int index, JToolBar toolBar) {
		ComponentInfo info = components.get(index);
		JToolBar oldBar = info.getToolbar();
		// The toolbar is compared by reference. The opposite carries the old bar, possibly null.
		if (oldBar == toolBar)
			return;
		info.setToolbar(toolBar);
		Event event = new Event(this, Event.TAB_COMPONENT_PROPERTIES_CHANGED,
				info.component, index);
		event.setOpposite(oldBar);
		fireTabGroupEvent(event);
	}

	public boolean isTabComponentEnabledAt(int index) {
		ComponentInfo info = components.get(index);
		return info.isEnabled();
	}

	/**
	 * Sets the component at index 'index' enabled or not.
	 * 
	 * @param enabled
	 *            Whether the component is enabled.
	 */
	public void setTabEnabled(int index, boolean enabled) {
		ComponentInfo info = components.get(index);
		if (info.isEnabled() == enabled)
			return;
		info.setEnabled(enabled);
		fireTabGroupEvent(Event.TAB_COMPONENT_ENABLE_STATE_CHANGED,
				info.component, index);
	}

	public boolean isTabComponentTillableAt(int index) {
		ComponentInfo info = components.get(index);
		return info.isTillable();
	}

	public boolean isTabComponentTillable(Component component) {
		int index = getIndexOfTabComponent(component);
		return index == -1 ? false : isTabComponentTillableAt(index);
	}

	public void setTabComponentTillable(Component component, boolean tillable) {
		int index = getIndexOfTabComponent(component);
		if (index != -1)
			setTabTillable(index, tillable);
	}

	public void setTabTillable(int index, boolean tillable) {
		ComponentInfo info = components.get(index);
		if (info.isTillable() == tillable)
			return;
		info.setTillable(tillable);
		fireTabGroupEvent(Event.TAB_COMPONENT_TILLABLE_STATE_CHANGED,
				info.component, index);
	}

	/**
	 * Returns whether the close button on this tab groups is enabled or not.
	 * 
	 * @return <code>true</code> if the close button for this tab group is
	 *         enabled, <code>false</code> otherwise
	 */
	public boolean isCloseButtonEnabled() {
		Boolean value = (Boolean) getClientProperty(CLOSE_BUTTON_ENABLED_PROPERTY);
		// An absent property means enabled. For isActive, absent means inactive.
		if (value == null) {
			return true;
		}
		return Boolean.TRUE.equals(value);
	}

	/**
	 * Sets whether the close button on this tab group is enabled or not
	 * 
	 * @param enabled
	 *            True if the close button is enabled, false otherwise
	 */
	public void setCloseButtonEnabled(boolean enabled) {
		putClientProperty(CLOSE_BUTTON_ENABLED_PROPERTY, enabled ? true : false);
	}

	/**
	 * Returns whether the group is active or not.
	 * 
	 * @return <code>true</code> if the group is active, <code>false</code>
	 *         otherwise
	 */
	public boolean isActive() {
		Boolean value = (Boolean) getClientProperty(ACTIVE_PROPERTY);
		return value != null && Boolean.TRUE.equals(value);
	}

	/**
	 * Activate or deactivate the group.
	 * 
	 * @param active
	 *            <code>true</code> to activate the group, <code>false</code>
	 *            to deactivate the group.
	 */
	public void setActive(boolean active) {
		if (active != isActive()) {
			putClientProperty(ACTIVE_PROPERTY, active ? true : false);
			// With an area set, no pane event is fired from here.
			if (area == null && getSelectedIndex() != -1) {
				fireTabGroupPaneEvent(active ? Event.TAB_COMPONENT_ACTIVATED
						: Event.TAB_COMPONENT_DEACTIVATED, getSelectedIndex());
			}
		}
	}

	/**
	 * Returns whether this group has the last focus in the view managed by this
	 * view manager. This method may only be used when the layout is managed).
	 * 
	 * @return <code>true</code> if the group has the last focus,
	 *         <code>false</code> otherwise
	 */

	public boolean hasGroupFocus() {

		return Boolean.TRUE.equals(getClientProperty(GROUP_FOCUS_PROPERTY));

	}

	/**
	 * Set whether this group has the last focus in the view managed by this
	 * view manager. This method may only be used when the layout is managed.
	 * 
	 * @param focus
	 *            <code>true</code> if the group has the last focus,
	 *            <code>false</code> otherwise
	 */
	public void setGroupFocus(boolean focus) {
		if (focus != hasGroupFocus()) {
			// The activation event fires before the property is set, so listeners still see
			// hasGroupFocus() as false. Losing focus fires nothing.
			if (focus && getSelectedIndex() != -1)
				fireTabGroupPaneEvent(Event.TAB_COMPONENT_ACTIVATED,
						getSelectedIndex());
			putClientProperty(GROUP_FOCUS_PROPERTY, focus);
		}
	}

	/**
	 * Return the tabgroup focusable if some of its components are visible, or
	 * if the empty component is showing
	 */
	@Override
	public boolean isFocusable() {
		return getVisibleTabComponentCount() > 0
				|| (_emptyComponent != null && _emptyComponent.isShowing());
	}

	public void setTabComponentTitle(int index, String title) {
		ComponentInfo info = components.get(index);
		// This fires even when the title is unchanged, and no opposite is set.
		info.setTitle(title);
		fireTabGroupPaneEvent(Event.TAB_COMPONENT_PROPERTIES_CHANGED, index);
	}

	public String getTabComponentTitle(int index) {
		ComponentInfo info = components.get(index);
		return info.getTitle();
	}

	public void setTabComponentIcon(int index, Icon icon) {
		ComponentInfo info = components.get(index);
		info.setIcon(icon);
		fireTabGroupPaneEvent(Event.TAB_COMPONENT_PROPERTIES_CHANGED, index);
	}

	public Icon getTabComponentIcon(int index) {
		ComponentInfo info = components.get(index);
		return info.getIcon();
	}

	public void tabDoubleClicked(final int tabIndex) {
		fireTabGroupEvent(new Event(this, Event.TAB_DOUBLE_CLICKED,
				getTabComponentAt(tabIndex), tabIndex));
	}

	// ----------------------------------------------------------------------
	// The contextual menu methods
	// ----------------------------------------------------------------------

	/**
	 * Displays a popup menu at the given location. Subclassers may choose to
	 * override this method or the customizePopupMenu method and
	 * processContextualMenuAction one to change the menu's content or action
	 * 
	 * @param point
	 *            The location of the popup
	 * @param selIndex
	 *            The selected tab
	 */
	public void showPopupMenu(final Point point, int selIndex) {
		final JPopupMenu contextPopup = new JPopupMenu();
		customizePopupMenu(contextPopup, selIndex);
		// The popup is shown on a later event-queue turn, after the current event handling has
		// returned.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				contextPopup.show(TabGroup.this, point.x, point.y);
			}
		});

	}

	/**
	 * Customizes a popup menu. The actions are created once and shared by the
	 * menus; their enabled state is updated for the right-clicked component.
	 * Re-implementers of this function should override the accompanying
	 * processContextualMenuAction function.
	 * 
	 * @param popup
	 *            The popup being customized
	 * 
	 * @param index
	 *            The right-clicked component
	 */
	protected void customizePopupMenu(JPopupMenu popup, int index) {
		// Actions are built once per group, on the first popup, and reused by later menus. Only
		// their enabled state is recomputed each time. Building them needs an area, because labels
		// and icons come from it.
		if (_actions.isEmpty()) {
			// Create the actions and register them in the map.
			registerAction(CLOSE_CMD, "Action.TabGroup.Close", null);
			registerAction(CLOSE_OTHERS_CMD, "Action.TabGroup.CloseOthers", null);
			registerAction(CLOSE_ALL_CMD, "Action.TabGroup.CloseAll", null);

			registerAction(NEXT_CMD, "Action.TabGroup.Next", null);
			registerAction(PREVIOUS_CMD, "Action.TabGroup.Previous", null);

			registerAction(NEW_HORIZONTAL_GROUP_CMD,
					"Action.TabGroup.NewHorizontalGroup",
					"appframe/images/htilewnd.gif");
			registerAction(NEW_VERTICAL_GROUP_CMD,
					"Action.TabGroup.NewVerticalGroup",
					"appframe/images/vtilewnd.gif");
		}

		// And add the actions to this popup
		popup.add(_actions.get(CLOSE_CMD));
		Action action = _actions.get(CLOSE_OTHERS_CMD);
		// This needs an area. Close and Close All are never disabled here.
		action.setEnabled(area.getTabVisibleCount() > 1);
		popup.add(action);

		popup.add(_actions.get(CLOSE_ALL_CMD));

		action = _actions.get(NEXT_CMD);
		action.setEnabled(getNextSelectableComponent(index) >= 0);
		popup.add(action);

		action = _actions.get(PREVIOUS_CMD);
		action.setEnabled(getPreviousSelectableComponent(index) >= 0);
		popup.add(action);

		popup.addSeparator();
		action = _actions.get(NEW_HORIZONTAL_GROUP_CMD);
		action.setEnabled(getVisibleTabComponentCount() > 1);
		popup.add(action);
		action = _actions.get(NEW_VERTICAL_GROUP_CMD);
		action.setEnabled(getVisibleTabComponentCount() > 1);
		popup.add(action);
	}

	/**
	 * This function processes an action that was performed by the user. The
	 * current implementation handles all the default actions in the default
	 * popup menu. Advanced developers can customize these actions (see
	 * customizePopupMenu for more details)
	 * 
	 * @param cmdKey
	 *            The command key which describes the action performed
	 * 
	 * @param index
	 *            The component on which the command was performed
	 */
	protected void processContextualMenuAction(String cmdKey, int index) {
		if (CLOSE_CMD.equals(cmdKey)) {
			closeTabComponentAt(index);
		} else if (CLOSE_OTHERS_CMD.equals(cmdKey)) {
			closeOtherTabComponents(index);
		} else if (CLOSE_ALL_CMD.equals(cmdKey)) {
			closeOtherTabComponents(-1);
		} else if (NEXT_CMD.equals(cmdKey)) {
			index = getNextSelectableComponent(index);
			if (index >= 0) {
				setSelectedIndex(index);
			}
		} else if (PREVIOUS_CMD.equals(cmdKey)) {
			index = getPreviousSelectableComponent(index);
			if (index >= 0) {
				setSelectedIndex(index);
			}
		} else if (NEW_HORIZONTAL_GROUP_CMD.equals(cmdKey)
				|| NEW_VERTICAL_GROUP_CMD.equals(cmdKey)) {
			// The tiling mode is reset to 0 before the split.
			area.setTilingMode(TabGroupArea.NO_TILING);
			// Split direction: 1 for horizontal, 2 for vertical
			TabGroup newGroup = area.splitTabGroup(
					this,
					components.get(index).getComponent(),
					getComponentStyles(index),
					NEW_HORIZONTAL_GROUP_CMD.equals(cmdKey) ? TabGroupArea.TILED_HORIZONTALLY : TabGroupArea.TILED_VERTICALLY);

			// Give the focus to the new group
			newGroup.requestFocus();
		}
	}

	// ----------------------------------------------------------------------
	// Utility Methods
	// ----------------------------------------------------------------------

	/**
	 * Utility function to retrieve a string in the product's main resource
	 * bundle
	 */
	protected String getString(String key) {
		return area.getString(key);
	}

	/** Utility function to retrieve an icon in the product's icon list */
	protected Icon getIcon(String key) {
		return area.getIcon(key);
	}

	/** Registers an action in the actions map */
	private void registerAction(String commandKey, String text, String iconKey) {
		AbstractAction action = new PopupAction();
		action.putValue(Action.NAME, getString(text));
		action.putValue(Action.ACTION_COMMAND_KEY, commandKey);
		if (iconKey != null) {
			Icon icon = getIcon(iconKey);
			action.putValue(Action.SMALL_ICON, icon);
		}

		_actions.put(commandKey, action);
	}

	private final class PopupAction extends AbstractAction {

		@Override
		public void actionPerformed(ActionEvent e) {
			// This acts on the selected index, not on the index given to customizePopupMenu for
			// the right-clicked tab.
			processContextualMenuAction(e.getActionCommand(), getSelectedIndex());
		}

	}

	// ----------------------------------------------------------------------
	// The events
	// ----------------------------------------------------------------------

	/** Fires a given tab group event. */
	public void fireTabGroupEvent(Event event) {
		fireTabGroupEvent(event, true);
	}

	/**
	 * Fires a given tab group event. If re-optimization is active, then we have
	 * to test first whether the event was concerned by the optimization.
	 */
	public void fireTabGroupEvent(Event event, boolean optimize) {
		TabGroupRepaintManager rm = TabGroupRepaintManager
				.getLockRepaintManager(this);
		optimize = optimize && rm != null && rm.isOptimizeActiveTabs();

		boolean deactivate;
		// With optimisation on, activation and deactivation events go to the repaint manager
		// instead of the listeners. Only the deferred event is held there. Every other id is
		// dispatched at once.
		if (optimize
				&& ((deactivate = Event.TAB_COMPONENT_DEACTIVATED.equals(event
						.getID())) || Event.TAB_COMPONENT_ACTIVATED.equals(event
						.getID()))) {
			if (deactivate)
				rm.setDeactiveEvent(event);
			else
				rm.setActiveEvent(event);

		} else {
			// Held activation events are flushed before a closing or closed event, so listeners
			// see them in the order they happened.
			if ((Event.TAB_COMPONENT_CLOSING.equals(event.getID()) || Event.TAB_COMPONENT_CLOSED
					.equals(event.getID())) && rm != null)
				rm.sendPendingEvent();
			// Notify the listeners
			for (int iListener = 0; iListener < listeners.size(); iListener++) {
				Listener listener = (Listener) listeners.get(iListener);
				listener.tabGroupChanged(event);
			}
		}
	}

	/** Fires a tab group event. */
	public void fireTabGroupEvent(String id, Component c, int index) {
		fireTabGroupEvent(new Event(this, id, c, index));
	}

	/** Fires a tab group event. */
	public void fireTabGroupPaneEvent(String id, int index) {
		ComponentInfo info = components.get(index);
		fireTabGroupEvent(new TabGroup.Event(this, id, info.getComponent(),
				index));
	}

	public void addListener(Listener listener) {
		if (listeners == null)
			listeners = new ArrayList();
		listeners.add(listener);
	}

	//FOR INTERNAL PURPOSE ONLY!!!
	void addListener(Listener listener, int index) {
		if (listeners == null)
			listeners = new ArrayList();
		// The position decides the order in which listeners are called.
		listeners.add(index, listener);
	}

	//FOR INTERNAL PURPOSE ONLY!!!
	boolean containsListener(Listener listener) {
		return listeners == null ? false : listeners.contains(listener);
	}

	public void removeListener(Listener listener) {
		// listeners exists from the first updateUI on.
		listeners.remove(listener);
	}

	/**
	 * @return 'DISPOSE_ON_CLOSE' if this was not set, the area's default
	 *         close operation if it was set to -1.
	 */
	public int getDefaultCloseOperation() {
		// -1 means the area's close operation is used, which then requires an area.
		if (defaultCloseOperation == -1)
			return area.getDefaultCloseOperation();
		return defaultCloseOperation;
	}

	public void setDefaultCloseOperation(int defaultCloseOperation) {
		this.defaultCloseOperation = defaultCloseOperation;
	}

	private void setSelectedComponent(int oldSelectionIndex,
			Component oldComponent, int newSelectionIndex,
			Component newComponent) {
		// We have to remember whether the component had the focus, as remove
		// will reallocate it.
		Component focusedComp = KeyboardFocusManager
				.getCurrentKeyboardFocusManager().getPermanentFocusOwner();
		// The ternary binds last, so this reads: (null owner, or the group itself, or no area) ?
		// false : the owner belongs to this group. It is computed before the old component is
		// removed, because removal moves focus.
		boolean updateFocus = focusedComp == null || focusedComp == this
				|| area == null ? false : area.getTabGroup(focusedComp) == this;

		// This is paired with stopInvalidateGroup at the end of the method. Any new early return
		// must still reach that call.
		TabGroupRepaintManager.startInvalidateGroup(this);
		if (oldComponent != null) {
			// Event order is DEACTIVATED then DESELECTED for the old component, then SELECTED then
			// ACTIVATED for the new one. Each event's opposite is the other component when there
			// is one.
			tabComponentContainer.remove(oldComponent);
			Event event = new Event(this, Event.TAB_COMPONENT_DEACTIVATED,
					oldComponent, oldSelectionIndex);
			if (newComponent != null)
				event.setOpposite(newComponent);
			fireTabGroupEvent(event);
			event = new Event(this, Event.TAB_COMPONENT_DESELECTED,
					oldComponent, oldSelectionIndex);
			if (newComponent != null)
				event.setOpposite(newComponent);
			fireTabGroupEvent(event);
		}
		if (newComponent != null) {
			// The empty component is taken out before a real component takes its place.
			ensureRemoveEmptyComponent();
			tabComponentContainer.add(newComponent);
			if (updateFocus)
				newComponent.requestFocus();
			Event event = new Event(this, Event.TAB_COMPONENT_SELECTED,
					newComponent, newSelectionIndex);
			if (oldComponent != null)
				event.setOpposite(oldComponent);
			fireTabGroupEvent(event);
			event = new Event(this, Event.TAB_COMPONENT_ACTIVATED,
					newComponent, newSelectionIndex);
			if (oldComponent != null)
				event.setOpposite(oldComponent);
			fireTabGroupEvent(event);
		} else {
			// We need to add the empty component to the tab group if there is
			// no more visible component
			checkAddEmptyComponent();
		}

		TabGroupRepaintManager.stopInvalidateGroup(this);
	}

	private void ensureRemoveEmptyComponent() {
		if (_emptyComponent != null) {
			tabComponentContainer.remove(_emptyComponent);
			if (area != null)
				area.emptyComponentDisplayed(this, _emptyComponent, false);
			_emptyComponent = null;
		}
	}

	void checkAddEmptyComponent() {
		// The empty component is only added when no tab is visible and none is showing yet. The
		// area may return null, and then nothing is shown.
		if (getVisibleTabComponentCount() == 0 && _emptyComponent == null) {
			_emptyComponent = area == null ? null : area.getEmptyComponent();
			if (_emptyComponent != null) {
				tabComponentContainer.add(_emptyComponent, BorderLayout.CENTER);
				if (area != null)
					area.emptyComponentDisplayed(this, _emptyComponent, true);
			}
		}
	}

	boolean isShowingEmptyComponent() {
		// Holding a reference is not enough; the component must also be attached to the container.
		return (_emptyComponent != null && _emptyComponent.getParent() == tabComponentContainer);
	}

	Component getEmptyComponent() {
		return _emptyComponent;
	}

	// ---------------------------------------------------------------------
	// tabComponent selection utility methods
	// ---------------------------------------------------------------------

	// Returns the index of the component nearest to index that is visible.
	// The nearest component is searched forward first, then if nothing is
	// found, backward.
	private int getNearestSelectableComponent(int index) {
		// Search forward
		int newSelection = index + 1;
		for (; newSelection < components.size(); newSelection++) {
			ComponentInfo info = components.get(newSelection);
			if (info.getComponent().isVisible())
				break;
		}
		if (newSelection == components.size()) {
			// Worked example: for index 2 in [A,B,C], the forward search stops at 3 == size, then
			// the backward search tries 1 and 0. If neither is visible, the loop exits with -1,
			// meaning no selection.
			for (newSelection = index - 1; newSelection >= 0; newSelection--) {
				ComponentInfo info = components
						.get(newSelection);
				if (info.getComponent().isVisible())
					break;
			}
		}
		return newSelection;
	}

	// Returns the index of the next component that is visible.
	int getNextSelectableComponent(int index) {
		// Search forward
		for (int newSelection = index + 1; newSelection < components.size(); newSelection++) {
			ComponentInfo info = components.get(newSelection);
			if (info.getComponent().isVisible())
				return newSelection;
		}
		return -1;
	}

	// Returns the index of the previous component that is visible.
	int getPreviousSelectableComponent(int index) {
		// Search backward
		for (int newSelection = index - 1; newSelection >= 0; newSelection--) {
			ComponentInfo info = components.get(newSelection);
			if (info.getComponent().isVisible())
				return newSelection;
		}
		return -1;
	}

	// Returns the index of the last visible component. -1 if none.
	int getLastSelectableIndex() {
		for (int index = components.size() - 1; index >= 0; index--)
			if (components.get(index).isVisible())
				return index;
		return -1;
	}

	// Returns the index of the first visible component. -1 if none.
	int getFirstSelectableIndex() {
		for (int index = 0; index < components.size(); index++)
			if (components.get(index).isVisible())
				return index;
		return -1;
	}

	// Removes or hides the tab at the given index, updating the selection.
	// Called by removeTabComponentAt(...), closeTabComponentAt(...) and
	// setTabComponentVisible(...) with the appropriate boolean.
	private boolean makeTabDisappear(int index, boolean remove) {

		TabGroupArea area = this.area;
		boolean oldOptimize = false;
		if (area != null) {
			// Active-tab optimisation is switched off for the whole change and restored at the
			// end. The previous setting is kept in oldOptimize.
			oldOptimize = TabGroupRepaintManager.OptimizeActiveTabs(this, false);
			area.startApplyingChanges();

		}
		int newSelection = -1;
		Component oldSelection = null;
		if (index == selectedIndex) {
			newSelection = getNearestSelectableComponent(selectedIndex);
			oldSelection = getTabComponentAt(index);
			tabComponentContainer.remove(oldSelection);
			Event event = new Event(this,
					Event.TAB_COMPONENT_DEACTIVATED, oldSelection, index);
			fireTabGroupEvent(event);

		} else
			oldSelection = getSelectedComponent();

		boolean selectionChanged = false;
		// First compute the new selection if there is one
		if (index == selectedIndex) {
			selectionChanged = true;
			// Worked example: with [A,B,C] all visible, removing the selected B finds C at 2 and,
			// since C shifts left, selects 2 - 1 = 1 in [A,C]. Hiding B instead keeps C at 2. A
			// backward neighbour needs no shift. With no visible neighbour this gives -1.
			selectedIndex = newSelection
					+ (newSelection > index && remove ? -1 : 0);
		} else if (index < selectedIndex) {
			// Hiding a tab before the selection keeps all indices. Only a removal shifts the
			// selected index down.
			if (remove) {
				selectionChanged = true;
				selectedIndex--;
			}
		}
		Component c;
		// Then remove/hide the component
		if (remove) {
			ComponentInfo info = components.remove(index);
			info.getComponent().removeComponentListener(componentListener);
			// CLOSED fires after the entry has left the list. Its index is the position the tab
			// had.
			fireTabGroupEvent(Event.TAB_COMPONENT_CLOSED, info.getComponent(),
					index);
		} else {
			ComponentInfo info = components.get(index);
			c = info.getComponent();
			info.setVisible(false);
			// We need to remove the ComponentListener in order to avoid the
			// component reentring this method to change its visibility
			c.removeComponentListener(componentListener);
			c.setVisible(false);
			c.addComponentListener(componentListener);

			fireTabGroupEvent(Event.TAB_COMPONENT_HIDDEN, c, index);
		}
		// And fire a change if there was one
		if (selectionChanged) {
			Component selectedComponent = getSelectedComponent();
			// This test allow to not re-add to the tab the selected
			// component if the currently selected component stays the same.
			if (oldSelection != selectedComponent && selectedIndex != -1) {
				ensureRemoveEmptyComponent();
				tabComponentContainer.add(selectedComponent);
			}

			// With nothing left to select, these events still fire, carrying a null component and
			// index -1.
			Event event = new Event(this, Event.TAB_COMPONENT_SELECTED,
					selectedComponent, selectedIndex);
			if (oldSelection != null)
				event.setOpposite(oldSelection);
			fireTabGroupEvent(event);
			event = new Event(this, Event.TAB_COMPONENT_ACTIVATED,
					selectedComponent, selectedIndex);
			if (oldSelection != null)
				event.setOpposite(oldSelection);
			fireTabGroupEvent(event);

		}

		// And add the empty component if we have to
		checkAddEmptyComponent();

		if (area != null) {
			TabGroupRepaintManager.OptimizeActiveTabs(this, oldOptimize);
			area.stopApplyingChanges();
		}
		// Always returns true, whether the tab was removed or hidden.
		return true;
	}

	/**
	 * These are event related to the tab group. These events are fired at
	 * different times when the tab group changes.
	 * 
	 * @see TabGroup.Listener
	 */
	public static class Event extends EventObject {

		private final String id;
		private Component component;
		private final int index;
		private Object opposite;
		private TabGroupArea area;
		private TabGroup tabGroup;

		/** The id for the component activation event. */
		public static final String TAB_COMPONENT_ACTIVATED = "PaneActivated";
		/** The id for the component deactivation event. */
		public static final String TAB_COMPONENT_DEACTIVATED = "PaneDeactivated";
		/** The id for the component selection event. */
		public static final String TAB_COMPONENT_SELECTED = "PaneSelected";
		/** The id for the component deselection event. */
		public static final String TAB_COMPONENT_DESELECTED = "PaneDeselected";
		/** The id for the component addition event. */
		public static final String TAB_COMPONENT_ADDED = "PaneAdded";
		/** The id for the component move event. */
		public static final String TAB_COMPONENT_MOVED = "PaneMoved";
		/** The id for the component show event. */
		public static final String TAB_COMPONENT_SHOWN = "TabComponentShown";
		/** The id for the component hidden event. */
		public static final String TAB_COMPONENT_HIDDEN = "TabComponentHidden";
		/** The id for the component closing event. */
		public static final String TAB_COMPONENT_CLOSING = "TabComponentClosing";
		/** The id for the component closed event. */
		public static final String TAB_COMPONENT_CLOSED = "TabComponentClosed";
		/**
		 * The id for the component properties changed event. In this contextual
		 * this means that properties such as the component's mnemonic,
		 * toolbar,..., changed
		 */
		public static final String TAB_COMPONENT_PROPERTIES_CHANGED = "PanePropertiesChanged";
		/** The id for the tab group activation event. */
		public static final String TAB_GROUP_ACTIVATED = "Activated";
		/** The id for the tab group deactivation event. */
		public static final String TAB_GROUP_DEACTIVATED = "Deactivated";
		/** The id for the tab group component selection event. */
		public static final String TAB_GROUP_SELECTED = "Selected";
		/** The id for the tab group component deselection event. */
		public static final String TAB_GROUP_DESELECTED = "Deseleced";
		/** The id for the uninstalling the tab group event. */
		public static final String UNINSTALLING_CONFIGURATION = "UninstallingConfiguration";
		/** The id for the tab group being uninstalled event. */
		public static final String CONFIGURATION_UNINSTALLED = "ConfigurationUninstalled";
		/** The id for the installing the tab group event. */
		public static final String INSTALLING_CONFIGURATION = "InstallingConfiguration";
		/** The id for the tab group being installed event. */
		public static final String CONFIGURATION_INSTALLED = "ConfigurationInstalled";

		/** The id for the component enabled state change event. */
		public static final String TAB_COMPONENT_ENABLE_STATE_CHANGED = "EnableStateChanged";

		/** The id for the component tillable state change event. */
		public static final String TAB_COMPONENT_TILLABLE_STATE_CHANGED = "TillableStateChanged";

		/**
		 * The id for the double-click event: only fires in tabs, not in body
		 */
		public static final String TAB_DOUBLE_CLICKED = "TabDoubleClicked";

		public static final String EMPTY_COMPONENT_DISPLAYED = "EmptyComponentDisplayed";

		public static final String EMPTY_COMPONENT_HIDDEN = "EmptyComponentHidden";

		public Event(TabGroup tabGroup, String id, Component c, int index) {
			super(tabGroup);
			this.tabGroup = tabGroup;
			this.id = id;
			this.component = c;
			this.index = index;
			this.area = tabGroup == null ? null : tabGroup.getArea();
		}

		public Event(TabGroupArea area, String id) {
			// This is for area-level events: it has no tab group or component, and the index is
			// -1.
			super(area);
			this.area = area;
			this.id = id;
			this.index = -1;
		}

		public String getID() {
			return id;
		}

		public Component getComponent() {
			return this.component;
		}

		public int getIndex() {
			return this.index;
		}

		public TabGroup getTabGroup() {
			return this.tabGroup;
		}

		public TabGroupArea getArea() {
			return area;
		}

		public void setArea(TabGroupArea area) {
			this.area = area;
		}

		public Object getOpposite() {
			return opposite;
		}

		public void setOpposite(Object opposite) {
			this.opposite = opposite;
		}

	}

	/**
	 * The listener allows you to listen to the different changes that happen on
	 * a TabGroup. This changes include any states change that occurs on the
	 * tab, or its content.
	 * 
	 * Note: This listener extends EventListener to match the usual naming
	 * convention for Java beans.
	 */
	public interface Listener extends EventListener {

		/**
		 * This function tells you things concerning the component of a tab
		 * group. What happens in it, whether it is added, removed, selected
		 * and deselected, or whatever with the component.
		 */
		public void tabGroupChanged(Event event);

	}

	// ----------------------------------------------------------------------
	// Utility classes
	// ----------------------------------------------------------------------

	/**
	 * This class is a composition of different styles of tab components: title,
	 * icon, toolbar and tillable state.
	 */
	public static class ComponentStyles {

		private String title;
		private Icon icon;
		private JToolBar toolBar;
		private boolean tillable;

		public ComponentStyles() {
			// Do nothing
		}

		public ComponentStyles(String title, Icon icon, JToolBar bar,
				boolean tillable) {

			this.title = title;
			this.icon = icon;
			this.toolBar = bar;
			this.tillable = tillable;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public Icon getIcon() {
			return icon;
		}

		public void setIcon(Icon icon) {
			this.icon = icon;
		}

		public JToolBar getToolBar() {
			return toolBar;
		}

		public void setToolBar(JToolBar toolBar) {
			this.toolBar = toolBar;
		}

		public boolean isTillable() {
			return tillable;
		}

		public void setTillable(boolean tillable) {
			this.tillable = tillable;
		}

	}

	/**
	 * This class represent a component associated with its tab component state
	 */
	private static class ComponentInfo {

		private final Component component;
		private final ComponentStyles styles;
		private boolean visible;
		private boolean enabled = true;
		private int mnemonic = 0;

		/** Creates a new <code>ComponentInfo</code> instance. */
		public ComponentInfo(Component component) {
			this.component = component;
			this.styles = new ComponentStyles();
			// This constructor copies the component's visibility. The one below always starts
			// visible.
			this.visible = component.isVisible();
		}

		/** Creates a new <code>ComponentInfo</code> instance. */
		public ComponentInfo(Component component, ComponentStyles styles) {
			this.component = component;
			// The styles object is held as given, not copied, so title, icon, toolbar and tillable
			// changes made through this entry are seen by every holder of it.
			this.styles = styles;
			this.visible = true;
		}

		/** Returns the encapsulated component object. */
		public Component getComponent() {
			return this.component;
		}

		public String getTitle() {
			return styles.getTitle();
		}

		public void setTitle(String title) {
			styles.setTitle(title);
		}

		public Icon getIcon() {
			return styles.getIcon();
		}

		public void setIcon(Icon icon) {
			styles.setIcon(icon);
		}

		public ComponentStyles getComponentStyles() {
			return styles;
		}

		public boolean isVisible() {
			return visible;
		}

		public void setVisible(boolean visible) {
			this.visible = visible;
		}

		public boolean isEnabled() {
			return enabled;
		}

		public void setEnabled(boolean enabled) {
			this.enabled = enabled;
		}

		public boolean isTillable() {
			return styles.isTillable();
		}

		public void setTillable(boolean tillable) {
			styles.setTillable(tillable);
		}

		public int getMnemonic() {
			return mnemonic;
		}

		public void setMnemonic(int mnemonic) {
			this.mnemonic = mnemonic;
		}

		public JToolBar getToolbar() {
			return styles.getToolBar();
		}

		public void setToolbar(JToolBar toolbar) {
			styles.setToolBar(toolbar);
		}

	}

	// ----------------------------------------------------------------------
	// Debugging functions
	// ----------------------------------------------------------------------

	@SuppressWarnings("unused")
	private static void Print(String s) {
		System.out.println(s);
	}

	// Paints the background and the branding image when no component is shown
	@Override
	protected void paintChildren(Graphics g) {
		super.paintChildren(g);
		// This is drawn after the children, so it covers them, and only while no tab is visible
		// and no empty component is set.
		if (getVisibleTabComponentCount() == 0 && _emptyComponent == null) {
			int w = getWidth();
			int h = getHeight();

			if (IlvSwingUtil.IsGradientsOn() && g instanceof Graphics2D) {
				Graphics2D g2 = (Graphics2D) g;
				Paint savePaint = g2.getPaint();
				int size = Math.max(w, h);
				// The gradient runs along the diagonal of a size by size square. For a 300x200
				// group, that is from (0,0) to (300,300).
				GradientPaint titleGradient = new GradientPaint(0, 0,
						defaultBackground, size, size, defaultForeground);
				g2.setPaint(titleGradient);
				g2.fillRect(0, 0, w, h); // paint title background
				g2.setColor(UIManager.getColor("controlDkShadow"));
				g2.drawRect(0, 0, w - 1, h - 1);
				g2.setPaint(savePaint);
			} else {
				Color c = getBackground();
				g.setColor(c);
				g.fillRect(0, 0, w, h); // paint title background
				setBackground(c);
			}

			if (_bckIcon != null) {

				int icW = _bckIcon.getIconWidth();
				int icH = _bckIcon.getIconHeight();
				switch (_bckIconAlign) {
				case CENTER:
					// Worked example: w=300 and icW=100 give x=100.
					_bckIcon.paintIcon(this, g, (w - icW) / 2, (h - icH) / 2);
					break;
				case TILE:

					int xC = (w - icW) / 2;
					int yC = (h - icH) / 2;

					// Worked example: with w=300 and icW=100, i runs from -3 to 3 around xC=100.
					// Copies are drawn at x=-200 to 400, covering the whole width.
					for (int i = -(w / 2) / (icW / 2); i <= (w / 2)
							/ (icW / 2); i++) {
						for (int j = -(h / 2) / (icH / 2); j <= (h / 2)
								/ (icH / 2); j++) {
							_bckIcon.paintIcon(this, g, xC + i * icW, yC + j
									* icH);
						}
					}
					break;
				case SCALE:
					// The image is stretched to w-1 by h-1, ignoring its aspect ratio.
					g.drawImage(_bckIcon.getImage(), 0, 0, w - 1, h - 1, this);
					break;
				default:
					break;
				}
			}
		}
	}

	boolean isSplitting() {
		return splitting;
	}

	void setSplitting(boolean splitting) {
		this.splitting = splitting;
	}

	@Override
	public boolean hasFocus() {
		// While a split is in progress the group reports no focus.
		return !splitting && super.hasFocus();
	}

	public static void print(String message, Component comp) {
		// comp must be a Container with at least one child.
		System.err.println(message
				+ ((Container) comp).getComponent(0).getName());
	}

}
