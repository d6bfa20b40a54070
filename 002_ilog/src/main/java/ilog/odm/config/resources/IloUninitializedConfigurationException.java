package ilog.odm.config.resources;

/**
 * A <code>RuntimeException</code> wrapping the cause of a failed configuration initialization.
 */
public class IloUninitializedConfigurationException extends RuntimeException {
	
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * This exception is unchecked, so callers need not declare it. The cause keeps the original
	 * failure in the stack trace.
	 */
	public IloUninitializedConfigurationException(Throwable cause) {
		super(cause);
	}

}
