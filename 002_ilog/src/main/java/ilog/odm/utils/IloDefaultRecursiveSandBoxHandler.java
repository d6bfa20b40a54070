/*
 * Relays each SAX content event it receives to a separately set IloAbstractHandlerHolder instead
 * of handling it itself. Every callback shown checks the holder first, so until setHolder is
 * called each event is silently dropped rather than raising a NullPointerException.
 */
package ilog.odm.utils;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

public class IloDefaultRecursiveSandBoxHandler extends
		IloDefaultRecursiveHandler {

	/**
	 * The previous handler is handed to the superclass unchanged; this class keeps no other state
	 * until setHolder is called.
	 */
	public IloDefaultRecursiveSandBoxHandler(IloDefaultRecursiveHandler previous) {
		super(previous);
	}

	/**
	 * Can be called again to send later events to another holder, or with null to drop them from
	 * then on.
	 */
	public void setHolder(IloAbstractHandlerHolder holder) {
		_holder = holder;
	}

	public void endDocument() throws SAXException {
		if (_holder != null)
			_holder.endDocument();
	}

	public void startDocument() throws SAXException {
		if (_holder != null)
			_holder.startDocument();
	}

	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (_holder != null)
			_holder.characters(ch, start, length);
	}

	public void ignorableWhitespace(char[] ch, int start, int length)
			throws SAXException {
		if (_holder != null)
			_holder.ignorableWhitespace(ch, start, length);
	}

	public void endPrefixMapping(String prefix) throws SAXException {
		if (_holder != null)
			_holder.endPrefixMapping(prefix);
	}

	public void skippedEntity(String name) throws SAXException {
		if (_holder != null)
			_holder.skippedEntity(name);
	}

	/**
	 * The locator is forwarded like the content events, so the holder can read positions in the
	 * document being parsed.
	 */
	public void setDocumentLocator(Locator locator) {
		if (_holder != null)
			_holder.setDocumentLocator(locator);
	}

	public void processingInstruction(String target, String data)
			throws SAXException {
		if (_holder != null)
			_holder.processingInstruction(target, data);
	}

	public void startPrefixMapping(String prefix, String uri)
			throws SAXException {
		if (_holder != null)
			_holder.startPrefixMapping(prefix, uri);
	}

	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		if (_holder != null)
			_holder.endElement(namespaceURI, localName, qName);
	}

	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		if (_holder != null)
			_holder.startElement(namespaceURI, localName, qName, atts);
	}

	/**
	 * Null until setHolder is called; read by every callback above before it forwards.
	 */
	private IloAbstractHandlerHolder _holder;

	/**
 	* The copyright notice of IloDefaultRecursiveSandBoxHandler class.
 	**/
 	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

}
