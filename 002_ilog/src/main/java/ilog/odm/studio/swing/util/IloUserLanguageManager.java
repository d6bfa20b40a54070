/*
 * Stores the user's interface language as language and country properties in a language.odmcfg
 * file under the ODM data home. The static loadODMLocalePreference reads that file and sets the
 * JVM default Locale. An instance ties this to an IloStudioApplication. saveODMLocalePreference
 * writes the file and offers to exit so the change can take effect. When the frame opens, a window
 * listener checks the language action matching the current locale and copies action check states
 * onto menu items. The static _userSelectLocale and _defaultLocale are shared by all instances and
 * by the static methods.
 */
package ilog.odm.studio.swing.util;

import com.ibm.icu.util.ULocale;

import ilog.odm.resource.IloOdmResourceProvider;
import ilog.odm.studio.IloStudioApplication;
import ilog.odm.studio.IloStudioMessageCodes;
import ilog.odm.studio.docview.IloGlobalActionHandler;
import ilog.odm.studio.settings.IloSettingsHelper;
import ilog.odm.utils.IloLogger;
import ilog.odm.utils.IloResourceProvider;
import ilog.ui.utils.IloSwingHelper;
import ilog.views.appframe.IlvAction;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Locale;
import java.util.Properties;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

/**
 * This class allows to manage in a central way user's language selection
 */
public class IloUserLanguageManager {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * The file name plus the two property keys, which reuse the names of the JVM's user.language
	 * and user.country system properties.
	 */
	private static final String LANG_ODM_CFG = "language.odmcfg";
	private static final String USER_LANG = "user.language";
	private static final String USER_REGION = "user.country";

	/**
	 * Captured once at class initialization and refreshed only by resetDefaultLocale;
	 * updateSelection compares against it by reference.
	 */
	protected static ULocale _defaultLocale = ULocale.getDefault();

	protected IloStudioApplication _application;
	protected boolean _defaultLocaleActionUpdated;

	// A _logger to log some information
	private static Logger LOG = IloLogger.getDesktopStudioLogger();

	/**
	 * Set by loadODMLocalePreference; showInfoDialog picks its message variant from it.
	 */
	private static boolean _lanuchedFromIDE = false;

	/**
	 * The last locale loaded, saved or reset. A restart notice is shown only when a new choice
	 * differs from it.
	 */
	private static Locale _userSelectLocale = Locale.getDefault();

	public IloUserLanguageManager(final IloStudioApplication application,
			boolean resetSettings) {
		_application = application;
		if (resetSettings) {
			IloUserLanguageManager.clearODMLanguagePreference();
		}

		if (_application != null) {
			// Runs when the frame opens: it first checks the matching language action, then copies
			// action check states onto the menu items.
			_application.getFrame().addWindowListener(new WindowAdapter() {
				public void windowOpened(WindowEvent e) {
					updateSelection();
					hack();
				}
			});
		}
		_defaultLocaleActionUpdated = false;
	}

	private void updateDefaultLocaleAction() {
		Action localeAction = _application
				.getAction("ui.preferences.language.SelectDefaultLocale");
		String displayName = _defaultLocale.getDisplayName();
		IloResourceProvider resourceProvider = _application
				.getResourceProvider();
		// The action name is used as a format pattern with the default locale's display name as
		// its argument. It must run only once, or an already formatted name would be formatted
		// again.
		String name = resourceProvider.getFormattedString((String) localeAction
				.getValue(Action.NAME), new Object[] { displayName });
		localeAction.putValue(Action.NAME, name);
	}

	public static boolean clearODMLanguagePreference() {
		File odmcfg = new File(IloSettingsHelper.getODMEDataHomePath(),
				LANG_ODM_CFG);
		// A missing file counts as success, so callers treat "nothing to delete" like a deletion.
		if (odmcfg.exists()) {
			boolean deleted = odmcfg.delete();
			return deleted;
		}
		return true; // The file does not exist. => No problem.
	}

	public void clearODMLanguagePreferenceAndNotifyUser() {
		boolean deleted = clearODMLanguagePreference();
		if (deleted) {
			// The notice appears only on an actual change. For example, if the selection was fr
			// and the default is en, the dialog shows; if the default was already selected, it
			// does not.
			if (!(_userSelectLocale.equals(_defaultLocale.toLocale()))) {
				if (_application != null)
					showInfoDialog(_application);
			}
			_userSelectLocale = _defaultLocale.toLocale();
		} else {
			showWarningDialog(_application);
		}
	}

	public void saveODMLanguagePreference(ULocale locale) {
		try {
			File odmcfg = new File(IloSettingsHelper.getODMEDataHomePath(),
					LANG_ODM_CFG);
			if (!odmcfg.exists()) {
				// If something that is not a file already exists at this path, the isFile check
				// below sends it to the warning branch.
				odmcfg.createNewFile();
			}
			if (!odmcfg.isFile()) {
				IloStudioMessageCodes.CIVOC0038W_NOT_A_FILE.log(odmcfg
						.getAbsolutePath());
				showWarningDialog(_application);
			} else {
				FileOutputStream out = new FileOutputStream(odmcfg);
				Properties props = new Properties();
				props.setProperty(USER_LANG, locale.getLanguage());
				props.setProperty(USER_REGION, locale.getCountry());
				props.store(out, null);
				out.flush();
				out.close();
				// Same change test as in clearODMLanguagePreferenceAndNotifyUser, comparing
				// against the new locale.
				if (!(_userSelectLocale.equals(locale.toLocale()))) {
					if (_application != null)
						showInfoDialog(_application);
				}
				_userSelectLocale = locale.toLocale();
			}
		} catch (Exception e) {
			IloStudioMessageCodes.CIVOC0040E_FAILED_TO_WRITE_LANGUAGE_SETTING
					.log(e.getLocalizedMessage());
			showWarningDialog(_application);
		}
		// Menu item states are resynced after every save attempt, whether it succeeded or failed.
		if (_application != null)
			hack();
	}

	public static void loadODMLocalePreference(boolean launchedFromIDE) {
		_lanuchedFromIDE = launchedFromIDE;
		try {
			File odmcfg = new File(IloSettingsHelper.getODMEDataHomePath(),
					LANG_ODM_CFG);
			// Without a file the JVM default stays in force and becomes the recorded selection.
			if (!odmcfg.exists()) {
				_userSelectLocale = Locale.getDefault();
				return;
			} else if (!odmcfg.isFile()) {
				IloStudioMessageCodes.CIVOC0038W_NOT_A_FILE.log(odmcfg
						.getAbsolutePath());
				showWarningDialog(null);
			} else {
				FileInputStream input = new FileInputStream(odmcfg);
				Properties props = new Properties();
				try {
					props.load(input);
				} finally {
					input.close();
				}
				String language = props.getProperty(USER_LANG);
				String country = props.getProperty(USER_REGION);
				// If a key is absent, getProperty returns null and the Locale constructor throws
				// NullPointerException. The catch below logs it and shows the warning.
				Locale locale = new Locale(language, country, "");
				// This changes the JVM-wide default, so later locale-sensitive lookups use the
				// stored choice.
				Locale.setDefault(locale);
				_userSelectLocale = new Locale(language, country, "");
			}
		} catch (Exception e) {
			IloStudioMessageCodes.CIVOC0039E_FAILED_TO_READ_LANGUAGE_SETTING
					.log(e.getLocalizedMessage());
			showWarningDialog(null);
		}
	}

	public static void loadODMLocalePreference() {
		loadODMLocalePreference(false);
	}

	public Locale getUserSelectedLocale() {
		return _userSelectLocale;
	}

	public void updateSelection() {
		// The guard keeps updateDefaultLocaleAction from formatting the action name twice.
		if (!_defaultLocaleActionUpdated) {
			updateDefaultLocaleAction();
			_defaultLocaleActionUpdated = true;
		}
		ULocale currentLocale = ULocale.getDefault();
		// This is a reference comparison. If the default is still the captured object, the default
		// action is checked; otherwise the first supported locale with the same language is
		// checked, and none is checked if nothing matches.
		if (currentLocale != _defaultLocale) {
			for (ULocale locale : IloResourceProvider.SUPPORTED_ULOCALES) {
				if (isSimilar(currentLocale, locale)) {
					IlvAction.SetChecked(getSelectedLanguageAction(locale),
							true);
					return;
				}
			}
		} else {
			IlvAction.SetChecked(getSelectedLanguageAction(_defaultLocale),
					true);
		}
	}

	/**
	 * Only the language is compared, so fr_CA and fr_FR count as similar.
	 */
	public boolean isSimilar(ULocale locale1, ULocale locale2) {
		return locale1.getLanguage().equals(locale2.getLanguage());
	}

	/**
	 * Walks the JMenuItems under the frame's menu bar and sets each item's selected state from its
	 * action's checked flag. It needs a non-null _application, which both callers ensure.
	 */
	void hack() {
		JMenuBar menu = _application.getFrame().getJMenuBar();
		IloSwingHelper.visit(menu, new IloSwingHelper.ComponentVisitor<JMenuItem>() {
			public boolean visit(JMenuItem menuItem) {
				Action action = menuItem.getAction();
				if (action != null) {
					boolean checked = IlvAction.IsChecked(action);
					if (checked != menuItem.isSelected()) {
						menuItem.setSelected(checked);
					}
				}
				return true;
			}
		});
	}

	/**
	 * Returns the default locale's display name when its action is checked. Otherwise it returns
	 * the checked supported locale's action name resolved as a resource key, or null if none is
	 * checked.
	 */
	public String getLanguageName() {
		if (IlvAction.IsChecked(getSelectedLanguageAction(_defaultLocale))) {
			return (_defaultLocale.getDisplayName());
		} else {
			IloResourceProvider resourceProvider = _application == null ? IloOdmResourceProvider
					.getResourceProvider()
					: _application.getResourceProvider();
			for (ULocale locale : IloResourceProvider.SUPPORTED_ULOCALES) {
				Action action = getSelectedLanguageAction(locale);
				if (IlvAction.IsChecked(action))
					return (resourceProvider.getString((String) action
							.getValue(Action.NAME)));
			}
		}
		return null;
	}

	private Action getSelectedLanguageAction(ULocale locale) {
		// Maps the locale to an action key through the shared LOCALE_ACTION_MAPPER.
		return _application.getAction(IloGlobalActionHandler
				.LOCALE_ACTION_MAPPER.get(locale));
	}

	private void showInfoDialog(IloStudioApplication application) {
		JFrame parent = null;
		if (application != null) {
			parent = application.getFrame();
		}

		String[] options = new String[] {
				IloOdmResourceProvider.getResourceProvider()
						.getFormattedString(
								"IloUserLanguageManager_languageSelectionExit",
								null),
				IloOdmResourceProvider.getResourceProvider()
						.getFormattedString(
								"IloUserLanguageManager_languageSelectionContinue",
								null) };
		String messageInfoId = null;
		if (_lanuchedFromIDE)
			messageInfoId = "IloUserLanguageManager_languageSelectionInfo_IDE";
		else
			messageInfoId = "IloUserLanguageManager_languageSelectionInfo";
		int n = JOptionPane.showOptionDialog(parent, IloOdmResourceProvider
				.getResourceProvider().getFormattedString(messageInfoId, null),
				IloOdmResourceProvider.getResourceProvider()
						.getFormattedString(
								"IloUserLanguageManager_languageSelectionTitle",
								null), JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
		// The first option button sits at index 0, which showOptionDialog reports as YES_OPTION;
		// choosing it closes the application.
		if (n == JOptionPane.YES_OPTION && _application != null) {
			_application.close(false);
		}
	}

	private static void showWarningDialog(IloStudioApplication application) {
		JFrame parent = null;
		if (application != null) {
			parent = application.getFrame();
		}
		JOptionPane.showMessageDialog(parent, IloOdmResourceProvider
				.getResourceProvider().getFormattedString(
						"IloUserLanguageManager_languageSelectionWarning",
						null), IloOdmResourceProvider.getResourceProvider()
				.getFormattedString(
						"IloUserLanguageManager_languageSelectionTitle", null),
				JOptionPane.WARNING_MESSAGE);
	}

	public ULocale getDefaultLocale() {
		return _defaultLocale;
	}

	/**
	 * Re-captures the current ULocale default, for example after loadODMLocalePreference has
	 * changed the JVM default.
	 */
	public static void resetDefaultLocale() {
		_defaultLocale = ULocale.getDefault();
	}

}
