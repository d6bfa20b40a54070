/*
 * Keeps one Style (background, foreground, showing flag) per integer legend id and tells listeners
 * when any of them changes. populateLegendStyles registers ids 3, 0, 2 and 1, and the comparator
 * keeps the list sorted as 0, 1, 2, 3. The per-legend accessors (key, relax, frozen, difference)
 * all go through getStyle(id). Each style can be persisted through the settings manager. Changes
 * to the showing flag first go to listeners, any of which may veto. Every accepted change then
 * queues an asynchronous legendChanged notification on the task service.
 */
package ilog.odm.studio.views;

import ilog.odm.studio.settings.IloSettings;
import ilog.odm.studio.settings.IloSettingsManager;
import ilog.odm.tasksvc.IloProgressMonitor;
import ilog.odm.tasksvc.internal.IloTask;
import ilog.odm.tasksvc.internal.IloTaskServiceImpl;
import ilog.odm.utils.IloResourceProvider;

import java.awt.Color;
import java.awt.Component;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.Icon;
import javax.swing.UIManager;

/**
 * Abstract legend manager providing a default implementation of the legend
 * manager service.
 */

public abstract class IloAbstractLegendManager implements IloLegendManager {
	/**
	 * False until the constructor has populated and sorted the styles; while it is false, addStyle
	 * and setStyleComparator skip sorting and notification.
	 */
	private boolean _initialized = false;
	/**
	 * Kept sorted by _styleComparator once one is set; getStyleAt indexes into this order.
	 */
	private final List<Style> _styles = new ArrayList<Style>();
	private Comparator<Style> _styleComparator;
	private IloResourceProvider _resourceProvider = null;
	/**
	 * Copy-on-write, so the asynchronous notification loop can iterate while listeners are added
	 * or removed from other threads.
	 */
	private final List<IloLegendListener> _listeners = new CopyOnWriteArrayList<IloLegendListener>();
	/**
	 * Read from UIManager once, so a later look-and-feel change is not reflected.
	 */
	private final Color _editableForeground;

	public final static String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	private final static String SETTING_ELT__LEGEND_MANAGER = "legendManager";

	protected IloAbstractLegendManager() {
		// Called from the constructor, so an override runs before any subclass field initializers
		// and while _editableForeground is still unset.
		populateLegendStyles();
		if (_styleComparator != null) {
			Collections.sort(_styles, _styleComparator);
		}
		// From here on, addStyle, setStyle and setStyleComparator sort immediately and fire
		// legendChanged.
		_initialized = true;
		_editableForeground = UIManager.getColor("IloTableExt.editableForeground");
	}

	public void setResourceProvider(IloResourceProvider provider) {
		_resourceProvider = provider;
	}

	public IloResourceProvider getResourceProvider() {
		return _resourceProvider;
	}

	/**
	 * The id must have a registered style: getStyle returns null otherwise and this call fails.
	 * Ids 0 to 3 are registered by populateLegendStyles.
	 */
	public Color getBackground(int legendKey) {
		return getStyle(legendKey).getBackground();
	}

	public void setBackground(int legendKey, Color color) {
		getStyle(legendKey).setBackground(color);
		fireLegendChanged();
	}

	public Color getForeground(int legendKey) {
		return getStyle(legendKey).getForeground();
	}

	public void setForeground(int legendKey, Color color) {
		getStyle(legendKey).setForeground(color);
		fireLegendChanged();
	}

	public void setShowing(int legendKey, boolean showing)
			throws PropertyVetoException {
		// A listener's PropertyVetoException propagates from here, before the style is touched, so
		// a veto leaves the flag unchanged and skips later listeners.
		fireLegendWillChange(legendKey, showing);
		getStyle(legendKey).setShowing(showing);
		fireLegendChanged();
	}

	/**
	 * @see IloLegendManager.getNewRowIcon
	 */
	@Override
	public Icon getNewRowIcon() {
		// With no resource provider set, there is no icon and the result is null.
		IloResourceProvider resourceProvider = getResourceProvider();
		return resourceProvider == null
				? null
				: resourceProvider.getImageIcon("Icons.Legend.newRow");
	}

	/**
	 * A null style color leaves the component's current color in place. The relax style's
	 * background is a transparent non-null color, so it is still applied.
	 */
	public void formatComponent(Component component, int legendId) {
		Color color = getBackground(legendId);
		if (color != null)
			component.setBackground(color);
		color = getForeground(legendId);
		if (color != null)
			component.setForeground(color);
	}

	/**
	 * @see IloLegendManager.getKeyBackground
	 */
	@Override
	public Color getKeyBackground() {
		// Id 0 is the key legend, 1 relax, 2 frozen and 3 differences, as registered in
		// populateLegendStyles.
		return getBackground(0);
	}

	/**
	 * @deprecated {@link #getKeyBackground()}
	 */
	@Deprecated
	public Color getKeyColor() {
		return getKeyBackground();
	}

	/**
	 * @see IloLegendManager.setKeyBackground
	 */
	@Override
	public void setKeyBackground(Color color) {
		setBackground(0, color);
	}

	/**
	 * @see IloLegendManager.getKeyForeground
	 */
	@Override
	public Color getKeyForeground() {
		return getForeground(0);
	}

	public void setKeyForeground(Color color) {
		setForeground(0, color);
	}

	/**
	 * @see IloLegendManager.getFrozenBackground
	 */
	@Override
	public Color getFrozenBackground() {
		return getBackground(2);
	}

	/**
	 * @deprecated {@link #getFrozenBackground()}
	 */
	@Override
	@Deprecated
	public Color getFrozenColor() {
		return getFrozenBackground();
	}

	public void setFrozenBackground(Color color) {
		setBackground(2, color);
	}

	/**
	 * @see IloLegendManager.getFrozenForeground
	 */
	@Override
	public Color getFrozenForeground() {
		return getForeground(2);
	}

	public void setFrozenForeground(Color color) {
		setForeground(2, color);
	}

	/**
	 * @see IloLegendManager.getRelaxBackground
	 */
	@Override
	public Color getRelaxBackground() {
		return getBackground(1);
	}

	@Override
	public Color getRelaxColor() {
		return getRelaxBackground();
	}

	public void setRelaxBackground(Color color) {
		setBackground(1, color);
	}

	/**
	 * @see IloLegendManager.getRelaxForeground
	 */
	@Override
	public Color getRelaxForeground() {
		return getForeground(1);
	}

	public void setRelaxForeground(Color color) {
		setForeground(1, color);
	}

	/**
	 * @see IloLegendManager.getDifferentBackground
	 */
	@Override
	public Color getDifferentBackground() {
		return getBackground(3);
	}

	public Color getDifferentColor() {
		return getDifferentBackground();
	}

	/**
	 * @see IloLegendManager.setDifferentBackground
	 */
	@Override
	public void setDifferentBackground(Color color) {
		setBackground(3, color);
	}

	/**
	 * @see IloLegendManager.getDifferentForeground
	 */
	@Override
	public Color getDifferentForeground() {
		return getForeground(3);
	}

	/**
	 * @see IloLegendManager.isShowingKey
	 */
	@Override
	public boolean isShowingKey() {
		return getStyle(0).isShowing();
	}

	/**
	 * @see IloLegendManager.setShowingKey
	 */
	@Override
	public void setShowingKey(boolean enabled) throws PropertyVetoException {
		setShowing(0, enabled);
	}

	/**
	 * @see IloLegendManager.isShowingFrozen
	 */
	@Override
	public boolean isShowingFrozen() {
		return getStyle(2).isShowing();
	}

	/**
	 * @see IloLegendManager.setShowingFrozen
	 */
	@Override
	public void setShowingFrozen(boolean enabled) throws PropertyVetoException {

		setShowing(2, enabled);
	}

	/**
	 * @see IloLegendManager.isShowingRelaxation
	 */
	@Override
	public boolean isShowingRelaxation() {
		return getStyle(1).isShowing();
	}

	/**
	 * @see IloLegendManager.setShowingRelaxation
	 */
	@Override
	public void setShowingRelaxation(boolean enabled)
			throws PropertyVetoException {
		setShowing(1, enabled);
	}

	/**
	 * @see IloLegendManager.isShowingComparison
	 */
	@Override
	public boolean isShowingComparison() {
		return getStyle(3).isShowing();
	}

	/**
	 * @see IloLegendManager.setShowingComparison
	 */
	@Override
	public void setShowingComparison(boolean enabled)
			throws PropertyVetoException {
		setShowing(3, enabled);

	}

	/**
	 * @see IloLegendManager.getEditableForeground
	 */
	@Override
	public Color getEditableForeground() {
		return _editableForeground;
	}

	/**
	 * @see IloLegendManager.addLegendListener
	 */
	@Override
	public void addLegendListener(IloLegendListener listener) {
		_listeners.add(listener);
	}

	/**
	 * @see IloLegendManager.removeLegendListener
	 */
	@Override
	public void removeLegendListener(IloLegendListener listener) {
		_listeners.remove(listener);
	}

	private void fireLegendWillChange(int legendKey, boolean showing)
			throws PropertyVetoException {
		// Runs synchronously on the caller's thread, unlike fireLegendChanged, so a veto can reach
		// the caller.
		for (IloLegendListener listener : _listeners) {
			listener.legendWillChange(this, legendKey, showing);
		}
	}

	/**
	 * Notifies legend listeners that the legend change.
	 */
	protected void fireLegendChanged() {
		// Notification runs later on the task service, so listeners may see the new style after
		// the setter has already returned.
		IloTaskServiceImpl.getInstance().submit(new IloTask(null) {

			@Override
			public void run(IloProgressMonitor monitor) {
				for (IloLegendListener listener : _listeners) {
					listener.legendChanged(IloAbstractLegendManager.this);
				}
			}

		});	
		
	}

	/**
	 * A style description attached to a legend.
	 */
	public static class Style {
		private final int _modelId;
		private final String _settingsKey;
		private Color _background;
		private Color _foreground;
		private final boolean _showingDefault;
		/**
		 * Tri-state: -1 means never set, so _showingDefault applies; 0 is hidden and 1 is showing.
		 */
		private int _showing = -1;
		private Color _defaultBackground;
		private Color _defaultForeground;
		private final String _titleKey;

		public Style(int modelId, String settingsKey, String titleKey,
				Color background, Color foreground, boolean showingDefault) {
			_modelId = modelId;
			_settingsKey = settingsKey;
			_titleKey = titleKey;
			_showingDefault = showingDefault;
			_background = background;
			_defaultBackground = background;
			_foreground = foreground;
			_defaultForeground = foreground;
		}

		/**
		 * Returns the id of the legend for which this is intended.
		 */
		public int getModelId() {
			return _modelId;
		}

		/**
		 * Returns the settings key used to retrieve this style.
		 */
		public String getSettingsKey() {
			return _settingsKey;
		}

		/**
		 * Returns the resource key which identifies this style.
		 */
		public String getTitleKey() {
			return _titleKey;
		}

		/**
		 * Returns the background color.
		 */
		public Color getBackground() {
			return _background;
		}

		/**
		 * Modifies the background color.
		 */
		public void setBackground(Color background) {
			_background = background;
		}

		/**
		 * Returns the foreground color.
		 */
		public Color getForeground() {
			return _foreground;
		}

		/**
		 * Modifies the foreground color.
		 */
		public void setForeground(Color foreground) {
			_foreground = foreground;
		}

		/**
		 * Returns whether this style should be taken into account when
		 * formatting elements.
		 */
		public boolean isShowing() {
			// Example: the differences style is built with showingDefault false, so it reports
			// false until setShowing(true) stores 1.
			return _showing < 0 ? _showingDefault : _showing == 1;
		}

		/**
		 * Sets whether this style should be taken into account when formatting
		 * elements.
		 */
		public void setShowing(boolean showing) {
			_showing = showing ? 1 : 0;
		}

		/**
		 * Initializes this style from the given settings.
		 */
		public void initializeFromSettings(IloSettings settings) {
			// The stored int is full ARGB, so alpha is kept. The current color is the fallback
			// when the key is absent, so the background must be non-null; a null foreground is
			// left as is. For example, the "frozen" style reads "frozenBackground".
			_background = new Color(settings.getInt(_settingsKey
					+ "Background", _background.getRGB()), true);
			if (_foreground != null)
				_foreground = new Color(settings.getInt(_settingsKey
						+ "Foreground", _foreground.getRGB()), true);
			// An absent key keeps the current value, which may be -1, so an untouched style still
			// follows its default.
			_showing = settings.getInt(_settingsKey + "Showing", _showing);
		}

		/**
		 * Stores the content of this style into the given settings.
		 */
		public void saveSettings(IloSettings settings) {
			// The background must be non-null here. A style whose showing flag was never set
			// writes -1, so reloading restores the default behaviour.
			settings.setInt(_settingsKey + "Background", _background.getRGB());
			if (_foreground != null)
				settings.setInt(_settingsKey + "Foreground", _foreground.getRGB());
			settings.setInt(_settingsKey + "Showing", _showing);
		}

		/**
		 * Copies the colors of the given style into this style.
		 */
		public void set(Style style) {
			// Only the colors are copied; the showing state and default colors of this style stay
			// as they were.
			_background = style.getBackground();
			_foreground = style.getForeground();
		}

		public Style deriveStyle(Color bg, Color fg) {

			// A null argument becomes a fully transparent copy of the current color. Example:
			// deriveStyle(null, Color.RED) on the frozen style gives background (255,255,160) with
			// alpha 0 and a red foreground. The current color must be non-null whenever its
			// argument is null.
			Style style = new Style(_modelId, _settingsKey, _titleKey, bg == null ? new Color(
					_background.getRed(), _background.getGreen(),
					_background.getBlue(), 0) : bg, fg == null ? new Color(
					_foreground.getRed(), _foreground.getGreen(),
					_foreground.getBlue(), 0) : fg, _showingDefault);
			// The showing state is carried over only if it was set explicitly; otherwise the new
			// style keeps deriving it from the same default.
			if (_showing >= 0)
				style.setShowing(_showing == 1);
			// The defaults come from this style, not from bg and fg, so getDefaultBackground still
			// reports the original legend color.
			style._defaultBackground = _defaultBackground;
			style._defaultForeground = _defaultForeground;

			return style;

		}

		public Color getDefaultBackground() {
			return _defaultBackground;
		}

		public Color getDefaultForeground() {
			return _defaultForeground;
		}

	}

	protected void populateLegendStyles() {
		setStyleComparator(new Comparator<Style>() {
			@Override
			public int compare(Style style1, Style style2) {
				int index1 = getIndex(style1);
				int index2 = getIndex(style2);
				return index1 == index2 ? 0 : index1 < index2 ? -1 : 1;
			}

			// Maps an id to its position in the predefined order; any other id sorts by its own
			// value. Example: ids 3, 0, 2, 1 and 7 sort as 0, 1, 2, 3, 7.
			private int getIndex(Style style) {
				// predefined order: key, relax, frozen, differences
				int[] predefined = { 0, 1, 2, 3 };
				int index = -1;
				int modelId = style.getModelId();
				for (int i = 0; i < predefined.length; ++i)
					if (predefined[i] == modelId) {
						index = i;
						break;
					}
				if (index < 0)
					index = style.getModelId();
				return index;
			}
		});

		// Added out of order on purpose: the constructor sorts the list with the comparator set
		// just above.
		this.addStyle(new Style(3,
				"diff", "PreferenceDialog.Differences", new Color(255, 204, 0),
				Color.BLACK, false));
		this.addStyle(new Style(0, "key",
				"PreferenceDialog.KeyColumn",
				new Color(230, 230, 230), Color.BLACK, true));
		this.addStyle(new Style(2, "frozen",
				"PreferenceDialog.FrozenValues",
				new Color(255, 255, 160),
				Color.BLACK, true));
		this.addStyle(new Style(1, "relax",
				"PreferenceDialog.RelaxedRequirements", new Color(0, 0, 0, 0),
				UIManager.getColor("IloTableExt.errorForeground"), true));
	}

	/**
	 * During construction this only appends; afterwards it re-sorts and notifies.
	 */
	private void addStyle(Style style) {
		_styles.add(style);
		if (_initialized) {
			if (_styleComparator != null) {
				Collections.sort(_styles, _styleComparator);
			}
			this.fireLegendChanged();
		}
	}

	/**
	 * Modifies a style.
	 */
	public void setStyle(Style style) throws PropertyVetoException {
		// The veto check runs before the list changes, so a vetoed style is not installed.
		fireLegendWillChange(style.getModelId(), style.isShowing());

		Style oldStyle = this.getStyle(style.getModelId());
		// Replacement is by model id; indexOf matches the very instance getStyle returned, so the
		// new style takes its position.
		int index = _styles.indexOf(oldStyle);
		if (index >= 0) {
			_styles.set(index, style);
		} else {
			// A new id is appended and then sorted into place by the comparator.
			_styles.add(style);
			if (_styleComparator != null) {
				Collections.sort(_styles, _styleComparator);
			}
		}
		if (_initialized) {
			this.fireLegendChanged();
		}
	}

	/**
	 * Retrieves the style associated to a legend id.
	 */
	public Style getStyle(int legendKey) {
		// Linear search by model id; with duplicate ids, the first in sorted order wins. Returns
		// null for an unknown id.
		for (Style style : _styles) {
			if (style.getModelId() == legendKey) {
				return style;
			}
		}
		return null;
	}

	/**
	 * Index into the sorted list, from 0 to getStyleCount() - 1; anything else throws
	 * IndexOutOfBoundsException.
	 */
	public Style getStyleAt(int i) {
		return _styles.get(i);
	}

	public int getStyleCount() {
		return _styles.size();
	}

	/**
	 * Returns a new array, but the Style objects in it are the ones this manager holds, so
	 * changing them bypasses listener notification.
	 */
	public Style[] getStyles() {
		return _styles.toArray(new Style[_styles.size()]);
	}

	/** 
	 * Restores styles from the given settings manager.
	 */
	public void initializeFromSettings(IloSettingsManager settingsManager) {
		// Does not create the settings node, so with nothing stored every style keeps its current
		// values; no legendChanged is fired here.
		IloSettings settings = getLegendSettings(settingsManager, false);
		if (settings != null) {
			for (Style style : _styles) {
				if (style != null) {
					style.initializeFromSettings(settings);
				}
			}
		}
	}

	/** 
	 * Saves styles into the given settings manager.
	 */
	public void saveSettings(IloSettingsManager settingsManager) {
		// Passes force=true, so the settings node is created if it does not exist yet.
		IloSettings settings = getLegendSettings(settingsManager, true);
		if (settings != null) {
			for (Style style : _styles) {
				if (style != null) {
					style.saveSettings(settings);
				}
			}
		}
	}

	private IloSettings getLegendSettings(IloSettingsManager settingsManager, boolean force) {
		// All styles share one settings element, "legendManager" under "studioApplication"; each
		// style prefixes its keys with its own settings key.
		IloSettings settings = settingsManager.getSettings("studioApplication", SETTING_ELT__LEGEND_MANAGER);
		if (settings == null && force) {
			settings = settingsManager.createSettings("studioApplication", SETTING_ELT__LEGEND_MANAGER);
		}
		return settings;
	}

	private Comparator<Style> getStyleComparator() {
		return _styleComparator;
	}

	private void setStyleComparator(Comparator<Style> styleComparator) {
		_styleComparator = styleComparator;
		// Before initialization the constructor does the single sort instead.
		if (_initialized && _styleComparator != null) {
			Collections.sort(_styles, _styleComparator);
			this.fireLegendChanged();
		}
	}


}
