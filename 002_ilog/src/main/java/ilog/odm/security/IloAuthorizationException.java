package ilog.odm.security;

import com.ibm.icu.util.ULocale;

import ilog.odm.resource.IloOdmResourceProvider;
import ilog.odm.resource.IloResourceBundle;

/**
 * An exception thrown on authorization errors.
 * 
 */
public class IloAuthorizationException extends IloSecurityException {

	public final static String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012"; //$NON-NLS-1$;

	public static enum MessageKey {
		PermissionNotAllowed, NoPermission, ApplicationNotAuthorized
	};

	/**
	 * Kept fixed so that serialized instances stay compatible across builds of this class.
	 */
	private static final long serialVersionUID = -3058107895357979094L;

	private static final String MESSAGE_PREFIX = "ilog.odm.security."; //$NON-NLS-1$

	
	/**
	 * Builds the resource key from the enum name, e.g. NoPermission gives
	 * "ilog.odm.security.NoPermission". Renaming an enum constant changes its key.
	 */
	private static String message(MessageKey msgKey) {
		return MESSAGE_PREFIX + msgKey.name();
	}
	
	/**
	 * Instantiate an {@code IloAuthorizationException} with the given message
	 * reference and no parameters.
	 * 
	 * @param msgRef
	 *            the reference of the exception message
	 */
	public IloAuthorizationException(String msgRef) {
		// A raw msgRef is passed on as is, without the prefix.
		super(msgRef);
	}

	/**
	 * Instantiate an {@code IloAuthorizationException} with the given message
	 * reference and parameters.
	 * 
	 * @param msgRef
	 *            the reference of the exception message
	 * @param parameters
	 *            the parameters used to generate a localized message with the
	 *            service resource locale
	 */
	public IloAuthorizationException(String msgRef, Object[] parameters) {
		super(msgRef, parameters);
	}

	public IloAuthorizationException(MessageKey msgKey) {
		super(message(msgKey));
	}

	/**
	 * Java tries non-varargs overloads first. A lone MessageKey therefore picks the single-key
	 * constructor, and a MessageKey with one Throwable picks the cause constructor.
	 */
	public IloAuthorizationException(MessageKey msgKey, Object... parameters) {
		super(message(msgKey), parameters);
	}
	
	public IloAuthorizationException(MessageKey msgKey, Throwable cause) {
		super(message(msgKey), cause);
	}

	public IloAuthorizationException(MessageKey msgKey, Object[] parameters, Throwable cause) {
		super(message(msgKey), parameters, cause);
	}
	
	@Override
	protected IloResourceBundle getResourceProvider(ULocale locale) {
		return IloOdmResourceProvider.getResourceProvider(locale);
	}
}
