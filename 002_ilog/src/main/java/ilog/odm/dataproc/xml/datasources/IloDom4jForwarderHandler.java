/*
 * Builds a dom4j element tree from a span of SAX events and hands its root to a callback. The
 * constructor creates a dom4j SAXContentHandler on the given factory and at once feeds it the
 * opening element. Every later SAX callback is passed straight through to it. When the closing tag
 * whose qualified name matches the configured one arrives, the document root is cast to
 * IloXmlModelElement and given to the ResultGetter, and control returns to the previous handler.
 */
package ilog.odm.dataproc.xml.datasources;

import ilog.odm.profile.IloXmlFactory;
import ilog.odm.profile.IloXmlModelElement;
import ilog.odm.utils.IloDefaultRecursiveHandler;

import org.dom4j.io.SAXContentHandler;
import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

public class IloDom4jForwarderHandler extends IloDefaultRecursiveHandler {
  public static final String COPYRIGHT_NOTICE = "Copyright Example Corporation 2005,2012";

  /**
   * Callback that receives the finished subtree root; it may throw SAXException to abort parsing.
   */
  public interface ResultGetter {
    void getResult(IloXmlModelElement e) throws SAXException;
  }

  private final SAXContentHandler _dom4jSAX;
  private final String _elementQName;
  private final ResultGetter _resultGetter;

  /**
   * Holds a locator that arrives before _dom4jSAX is created, so the constructor can hand it over.
   */
  private Locator _locator;

  public IloDom4jForwarderHandler(IloDefaultRecursiveHandler previous, String uri,
      String localName, String qName, Attributes attributes,
      IloXmlFactory xmlFactory, String elementQName,
      ResultGetter resultGetter) throws SAXException {
    super(previous);
    _elementQName = elementQName;
    _resultGetter = resultGetter;
    _dom4jSAX = new SAXContentHandler(xmlFactory);
    if (_locator != null) {
      _dom4jSAX.setDocumentLocator(_locator);
    }
    // Forwarding the opening element here makes the element whose start created this handler the
    // root of the built document.
    startElement(uri, localName, qName, attributes);
  }

  @Override
  public void startElement(String uri, String localName, String qName,
      Attributes attributes) throws SAXException {
    _dom4jSAX.startElement(uri, localName, qName, attributes);
  }

  @Override
  public void endElement(String uri, String localName, String qName)
      throws SAXException {
    _dom4jSAX.endElement(uri, localName, qName);
    if (qName.equals(_elementQName)) {
      // The cast requires the factory to build IloXmlModelElement instances.
      IloXmlModelElement result = (IloXmlModelElement)
        _dom4jSAX.getDocument().getRootElement();
      _resultGetter.getResult(result);
      backToPreviousHandler();
    }
  }

  @Override
  public void characters(char[] ch, int start, int length)
    throws SAXException {
    _dom4jSAX.characters(ch, start, length);
  }

  @Override
  public void endDocument() throws SAXException {
    _dom4jSAX.endDocument();
  }

  @Override
  public void endPrefixMapping(String prefix) throws SAXException {
    _dom4jSAX.endPrefixMapping(prefix);
  }

  @Override
  public void ignorableWhitespace(char[] ch, int start, int length)
    throws SAXException {
    _dom4jSAX.ignorableWhitespace(ch, start, length);
  }

  @Override
  public void processingInstruction(String target, String data)
    throws SAXException {
    _dom4jSAX.processingInstruction(target, data);
  }

  @Override
  public void setDocumentLocator(Locator locator) {
    if (_dom4jSAX != null) {
      _dom4jSAX.setDocumentLocator(locator);
    } else {
      _locator = locator;
    }
  }

  @Override
  public void skippedEntity(String name) throws SAXException {
    _dom4jSAX.skippedEntity(name);
  }

  @Override
  public void startDocument() throws SAXException {
    _dom4jSAX.startDocument();
  }

  @Override
  public void startPrefixMapping(String prefix, String uri)
    throws SAXException {
    _dom4jSAX.startPrefixMapping(prefix, uri);
  }

}
