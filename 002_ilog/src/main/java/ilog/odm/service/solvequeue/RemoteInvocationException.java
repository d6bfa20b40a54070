package ilog.odm.service.solvequeue;

/**
 * A task could not be handed to the remote processing that the solve queue submits to.
 */
public class RemoteInvocationException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public RemoteInvocationException(Throwable cause) {
		super(cause);
	}
}
