package ilog.odm.studio.rules.util.xml;

import ilog.odm.studio.rules.util.prefs.IlrMessages;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * An exception type which may be thrown by the SAX handler (in case of parse
 * errors).
 */
public class IlrXmlSAXException extends SAXException implements IlrXmlConstants {

	/**
	 * The copyright mention.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012"; //$NON-NLS-1$

	/**
	 * Lookup key prefix + "." + msgId, for example "ilog.odm.studio.rules.xml.Xml.MissingAttr".
	 */
	private String prefixedMessage;
	private Object[] args;

	/**
	 * Creates an XML exception during the parsing based on a message ID. Most
	 * (if not all) internal XML exceptions are thrown from here.
	 * 
	 * @param prefix
	 *            The prefix of the message (class name of the plug-in).
	 * @param msgId
	 *            The message ID.
	 */
	public IlrXmlSAXException(String prefix, String msgId, Locator locator,
			Exception exception) {
		// The superclass keeps the bare msgId, which getMessageId returns.
		super(msgId, exception);
		prefixedMessage = prefix + "." + msgId; //$NON-NLS-1$
		args = buildArguments(locator);
	}

	/**
	 * Creates an XML exception during the parsing based on a message ID.
	 * 
	 * @param prefix
	 *            The prefix of the message (class name of the plug-in).
	 * @param msgId
	 *            The message ID.
	 * @param arg1
	 *            The argument.
	 */
	public IlrXmlSAXException(String prefix, String msgId, Object arg1,
			Locator locator, Exception exception) {
		super(msgId, exception);
		prefixedMessage = prefix + "." + msgId; //$NON-NLS-1$
		args = buildArguments(arg1, locator);
	}

	/**
	 * Creates an XML exception during the parsing based on a message ID.
	 * 
	 * @param prefix
	 *            The prefix of the message (class name of the plug-in).
	 * @param msgId
	 *            The message ID.
	 * @param arg1
	 *            The first argument.
	 * @param arg2
	 *            The second argument.
	 */
	public IlrXmlSAXException(String prefix, String msgId, Object arg1,
			Object arg2, Locator locator, Exception exception) {
		super(msgId, exception);
		prefixedMessage = prefix + "." + msgId; //$NON-NLS-1$
		args = buildArguments(arg1, arg2, locator);
	}

	/**
	 * Creates an XML exception during the parsing based on a message ID.
	 * 
	 * @param prefix
	 *            The prefix of the message (class name of the plug-in).
	 * @param msgId
	 *            The message ID.
	 * @param args
	 *            The arguments.
	 */
	public IlrXmlSAXException(String prefix, String msgId, Object[] args,
			Locator locator, Exception exception) {
		super(msgId, exception);
		prefixedMessage = prefix + "." + msgId; //$NON-NLS-1$
		this.args = buildArguments(args, locator);
	}

	/**
	 * Creates a printable version of this exception.
	 * 
	 * @return A string representing this exception.
	 */
	@Override
	public String toString() {
		// Gives only the looked-up message text, without the class name.
		return getMessage();
	}

	/**
	 * Get the message ID for this exception.
	 */
	public String getMessageId() {
		// getMessage is overridden here, so the superclass call is needed to get back the msgId.
		return super.getMessage();
	}

	/**
	 * Get the arguments of the error message.
	 */
	public Object[] getArguments() {
		return args;
	}

	/**
	 * Get the value of the error message.
	 */
	@Override
	public String getMessage() {
		return IlrMessages.getMessage(prefixedMessage, args);
	}

	/**
	 * Appends the locator's public id, line and column to the arguments.
	 */
	private static Object[] buildArguments(Object[] args, Locator locator) {
		// With no locator, the caller's array is returned as it is.
		if (locator == null)
			return args;
		// The location goes after the caller's arguments. For example, {"class"} with a locator at
		// line 12, column 5 gives {"class", publicId, "12", "5"}.
		Object res[] = new Object[3 + args.length];
		System.arraycopy(args, 0, res, 0, args.length);
		String publicId = locator.getPublicId();
		// A locator without a public id reports "unknown".
		publicId = (publicId == null) ? "unknown" : publicId; //$NON-NLS-1$
		res[args.length] = publicId;
		res[args.length + 1] = Integer.toString(locator.getLineNumber());
		res[args.length + 2] = Integer.toString(locator.getColumnNumber());
		return res;
	}

	private static Object[] buildArguments(Locator locator) {
		// With no arguments, the result holds only the three location entries, or is empty if
		// there is no locator.
		String[] args = {};
		return buildArguments(args, locator);
	}

	private static Object[] buildArguments(Object arg, Locator locator) {
		// A null argument is kept as a null element.
		Object[] args = { arg };
		return buildArguments(args, locator);
	}

	private static Object[] buildArguments(Object arg1, Object arg2,
			Locator locator) {
		Object[] args = { arg1, arg2 };
		return buildArguments(args, locator);
	}

}
