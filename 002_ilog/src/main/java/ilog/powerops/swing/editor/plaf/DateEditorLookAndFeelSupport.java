/*
 * A process-wide singleton that writes UI delegate class names into the `UIManager` defaults for
 * its own UI class IDs, and keeps them current across look-and-feel switches. Entries are keyed
 * "uiClassID,lafID", and a lookup falls back to the "Metal" entry. On install, and on every
 * "lookAndFeel" change, each ID is replaced only when its default is unset or still equals the
 * previous look and feel's entry, so a delegate set by other code is left alone.
 */
package ilog.powerops.swing.editor.plaf;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.LookAndFeel;
import javax.swing.UIDefaults;
import javax.swing.UIManager;

public class DateEditorLookAndFeelSupport {
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012"; //$NON-NLS-1$

	private static DateEditorLookAndFeelSupport _sharedInstance;

	private PropertyChangeListener lafChangeListener;
	private HashMap uiDelegates;

	/**
	 * Created lazily on the first call; `initialize()` exists only to trigger this.
	 */
	public final static synchronized DateEditorLookAndFeelSupport getInstance() {
		if (_sharedInstance == null) {
			setInstance(new DateEditorLookAndFeelSupport());
		}
		return _sharedInstance;
	}

	/**
	 * Specifies the shared LAF manager to use.
	 */
	public final static synchronized void setInstance(
			DateEditorLookAndFeelSupport lafManager) {
		// A replacement first detaches the old instance's listener. Installing the new instance
		// applies the current look and feel at once.
		if (lafManager == null) {
			throw new IllegalArgumentException("LAF manager cannot be null"); //$NON-NLS-1$
		}
		if (_sharedInstance != null) {
			_sharedInstance.uninstall();
		}
		_sharedInstance = lafManager;
		_sharedInstance.install();
	}

	public static final void initialize() {
		getInstance();
	}

	// End accessor methods for the Singleton

	protected DateEditorLookAndFeelSupport() {
	}

	// Installation/uninstallation

	private void install() {
		this.uiDelegates = new HashMap();
		initDefaultUIDelegates();
		this.lafChangeListener = new LAFChangeHandler();
		UIManager.addPropertyChangeListener(this.lafChangeListener);
		// With a null old look and feel, an ID is filled in only where its default is currently
		// unset.
		lookAndFeelChanged(null, UIManager.getLookAndFeel());
	}

	private void uninstall() {
		UIManager.removePropertyChangeListener(this.lafChangeListener);
		this.lafChangeListener = null;
		this.uiDelegates = null;
	}

	class LAFChangeHandler implements PropertyChangeListener {
		@Override
		public void propertyChange(final PropertyChangeEvent e) {
			// All other `UIManager` property changes are ignored.
			if (!e.getPropertyName().equals("lookAndFeel"))
				return;
			lookAndFeelChanged((LookAndFeel)e.getOldValue(),
					(LookAndFeel)e.getNewValue());
		}
	}

	private void lookAndFeelChanged(final LookAndFeel oldLAF,
			final LookAndFeel newLAF) {
		final UIDefaults defaults = UIManager.getDefaults();
		updateDefaultUIDelegates(defaults, oldLAF, newLAF);
	}

	// UI utilities

	protected final List getUIClassIDs() {
		final Set ids = new HashSet();
		Iterator i = this.uiDelegates.keySet().iterator();
		while (i.hasNext()) {
			String id = (String)i.next();
			// A key such as "DateEditorTimeChooserUI,Metal" gives "DateEditorTimeChooserUI". Every
			// key contains a comma because only `setDefaultUIDelegate` adds keys. The set removes
			// IDs repeated across looks and feels.
			id = id.substring(0, id.indexOf(','));
			ids.add(id);
		}
		return new ArrayList(ids);
	}

	protected final void setDefaultUIDelegate(final String uiClassID,
			final String lafID, final String uiClassName) {
		this.uiDelegates.put(uiClassID + "," + lafID, uiClassName); //$NON-NLS-1$
	}

	protected final String getDefaultUIDelegate(final String uiClassID,
			final String lafID) {
		String className = (String)this.uiDelegates.get(uiClassID + "," //$NON-NLS-1$
				+ lafID);
		// For example, the LAF ID "Windows" with only a "Metal" entry returns the "Metal" class
		// name; an ID with neither entry returns null.
		if (className == null) {
			className = (String)this.uiDelegates
					.get(uiClassID + "," + "Metal"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return className;
	}

	protected void initDefaultUIDelegates() {
		// The only entry registered here; subclasses override this method to add IDs or
		// per-look-and-feel classes.
		setDefaultUIDelegate("DateEditorTimeChooserUI", "Metal", //$NON-NLS-1$ //$NON-NLS-2$
				"ilog.powerops.swing.editor.plaf.BasicDateEditorTimeChooserUI"); //$NON-NLS-1$
	}

	private void updateDefaultUIDelegates(final UIDefaults defaults,
			final LookAndFeel oldLAF, final LookAndFeel newLAF) {
		final List uiClassIDs = getUIClassIDs();
		final Iterator i = uiClassIDs.iterator();
		while (i.hasNext()) {
			final String uiClassID = (String)i.next();
			final String current = defaults.getString(uiClassID);
			String oldDefault = null;
			if (oldLAF != null) {
				oldDefault = getDefaultUIDelegate(uiClassID, oldLAF.getID());
			}
			// Switching from Metal to another look and feel: if the default still holds Metal's
			// class name, it is replaced by the new lookup. If other code put a different class
			// there, that class stays.
			if (current == null || current.equals(oldDefault)) {
				final String newDefault = getDefaultUIDelegate(uiClassID, newLAF
						.getID());
				defaults.put(uiClassID, newDefault);
			}
		}
	}
}
