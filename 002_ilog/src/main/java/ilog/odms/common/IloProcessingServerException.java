package ilog.odms.common;

import ilog.odms.utils.lang.IloBaseException;

import java.util.Locale;
import java.util.ResourceBundle;

public class IloProcessingServerException extends IloBaseException {

    // Copyright notice
    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

    private static final long serialVersionUID = 3938051541144393551L;

    private static final String MESSAGE_CODES_BUNDLE = "ilog.odms.common.messages";

    /**
     * All other constructors end here; a null code, parameters or cause is passed through
     * unchanged.
     */
    public IloProcessingServerException(String msgcode, Object[] parameters, Throwable cause) {
	super(msgcode, parameters, cause);
    }

    public IloProcessingServerException(String msgcode, Object[] parameters) {
	this(msgcode, parameters, (Throwable) null);
    }

    public IloProcessingServerException(String code, Throwable cause) {
	this(code, null, cause);
    }

    public IloProcessingServerException(String code) {
	this(code, null, (Throwable) null);
    }

    public IloProcessingServerException(Throwable cause) {
	this((String) null, cause);
    }

    /**
     * Returns the corresponding ResourceBundle for messages, based on the
     * provided Locale.
     * 
     * @param locale
     *            the Locale for which the bundle should be retrieved.
     * @see ilog.odms.utils.lang.IloBaseException#getResourcesBundle(java.util.Locale)
     */
    @Override
    protected ResourceBundle getResourcesBundle(Locale locale) {
	// The bundle is looked up on each call with the requested locale; getBundle throws
	// MissingResourceException if no bundle with this base name exists.
	return ResourceBundle.getBundle(MESSAGE_CODES_BUNDLE, locale);
    }

    /**
     * Returns the corresponding normal HTTP status: HTTP 500
     */
    public int getRestStatusCode() {
	// Default status for this exception family; subclasses such as IloForbiddenException return
	// their own value.
	return 500;
    }

}
