package ilog.odm.processingsvc;

import com.ibm.icu.util.ULocale;

import ilog.odm.resource.IloOdmResourceProvider;
import ilog.odm.resource.IloResourceBundle;
import ilog.odm.utils.IloOdmException;

/**
 * Base class for most processing service exceptions.
 * <p>
 * A processing service exception supports localized message formatting. This is handy for creating resource bundles with versions for
 * different languages.
 * 
 */

public class IloProcessingException extends IloOdmException {
    public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	private static final long serialVersionUID = 1L;

	/**
	 * Creates a Processing Service exception.
	 * 
	 * @param cause the original cause
	 */
	public IloProcessingException(Throwable cause) {
		super(cause);
	}

	/**
	 * Creates a Processing Service exception with a message ID.
	 * 
	 * @param messageId the message ID to use
	 */
	public IloProcessingException(String messageId) {
		// messageId is a resource key, not display text.
		super(messageId);
	}

	/**
	 * Creates a Processing Service exception with a message ID and parameters.
	 * 
	 * @param messageId the message ID to use. Might contain placeholders.
	 * @param parameters a list of parameters used to format the message
	 */
	public IloProcessingException(String messageId, Object[] parameters) {
		// The parameters fill the placeholders of the message looked up by messageId.
		super(messageId, parameters);
	}

	/**
	 * Creates a Processing Service exception with a message ID and an original cause.
	 * 
	 * @param messageId the message ID to use
	 * @param cause the original cause
	 */
	public IloProcessingException(String messageId, Throwable cause) {
		super(messageId, cause);
	}

	/**
	 * Creates a Processing Service exception with a message ID, parameters, and an original cause.
	 * 
	 * @param messageId the message ID to use. Might contain placeholders.
	 * @param parameters a list of parameters used to format the message
	 * @param cause the original cause
	 */
	public IloProcessingException(String messageId, Object[] parameters, Throwable cause) {
		super(messageId, parameters, cause);
	}

    /**
     * Supplies IloOdmResourceProvider's bundle for the requested locale to this class and to any
     * subclass that does not override this method.
     */
    @Override
    protected IloResourceBundle getResourceProvider(ULocale locale) {
        return IloOdmResourceProvider.getResourceProvider(locale);
    }

}
