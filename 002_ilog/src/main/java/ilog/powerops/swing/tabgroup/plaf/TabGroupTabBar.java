/*
 * Draws a strip of tabs that mirrors a TabGroup's components and keeps it in step by listening to
 * the group's events and to properties of the group's area. Tab order and selection live in a
 * TabConfig, which holds a list of Tab objects linked through previous and next, plus an optional
 * creation tab that sits after them but is not in the list. Layout is never stored:
 * getPreferredSize, paintComponent and TabIterator each walk the visible tabs and place them end
 * to end along one axis, with tabSpacing between them, mirrored for right-to-left orientation.
 * Content changes go through barContentChanged, which notifies change listeners between
 * startInvalidate and stopInvalidate on the group's repaint manager.
 */
package ilog.powerops.swing.tabgroup.plaf;

import ilog.powerops.swing.tabgroup.TabGroup;
import ilog.powerops.swing.tabgroup.TabGroupArea;

import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.PanelUI;

public class TabGroupTabBar extends JPanel {
	
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	private TabGroup tabGroup;
	/**
	 * Supplies background painting and the creation tab's icon; it must be set before painting or
	 * before a creation tab is built, because both paths dereference it.
	 */
	private TabGroupUI _tabGroupUI;
	/**
	 * Gap in pixels between consecutive visible tabs; a negative value makes neighbours overlap,
	 * which is why paintComponent draws the selected tab last.
	 */
	private int tabSpacing = 0;
	private final TabGroup.Listener listener;
	private final PropertyChangeListener areaListener;
	/**
	 * Style objects keyed by state name, filled lazily by getTabUI, so every tab in one state
	 * shares one TabUI instance.
	 */
	private final Map tabUIs = new HashMap();
	private int orientation = HORIZONTAL;
	/**
	 * Current tab model; setTabConfig can swap in another instance, such as a clone.
	 */
	private TabConfig tabConfig;
	private final ArrayList changeListeners = new ArrayList();
	private final AtomicInteger lockCount = new AtomicInteger(0);
	
	public static final String DEFAULT_STATE = "Defaut";
	public static final String SELECTED_STATE = "Selected";
	public static final String HIGHLIGHTED_STATE = "Highlighted";
	
	public final static int HORIZONTAL = 0;
	public final static int VERTICAL = 1;
	
	/**
	 * Builds the model and the two listeners; neither listener is attached until setTabGroup runs.
	 */
	public TabGroupTabBar() {
		tabConfig = new TabConfig(this);
		setFocusable(false);
		
		// Applies each group event to tabConfig by position, so tab indexes here must match the
		// group's component indexes.
		this.listener = new TabGroup.Listener() {
			public void tabGroupChanged(TabGroup.Event event) {
				if (event.getID() == "PaneSelected") {
					Object oldSelected = event.getOpposite();
					// The previously selected tab is cleared by looking up its current index in
					// the group, then the new index is selected.
					if (oldSelected != null) {
						int index = event.getTabGroup().getIndexOfTabComponent((Component) oldSelected);
						tabConfig.selectTab(index, false);
					}
					tabConfig.selectTab(event.getIndex(), true);
					barContentChanged();
				} else if (event.getID() == "PaneDeselected") {
					// A deselection is applied only when the event carries no opposite component;
					// otherwise the bar's selection is left as it is.
					if (event.getOpposite() == null) {
						startInvalidate();
						tabConfig.selectTab(event.getIndex(), false);
						stopInvalidate();
					}
				} else if (event.getID() == "PaneMoved") {
					// The old position arrives as an Integer in the opposite field. Removing the
					// tab clears selectedIndex if it was selected, so that state is captured first
					// and reapplied. Example: tabs A, B, C with B selected, B moved to 0:
					// removeTab(1) sets selectedIndex to -1, addTab puts B at 0, and selectTab(0,
					// true) restores the selection.
					int oldPosition = ((Integer)event.getOpposite()).intValue();
					boolean wasSelected = tabConfig.getSelectedIndex() == oldPosition;
					Tab tab = tabConfig.getTab(oldPosition);			
					tabConfig.removeTab(oldPosition);
					tabConfig.addTab(tab, event.getIndex());
					if (wasSelected)
						tabConfig.selectTab(event.getIndex(), true);
					barContentChanged();
				} else if (event.getID() == "TabComponentClosed") {
					tabConfig.removeTab(event.getIndex());
					barContentChanged();
				} else if (event.getID() == "PaneAdded") {
					int index = event.getIndex();
					Tab tab = createTab(event.getComponent(), event.getTabGroup().getTabComponentTitle(index), event.getTabGroup().getTabComponentIcon(index), event.getTabGroup().getTabComponentToolbar(index));
					tabConfig.addTab(tab, index);
					barContentChanged();
				} else if (event.getID() == "PanePropertiesChanged") {
					Tab tab = tabConfig.getTab(event.getIndex());
					tab.setText(event.getTabGroup().getTabComponentTitle(event.getIndex()));
					tab.setIcon(event.getTabGroup().getTabComponentIcon(event.getIndex()));
					tab.setToolBar(event.getTabGroup().getTabComponentToolbar(event.getIndex()));
					barContentChanged();
				} else if (event.getID() == "TabComponentShown") {
					Tab tab = tabConfig.getTab(event.getIndex());
					tab.setVisible(true);
					barContentChanged();
				} else if (event.getID() == "TabComponentHidden") {
					Tab tab = tabConfig.getTab(event.getIndex());
					tab.setVisible(false);
					barContentChanged();
				}
			}
		};
		
		// Reacts to three properties; on "Area" it moves its own registration from the old area to
		// the new one and makes the creation tab match the new area's setting.
		this.areaListener = new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				if ("CloseButtonOnTab".equals(evt.getPropertyName())) {
					// The empty start/stop pair routes an invalidation of this bar through the
					// group's repaint manager without changing any tabs.
					startInvalidate();
					stopInvalidate();
				} else if ("UserTabCreation".equals(evt.getPropertyName())) {
					updateUserTabCreation(((Boolean)evt.getNewValue()).booleanValue());
				} else if ("Area".equals(evt.getPropertyName())) {
					TabGroupArea	area = (TabGroupArea)evt.getOldValue();		

					if (area != null) {
						area.removePropertyChangeListener("CloseButtonOnTab", TabGroupTabBar.this.areaListener);
						area.removePropertyChangeListener("UserTabCreation", TabGroupTabBar.this.areaListener);
					}
					
					area = tabGroup.getArea();

					if (area != null) {
						// Flips the creation tab only when its presence differs from the area's
						// setting: an existing one is dropped, a missing one is built.
						boolean hadCreationTab = tabConfig.creationTab != null;
						if (hadCreationTab != area.isUserTabCreationEnabled())
							tabConfig.creationTab = hadCreationTab? null: createCreationTab();
							
						area.addPropertyChangeListener("CloseButtonOnTab", TabGroupTabBar.this.areaListener);
						area.addPropertyChangeListener("UserTabCreation", TabGroupTabBar.this.areaListener);
					}
				}
			}
		};
	}
	
	public TabGroupUI getTabGroupUI() {
		return _tabGroupUI;
	}
	
	public void setTabGroupUI(TabGroupUI tabGroupUI) {
		_tabGroupUI = tabGroupUI;
	}
	
	public int getTabSpacing() {
		return tabSpacing;
	}
	
	public void setTabSpacing(int tabSpacing) {
		this.tabSpacing = tabSpacing;
	}

	/**
	 * Ignores any PanelUI, so the bar's look comes only from paintComponent and the TabUI objects.
	 */
	public void setUI(PanelUI ui) {
	}

	/**
	 * Detaches from the old group and its area, clears the creation tab and every tab, then
	 * rebuilds tabs from the new group in order and attaches the listeners. Passing the same group
	 * again does nothing; passing null just leaves the bar empty.
	 */
	public void setTabGroup(TabGroup tabGroup) {
		if (this.tabGroup == tabGroup) {
			return;
		}
		if (this.tabGroup != null) {
			this.tabGroup.removeListener(listener);
			this.tabGroup.removePropertyChangeListener("Area", areaListener);
			if (this.tabGroup.getArea() != null) {
				this.tabGroup.getArea().removePropertyChangeListener("CloseButtonOnTab", areaListener);
				this.tabGroup.getArea().removePropertyChangeListener("UserTabCreation", areaListener);
			}
		}
		this.tabGroup = tabGroup;		
		tabConfig.creationTab = null;
		// Removing index 0 repeatedly empties the list and unlinks each tab from its neighbours on
		// the way.
		while (tabConfig.getTabCount() > 0)
			tabConfig.removeTab(0);
		
		if (this.tabGroup != null) {
			String name = this.tabGroup.getName();
			setName("TabBar" + (name == null ? "" : name));
			int count = tabGroup.getTabComponentCount();
			for (int iTab = 0; iTab < count; iTab++) {
				Tab tab = createTab(tabGroup.getTabComponentAt(iTab), tabGroup.getTabComponentTitle(iTab), tabGroup.getTabComponentIcon(iTab), tabGroup.getTabComponentToolbar(iTab));
				tabConfig.addTab(tab, iTab);
			}
			// Guarded because selectTab clamps an index past the end to size - 1, which on an
			// empty list would be -1 and fail in tabs.get.
			if (count != 0) {
				tabConfig.selectTab(tabGroup.getSelectedIndex(), true);
			}

			this.tabGroup.addListener(listener);

			if (this.tabGroup.getArea() != null) {
				this.tabGroup.getArea().addPropertyChangeListener("CloseButtonOnTab", areaListener);
				this.tabGroup.getArea().addPropertyChangeListener("UserTabCreation", areaListener);
				if (this.tabGroup.getArea().isUserTabCreationEnabled())
					tabConfig.creationTab = createCreationTab();
			}
			this.tabGroup.addPropertyChangeListener("Area", areaListener);
		}
	}
	
	public TabGroup getTabGroup() {
		return tabGroup;
	}
	
	public void setComponentOrientation(ComponentOrientation componentOrientation) {
		super.setComponentOrientation(componentOrientation);
		barContentChanged();
	}

	public boolean isHorizontal() {
		return orientation == HORIZONTAL;
	}
	
	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}
	
	public int getSelectedIndex() {
		return tabConfig.getSelectedIndex();
	}
	
	/**
	 * Only forwards to the group; the bar's own selection is changed solely by the group's events.
	 */
	void tabSelected(int index) {
		tabGroup.setSelectedIndex(index);
	}

	/**
	 * Sums tab lengths along the main axis and takes the largest cross-axis size, then adds
	 * spacing between visible tabs. Example: horizontal, zero insets, visible tabs 50x20, 60x24
	 * and 40x20, tabSpacing 2: width 150 + 2 * 2 = 154, height 24. A visible tab of zero length
	 * still counts toward visibleCount and so still adds spacing.
	 */
	public Dimension getPreferredSize() {
		Insets insets = getInsets();
		Dimension size = new Dimension(insets.left + insets.right, insets.top + insets.bottom);
		int tabCount = tabConfig.getTabCount();
		int visibleCount = 0;
		// The creation tab, when present, takes position tabCount, after all real tabs.
		int count = tabCount + (tabConfig.creationTab != null? 1: 0);
		
		for (int iTab = 0; iTab < count; iTab++) {
			Tab tab = iTab == tabCount? tabConfig.creationTab: tabConfig.getTab(iTab);
			
			if (tab.isVisible()) {
				visibleCount++;
				Dimension tabSize = tab.getPreferredSize();
				if (isHorizontal()) {
					if (tabSize.width != 0) {
						size.width += tabSize.width;
							if (size.height < tabSize.height) {
								size.height = tabSize.height;
							}
					}
				}
				else {
					if (tabSize.height != 0)
					{
						size.height += tabSize.height;
						if (size.width < tabSize.width) {
							size.width = tabSize.width;
						}
					}
				}
			}
		}
		
		if (visibleCount > 1) {
			if (isHorizontal())
				size.width += tabSpacing * (visibleCount - 1);
			else
				size.height += tabSpacing * (visibleCount - 1);
		}
		return size;
	}

	/**
	 * Reporting the preferred size as the minimum keeps layouts that honour minimums from
	 * shrinking the bar below its tabs.
	 */
	public Dimension getMinimumSize() {
		return getPreferredSize();
	}

	protected void paintComponent(Graphics g) {
		((TabGroupUI)tabGroup.getUI()).updateMnemonics(tabGroup);
		Insets insets = getInsets();
		Dimension size = getSize();
		Color oldColor = g.getColor();
		_tabGroupUI.paintTabBarBackground(g, getBackground(), 0, 0, size.width, size.height);
		// Starts the first tab at the inner top-left corner; in right-to-left mode x moves to the
		// inner right edge and each tab subtracts its width before it is painted.
		Rectangle tabBounds = new Rectangle(insets.left, insets.top, size.width - insets.left - insets.right, size.height - insets.top - insets.bottom);
		boolean leftToRight = getComponentOrientation().isLeftToRight();
		
		if (!leftToRight)
			tabBounds.x += tabBounds.width;
				
		Tab	selectedTab = null;
		Rectangle selectedBounds = null;
		
		int tabCount = tabConfig.getTabCount();
		int count = tabCount + (tabConfig.creationTab != null? 1: 0);
		
		for (int iTab = 0; iTab < count; iTab++) {
			Tab tab = iTab == tabCount? tabConfig.creationTab: tabConfig.getTab(iTab);

			if (!tab.isVisible())
				continue;
			
			// Only the selected tab shows focus, and only while the group has focus.
			boolean hasFocus = getTabGroup().hasGroupFocus() && tab.isSelected();
			Dimension tabSize = tab.getPreferredSize();

			if (isHorizontal()) {
				if (leftToRight) {			
					tabBounds.width = tabSize.width;
					// With negative spacing the tabs overlap, so the selected tab is held back and
					// painted last to sit on top. Example: spacing -3 and tabs 50 wide: the second
					// tab starts at x 47, covering 3 pixels of the first.
					if (tabSpacing < 0 && tab.isSelected()) {
						selectedTab = tab;
						selectedBounds = new Rectangle(tabBounds);
					}
					else {
						tab.paintTab(g, tabBounds, hasFocus);
					}
					tabBounds.x += tabSize.width + tabSpacing;
				} else {
					tabBounds.x -= tabSize.width;
					tabBounds.width = tabSize.width;
					if (tabSpacing < 0 && tab.isSelected()) {
						selectedTab = tab;
						selectedBounds = new Rectangle(tabBounds);
					}
					else {
						tab.paintTab(g, tabBounds, hasFocus);
					}
					tabBounds.x -= tabSpacing;
				}
			} else {
				// Vertical layout skips zero-height tabs entirely, while horizontal layout still
				// paints zero-width tabs at their position.
				if (tabSize.height != 0) {			
					tabBounds.height = tabSize.height;
					if (tabSpacing < 0 && tab.isSelected()) {
						selectedTab = tab;
						selectedBounds = new Rectangle(tabBounds);
					}
					else {
						tab.paintTab(g, tabBounds, hasFocus);
					}
					tabBounds.y += tabSize.height + tabSpacing;
				}
			}
		}
		if (selectedTab != null) {
			selectedTab.paintTab(g, selectedBounds, getTabGroup().hasGroupFocus());
		}
		
		g.setColor(oldColor);
	}
	
	/**
	 * Creates an empty TabUI for an unseen state; changing the returned object restyles every tab
	 * that uses that state.
	 */
	public TabUI getTabUI(String state) {
		TabUI tabUI = (TabUI)tabUIs.get(state);
		if (tabUI == null) {
			tabUI = new TabUI();
			tabUIs.put(state, tabUI);
		}
		return tabUI;
	}
	
	public int getTabIndexAt(Point pt) {
		return getTabIndexAt(pt, this.tabConfig);
	}
	
	/**
	 * Returns the iterator stopped on the tab under the point, so callers can read its index, tab
	 * and bounds; returns null when no tab is hit.
	 */
	public TabIterator getTabIteratorAt(Point pt) {
		TabIterator iterator = new TabIterator(this.tabConfig);
		
		while(iterator.hasNext()) {
			iterator.next();
		
			if (iterator.getTabBounds().contains(pt))
				return iterator;
		}
		
		return null;
	}
	
	int getTabIndexAt(Point pt, TabConfig tabConfig) {
		TabIterator iterator = new TabIterator(tabConfig);
		
		while(iterator.hasNext()) {
			iterator.next();
		
			if (iterator.getTabBounds().contains(pt))
				return iterator.getIndex();
		}
		
		return -1;
	}
	
	public TabIterator createTabIterator() {
		return new TabIterator(this.tabConfig);
	}
	
	/**
	 * A hit on a tab returns its index, and a hit on the creation tab returns tabCount, so an
	 * insert there appends. A point before the first tab returns 0 and a point past the last
	 * returns tabCount; points in gaps between tabs, or in a bar with no tabs and no creation tab,
	 * return -1. Example, left to right: with insets.left 4, a point at x 2 lies left of the first
	 * tab's x 4 and yields 0.
	 */
	int getTabInsertionIndexAt(Point pt, TabConfig config) {
		TabIterator	i = getTabIterator(config);
		boolean leftToRight = getComponentOrientation().isLeftToRight();
	
		while(i.hasNext()) {
			i.next();
			
			Rectangle bounds = i.getTabBounds();
			
			if (bounds.contains(pt))
				return (i.getTab() == config.creationTab)? config.getTabCount(): i.getIndex();
				
			// The creation tab reports index tabCount, which also meets the ">= tabCount - 1"
			// test, so a point beyond it returns tabCount too.
			if (leftToRight) {
				if (i.getIndex() == 0 && bounds.x > pt.x)
					return 0;
				else if (i.getIndex() >= (config.getTabCount() - 1) && bounds.x + bounds.width <= pt.x)
					return config.getTabCount();
			}
			else {
				if (i.getIndex() == 0 && bounds.x + bounds.width < pt.x)
					return 0;
				else if (i.getIndex() >= (config.getTabCount() - 1) && bounds.x > pt.x)
					return config.getTabCount();
			}
		}
		
		return -1;
	}
	
	public TabIterator getTabIterator() {
		return getTabIterator(this.tabConfig);
	}
	
	public TabIterator getTabIterator(TabConfig tabConfig) {
		return new TabIterator(tabConfig);
	}
	
	public int getTabCount() {
		return tabConfig.getTabCount();
	}
	
	public int getVisibleTabCount() {
		return tabConfig.getVisibleTabCount();
	}
	
	public Tab getTab(int index) {
		return tabConfig.getTab(index);
	}
	
	/**
	 * Factory for real tabs, used both for the initial rebuild and for "PaneAdded"; subclasses may
	 * return their own Tab type.
	 */
	protected Tab createTab(Component component, String title, Icon icon, JToolBar bar) {
		return new Tab(this, component, title, icon, bar);
	}	

	/**
	 * The creation tab is never passed through addTab, so it keeps the default-state style and
	 * never gets selection styling.
	 */
	protected Tab createCreationTab() {
		CreationTab tab = new CreationTab(this, null, _tabGroupUI.getCreationTabIcon());
		
		tab.setTabUI(getTabUI(TabGroupTabBar.DEFAULT_STATE));
		return tab;
	}
	
	/**
	 * Acts only when the requested setting differs from whether a creation tab exists.
	 */
	protected void updateUserTabCreation(boolean set) {
		if (set != (tabConfig.creationTab != null)) {
			tabConfig.creationTab = set? createCreationTab(): null;
			
			startInvalidate();			
			stopInvalidate();
		}
	}
	
	public void setNextFocusableComponent(Component aComponent) {
	}
	
	TabConfig getTabConfig() {
		return tabConfig;
	}
	
	/**
	 * Replaces the model without touching the listeners; content-change listeners are told only
	 * when update is true.
	 */
	void setTabConfig(TabConfig tabConfig, boolean update) {
		this.tabConfig = tabConfig;		
		if (update)
			barContentChanged();		
	}
	
	public void addChangeListener(ChangeListener changeListener) {
		changeListeners.add(changeListener);
	}
	
	public void removeChangeListener(ChangeListener changeListener) {
		changeListeners.remove(changeListener);
	}
	
	/**
	 * Listeners run inside the start/stop bracket, and the loop rereads the list size on every
	 * pass.
	 */
	void barContentChanged() {
		startInvalidate();
		ChangeEvent e = new ChangeEvent(this);

		for (int iListener = 0; iListener < changeListeners.size(); iListener++) {
			ChangeListener changeListener = (ChangeListener)changeListeners.get(iListener);
	
			changeListener.stateChanged(e);
		}
		stopInvalidate();
	}
	
	
	void startInvalidate() {
		TabGroupRepaintManager.ensureRepaintManager(getTabGroup()).startInvalidate(this);
		// The counter is raised on every start; stopInvalidate does not touch it.
		lockCount.incrementAndGet();
	}

	void stopInvalidate() {
		TabGroupRepaintManager.ensureRepaintManager(getTabGroup()).stopInvalidate(this);
	}
	
	/**
	 * Style values for one tab state; every field stays null until set.
	 */
	public static class TabUI {
		private Color background;
		private Color foreground;
		private Font font;
		private javax.swing.border.Border border;
		private javax.swing.border.Border creationTabBorder;
		
		public Color getBackground() {
			return background;
		}
		
		public void setBackground(Color background) {
			this.background = background;
		}
		
		public Color getForeground() {
			return foreground;
		}
		
		public void setForeground(Color foreground) {
			this.foreground = foreground;
		}
		
		public Font getFont() {
			return font;
		}
		
		public void setFont(Font font) {
			this.font = font;
		}
		
		public javax.swing.border.Border getBorder() {
			return border;
		}
		
		public void setBorder(javax.swing.border.Border border) {
			this.border = border;
		}
		
		public javax.swing.border.Border getCreationTabBorder() {
			return creationTabBorder;
		}
		
		public void setCreationTabBorder(javax.swing.border.Border creationTabBorder) {
			this.creationTabBorder = creationTabBorder;
		}
	}
	
	/**
	 * Walks visible tabs in layout order and computes each tab's bounds from the previous one.
	 * index -2 means not started and -1 means finished. The same Rectangle is changed on each
	 * step, so callers that keep bounds must copy them. Size, insets and orientation are read
	 * once, when the iterator is built.
	 */
	public class TabIterator implements Iterator {
		private int index = -2;
		private Rectangle tabBounds = new Rectangle();
		private final boolean leftToRight;
		private final TabConfig tabConfig;
		
		public TabIterator(TabConfig tabConfig) {
			this.tabConfig = tabConfig;
			Insets insets = TabGroupTabBar.this.getInsets();
			Dimension size = TabGroupTabBar.this.getSize();
			tabBounds = new Rectangle(insets.left, insets.top, size.width - insets.left - insets.right, size.height - insets.top - insets.bottom);
			leftToRight = TabGroupTabBar.this.getComponentOrientation().isLeftToRight();
			
			if (!leftToRight)
				tabBounds.x += tabBounds.width;
		}
		
		public void remove() {
			System.err.println("Not implemented: " + getClass().getName() + ".remove");
		}

		public boolean hasNext() {
			return getNextIndex() != -1;
		}
		
		/**
		 * Finds the next visible tab of non-zero length along the main axis, starting at 0 before
		 * the first step, without changing the iterator's state.
		 */
		private int getNextIndex() {
			if (index == -1)
				return -1;
			int i = index == -2? 0: index + 1;
			int tabCount = tabConfig.getTabCount();
			int count = tabCount + (tabConfig.creationTab == null? 0: 1);
			
			for (; i < count; i++) {
				Tab tab = (i == tabCount)? tabConfig.creationTab: tabConfig.getTab(i);
				
				if (!tab.isVisible())
					continue;
				
				Dimension size = tab.getPreferredSize();
				
				if (isHorizontal()) {
					if (size.width != 0)
						return i;
				}
				else if (size.height != 0)
					return i;
			}
			
			return -1;
		}

		/**
		 * First moves past the previous tab using its stored width or height, then sizes the
		 * rectangle for the new tab. Right-to-left example: inner width 200, spacing 2: start x
		 * 200, a first tab 50 wide gives x 150, and a next tab 40 wide gives x 150 - 2 - 40 = 108.
		 */
		public Object next() {
			if (index != -2)
				if (isHorizontal()) {
					if (leftToRight)
						tabBounds.x += tabBounds.width + tabSpacing;
					else
						tabBounds.x -= tabSpacing;
				}
				else {
					tabBounds.y += tabBounds.height + tabSpacing;
				}
			index = getNextIndex();
		
			// At the end the bounds have already moved past the last tab and the method returns
			// null.
			if (index == -1)
				return null;
				
			Tab tab = index == tabConfig.getTabCount()? tabConfig.creationTab: tabConfig.getTab(index);			
			Dimension tabSize = tab.getPreferredSize();
			
			if (isHorizontal()) {
				// Horizontal steps set only the width; the height stays at the bar's inner height,
				// and vertical steps likewise keep the inner width.
				tabBounds.width = tabSize.width;
				if (!leftToRight)
					tabBounds.x -= tabSize.width;
			}
			else {
				if (tabSize.height != 0)
					tabBounds.height = tabSize.height;
			}
			
			return tab;
		}
		
		public Rectangle getTabBounds() {
			return tabBounds;
		}
		
		/**
		 * Before the first call to next this reports 0, and after the end it reports -1.
		 */
		public int getIndex() {
			return index == -2? 0: index;
		}
		
		public Tab getTab() {
			int index = getIndex();
			
			// Any index at or beyond the list size maps to the creation tab.
			return index < 0? null: index < tabConfig.getTabCount()? tabConfig.getTab(index): tabConfig.creationTab;
		}
	}

	/**
	 * selectedIndex is -1 when no tab is selected. The list holds the real tabs in display order,
	 * linked to their neighbours; the creation tab is kept apart and is not counted by
	 * getTabCount.
	 */
	class TabConfig implements Cloneable {
		private int selectedIndex = -1;
		private ArrayList tabs = new ArrayList();
		private final TabGroupTabBar tabBar;
		private Tab creationTab;
		
		public TabConfig(TabGroupTabBar tabBar) {
			this.tabBar = tabBar;
		}
		
		/**
		 * Clones each tab and links every copy to the copy before it, so the copies do not point
		 * back into the source list; the creation tab is built fresh instead of being cloned.
		 */
		public Object clone() throws CloneNotSupportedException {
			TabConfig config = new TabConfig(this.tabBar);
			config.tabs = new ArrayList(tabs.size());
			Tab	previous = null;
			
			for (int iTab = 0; iTab < tabs.size(); iTab++) {
				Tab	tab = (Tab)((Tab)tabs.get(iTab)).clone();
				
				tab.previous = previous;
				
				if (previous != null)
					previous.next = tab;
					
				previous = tab;
				config.tabs.add(tab);
			}
			
			config.selectedIndex = this.selectedIndex;
			config.creationTab = creationTab == null? null: createCreationTab();
			
			return config;
		}
		
		/**
		 * -1 is ignored and an index past the end is clamped to the last tab. Deselecting a tab
		 * that is not selected does nothing. Selecting a different tab first deselects the current
		 * one through the recursive call. Example: selected 2, selectTab(0, true): the recursion
		 * clears tab 2 and sets -1, then tab 0 is selected.
		 */
		public void selectTab(int index, boolean select) {
			if (index == -1)
				return;
			if (index >= tabs.size())
				index = tabs.size() - 1;
			if (index == selectedIndex) {
				Tab tab = (Tab)tabs.get(index);
				tab.setSelected(select);
				tab.setTabUI(tabBar.getTabUI(select? SELECTED_STATE: DEFAULT_STATE));
				if (select == false)
					selectedIndex = -1;
			}
			else {
				if (select == false)
					return;
				if (selectedIndex != -1)
					selectTab(selectedIndex, false);
				this.selectedIndex = index;
				Tab tab = (Tab)tabs.get(index);
				tab.setSelected(true);
				tab.setTabUI(tabBar.getTabUI(SELECTED_STATE));
			}
		}
		
		public Tab removeTab(int index) {
			Tab tab = (Tab)tabs.get(index);
			Tab	prev = tab.getPrevious();
			Tab next = tab.getNext();
			
			tab.setNext(null);
			tab.setPrevious(null);
			
			if (prev != null)
				prev.setNext(next);
			
			if (next != null)
				next.setPrevious(prev);
			
			// Keeps selectedIndex on the same tab after removal. Example: selected 3, remove 1,
			// selected becomes 2; removing the selected tab leaves no selection.
			if (this.selectedIndex == index)
				this.selectedIndex = -1;
			else if (this.selectedIndex > index)
				this.selectedIndex--;
			this.tabs.remove(index);
			
			return tab;
		}
		
		public void addTab(Tab tab, int index) {
			// An index past the end is clamped to the list size, so the tab is appended; a
			// negative index is not handled.
			if (index > 0 && index - 1 >=  tabs.size())
				index = tabs.size();
			
			Tab prev = index == 0? null: (Tab)tabs.get(index - 1);
			Tab	next = index > tabs.size() - 1? null: (Tab)tabs.get(index);
			
			if (prev != null) {
				tab.setPrevious(prev);
				prev.setNext(tab);
			}
			if (next != null) {
				tab.setNext(next);
				next.setPrevious(tab);
			}
			
			// Every added tab gets the default style, and a selection at or after the insertion
			// point shifts up by one to stay on the same tab.
			tab.setTabUI(tabBar.getTabUI(DEFAULT_STATE));
			
			if (this.selectedIndex >= index)
				this.selectedIndex++;
			this.tabs.add(index, tab);
		}
		
		public Tab getTab(int index) {
			return (Tab)tabs.get(index);
		}
		
		public int indexOfTab(Tab tab) {
			return tabs.indexOf(tab);
		}

		public int getTabCount() {
			return tabs.size();
		}
		
		/**
		 * Counts visible real tabs, including those of zero size, but never the creation tab.
		 */
		public int getVisibleTabCount() {
			int count = 0;
			
			for (int iTab = 0; iTab < tabs.size(); iTab++) {
				Tab	tab = (Tab)tabs.get(iTab);
				
				if (tab.isVisible())
					count++;
			}
			
			return count;
		}
		
		public int getSelectedIndex() {
			return selectedIndex;
		}
	}

	/**
	 * Border that is also given the Tab it frames, so painting can depend on the tab's state.
	 */
	public interface TabBorder extends Border {
		void paintTabBorder(Tab tab, Graphics g, int x, int y, int width, int height);
	}

	/**
	 * Acts as a button that asks the area to create a tab at its own position; it cannot be
	 * selected, moved or double-clicked, and it shows no popup menu.
	 */
	class CreationTab extends Tab {
		private Rectangle _draggingRect;
		private int _draggingIndex;
		
		CreationTab(TabGroupTabBar tabBar, String text, Icon icon) {
			super(tabBar, null, text, icon, null);
		}
		
		protected ButtonModel createButtonModel() {
			return null;
		}
		
		public boolean isSelectable() {
			return false;
		}

		public boolean hasPopupMenu() {
			return false;
		}

		public boolean canDoubleClick() {
			return false;
		}

		public boolean canMove() {
			return false;
		}
		
		/**
		 * Fixed size whatever the orientation or icon.
		 */
		public Dimension getPreferredSize() {
			return new Dimension(40, 20);
		}
		
		/**
		 * Uses the creation-tab border of the TabUI set in createCreationTab.
		 */
		public Border getBorder() {
			return getTabUI().getCreationTabBorder();
		}

		/**
		 * Records the iterator's live rectangle and the index, which equals tabCount for this tab,
		 * so a created tab is appended after all real tabs.
		 */
		public boolean processMousePressed(MouseEvent e, TabIterator iterator) {
			_draggingRect = iterator.getTabBounds();
			_draggingIndex = iterator.getIndex();
			
			return true;
		}
	
		/**
		 * Creates the tab only if the release point is still inside the bounds recorded on press,
		 * then clears the recorded press state.
		 */
		public boolean processMouseReleased(MouseEvent e) {
			if (_draggingRect.contains(e.getPoint()))
				TabGroupTabBar.this.getTabGroup().getArea().createTabAt(TabGroupTabBar.this.getTabGroup(), _draggingIndex);
				
			cancel();
			
			return true;
		}
		
		public void cancel() {
			_draggingIndex = -1;
			_draggingRect = null;
		}
		
		/**
		 * Applies the same inside test as a release, but clears only the rectangle.
		 */
		public boolean processMouseClicked(MouseEvent e) {
			if (_draggingRect.contains(e.getPoint()))
				TabGroupTabBar.this.getTabGroup().getArea().createTabAt(TabGroupTabBar.this.getTabGroup(), _draggingIndex);
				
			_draggingRect = null;
			
			return true;
		}

		public boolean processMouseMove(MouseEvent e, TabIterator iterator) {
			return true;
		}
	}
}
