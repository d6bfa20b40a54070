package ilog.odm.resource;

import java.util.ResourceBundle;

/**
 * The platform's shared resource bundle: its own messages (the bundle named after this class),
 * plus those that the studio, the branding and the applications add to it. Names of images and
 * bundles without a class loader are resolved through {@link IloUrlResolverManager#INSTANCE}.
 */
public class IloOdmResourceProvider extends IloResourceBundle {

	private static IloOdmResourceProvider _instance;

	protected IloOdmResourceProvider() {
		setUrlResolverManager(IloUrlResolverManager.INSTANCE);
		addResourcePropertyFile(IloOdmResourceProvider.class.getName(), IloOdmResourceProvider.class.getClassLoader());
	}

	/** @return the shared provider, made on first use */
	public static synchronized IloOdmResourceProvider getResourceProvider() {
		if (_instance == null) {
			_instance = new IloOdmResourceProvider();
		}
		return _instance;
	}

	/** Drops the shared provider: the next call to {@link #getResourceProvider()} makes a new one. */
	public static synchronized void reset() {
		_instance = null;
	}

	/**
	 * Adds the bundle of that base name, found with the class loader of the given class, to a
	 * resource bundle.
	 *
	 * @return the bundle added, null if none is found
	 */
	public static ResourceBundle addToBundle(Class<?> loaderClass, String bundleBaseName, IloResourceBundle bundle) {
		return bundle.addResourcePropertyFile(bundleBaseName, loaderClass.getClassLoader());
	}
}
