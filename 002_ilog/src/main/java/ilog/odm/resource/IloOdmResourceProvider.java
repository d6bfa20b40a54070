package ilog.odm.resource;

import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import com.ibm.icu.util.ULocale;

/**
 * The platform's shared resource bundle: its own messages (the bundle named after this class),
 * plus those that the studio, the branding and the applications add to it. Names of images and
 * bundles without a class loader are resolved through {@link IloUrlResolverManager#INSTANCE}.
 */
public class IloOdmResourceProvider extends IloResourceBundle {

	private static IloOdmResourceProvider _instance;

	private static final Map<ULocale, IloOdmResourceProvider> _localized = new HashMap<ULocale, IloOdmResourceProvider>();

	protected IloOdmResourceProvider() {
		this(null);
	}

	private IloOdmResourceProvider(ULocale locale) {
		if (locale != null) {
			setLocale(locale);
		}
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

	/**
	 * @return a provider of the same messages in that locale, the shared one for null or its own
	 *         locale
	 */
	public static synchronized IloOdmResourceProvider getResourceProvider(ULocale locale) {
		IloOdmResourceProvider shared = getResourceProvider();
		if (locale == null || locale.equals(shared.getULocale())) {
			return shared;
		}
		IloOdmResourceProvider provider = _localized.get(locale);
		if (provider == null) {
			provider = new IloOdmResourceProvider(locale);
			_localized.put(locale, provider);
		}
		return provider;
	}

	/** Drops the providers: the next call to {@link #getResourceProvider()} makes a new one. */
	public static synchronized void reset() {
		_instance = null;
		_localized.clear();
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
