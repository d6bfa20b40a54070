/*
 * Exposes one action description as a read-only settings element, so settings code can read its
 * name, texts, command id, mnemonic and icon paths as string attributes. getString maps each known
 * key to the matching getter of the wrapped description. The accelerator string is split on commas
 * into one child element per shortcut, and each child answers only "shortcutKey". The element
 * reports no attribute names, no boolean values and no first child, so callers must ask for known
 * keys or for the accelerator path directly.
 */
package ilog.odm.studio.settings.internal;

import ilog.odm.config.extensions.IloActionDescription;
import ilog.odm.studio.extensions.IloActionDescriptionExtension;
import ilog.views.appframe.settings.IlvSettings;
import ilog.views.appframe.settings.IlvSettingsElement;
import ilog.views.appframe.settings.IlvSettingsQuery;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * An adapter for saving a {@link  IloActionDescription} object.
 */
public class IloActionDescriptionSettingsElement extends IlvSettingsElement {

	static String SETTINGS_NAME = "name";
	final static String SETTINGS_TOOLTIP = "tooltip";
	final static String COMMAND_ATTRIBUTE = "actionCommand";
	final static String ACTION_MNEMONIC_ATTRIBUTE = "mnemonic";
	static String SETTINGS_DESCRIPTION = "description";

	final static String[] EMPTY = new String[0];

	/**
	 * Rows pick the small (0) or big (1) icon keys, and columns are indexed by the state constants
	 * below. For example, IconNodeKeys[0][DISABLED] is "unsensitiveIcon" and
	 * IconNodeKeys[1][ENABLED] is "bigIcon".
	 */
	static String IconNodeKeys[][] = { { "icon", "highlightedIcon", "selectedIcon", "selectedIcon", "unsensitiveIcon" },
		{"bigIcon", "bigHighlightedIcon", "bigSelectedIcon", "bigSelectedIcon", "bigUnsensitiveIcon" }};
	static int ENABLED = 0, HIGHLIGHTED = 1, SELECTED = 2, DISABLED = 4;
	
	// small icons
	final static String ICON_ATTRIBUTE = IconNodeKeys[0][ENABLED]; //$NON-NLS-1$
	final static String HOVER_ICON_ATTRIBUTE = IconNodeKeys[0][HIGHLIGHTED]; //$NON-NLS-1$
	final static String DISABLED_ICON_ATTRIBUTE = IconNodeKeys[0][DISABLED]; //$NON-NLS-1$
	// large icons
	final static String LARGE_ICON_ATTRIBUTE = IconNodeKeys[1][ENABLED]; //$NON-NLS-1$

	/**
	 * Set once in the constructor and read on every query, so each answer comes from the
	 * description's current getters rather than from copied values.
	 */
	private IloActionDescription _actionDescription;

	/**
	 * Creates a new settings element for the specified action description.
	 */
	public IloActionDescriptionSettingsElement(IlvSettings settings, IloActionDescriptionExtension desc) {
		super(settings);
		_actionDescription = desc.getActionDescription();
	}

	/**
	 * Child element for one accelerator token; it answers the "shortcutKey" attribute and returns
	 * null for any other name.
	 */
	private static class AcceleratorSettingsElement extends IlvSettingsElement {

		private String _accShortcutKey;

		private AcceleratorSettingsElement(IlvSettings settings, String accShortcutKey) {
			super(settings);
			_accShortcutKey = accShortcutKey;
		}

		public String getString(String attributeName) {
			if ("shortcutKey".equals(attributeName))
				return _accShortcutKey;
			return null;
		}
	}

	/**
	 * Shared empty array, so enumerating attribute names yields nothing even though getString
	 * answers the keys defined above.
	 */
	private static String[] ATTRIBUTE_NAMES = EMPTY;

	public String[] getAttributeNames() {
		return ATTRIBUTE_NAMES;
	}

	@Override
	public boolean getBoolean(String attributeName) {
		return false;
	}

	public IlvSettingsElement getFirstChild(String type) {
		return null;
	}

	public IlvSettingsElement[] getChildren(IlvSettingsQuery query) {
		String acc;
		// Children are built only for the exact path "/accelerators/accelerator" with a non-empty
		// accelerator; any other query, or a null or empty accelerator, returns null rather than
		// an empty array.
		if ("/accelerators/accelerator".equals(query.getPath()) && (acc = _actionDescription.getAccelerator()) != null && !acc.isEmpty()) {
			// A value of "ctrl S,F2" gives two children with keys "ctrl S" and "F2".
			// StringTokenizer skips empty tokens, so "a,,b" yields two children, and it does not
			// trim, so "a, b" gives " b".
			StringTokenizer tok = new StringTokenizer(acc, ",");
			List<IlvSettingsElement> elts = new ArrayList<>();
			while (tok.hasMoreTokens())
				elts.add(new AcceleratorSettingsElement(this.getSettings(), tok.nextToken()));
			return elts.toArray(new IlvSettingsElement[elts.size()]);
		}
		return null;
	}

	/**
	 * Compares the key against each known constant in turn and returns null for an unknown key;
	 * attributeName must not be null because equals is called on it.
	 */
	public String getString(String attributeName) {
		if (attributeName.equals(SETTINGS_NAME)) {
			return _actionDescription.getName();
		} else if (attributeName.equals(SETTINGS_DESCRIPTION)) {
			return _actionDescription.getLongDescription();
		} else if (attributeName.equals(SETTINGS_TOOLTIP)) {
			return _actionDescription.getTooltip();
		} else if (attributeName.equals(COMMAND_ATTRIBUTE)) {
			return _actionDescription.getId();
		} else if (attributeName.equals(ACTION_MNEMONIC_ATTRIBUTE)) {
			return _actionDescription.getMnemonic();
		} else if (attributeName.equals(ICON_ATTRIBUTE)) {
			return _actionDescription.getIcon();
		} else if (attributeName.equals(HOVER_ICON_ATTRIBUTE)) {
			return _actionDescription.getHoverIcon();
		} else if (attributeName.equals(DISABLED_ICON_ATTRIBUTE)) {
			return _actionDescription.getDisabledIcon();
		} else if (attributeName.equals(LARGE_ICON_ATTRIBUTE)) {
			return _actionDescription.getLargeIcon();
		}
		return null;
	}

}
