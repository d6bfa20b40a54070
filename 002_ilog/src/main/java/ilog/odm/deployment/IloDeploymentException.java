package ilog.odm.deployment;

/**
 * Signals that an application could not be loaded, packaged, set up or installed.
 */
public class IloDeploymentException extends Exception {

	private static final long serialVersionUID = 1L;

	public IloDeploymentException(String message) {
		super(message);
	}

	public IloDeploymentException(String message, Throwable cause) {
		super(message, cause);
	}

	public IloDeploymentException(Throwable cause) {
		super(cause);
	}
}
