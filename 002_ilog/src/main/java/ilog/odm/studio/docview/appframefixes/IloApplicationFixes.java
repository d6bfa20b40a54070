/*
 * Extends the appframe application so that the ODM resource bundle and appframe share URL
 * resolvers, lookups prefer ODM resources, and action settings get derived icon attributes. The
 * constructor wraps each appframe URL resolver in an adapter registered with the ODM resource
 * bundle, then reloads appframe's actions.xml through addXMLSettings so the filter and
 * enrichSettings run on it. close removes those adapters once closing succeeds, or on any
 * Throwable. String, formatted-string and icon lookups try the ODM provider first and fall back to
 * appframe.
 */
package ilog.odm.studio.docview.appframefixes;

import ilog.odm.resource.IloOdmResourceProvider;
import ilog.odm.resource.IloResourceBundle;
import ilog.odm.resource.IloUrlResolverManager;
import ilog.odm.studio.IloStudioMessageCodes;
import ilog.odm.studio.docview.appframefixes.resadapt.IloUrlResolverAdapter;
import ilog.odm.utils.IloLogger;
import ilog.odm.utils.IloResourceProvider;
import ilog.odms.utils.io.IloFileUtils;
import ilog.ui.utils.IloSwingHelper;
import ilog.views.appframe.IlvApplication;
import ilog.views.appframe.docview.IlvRecentFileList;
import ilog.views.appframe.settings.IlvSettings;
import ilog.views.appframe.settings.IlvSettingsElement;
import ilog.views.appframe.settings.IlvSettingsManager;
import ilog.views.appframe.settings.IlvSettingsQuery;
import ilog.views.appframe.settings.xml.IlvXMLSettings;
import ilog.views.appframe.util.IlvURLResolverManager;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.MissingResourceException;

import javax.swing.ImageIcon;

/**
 * Customized {@code IlvApplication}.
 */
public class IloApplicationFixes
		extends
		IlvApplication {
	/** Copyright statement. */
	public static final String COPYRIGHT_NOTICE =
			"Copyright IBM Corporation 2005,2012";

	/**
	 * The URL resolver adapters registered in the resource bundle.
	 */
	private List<IloUrlResolverAdapter> _adapters;

	/**
	 * Applied by addXMLSettings to each file after reading and before addSettings enriches and
	 * registers it.
	 */
	private final IloXMLSettingsFilter _settingsFilter;

	/**
	 * @see #isClosing()
	 */
	private boolean _isClosing = false;

	/**
	 * Set by close; stays true after the Throwable path, which forces it.
	 */
	private boolean _closed = false;

	public IloApplicationFixes(String name) {
		super(name);
		_adapters = new ArrayList<IloUrlResolverAdapter>();
		_settingsFilter = new IloXMLSettingsFilter();
		IloResourceBundle provider =
				IloOdmResourceProvider.getResourceProvider();
		IlvURLResolverManager manager = super.getURLResolverManager();
		// Each adapter is kept in _adapters so releaseResourceBundle can later remove exactly the
		// resolvers added here.
		for (int i = 0; i < manager.getURLResolverCount(); i++) {
			IloUrlResolverAdapter adapter = new IloUrlResolverAdapter(
					manager.getURLResolver(i));
			provider.getUrlResolverManager().addResolver(adapter);
			_adapters.add(adapter);
		}
		// Force re-reading of the appframe settings for the
		// application overriding the icon size.
		// Checks if we haven't already done it.
		URL actionURL =
				IlvApplication.class.getResource("actions/actions.xml");
		IlvSettingsManager appSM =
				(IlvSettingsManager) (Object) getSettings("Application");
		boolean foundActionSettings = false;
		// Finds the first XML settings read from appframe's own actions.xml, removes it and stops,
		// so that re-adding it below passes it through the filter and icon enrichment; otherwise
		// the entries would keep their original icon attributes.
		for (Object object : appSM.getSettings()) {
			IlvSettings settings = (IlvSettings) object;
			if (settings instanceof IlvXMLSettings) {
				if (actionURL.equals(((IlvXMLSettings) settings).getXMLFileURL())) {
					foundActionSettings = true;
					appSM.removeSettings(settings);
					break;
				}
			}
		}
		if (foundActionSettings) {
			addXMLSettings(actionURL);
		} else {
			// Without a match nothing is re-read; only a fine-level log records it.
			IloLogger.getLogger().fine(
							"Appframe application settings were not found and thus not overriden,"
									+ " this will result in incorrect icons being displayed");
		}
	}

	protected void releaseResourceBundle() {
		IloResourceBundle provider =
				IloOdmResourceProvider.getResourceProvider();
		IloUrlResolverManager manager =
				provider.getUrlResolverManager();
		// _adapters is nulled after release, so a second call, such as a failed close after a
		// successful one, removes nothing.
		if (_adapters == null) {
			return;
		}
		for (Iterator<IloUrlResolverAdapter> it = _adapters.iterator(); it.hasNext();) {
			IloUrlResolverAdapter adapter = it.next();
			manager.removeResolver(adapter);
		}
		_adapters = null;
	}

	@Override
	public boolean close(boolean doExit) {
		try {
			// Kept true only while super.close runs; the finally block resets it on every path,
			// including vetoed closes and thrown errors.
			_isClosing = true;
			_closed = super.close(doExit);
			// Releases the URL resolvers registered in the resource bundle once the close succeeds.
			if (_closed) {
				// A vetoed close returns false and leaves the resolvers registered, so the
				// still-open application can keep resolving resources.
				releaseResourceBundle();
			}
			return _closed;
		} catch (Throwable e) {
			// Any Throwable during close is printed, the resolvers are released, quit is called, and
			// the application reports itself closed.
			e.printStackTrace();
			releaseResourceBundle();
			quit();
			// The assignment yields true, so the caller sees a closed application and isClosed
			// agrees from then on.
			return _closed = true;
		} finally {
			_isClosing = false;
		}
	}

	public boolean isClosed() {
		return _closed;
	}

	public IloResourceProvider getResourceProvider() {
		return IloOdmResourceProvider.getResourceProvider();
	}

	@Override
	public ImageIcon getImageIcon(String filename) {
		ImageIcon ret =
				IloOdmResourceProvider.getResourceProvider().getImageIcon(
						filename);
		if (ret == null) {
			ret = super.getImageIcon(filename);
		}
		return ret;
	}

	@Override
	public String getFormattedString(String format, Object[] args) {
		try {
			return IloOdmResourceProvider.getResourceProvider().getFormattedString(
					format, args);
		} catch (Exception e) {
			return super.getFormattedString(format, args);
		}
	}

	@Override
	public String getString(String key) {
		if (key == null)
			return null;
		try {
			// The result is discarded; this only probes that the key exists. An unknown key such
			// as "Foo.Bar" is returned unchanged as "Foo.Bar".
			IloOdmResourceProvider.getResourceProvider().getString(key);
		} catch (MissingResourceException e) {
			return key;
		}
		try {
			// Formatting with null arguments is tried first; if it throws, appframe formats with
			// an empty array, and if that throws too a warning is logged and the key is returned.
			return IloOdmResourceProvider.getResourceProvider().getFormattedString(
					key, null);
		} catch (Exception e) {
			try {
				return super.getFormattedString(key, new Object[0]);
			} catch (Exception e2) {
				IloStudioMessageCodes.CIVOC0034W_MISSING_RESOURCE.log(key);
				return key;
			}
		}
	}

	/**
	 * @return True if the application is being closed but not yet closed.
	 */
	public boolean isClosing() {
		return _isClosing;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * ilog.views.appframe.IlvApplication#addSettings(ilog.views.appframe.settings
	 * .IlvSettings)
	 */
	@Override
	public boolean addSettings(IlvSettings settings) {
		enrichSettings(settings);
		try {
			// A NullPointerException from appframe is reported as false, which makes
			// addXMLSettings return null.
			return super.addSettings(settings);
		} catch (NullPointerException npe) {
			// The settings could not be added.
			return false;
		}
	}

	/**
	 * Reads and adds XML settings.
	 */
	public IlvXMLSettings addXMLSettings(URL url) {
		// Named after the URL's file part; read, filtered, then handed to addSettings, which runs
		// enrichSettings before registering.
		IlvXMLSettings settings = new IlvXMLSettings(url.getFile());
		settings.readSettings(url);
		_settingsFilter.filter(settings);
		if (addSettings(settings))
			return settings;
		else
			return null;
	}

	public IloXMLSettingsFilter getSettingsFilter() {
		return _settingsFilter;
	}

	private void enrichSettings(IlvSettings settings) {
		// Sets the access rights of the settings.
		settings.setAccessRights((short) 2);
		// Selects action xml elements.
		IlvSettingsElement[] actions =
				settings.select(new IlvSettingsQuery("//action"));
		// For each action element, the icon and bigIcon attributes are trimmed and blank values
		// count as missing.
		for (int i = 0; i < actions.length; i++) {
			IlvSettingsElement action = actions[i];
			String regularIcon = action.getAttribute("icon");
			regularIcon =
					regularIcon != null ? regularIcon.trim() : null;
			regularIcon =
					regularIcon != null && regularIcon.length() == 0 ? null : regularIcon;
			String bigIcon = action.getAttribute("bigIcon");
			bigIcon = bigIcon != null ? bigIcon.trim() : null;
			bigIcon =
					bigIcon != null && bigIcon.length() == 0 ? null : bigIcon;
			if (regularIcon == null && bigIcon == null)
				continue; // No icon to derive from.
			// Appframe icons always override the derived icon attributes.
			boolean isAppframeIcon =
					regularIcon != null && regularIcon.startsWith("appframe/images");
			// Example: icon="a.png" with no bigIcon gives bigIcon "24x24:a.png" and
			// unsensitiveIcon "disable:a.png"; only bigIcon="b.png" gives "16x16:b.png" for the
			// small variants, while the icon attribute itself is never written.
			if (regularIcon == null) {
				regularIcon = "16x16:" + bigIcon;
			} else if (isAppframeIcon || bigIcon == null) {
				bigIcon = "24x24:" + regularIcon;
			}
			// Existing variant attributes are kept, except for icons under appframe/images, where
			// all five are overwritten, including an explicit bigIcon replaced by "24x24:" plus
			// the small icon.
			if (isAppframeIcon
					|| !action.hasAttribute("unsensitiveIcon")) {
				action.setAttribute("unsensitiveIcon", "disable:"
						+ regularIcon);
			}
			if (isAppframeIcon
					|| !action.hasAttribute("highlightedIcon")) {
				action.setAttribute("highlightedIcon", regularIcon);
			}
			if (isAppframeIcon || !action.hasAttribute("bigIcon")) {
				action.setAttribute("bigIcon", bigIcon);
			}
			if (isAppframeIcon || !action.hasAttribute("bigHighlightedIcon")) {
				action.setAttribute("bigHighlightedIcon", bigIcon);
			}
			if (isAppframeIcon || !action.hasAttribute("bigUnsensitiveIcon")) {
				action.setAttribute("bigUnsensitiveIcon", "disable:"
						+ bigIcon);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see ilog.views.appframe.IlvApplication#getUserSettingsURL()
	 */
	@Override
	public URL getUserSettingsURL() {
		URL theUrl = super.getUserSettingsURL();
		// When appframe gives no URL, the file lives in the user's home: "Application
		// Data/IBM/ILOG/<name>/settings.xml" on Windows, "IBM/ILOG/<name>/settings.xml" elsewhere;
		// a MalformedURLException leaves the URL null.
		if (theUrl == null) {
			File file;
			if (IloSwingHelper.isWindows()) {
				file =
						IloFileUtils.buildUserHomeCanonicalFile("Application Data/IBM/ILOG/"
								+ getName() + "/settings.xml");
			} else {
				file =
						IloFileUtils.buildUserHomeCanonicalFile("IBM/ILOG/" + getName()
								+ "/settings.xml");
			}
			try {
				theUrl = file.toURI().toURL();
			} catch (MalformedURLException e) {
			}
		}
		// Each "%20" becomes a literal space, e.g. "file:/a%20b/settings.xml" becomes "file:/a
		// b/settings.xml"; if rebuilding throws, the assignment is skipped and the previous URL is
		// returned.
		try {
			theUrl =
					theUrl == null ? null : new URL(theUrl.toExternalForm().replaceAll(
							"%20", " "));
		} catch (MalformedURLException e) {
		}
		return theUrl;
	}

	@Override
	public IlvRecentFileList getRecentFileList() {
		// Unregisters the null message listener first.
		removeMessageListener(null);
		return super.getRecentFileList();
	}
}
