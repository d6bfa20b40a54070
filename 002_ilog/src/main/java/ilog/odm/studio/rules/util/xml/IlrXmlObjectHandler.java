package ilog.odm.studio.rules.util.xml;

import java.io.IOException;
import java.util.Enumeration;
import java.util.EventListener;
import java.util.EventObject;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * A helper class for {@link IlrXmlHandler handlers} which handle instances of
 * {@link IlrPersistentObject}.
 */
public class IlrXmlObjectHandler extends IlrXmlHandlerBase implements
		IlrXmlConstants {

	/**
	 * The copyright mention.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012"; //$NON-NLS-1$

	/**
	 * The treated XML object.
	 */
	private IlrPersistentObject xmlObject = null;
	/**
	 * The buffer used for the content of the XML property.
	 */
	protected StringBuffer buffer = null;
	/**
	 * The current treated property name.
	 */
	private String propertyName = null;
	/**
	 * The current treated property type.
	 */
	private String propertyType = null;
	/**
	 * The parent XML handler.
	 */
	private IlrXmlHandler parent = null;
	/**
	 * An internal SAX Locator object, used for error location reports.
	 */
	protected Locator locator = null;

	/**
	 * A class interface to monitor the objects initialization.
	 */
	public interface XmlObjectListener extends EventListener {
		void initializeObject(XmlObjectEvent event);
	}

	/**
	 * An XML object event.
	 */
	public class XmlObjectEvent extends EventObject {
		public XmlObjectEvent(IlrPersistentObject object) {
			super(object);
		}
	}

	/**
	 * Appends the given XML object listener.
	 * 
	 * @param listener
	 *            The XML object listener to append.
	 */
	public void addXmlObjectListener(XmlObjectListener listener) {
		// The vector is created on the first add. The same listener added twice is notified twice.
		if (listeners == null)
			listeners = new Vector();
		listeners.addElement(listener);
	}

	/**
	 * The knowledge about the potential listeners
	 */
	private Vector listeners;

	/**
	 * Notifies listeners in the order they were added. Does nothing if no listener was ever added.
	 * The count is read once, so only the listeners present when the loop starts are called.
	 */
	protected void fireInitializeObject(IlrPersistentObject object) {
		if (listeners != null) {
			XmlObjectEvent e = new XmlObjectEvent(object);
			Vector targets;
			targets = listeners;
			int count = targets.size();
			for (int i = 0; i < count; i++) {
				((XmlObjectListener) targets.elementAt(i)).initializeObject(e);
			}
		}
	}

	/**
	 * Return the related object.
	 */
	public IlrPersistentObject getPersistentObject() {
		return xmlObject;
	}

	/**
	 * Set the related object.
	 */
	public void setPersistentObject(IlrPersistentObject object) {
		xmlObject = object;
	}

	/**
	 * Writes an XML object.
	 * 
	 * @param writer
	 *            The current XML writer.
	 * @param object
	 *            The object which must be written.
	 * @param sman
	 *            The current storage manager.
	 * @exception IlrXmlWriteException
	 *                The exception raised if something is wrong during the
	 *                writing.
	 */
	@Override
	public void writeObject(IlrXmlWriter writer, Object object,
			IlrXmlStorageManager sman) throws IlrXmlWriteException, IOException {
		// Split into start and end so a subclass can write extra content between the properties
		// and the closing tag.
		startWriteObject(writer, object, sman);
		endWriteObject(writer, object, sman);
	}

	/**
	 * Writes the beginning of an XML object.
	 * 
	 * @param writer
	 *            The current XML writer.
	 * @param object
	 *            The object which must be written.
	 * @param sman
	 *            The current storage manager.
	 * @exception IlrXmlWriteException
	 *                The exception raised if something is wrong during the
	 *                writing.
	 */
	protected void startWriteObject(IlrXmlWriter writer, Object object,
			IlrXmlStorageManager sman) throws IlrXmlWriteException, IOException {
		// Stores the object in the handler. A value that is not an IlrPersistentObject fails here
		// with a ClassCastException.
		xmlObject = (IlrPersistentObject) object;
		// Print the start tag.
		writer.printStartEmptyTag("ilr-xml-object"); //$NON-NLS-1$
		writer.printAttribute("class", xmlObject.getClass().getName()); //$NON-NLS-1$
		writer.printAttribute("version", xmlObject.getXmlVersion()); //$NON-NLS-1$
		// Closes the start tag that printStartEmptyTag opened. The incIndent here is undone by the
		// decIndent in endWriteObject.
		writer.println(">"); //$NON-NLS-1$
		writer.incIndent();
		// Print the properties.
		Enumeration names = xmlObject.getXmlPropertyNames();
		// A null enumeration writes the object with no properties.
		if (names != null) {
			Object prop;
			Class handlerClass;
			while (names.hasMoreElements()) {
				String name = (String) names.nextElement();
				prop = xmlObject.getXmlProperty(name);
				// Null values, and values that are neither a String nor an IlrPersistentObject,
				// are skipped without any error.
				if (prop != null) {
					if (prop instanceof String) {
						writer.printStartEmptyTag("ilr-xml-property"); //$NON-NLS-1$
						writer.printAttribute("name", name); //$NON-NLS-1$
						writer.printAttribute("type", "string"); //$NON-NLS-1$ //$NON-NLS-2$
						writer.print(">"); //$NON-NLS-1$
						writer.printCDATA((String) prop);
						// characters() keeps every character read after the start tag. Whitespace
						// before the end tag would therefore become part of the string value when
						// the file is read back.
						writer.beginDisableIndent();
						writer.printEndTag("ilr-xml-property"); //$NON-NLS-1$
						writer.endDisableIndent();
					} else if (prop instanceof IlrPersistentObject) {
						// Write the start tag of the property.
						writer.printStartEmptyTag("ilr-xml-property"); //$NON-NLS-1$
						writer.printAttribute("name", name); //$NON-NLS-1$
						writer.printAttribute("type", "object"); //$NON-NLS-1$ //$NON-NLS-2$
						writer.print(">"); //$NON-NLS-1$
						handlerClass = ((IlrPersistentObject) prop)
								.getXmlHandlerClass();
						try {
							// The nested object goes on its own line, one indent level deeper.
							// decIndent restores the level before the property's end tag.
							writer.println(""); //$NON-NLS-1$
							writer.incIndent();
							sman.writeObject(writer, prop, sman
									.getHandler(handlerClass));
							writer.decIndent();
							// Write the end tag of the property.
							writer.printEndTag("ilr-xml-property"); //$NON-NLS-1$
						} catch (IlrXmlHandlerClassException e) {
							// A handler lookup failure is reported as a write exception.
							throw e.createWriteException();
						}
					}
				}
			}
		}
	}

	/**
	 * Writes the end of an XML object.
	 * 
	 * @param writer
	 *            The current XML writer.
	 * @param object
	 *            The object which must be written.
	 * @param sman
	 *            The current storage manager.
	 * @exception IlrXmlWriteException
	 *                The exception raised if something is wrong during the
	 *                writing.
	 */
	protected void endWriteObject(IlrXmlWriter writer, Object object,
			IlrXmlStorageManager sman) throws IlrXmlWriteException, IOException {
		// Write the end tag of the object.
		writer.decIndent();
		writer.printEndTag("ilr-xml-object"); //$NON-NLS-1$
	}

	/**
	 * Checks if the object version is compatible with the given one.
	 * 
	 * @param version
	 *            The version to check.
	 */
	protected boolean checkVersion(String version) {
		// Exact string match. A missing version attribute (null) never matches.
		return xmlObject.getXmlVersion().equals(version);
	}

	/**
	 * Converts the old Xml object name to the new one.
	 */
	private String checkClassName(String oldClassName) {
		// Precondition: the name contains a dot. The part after the last dot keeps its leading
		// dot, so "ilog.odm.studio.rules.xml.Foo" becomes "ilog.odm.studio.rules.util.xml.Foo".
		int index = oldClassName.lastIndexOf('.');
		String packName = oldClassName.substring(0, index);
		String restOfName = oldClassName.substring(index);
		if (packName.equals("ilog.odm.studio.rules.xml")) //$NON-NLS-1$
			packName = "ilog.odm.studio.rules.util.xml"; //$NON-NLS-1$
		return packName + restOfName;
	}

	//
	// Begin of SAX handlers.
	//
	/**
	 * The SAX callback to be warned of a new enclosing tag.
	 * 
	 * @param uri
	 *            URI.
	 * @param localName
	 *            The name of the tag (without its namespace prefix).
	 * @param qName
	 *            The fully qualified tag name.
	 * @param attributes
	 *            The tag attributes.
	 */
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// Cleared at every start tag, so a string property's value is only the text read since its
		// own start tag.
		buffer = null;
		// The attribute 'class' of the enclosing tag.
		if ("ilr-xml-object".equals(qName)) { //$NON-NLS-1$
			String clsString = attributes.getValue("class"); //$NON-NLS-1$
			String version = attributes.getValue("version"); //$NON-NLS-1$
			if (clsString == null)
				throw new IlrXmlSAXException("ilog.odm.studio.rules.xml", //$NON-NLS-1$
						"Xml.MissingAttr", "class", locator, //$NON-NLS-1$ //$NON-NLS-2$
						null);
			// Class names in package ilog.odm.studio.rules.xml are resolved in
			// ilog.odm.studio.rules.util.xml.
			clsString = checkClassName(clsString);
			try {
				// Looking for the corresponding class object.
				Class handlerClass = getStorageManager().lookupClass(
						clsString, version);
				// An object preset through setPersistentObject is kept and only checked against
				// the class. Otherwise a new one is built through the no-arg constructor.
				if (xmlObject == null) {
					setPersistentObject((IlrPersistentObject) handlerClass
							.newInstance());
				} else if (!handlerClass.isInstance(xmlObject)) {
					throw new IlrXmlSAXException("ilog.odm.studio.rules.xml", //$NON-NLS-1$
							"Xml.BadObjectClass", clsString, locator, null); //$NON-NLS-1$
				}
				// This must run after xmlObject is set, because checkVersion reads that object's
				// version.
				if (!checkVersion(version)) {
					throw new IlrXmlSAXException("ilog.odm.studio.rules.xml", //$NON-NLS-1$
							"Xml.BadObjectVersion", version, locator, null); //$NON-NLS-1$
				}
				// Listeners see the object before any of its properties are read.
				fireInitializeObject(xmlObject);
			} catch (ClassCastException e) {
				throw new IlrXmlSAXException("ilog.odm.studio.rules.xml", //$NON-NLS-1$
						"Xml.BadObjectClass", clsString, locator, e); //$NON-NLS-1$
			} catch (IllegalAccessException e) {
				throw new IlrXmlSAXException("ilog.odm.studio.rules.xml", //$NON-NLS-1$
						"Xml.BadObjectClass", clsString, locator, e); //$NON-NLS-1$
			} catch (InstantiationException e) {
				throw new IlrXmlSAXException("ilog.odm.studio.rules.xml", //$NON-NLS-1$
						"Xml.BadObjectClass", clsString, locator, e); //$NON-NLS-1$
			} catch (ClassNotFoundException e) {
				throw new IlrXmlSAXException("ilog.odm.studio.rules.xml", //$NON-NLS-1$
						"Xml.NoObjectClass", clsString, locator, e); //$NON-NLS-1$
			}
		} else if (xmlObject != null && "ilr-xml-property".equals(qName)) { //$NON-NLS-1$
			propertyName = attributes.getValue("name"); //$NON-NLS-1$
			propertyType = attributes.getValue("type"); //$NON-NLS-1$
			if (propertyName == null)
				throw new IlrXmlSAXException("ilog.odm.studio.rules.xml", //$NON-NLS-1$
						"Xml.MissingAttr", "name", locator, null); //$NON-NLS-1$ //$NON-NLS-2$
			if (propertyType == null)
				throw new IlrXmlSAXException("ilog.odm.studio.rules.xml", //$NON-NLS-1$
						"Xml.MissingAttr", "type", locator, null); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * The SAX callback to be warned of the end of an enclosing tag.
	 * 
	 * @param uri
	 *            URI.
	 * @param localName
	 *            The name of the tag (without its namespace prefix).
	 * @param qName
	 *            The fully qualified tag name.
	 */
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if ("ilr-xml-object".equals(qName)) { //$NON-NLS-1$
			// Nothing to do in this case: this was done by the start tag.
		} else if ("ilr-xml-property".equals(qName)) { //$NON-NLS-1$
			// Only "string" properties are stored here. "object" properties are added in
			// childProcessed. A string property with no text leaves buffer null and is not added.
			if (propertyName != null) {
				if (buffer != null) {
					if ("string".equals(propertyType)) { //$NON-NLS-1$
						xmlObject.addXmlProperty(propertyName, buffer
								.toString());
					}
				}
			}
		}
	}

	/**
	 * The SAX callback which is activated during the traversal of the XML
	 * document. This method <b>may be called several times</b> !!!
	 * 
	 * @param ch
	 *            A character array.
	 * @param start
	 *            The start index.
	 * @param length
	 *            The length of the characters to copy.
	 */
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// It is not necessary to check 'xmlObject' to be not null.
		if (buffer == null) {
			// SAX may deliver one text node in several chunks, so the chunks are appended to one
			// buffer.
			buffer = new StringBuffer(length);
		}
		buffer.append(ch, start, length);
	}

	/**
	 * Resets the SAX handler. Reset all the local fields.
	 */
	@Override
	public void reset() {
		// Unlike deactivate, this leaves buffer, locator and parent as they are.
		xmlObject = null;
		propertyName = null;
		propertyType = null;
	}

	/**
	 * Reset data of handler because it is unused.
	 */
	@Override
	public void deactivate(IlrXmlHandler parent) throws SAXException {
		// The parent kept here is where fatalError forwards errors.
		this.parent = parent;
		xmlObject = null;
		buffer = null;
		propertyName = null;
		propertyType = null;
		locator = null;
	}

	/**
	 * Append a child to the property.
	 */
	@Override
	public void childProcessed(IlrXmlHandler child) throws SAXException {
		if (child instanceof IlrXmlObjectHandler) {
			// Uses the name and type of the property tag that encloses the child object.
			if ("object".equals(propertyType)) { //$NON-NLS-1$
				xmlObject.addXmlProperty(propertyName, ((IlrXmlObjectHandler) child)
						.getPersistentObject());
			}
		}
	}

	/**
	 * Retain the current locator for error reports.
	 */
	@Override
	public void setDocumentLocator(Locator locator) {
		this.locator = locator;
	}

	/**
	 * Throws a fatal parse exception.
	 */
	@Override
	public void fatalError(SAXParseException exception) throws SAXException {
		// Only the top handler builds the exception, from the public id, line and column. Nested
		// handlers pass the error up to it.
		if (parent == null) {
			String[] args = new String[3];
			args[0] = exception.getPublicId();
			args[1] = "" + exception.getLineNumber(); //$NON-NLS-1$
			args[2] = "" + exception.getColumnNumber(); //$NON-NLS-1$
			throw new IlrXmlSAXException("ilog.odm.studio.rules.xml", "Xml.ParseError", //$NON-NLS-1$ //$NON-NLS-2$
					args, null, exception);
		} else
			parent.fatalError(exception);
	}

	//
	// End of SAX handlers.
	//
	/**
	 * Returns an object containing the processed data.
	 * 
	 * @return The object containing the data processed during the parsing of
	 *         the stream.
	 */
	@Override
	public Object getData() {
		return getPersistentObject();
	}
}
