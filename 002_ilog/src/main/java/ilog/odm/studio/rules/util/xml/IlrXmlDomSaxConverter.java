package ilog.odm.studio.rules.util.xml;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Converts a DOM document into SAX notifications sent to a content handler
 * (such as IlrXmlReader). The document is emitted as a complete document,
 * including the start and end document notifications. This is done thanks to
 * parse(Document document, ContentHandler handler).
 * 
 */
public class IlrXmlDomSaxConverter {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * Handler of the parse in progress. Each parse call replaces it.
	 */
	transient ContentHandler contentHandler = null;

	/** Identifier for namespace attributes */
	private static final String XMLNS_STR = "xmlns";
	/** Character used for prefix mapping */
	private static final char SEMICOLUMN_CHAR = ':';

	/**
	 * parse and produces a notification to the given content handler out of the
	 * given DOM tree. The DOM tree is parsed as a complete document.
	 * 
	 * @param document
	 * @param handler
	 * @throws SAXException
	 */
	public void parse(Document document, ContentHandler handler)
			throws SAXException {
		this.contentHandler = handler;
		notifyStartDocument();
		// In DOM a Document node reports null attributes, so this pair of calls normally returns
		// at the null check and emits nothing.
		convertNamespaceAttributes(document.getAttributes(), true);		
		convertElement(document.getDocumentElement());
		convertNamespaceAttributes(document.getAttributes(), false);
		notifyEndDocument();
	}

	// ---------------------
	// DOM-related utilities
	// ---------------------
	/**
	 * convert an XML DOM element.
	 */
	protected void convertElement(Element domElement) throws SAXException {
		NamedNodeMap			domAttrs		= domElement.getAttributes();

		// deal with namespace attributes first (but take care of pushing them)
		convertNamespaceAttributes(domAttrs, true);

		// then deal with the rest of it
		Attributes				saxAttrs		= convertAttributes(domAttrs);
		// Nodes created without namespace support, as by DOM Level 1 createElement, report null
		// namespace and local name. Only the tag name is then meaningful.
		notifyStartElement(domElement.getNamespaceURI(), domElement.getLocalName(), domElement.getTagName(), saxAttrs);
		convertElementChilds(domElement.getChildNodes());
		notifyEndElement(domElement.getNamespaceURI(), domElement.getLocalName(), domElement.getTagName()  );

		// eventually uninstall namespace declarations
		convertNamespaceAttributes(domAttrs, false);
	}

	/**
	 * convert an XML element children from a NodeList
	 */
	protected void convertElementChilds(NodeList domChilds)
			throws SAXException {
		if (domChilds == null)
			return;

		// Node types other than these four, such as comments and entity references, emit nothing.
		for (int i = 0; i < domChilds.getLength(); i++) {
			Node node = domChilds.item(i);
			switch (node.getNodeType()) {
			case Node.ELEMENT_NODE:
				convertElement((Element)node);
				break;
			// Text and CDATA both become plain characters, so CDATA boundaries are not reported.
			case Node.TEXT_NODE:
				notifyCharacters(node.getNodeValue());
				break;
			case Node.CDATA_SECTION_NODE:
				notifyCharacters(node.getNodeValue());
				break;
			case Node.PROCESSING_INSTRUCTION_NODE:
				// For a processing instruction, DOM's node name is the target and the node value
				// is the data.
				notifyProcessingInstruction(node.getNodeName(),
						node.getNodeValue());
				break;
			}
		}
	}

	protected void convertNamespaceAttributes(NamedNodeMap domAttrs, boolean startFlag)
			throws SAXException {
		if (domAttrs == null)
			return;

		for (int i = 0; i < domAttrs.getLength(); i++) {
			Attr attr = (Attr) domAttrs.item(i);
			if (isXmlnsAttribute(attr)) {
				String prefix = XMLNS_STR.equals(attr.getPrefix()) ? attr.getLocalName() : "";
				if (startFlag) {
					// The attribute's local name is passed as the prefix, for example p for
					// xmlns:p="urn:x"; a default declaration uses the empty prefix.
					notifyStartPrefixMapping(prefix, attr.getNodeValue());
				} else {
					// The closing pass visits the same attributes, so every mapping started for
					// this element is ended.
					notifyEndPrefixMapping(prefix);
				}

			}

		}


	}

	/**
	 * convert an XML element attributes from a NamedNodeMap
	 */
	protected Attributes convertAttributes(NamedNodeMap domAttrs)
			throws SAXException {
		AttributesImpl saxAttrs = new AttributesImpl();
		if (domAttrs == null)
			return saxAttrs;

		for (int i = 0; i < domAttrs.getLength(); i++) {
			Attr attr = (Attr) domAttrs.item(i);
			// Namespace declarations are left out here, since they are reported only as prefix
			// mappings.
			if (!isXmlnsAttribute(attr))
				saxAttrs.addAttribute(attr.getNamespaceURI(), attr.getLocalName(), attr.getName(), null, attr.getValue());
		}
		return saxAttrs;
	}

	/**
	 * Returns the qualified name of a given node (prefix is appended if any)
	 */
	private final String getQualifiedName(Node node) {
		return (node.getPrefix() == null)
		? node.getLocalName()
				: node.getPrefix() + SEMICOLUMN_CHAR + node.getLocalName();
	}

	private final boolean isXmlnsAttribute(Attr attr) {
		// Attributes without namespace information report null local name and prefix, so their
		// xmlns declarations fall through as ordinary attributes.
		return XMLNS_STR.equals(attr.getLocalName()) || XMLNS_STR.equals( attr.getPrefix());			
	}
	// -----------------
	// SAX notifications
	// -----------------
	private final void notifyStartDocument() throws SAXException {
		contentHandler.startDocument();
	}

	private final void notifyEndDocument() throws SAXException {
		contentHandler.endDocument();

	}

	private final void notifyStartElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		contentHandler.startElement(namespaceURI, localName, qName, atts);

	}

	private final void notifyEndElement(String namespaceURI, String localName,
			String qName) throws SAXException {
		contentHandler.endElement(namespaceURI, localName, qName);

	}

	private final void notifyCharacters(String s) throws SAXException {
		// The whole node value is delivered as a single characters chunk.
		contentHandler.characters(s.toCharArray(), 0, s.length());
	}

	private final void ignorableWhitespace(char[] ch, int start, int length)
			throws SAXException {
	}

	private final void notifyProcessingInstruction(String target, String data)
			throws SAXException {
		contentHandler.processingInstruction(target, data);

	}

	private final void setDocumentLocator(Locator locator) throws SAXException {

	}

	private final void skippedEntity(String name) throws SAXException {

	}

	private final void notifyStartPrefixMapping(String prefix, String uri) throws SAXException {
		contentHandler.startPrefixMapping(prefix, uri);
	}
	private final void notifyEndPrefixMapping(String prefix) throws SAXException {
		contentHandler.endPrefixMapping(prefix);
	}
	
}
