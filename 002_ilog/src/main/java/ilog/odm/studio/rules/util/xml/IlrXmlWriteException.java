package ilog.odm.studio.rules.util.xml;

/**
 * Thrown when an object cannot be written as XML; getException returns the cause.
 */
public class IlrXmlWriteException extends Exception {

	private Exception exception;

	public IlrXmlWriteException(String message, Exception exception) {
		super(message, exception);
		this.exception = exception;
	}

	public Exception getException() {
		return exception;
	}
}
