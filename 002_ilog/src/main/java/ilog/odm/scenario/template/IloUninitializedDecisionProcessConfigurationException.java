package ilog.odm.scenario.template;

/**
 * This exception is thrown when trying to initialize an optimization process
 * that contain non-customized template.
 */
public class IloUninitializedDecisionProcessConfigurationException extends
		RuntimeException {

	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012"; //$NON-NLS-1$

	private static final long serialVersionUID = 7977333826676012313L;

	/**
	 * Unchecked, so callers are not forced to declare or catch it.
	 */
	public IloUninitializedDecisionProcessConfigurationException() {
		super();
	}

	public IloUninitializedDecisionProcessConfigurationException(String message) {
		super(message);
	}

	public IloUninitializedDecisionProcessConfigurationException(Throwable cause) {
		super(cause);
	}

}
