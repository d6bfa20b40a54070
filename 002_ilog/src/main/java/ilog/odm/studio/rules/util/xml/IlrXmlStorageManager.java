package ilog.odm.studio.rules.util.xml;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.DTDHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;

/**
 * This class handles specific xml translation between elements and java instances
 */

public class IlrXmlStorageManager
implements IlrXmlConstants {

	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	/** SAX2 parser factory **/
	private static final SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();

	// Internal class implementing the Sax2 handlers update initialisation
	private final XmlHandlerImpl xmlHandler = new XmlHandlerImpl();

	// The stack of xml handler instances
	private final Stack handlerStack = new Stack();

	//	The root xml handler instance
	private IlrXmlHandler rootHandler = null;

	// The initial xml handler (first to handle)
	private IlrXmlHandler initialHandler = null;

	// The sax parser instance
	/**
	 * SAX2 XMl Reader
	 */
	private XMLReader reader = null;

	// The documment locator (interface)
	private Locator locator = null;

	/** The class loader used to instantiate the xml handlers */
	private static ClassLoader classLoader;

	// The xml handler instances currently in use
	private final ArrayList activatedHandlers = new ArrayList(3);

	// class name mapping
	private HashMap classnameMap;

	// true while a document is being read
	private boolean isReading;
	private final HashMap hInstances = new HashMap(3);

	// Write, save fonctions
	/**
	 * Writes an xml document
	 * 
	 * @throws IlrXmlWriteException
	 *             <p>
	 *             IlrXmlWriter writer: the Xml stream-writer<br>
	 *             Object data: the data to write<br>
	 *             IlrXmlHandler handler: the handler for that document
	 *             </p>
	 * @throws IOException
	 */
	public void writeDocument(
			IlrXmlWriter writer,
			Object data,
			IlrXmlHandler handler)
			throws IlrXmlWriteException, IOException {
		IlrXmlWriter xwriter = new IlrXmlWriter(writer);
		xwriter.println("<?xml version=\"1.0\" standalone=\"yes\"?>");
		writeObject(writer, data, handler);
		xwriter.close();
	}

	/**
	 * Writes an object to xml
	 * 
	 * @throws IlrXmlWriteException
	 *             <p>
	 *             IlrXmlWriter writer: the Xml stream-writer<br>
	 *             Object data: the data to write<br>
	 *             IlrXmlHandler handler: the handler for that data
	 *             </p>
	 * @throws IOException 
	 */
	public void writeObject(IlrXmlWriter writer, Object data, IlrXmlHandler handler)
		throws IlrXmlWriteException, IOException {
		IlrXmlWriter xwriter = new IlrXmlWriter(writer);

		xwriter.printStartEmptyTag("ilr-xml-handler");
		xwriter.printAttribute("class", handler.getClass().getName());
		xwriter.printAttribute("version", handler.getVersion());
		xwriter.println(">");

		xwriter.incIndent();
		handler.writeObject(writer, data, this);
		xwriter.decIndent();

		xwriter.printEndTag("ilr-xml-handler");
	}

	/**
	 * Reads an xml document header & data.
	 * 
	 * @throws SAXException
	 *             , IOException <p>
	 *             InputSource source: the input source<br>
	 *             IlrXmlHandler handler: the initial handler, it will deal with
	 *             the first element
	 *             </p>
	 */
	public IlrXmlHandler readDocument(InputSource source, IlrXmlHandler handler)
	throws SAXException, IOException {

		try {
			isReading = true;
			// Save the initial handler
			initialHandler = handler;
			if(initialHandler != null) {
				initialHandler.setStorageManager(this);
			}
			
			// Initialize root and handlerStack
			rootHandler = null;
			handlerStack.removeAllElements();
			activatedHandlers.clear();

			// Parse the stream
			getReader().parse(source);
			while (peekHandler() != null)
				popHandler();
		} finally {
			isReading = false;
		}
		if (rootHandler instanceof InvalidHandler)
			throw ((InvalidHandler) rootHandler).getException();
		return rootHandler;
	}

	/**
	 * Get the class loader used by the IlogXml to installHandler new classes
	 */
	public static ClassLoader getClassLoader() {
		return classLoader;
	}

	/**
	 * Defines the class loader used by this IlogXml.
	 * <p>
	 * This is needed to load customs classes which are not accessible by the
	 * root class loader.
	 * </p>
	 */
	public static void setClassLoader(ClassLoader cl) {
		classLoader = cl;
	}
	
	public String getNewClassName(String oldName) {
		if(classnameMap!=null) {
			return (String) classnameMap.get(oldName);
		}
		return null;
	}
	
	public void setNewClassName(String oldName, String newName) {
		if(classnameMap==null) {
			classnameMap = new HashMap();
		}
		classnameMap.put(oldName, newName);
	}
	
	/*
	 * //////////////////////////////// / XML parsing part ////////////////////////////////
	 */

	/**
	 * fast test (no further allocation) indicating that document reading is
	 * running
	 */
	public boolean isReading() {
		return isReading;
	}

	public void release() {
		rootHandler = null;
		initialHandler = null;
		if (handlerStack != null) {
			handlerStack.removeAllElements();
		}
		if (activatedHandlers != null) {
			activatedHandlers.clear();
		}
		if (hInstances != null) {
			hInstances.clear();
		}
	}

	/**
	 * Indicate if hType is an handler type i.e. &lt;hType class="logID" ...&gt;
	 */
	public boolean isHandlerTag(String elname) {
		return isHandlerTag(elname, null);
	}

	/**
	 * Indicate if hType is an handler type i.e. &lt;hType class="logID" ...&gt;
	 */
	public boolean isHandlerTag(String elname, Attributes attributes) {
		 return "ilr-xml-handler".equals(elname);
	}

	/**
	 * Installs the handler whose class is named by a handler tag.
	 * 
	 * @throws SAXException
	 */
	public void installHandler(String elname, Attributes attributes)
	throws IlrXmlSAXException, SAXException {
		if (isHandlerTag(elname, attributes)) { // begining of a new handler
			String clsName = attributes.getValue("class");

			clsName = checkClassName(clsName);

			String version = attributes.getValue("version");
			installHandler(clsName, version);

		}
	}

	public void installHandler(String clsName, String version)
	throws IlrXmlSAXException, SAXException {
		if (clsName != null) {
			try {
				final IlrXmlHandler newHandler =
					getHandler(lookupClass(clsName, version));
				installHandler(newHandler);
			} catch (ClassNotFoundException e) {
				throw new IlrXmlSAXException(
					"ilog.odm.studio.rules.xml",
						"Xml.NoHandlerClass", //$NON-NLS-1$
						clsName,
						locator,
						e);
			} catch (IlrXmlHandlerClassException e) {
				throw e.createSAXException(locator);
			}
		} else {
			throw new IlrXmlSAXException(
				"ilog.odm.studio.rules.xml",
					"Xml.MissingAttr", //$NON-NLS-1$
					"class",
					locator,
					null); //$NON-NLS-1$
		}
	}

	/**
	 * Init the handler with the current initializations.
	 * <p>
	 * </p>
	 * 
	 * @throws SAXException
	 */
	public void installHandler(IlrXmlHandler handler)
	throws SAXException {
		final IlrXmlHandler parent = peekHandler();
		handler.setDocumentLocator(locator);
		handler.activate(parent);
		setFree(handler, false);
		pushHandler(handler);
	}

	/**
	 * Action code for preventing reusage of an handler instance
	 */
	private boolean isFree(IlrXmlHandler handler) {
		return !activatedHandlers.contains(handler);
	}

	/**
	 * Action code for allowing reusage of an handler instance
	 */
	private void setFree(IlrXmlHandler handler, boolean free) {
		if (free) {
			activatedHandlers.remove(handler);
		}
		else if (!activatedHandlers.contains(handler))
			activatedHandlers.add(handler);
	}

	Class lookupClass(String baseClassName, String version)
	throws ClassNotFoundException {
		// Check for class mapping
		final String newName = getNewClassName(baseClassName);
		if (newName != null)
			baseClassName = newName;
		if(version!=null) {
			try {
				return findClass(baseClassName + "_" + version);
			} catch (ClassNotFoundException e) {
				// fall back to the unversioned class
			}
		}
		return findClass(baseClassName);
	}

	private static Class findClass(String name) throws ClassNotFoundException {
		if (classLoader == null) {
			return Class.forName(name, false, IlrXmlStorageManager.class.getClassLoader());
		} else {
			return Class.forName(name, false, classLoader);
		}
	}

	/** Create a SAX parser if necessary */
	private XMLReader getReader() throws SAXException {
		try {
			if (reader == null) {
				SAXParser saxParser = saxParserFactory.newSAXParser();
				reader = saxParser.getXMLReader();
				reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				disableOptionalFeature(reader, "http://apache.org/xml/features/nonvalidating/load-external-dtd");

				// Set the handlers to internal class that will deal with
				// the initialHandler and the other xml handlers
				reader.setContentHandler(xmlHandler);
				reader.setDTDHandler(xmlHandler);
				reader.setEntityResolver(xmlHandler);
				reader.setErrorHandler(xmlHandler);
			}
			return reader;
		} catch (FactoryConfigurationError e) {
			throw new IlrXmlSAXException(
				"ilog.odm.studio.rules.xml",
			"Xml.CreateParserError",//$NON-NLS-1$
			(Locator)null,
			null );//$NON-NLS-1$
		} catch (ParserConfigurationException e) {
			throw new IlrXmlSAXException(
				"ilog.odm.studio.rules.xml",
			"Xml.CreateParserError", //$NON-NLS-1$
			(Locator)null,
			e );//$NON-NLS-1$
	   }
	}

	/** Turns off a parser feature that not every parser implementation knows */
	private static void disableOptionalFeature(XMLReader xmlReader, String feature) {
		try {
			xmlReader.setFeature(feature, false);
		} catch (SAXException e) {
			// feature not available with this parser
		}
	}

	/**
	 * Reads an xml document header & data.
	 * 
	 * @throws SAXException
	 *             , IOException <p>
	 *             InputSource source: the input source
	 *             </p>
	 */
	public IlrXmlHandler readDocument(InputSource source)
	throws SAXException, IOException {
		return readDocument(source, null);
	}

	/*
	 * ////////////////////////////////// / XML Handler Instance Management part /
	 * ////////////////////////////////////
	 */

	/**
	 * Add the given handler to the storage instance list hInstances to be
	 * reused later.
	 */
	public void addHandler(IlrXmlHandler hInstance) {
		ArrayList instances = (ArrayList) hInstances.get(hInstance.getClass());
		if (instances == null)
			instances = new ArrayList();
		instances.add(hInstance);
		hInstances.put(hInstance.getClass(), instances);
		hInstance.setStorageManager(this);
	}

	/**
	 * Get an handler from the storage instance list hInstances or create a new
	 * one if necessary.
	 */
	public IlrXmlHandler getHandler(Class hClass) throws IlrXmlHandlerClassException {
		ArrayList instances = (ArrayList) hInstances.get(hClass);
		IlrXmlHandler handler = null;
		if (instances != null) {
			for (int i = 0; i < instances.size(); i++) {
				IlrXmlHandler hdlr = (IlrXmlHandler) instances.get(i);
				if (isFree(hdlr)) {
					handler = hdlr;
					break;
				}
			}
		}
		if (handler == null) {
			if (!IlrXmlHandler.class.isAssignableFrom(hClass)) {
				throw new IlrXmlHandlerClassException(hClass.getName(),
					new ClassCastException(hClass.getName()));
			}
			try {
				handler = (IlrXmlHandler) hClass.newInstance();
			} catch (InstantiationException e) {
				throw new IlrXmlHandlerClassException(hClass.getName(), e);
			} catch (IllegalAccessException e) {
				throw new IlrXmlHandlerClassException(hClass.getName(), e);
			} catch (ClassCastException e) {
				throw new IlrXmlHandlerClassException(hClass.getName(), e);
			}
			addHandler(handler);
		}
		return handler;
	}

	private void pushHandler(IlrXmlHandler handler) {
		handlerStack.push(handler);
	}

	private IlrXmlHandler popHandler() {
		rootHandler = (IlrXmlHandler) handlerStack.pop();
		return rootHandler;
	}

	protected IlrXmlHandler peekHandler() {
		return handlerStack.isEmpty() ? null : (IlrXmlHandler) handlerStack.peek();
	}

	private IlrXmlHandler handlerAt(int i) {
		return (IlrXmlHandler) handlerStack.elementAt(i);
	}

	private class XmlHandlerImpl
		implements EntityResolver, DTDHandler, ContentHandler, ErrorHandler {
		public InputSource resolveEntity(String publicId, String systemId)
				throws SAXException, IOException {
			IlrXmlHandler handler = peekHandler();
			if (handler != null)
				return handler.resolveEntity(publicId, systemId);
			return null;
		}

		public void skippedEntity(String name) throws SAXException {
			IlrXmlHandler handler = peekHandler();
			if (handler != null)
				handler.skippedEntity(name);
		}

		public void notationDecl(String name, String publicId, String systemId)
				throws SAXException {
			IlrXmlHandler handler = peekHandler();
			if (handler != null)
				handler.notationDecl(name, publicId, systemId);
		}

		public void startPrefixMapping(String prefix, String uri)
				throws SAXException {
			IlrXmlHandler handler = peekHandler();
			if (handler != null)
				handler.startPrefixMapping(prefix, uri);
		}

		public void endPrefixMapping(String prefix) throws SAXException {
			IlrXmlHandler handler = peekHandler();
			if (handler != null)
				handler.endPrefixMapping(prefix);
		}

		public void unparsedEntityDecl(String name, String publicId,
				String systemId, String notationName) throws SAXException {
			IlrXmlHandler handler = peekHandler();
			if (handler != null)
				handler.unparsedEntityDecl(name, publicId, systemId,
						notationName);
		}

		public void setDocumentLocator(Locator locator) {
			IlrXmlStorageManager.this.locator = locator;
		}

		public void startDocument() throws SAXException {
			IlrXmlHandler handler = peekHandler();
			if (handler != null)
				handler.startDocument();
		}

		public void endDocument() throws SAXException {
			IlrXmlHandler handler = peekHandler();
			if (handler != null)
				handler.endDocument();
		}

		public void characters(char[] ch, int start, int length)
				throws SAXException {
			IlrXmlHandler handler = peekHandler();
			if (handler != null)
				handler.characters(ch, start, length);
		}

		public void ignorableWhitespace(char[] ch, int start, int length)
				throws SAXException {
			IlrXmlHandler handler = peekHandler();
			if (handler != null)
				handler.ignorableWhitespace(ch, start, length);
		}

		public void processingInstruction(String target, String data)
				throws SAXException {
			IlrXmlHandler handler = peekHandler();
			if (handler != null)
				handler.processingInstruction(target, data);
		}

		public void warning(SAXParseException e) throws SAXException {
			IlrXmlHandler handler = peekHandler();
			if (handler != null)
				handler.warning(e);
		}

		public void error(SAXParseException e) throws SAXException {
			IlrXmlHandler handler = peekHandler();
			if (handler != null)
				handler.error(e);
		}

		public void fatalError(SAXParseException e) throws SAXException {
			IlrXmlHandler handler = peekHandler();
			if (handler != null)
				handler.fatalError(e);
		}

		private InvalidHandler checkValid(IlrXmlHandler handler) {
			return handler instanceof InvalidHandler ? (InvalidHandler) handler
				: null;
		}

		private void localError(SAXException e) {
			IlrXmlStorageManager.this.pushHandler(new InvalidHandler(
				popHandler(),
				e));
		}

		public void startElement(
			String uri,
			String localName,
			String qName,
			Attributes attributes)
		throws SAXException {
			if (initialHandler != null) {
				installHandler(initialHandler);
				initialHandler = null;
			}
			if (isHandlerTag(qName, attributes))
				installHandler(qName, attributes);

			else {
				IlrXmlHandler handler = peekHandler();

				if (handler == null)
					throw new IlrXmlSAXException(
						"ilog.odm.studio.rules.xml",
							"Xml.NoHandlerTag", //$NON-NLS-1$
							qName,
							locator,
							null); //$NON-NLS-1$
				else {
					try {
						handler.startElement(
							uri,
							localName,
							qName,
							attributes);
					} catch (SAXException e) {
						localError(e);
					}
				}
			}
		}

		public void endElement(String uri, String localName, String qName)
		throws SAXException {
				
			if (isHandlerTag(qName)) { //*** close handler task ***//	
				IlrXmlHandler child = popHandler();
				InvalidHandler invalidHandler = checkValid(child);
				IlrXmlHandler handler = peekHandler();
				if (handler != null) {
					if (invalidHandler == null) {
						handler.childProcessed(child);
					}
					else {
						child = invalidHandler.getHandler();
						try {
							handler.childError(child, invalidHandler
							.getException());
						} catch (SAXException e) {
							localError(e);
						}
					}
				}
				else if (invalidHandler != null)
					throw invalidHandler.getException();
				child.deactivate(handler);
				// Pause : Reset the handler now for it may be
				// reused during start of a new tag
				setFree(child, true);
			} else {
				IlrXmlHandler handler = peekHandler();
				if (handler != null) {
					try {
						handler.endElement(uri, localName, qName);
					} catch (SAXException e) {
						localError(e);
					}
				}
			}
		}
	}

	/** Stands in for a handler that failed, keeping the handler and its error */
	private static class InvalidHandler extends IlrXmlHandlerBase {
		private final IlrXmlHandler handler;
		private final SAXException exception;
		
		public InvalidHandler(IlrXmlHandler handler, SAXException exception) {
			this.handler = handler;
			this.exception = exception;
		}

		public IlrXmlHandler getHandler() {
			return handler;
		}
		public SAXException getException() {
			return exception;
		}
	}

	/** Maps handler classes of the former xml package to the current one */
	private String checkClassName(String oldClassName)
	{
		if (oldClassName == null) {
			return null;
		}
		int index = oldClassName.lastIndexOf('.');	
		String packName = oldClassName.substring(0,index);
		String restOfName = oldClassName.substring(index);	
		if (packName.equals("ilog.odm.studio.rules.xml")) {
			packName = "ilog.odm.studio.rules.util.xml";
		}
		return packName + restOfName;
	}
}
