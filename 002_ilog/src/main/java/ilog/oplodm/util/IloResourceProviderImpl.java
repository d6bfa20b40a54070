package ilog.oplodm.util;

import ilog.odms.utils.lang.IloBaseException;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class IloResourceProviderImpl extends ilog.odms.resource.IloResourceProviderImpl implements IloResourceProvider {

	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	private static IloResourceProvider _singleton = null;

	ResourceBundle  _messages;

	/**
	 * The first call creates one shared provider with a null locale; every later call returns that
	 * same instance.
	 */
	public static IloResourceProvider getResourceProvider () {
		if (_singleton == null) {
			_singleton = new IloResourceProviderImpl(null);
		}
		return _singleton;
	}
	/**
	 * Constructor for IloResourceProviderImpl.
	 * Creates a resource provider for the given Locale.
	 * @param locale to be used for messages
	 */
	private IloResourceProviderImpl(Locale locale) {
		// The bundle base name is the fully qualified name of the IloResourceProvider interface.
		super(IloResourceProvider.class.getName(), locale);
	}
	
	/**
	 * Utility method to get the message corresponding to an 
	 * exception from the message table based on the exception 
	 * type. If no message is found, the localized message 
	 * of the root cause is returned.
	 * @param ex Throwable to get message for
	 * @return message
	 */
	@Override
	public String getLocalizedMessage(Throwable ex) {

		// retrieve the most inner error in the stack first
		Throwable deepestError = IloBaseException.getRootCause(ex);

		try {
			// The key is the fully qualified class name of the root cause. A missing key falls
			// back to the root cause's own localized message, which may be null.
			if (_messages == null) {
				_messages = ResourceBundle.getBundle(IloResourceProvider.class.getName());
			}
			return _messages.getString(deepestError.getClass().getName());
		} catch (MissingResourceException mre) {
			return deepestError.getLocalizedMessage();
		}
	}
}
