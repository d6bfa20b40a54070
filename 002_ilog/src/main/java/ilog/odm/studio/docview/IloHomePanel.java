package ilog.odm.studio.docview;

import com.jidesoft.plaf.basic.ThemePainter;
import com.jidesoft.plaf.office2003.Office2003Painter;
import com.jidesoft.swing.PartialLineBorder;

import ilog.odm.studio.swing.util.IloBannerPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.KeyboardFocusManager;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;

/**
 * A Panel containing Eclipse like page viewer.
 *
 */
public class IloHomePanel extends JPanel {

	/**
	 * select and unselect are empty hooks that selectPage calls when the page gains or loses the
	 * content area.
	 */
	public static class Page {
		private String _name;
		private String _title;
		private String _description;
		private ImageIcon _icon;
		private Container _contentPane;

		public Page(String name, String title, String description,
				ImageIcon icon, Container contentPane) {
			_name = name;
			_title = title;
			_description = description;
			_icon = icon;
			_contentPane = contentPane;
		}

		public String getName() {
			return _name;
		}

		public String getTitle() {
			return _title;
		}

		public String getDescription() {
			return _description;
		}

		public Container getContentPane() {
			return _contentPane;
		}

		public ImageIcon getIcon() {
			return _icon;
		}

		protected void select() {
		}

		protected void unselect() {
		}

	}

	private IloBannerPanel _bannerPanel;

	private JPanel _contentPane;
	private Page _selectedPage;
	/**
	 * Keyed by page name, so adding a page whose name is already used replaces the earlier entry.
	 */
	private Map<String, Page> _pages = new HashMap<String, Page>();
	private Color _defaultBannerBackground;
	private Color _focusedBannerBackground;
	private PropertyChangeListener _focusListener;

	/**
	 * Constructor
	 */
	public IloHomePanel() {
		// Leaves a 2 pixel vertical gap between the banner and the content.
		super(new BorderLayout(0, 2));
		init();
	}

	private void init() {

		setBorder(new LineBorder(Color.LIGHT_GRAY));

		_bannerPanel = new IloBannerPanel();

		// bottom-side partial border
		_bannerPanel.setBorder(BorderFactory.createCompoundBorder(
				new PartialLineBorder(Color.LIGHT_GRAY, 1, 2),
				BorderFactory.createEmptyBorder(0, 0, 0, 0)));

		add(_bannerPanel, BorderLayout.NORTH);

		_contentPane = new JPanel(new BorderLayout());
		add(_contentPane, BorderLayout.CENTER);

		// Handles focus changes
		_defaultBannerBackground = _bannerPanel.getBackground();
		ThemePainter painter = Office2003Painter.getInstance();
		_focusedBannerBackground = painter.getSelectionSelectedLt();

		// The listener is on the global focus manager, so any focus change in the application
		// recomputes the banner color.
		_focusListener = new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				updateBannerBackground();
			}
		};
		// The listener fires only on changes, so the starting color is set here.
		updateBannerBackground();
	}

	@Override
	public void addNotify() {
		super.addNotify();
		KeyboardFocusManager.getCurrentKeyboardFocusManager()
		.addPropertyChangeListener("permanentFocusOwner", _focusListener);
		updateBannerBackground();
	}

	@Override
	public void removeNotify() {
		KeyboardFocusManager.getCurrentKeyboardFocusManager()
		.removePropertyChangeListener("permanentFocusOwner", _focusListener);
		super.removeNotify();
	}

	private void updateBannerBackground() {
		Component c = KeyboardFocusManager.getCurrentKeyboardFocusManager()
		.getPermanentFocusOwner();
		Container parent = getFocusContainer();
		// Highlighted while the focus owner is the focus container or lies inside it. Once the
		// panel is added, focus anywhere in its parent counts.
		_bannerPanel.setBackground(c != null
				&& (c == parent || SwingUtilities.isDescendingFrom(c, parent)) ? _focusedBannerBackground
						: _defaultBannerBackground);
	}

	/**
	 * Returns the focus container associated with this panel. Default value is
	 * the parent when added to a container, or this (itself) when standalone.
	 * @return the focus container.
	 */
	protected Container getFocusContainer() {
		Container parent = getParent();
		// This is null until the panel is added, including during the constructor's first update.
		if (parent == null) {
			parent = this;
		}
		return parent;
	}

	/**
	 * Shows or hides the panel banner.
	 * @param show true for showing the banner, false otherwise.
	 */
	public void showBanner(boolean show) {
		_bannerPanel.setVisible(show);
	}

	/**
	 * Selects the given page in this panel.
	 * @param page the page to select and display.
	 */
	public void selectPage(Page page) {
		// Reselecting the current page does nothing. A null page unselects and leaves the content
		// area empty.
		if (_selectedPage != page) {
			if (_selectedPage != null) {
				_selectedPage.unselect();
				_contentPane.remove(_selectedPage.getContentPane());
			}
			_selectedPage = page;

			if (_selectedPage != null) {
				// An unregistered page is registered on selection. An existing entry with the same
				// name is kept.
				if (!_pages.containsKey(page.getName())) {
					_pages.put(page.getName(), page);
				}
				_bannerPanel.setTitle(_selectedPage.getTitle());
				_bannerPanel.setDescription(_selectedPage.getDescription());
				_bannerPanel.setTitleIcon(_selectedPage.getIcon());
				_contentPane.add(_selectedPage.getContentPane(),
						BorderLayout.CENTER);
				_selectedPage.select();
			}
			_contentPane.revalidate();
			_contentPane.repaint();
		}
	}

	/**
	 * Returns the currently selected page.
	 * @return the currently selected page (null if none).
	 */
	public Page getSelectedPage() {
		return _selectedPage;
	}

	/**
	 * Adds a page to this panel.
	 * @param page the new page.
	 */
	public void addPage(Page page) {
		_pages.put(page.getName(), page);
	}

	/**
	 * Removes a page from the panel.
	 * @param page the page to remove.
	 */
	public void removePage(Page page) {
		// The displayed page is not deselected by removal.
		_pages.remove(page.getName());
	}

	/**
	 * Selects a page registered in the panel.
	 * @param name the page's name.
	 */
	public void selectPage(String name) {
		// An unknown name maps to null and clears the selection.
		selectPage(name == null ? null : _pages.get(name));
	}

}
