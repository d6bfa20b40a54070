// Stand-in for EMF transaction (not on Maven Central): the members the code calls.
package org.eclipse.emf.transaction;

/** A transaction was rolled back instead of committed. */
public class RollbackException extends Exception {
	private static final long serialVersionUID = 1L;

	public RollbackException(String message, Throwable cause) {
		super(message, cause);
	}
}
