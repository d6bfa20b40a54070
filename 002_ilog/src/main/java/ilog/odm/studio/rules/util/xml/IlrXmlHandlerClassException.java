/*
 * Holds a handler class name and the exception raised while using it. It turns them into a reading
 * or writing error that carries the bad-handler-class message with the class name as argument.
 */
package ilog.odm.studio.rules.util.xml;

import org.xml.sax.Locator;

public class IlrXmlHandlerClassException extends Exception implements IlrXmlConstants {
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	private String className;
	private Exception exception;

	public IlrXmlHandlerClassException(String className, Exception exception) {
		this.className = className;
		this.exception = exception;
	}

	public Exception getException() {
		return exception;
	}

	/**
	 * The locator lets the SAX error report where parsing stood, and this exception becomes its
	 * cause.
	 */
	public IlrXmlSAXException createSAXException(Locator locator) {
		return new IlrXmlSAXException(XML_MESSAGE_PREFIX, XML_MSG_BADHANDLERCLASS, className, locator, this);
	}

	public IlrXmlWriteException createWriteException() {
		return new IlrXmlLocalizedWriteException(XML_MESSAGE_PREFIX, XML_MSG_BADHANDLERCLASS, className, this);
	}
}
