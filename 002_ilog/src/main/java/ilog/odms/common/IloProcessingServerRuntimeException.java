/*
 * Unchecked base exception for processing-server errors. Each constructor passes its code, cause
 * and parameters straight to the parent, and messages are looked up in the optimserver bundle for
 * the default locale, not per locale as in the checked exception.
 */
package ilog.odms.common;

import ilog.odms.utils.lang.IloBaseRuntimeException;

import java.util.ResourceBundle;

public class IloProcessingServerRuntimeException extends IloBaseRuntimeException {

    // Copyright notice
    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

    /**
     * The cause comes before the parameters here, but the two are handed to the parent in the
     * reverse order.
     */
    public IloProcessingServerRuntimeException(String code, Throwable cause, Object[] parameters) {
	super(code, parameters, cause);
    }

    public IloProcessingServerRuntimeException(String code, Object[] parameters) {
	super(code, parameters);
    }

    public IloProcessingServerRuntimeException(String code, Throwable cause) {
	super(code, cause);
    }

    public IloProcessingServerRuntimeException(String code) {
	super(code);
    }

    public IloProcessingServerRuntimeException(Throwable cause) {
	super(cause);
    }

    public IloProcessingServerRuntimeException(Throwable cause, Object[] parameters) {
	super(cause, parameters);
    }

    /**
     * Returns the ResourceBundle for messages, using the default Locale.
     */
    @Override
    protected ResourceBundle getResourcesBundle() {
	// ResourceBundle.getBundle throws MissingResourceException if this bundle cannot be found.
	return ResourceBundle.getBundle("ilog.odms.optimserver.messages");
    }
}
