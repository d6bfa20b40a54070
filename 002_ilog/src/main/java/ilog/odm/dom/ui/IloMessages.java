/*
 * Supplies this package's localized strings: the static initializer fills the public static String
 * fields from the messages bundle through NLS, and getString looks up any other key directly.
 */
package ilog.odm.dom.ui;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.osgi.util.NLS;

public class IloMessages {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012"; //$NON-NLS-1$

	private static final String BUNDLE_NAME = "ilog.odm.dom.ui.messages"; //$NON-NLS-1$

	/**
	 * Loaded during class initialization, so a missing bundle makes the class fail to initialize.
	 */
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	// IloDomEditModelManagerImpl
	public static String IloDomEditModelManagerImpl_SetEditFactoryAlreadyConnected;

	public static String IloDomAbstractEntityTableModel_setValue;
	public static String IloDomAbstractEntityTableModel_add;
	public static String IloDomAbstractEntityTableModel_delete;
	public static String IloDomAbstractEntityTableModel_deleteAll;
	public static String IloDomScenarioView_modelidNotFound;

	static {
    	NLS.initializeMessages(BUNDLE_NAME, IloMessages.class);
    }

	private IloMessages() {
	}

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// A missing key is returned wrapped in exclamation marks, for example "abc" becomes
			// "!abc!", instead of throwing.
			return '!' + key + '!';
		}
	}
}
