/*
 * Holds the state of one tab in a tab bar: its text, icon, icon-text gap, toolbar, content
 * component, visibility, selection and links to neighbouring tabs. Painting, sizing and
 * close-button placement are handed to the bar's tab group UI along with this tab's TabUI. Each
 * tab owns a close-button model whose state changes repaint the bar and whose action closes the
 * tab's component through the tab group. The base mouse hooks ignore the event and return false.
 */
package ilog.powerops.swing.tabgroup.plaf;

import ilog.powerops.swing.tabgroup.TabGroup;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.ButtonModel;
import javax.swing.DefaultButtonModel;
import javax.swing.Icon;
import javax.swing.JToolBar;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class Tab implements Cloneable {
	public static final String COPYRIGHT_NOTICE = "Copyright Example Ltd 2005,2012";
	
	private TabGroupTabBar.TabUI tabUI;
	private String text;
	private Icon icon;
	private int iconTextGap = 3;
	private JToolBar toolBar;
	private TabGroupTabBar tabBar;
	private boolean visible = true;
	private boolean selected = false;

	/**
	 * Package-visible links to the neighbouring tabs; the setters assign one side only, so callers
	 * must update both neighbours themselves.
	 */
	Tab previous;
	Tab next;
	private final Component component;
	private final ButtonModel closeModel;

	public Tab(TabGroupTabBar tabBar, Component component, String text, Icon icon, JToolBar toolBar) {
		this.tabBar = tabBar;
		this.text = text;
		this.icon = icon;
		this.toolBar = toolBar;
		this.component = component;
		// Called from the constructor, so an override runs before any subclass field initialisers.
		closeModel = createButtonModel();
	}

	protected ButtonModel createButtonModel() {
		ButtonModel closeModel = new DefaultButtonModel();
		// Captured because inside the anonymous listeners "this" means the listener, not the tab.
		final Tab tab = this;
		closeModel.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				// Reads the tabBar field when the event fires, so a later setTabBar changes which
				// bar is repainted.
				tabBar.repaint();
			}
		});
		closeModel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				TabGroup tabGroup = getTabBar().getTabGroup();
				// The index is looked up at click time because the tab's position can change after
				// creation; if the tab is no longer in the config the index is negative and
				// nothing is closed.
				int index = getTabBar().getTabConfig().indexOfTab(tab);
				if (index >= 0)
					tabGroup.closeTabComponentAt(index);
			}			
		});
		return closeModel;
	}
	
	public void setTabUI(TabGroupTabBar.TabUI tabUI) {
		this.tabUI = tabUI;
	}

	public TabGroupTabBar.TabUI getTabUI() {
		return tabUI;
	}

	protected Object clone() throws CloneNotSupportedException {
		// Builds the copy through the bar's createTab factory, so the copy gets its own new close
		// model and starts with no previous or next links.
		Tab ret = tabBar.createTab(component, text, icon, toolBar);
		ret.iconTextGap = iconTextGap;
		ret.tabUI = tabUI;
		ret.tabBar = tabBar;
		ret.visible = visible;
		ret.selected = selected;
		return ret;
	}
	
	public boolean isSelected() {
		return selected;
	}
	
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	
	public boolean isSelectable() {
		return true;
	}

	public void paintTab(Graphics g, Rectangle bounds, boolean forceFocusFeedback) {
		tabBar.getTabGroupUI().paintTab(g, this, tabUI, bounds, forceFocusFeedback);
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public Icon getIcon() {
		return icon;
	}

	public void setIcon(Icon icon) {
		this.icon = icon;
	}

	public int getIconTextGap() {
		return iconTextGap;
	}

	public void setIconTextGap(int iconTextGap) {
		this.iconTextGap = iconTextGap;
	}

	public JToolBar getToolBar() {
		return toolBar;
	}

	public void setToolBar(JToolBar toolBar) {
		this.toolBar = toolBar;
	}
	
	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public TabGroupTabBar getTabBar() {
		return tabBar;
	}

	public void setTabBar(TabGroupTabBar tabBar) {
		this.tabBar = tabBar;
	}
	
	public Dimension getPreferredSize() {
		// The TabUI is passed as stored and may be null.
		return tabBar.getTabGroupUI().getTabPreferredSize(this, tabUI);
	}
	
	public Dimension getMinimumSize() {
		// No smaller size is reported, so a layout cannot shrink a tab below its preferred size.
		return getPreferredSize();
	}

	public boolean isBorderOpaque() {
		return false;
	}
	
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		Color color = g.getColor();
		// todo: paint border of tab

		g.setColor(color);
	}

	public void setPrevious(Tab previous) {
		this.previous = previous;
	}

	public Tab getPrevious() {
		return previous;
	}

	public void setNext(Tab next) {
		this.next = next;
	}

	public Tab getNext() {
		return next;
	}

	public Component getComponent() {
		return component;
	}

	public ButtonModel getCloseModel() {
		return closeModel;
	}

	protected Rectangle getCloseButtonBounds(Rectangle tabSpace) {
		return tabBar.getTabGroupUI().getTabCloseButtonBounds(this, tabSpace);
	}
	
	public boolean isActive() {
		// Asks the owning tab group, so every tab on the same bar gives the same answer.
		return getTabBar().getTabGroup().isActive();
	}

	public Border getBorder() {
		// Null when no TabUI has been set.
		return (tabUI == null ? null : tabUI.getBorder());
	}
	
	public boolean hasPopupMenu() {
		return true;
	}
	
	public boolean canDoubleClick() {
		return true;
	}
	
	public boolean canMove() {
		return false;
	}

	public boolean processMousePressed(MouseEvent e, TabGroupTabBar.TabIterator iterator) {
		return false;
	}

	public boolean processMouseReleased(MouseEvent e) {
		return false;
	}
	
	public void cancel() {
	}
	
	public boolean processMouseClicked(MouseEvent e) {
		return false;
	}
	
	public boolean processMouseMove(MouseEvent e, TabGroupTabBar.TabIterator iterator) {
		return false;
	}
	
}
