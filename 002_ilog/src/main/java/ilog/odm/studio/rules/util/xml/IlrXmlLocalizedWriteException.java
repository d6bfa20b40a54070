/*
 * Pairs a write exception with a localized error, built from a prefix, a message identifier and
 * zero, one, two or an array of arguments. The identifier, the arguments and the message text are
 * all read back from that error.
 */
package ilog.odm.studio.rules.util.xml;

import ilog.odm.studio.rules.util.IlrLocalizedError;

/**
 * <code>IlrXmlWriteException</code> subclass to publish localized error.
 */
public class IlrXmlLocalizedWriteException extends IlrXmlWriteException {
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	private IlrLocalizedError error;

	public IlrXmlLocalizedWriteException(String prefix, String msgId, Exception cause) {
		// The superclass receives only the bare identifier; getMessage below is overridden so
		// callers see the localized text.
		super(msgId, cause);
		error = new IlrLocalizedError(prefix, msgId);
	}

	public IlrXmlLocalizedWriteException(String prefix, String msgId, Object msgArg0, Exception cause) {
		super(msgId, cause);
		error = new IlrLocalizedError(prefix, msgId, msgArg0);
	}

	public IlrXmlLocalizedWriteException(String prefix, String msgId, Object msgArg0, Object msgArg1, Exception cause) {
		super(msgId, cause);
		error = new IlrLocalizedError(prefix, msgId, msgArg0, msgArg1);
	}

	public IlrXmlLocalizedWriteException(String prefix, String msgId, Object msgArgs[], Exception cause) {
		super(msgId, cause);
		error = new IlrLocalizedError(prefix, msgId, msgArgs);
	}

	public String getMessageId() {
		return error.getMessageId();
	}

	public Object[] getArguments() {
		return error.getArguments();
	}

	/**
	 * Replaces the inherited message, the identifier given to super, with the text of the stored
	 * error.
	 */
	public String getMessage() {
		return error.getMessage();
	}
}
