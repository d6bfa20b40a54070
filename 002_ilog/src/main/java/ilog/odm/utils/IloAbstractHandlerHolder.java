package ilog.odm.utils;

import java.net.URL;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * The default implementation of {@link IloHandlerHolder}
 */
public abstract class IloAbstractHandlerHolder implements IloHandlerHolder {

  public static final String COPYRIGHT_NOTICE = 
    "Copyright Sample Vendor 2005,2012";

  /**
   * Holds the chain of nested handlers. While it is non-empty, its top is _currentHandler.
   */
  private final Stack _handlerStack = new Stack();

  /**
   * Every SAX callback is forwarded only to this handler, never to those beneath it.
   */
  private IloDefaultRecursiveHandler _currentHandler;

  private Locator _locator;

  private final URL _url;

  private final String _locDesc;

  public IloAbstractHandlerHolder(IloDefaultRecursiveHandler handler,
      URL url, String locDesc) {
    // The root handler is pushed first, at the bottom of the stack. Once it is popped, no handler
    // is current and later SAX events are dropped.
    setNewContentHandler(handler);
    // Only the root handler is registered with this holder here. Handlers pushed later are not.
    handler.setHandlerHolder(this);
    _url = url;
    _locDesc = locDesc;
  }

  public abstract IloXMLLocation getCurrentLocation() ;

  

  public abstract IloXMLLocation getCurrentLocationForAttribute(
      String attributeName) ;

  /**
   * Pushes a handler to use when parsing a sub element.
   *
   * @param handler the handler (aggregated)
   * @see IloHandlerHolder#setNewContentHandler(IloDefaultRecursiveHandler)
   */
  public void setNewContentHandler(IloDefaultRecursiveHandler handler) {
    if (_locator != null) {
    }
    _handlerStack.push(handler);
    _currentHandler = handler;
    // The locator is still null for handlers pushed before the parser calls setDocumentLocator.
    // That call later reaches only the current handler, so handlers lower in the stack keep what
    // they had.
    handler.setDocumentLocator(_locator);
  }

  
  /**
   * Returns to the handler used to parse the parent element.
   * 
   * @see IloHandlerHolder#backToPreviousContentHandler()
   */
  public void backToPreviousContentHandler() {
    // Each call must match an earlier push. Popping an empty stack throws EmptyStackException.
    _handlerStack.pop();

    if (_handlerStack.size() != 0) {
      _currentHandler = (IloDefaultRecursiveHandler) _handlerStack.peek();
    } else {
      _currentHandler = null;
    }
  }

  /**
   * Access to the internal SAX document locator.
   *
   * @return the SAX document locator.
   */
  protected Locator getDocumentLocator() {
    return _locator;
  }

  /**
   * Access to the URL which is parsed.
   *
   * @return the {@link URL}
   */
  protected URL getURL() {
    return _url;
  }

  /**
   * Access the location description.
   *
   * @return a string describing the location
   */
  protected String getLocDescription() {
    return _locDesc;
  }

  
  /**
   * Delegates to the current document handler if it is not <code>null</code>
   *
   * @see org.xml.sax.helpers.DefaultHandler#endDocument()
   */
  public void endDocument() throws SAXException {
    if (_currentHandler != null) {
      _currentHandler.endDocument();
    }
  }

  /**
   * Delegates to the current document handler if it is not <code>null</code>
   *
   * @see org.xml.sax.helpers.DefaultHandler#startDocument()
   */
  public void startDocument() throws SAXException {
    if (_currentHandler != null) {
      _currentHandler.startDocument();
    }
  }

  /**
   * Delegates to the current document handler if it is not <code>null</code>
   *
   * @see org.xml.sax.helpers.DefaultHandler#characters(char[], int, int)
   */
  public void characters(char[] ch, int start, int length) throws SAXException {
    if (_currentHandler != null) {
      _currentHandler.characters(ch, start, length);
    }
  }

  /**
   * Delegates to the current document handler if it is not
   * <code>null</code>
   *
   * @see org.xml.sax.helpers.DefaultHandler#ignorableWhitespace(char[], int,
   *      int)
   */
  public void ignorableWhitespace(char[] ch, int start, int length)
      throws SAXException {
    if (_currentHandler != null) {
      _currentHandler.ignorableWhitespace(ch, start, length);
    }
  }

  /**
   * Delegates to the current document handler if it is not <code>null</code>
   *
   * @see org.xml.sax.helpers.DefaultHandler#endPrefixMapping(java.lang.String)
   */
  public void endPrefixMapping(String prefix) throws SAXException {
    if (_currentHandler != null) {
      _currentHandler.endPrefixMapping(prefix);
    }
  }

  /**
   * Delegates to the current document handler if it is not <code>null</code>
   *
   * @see org.xml.sax.helpers.DefaultHandler#skippedEntity(java.lang.String)
   */
  public void skippedEntity(String name) throws SAXException {
    if (_currentHandler != null) {
      _currentHandler.skippedEntity(name);
    }
  }

  /**
   * Stores the new locator and passes it to the current handler.
   *
   * @see org.xml.sax.helpers.DefaultHandler#setDocumentLocator(org.xml.sax.Locator)
   */
  public void setDocumentLocator(Locator locator) {
    
    // Null is rejected, so once set, the stored locator never becomes null again.
    if (locator == null) {
      throw new IllegalArgumentException("Locator is null");
    }

    _locator = locator;
    if (_currentHandler != null) {
      _currentHandler.setDocumentLocator(_locator);
    }
  }

  /**
   * Delegates to the current document handler if it is not <code>null</code>
   *
   * @see org.xml.sax.helpers.DefaultHandler#processingInstruction(java.lang.String,
   *      java.lang.String)
   */
  public void processingInstruction(String target, String data)
      throws SAXException {
    if (_currentHandler != null) {
      _currentHandler.processingInstruction(target, data);
    }

  }

  /**
   * Delegates to the current document handler if it is not <code>null</code>
   *
   * @see org.xml.sax.helpers.DefaultHandler#startPrefixMapping(java.lang.String,
   *      java.lang.String)
   */
  public void startPrefixMapping(String prefix, String uri) throws SAXException {

    if (_currentHandler != null) {
      _currentHandler.startPrefixMapping(prefix, uri);
    }
  }

  /**
   * Delegates to the current document handler if it is not <code>null</code>
   *
   * @see org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String,
   *      java.lang.String, java.lang.String)
   */
  public void endElement(String namespaceURI, String localName, String qName)
      throws SAXException {
    if (_currentHandler != null) {
      _currentHandler.endElement(namespaceURI, localName, qName);
    }
  }

  /**
   * Delegates to the current document handler if it is not <code>null</code>
   *
   * @see org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String,
   *      java.lang.String, java.lang.String, org.xml.sax.Attributes)
   */
  public void startElement(String namespaceURI, String localName,
      String qName, Attributes atts) throws SAXException {
    if (_currentHandler != null) {
      _currentHandler.startElement(namespaceURI, localName, qName, atts);
    }
  }

}
