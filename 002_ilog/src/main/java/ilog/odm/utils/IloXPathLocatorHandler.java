/*
 * Tracks the parser's position inside an XML document as a positional XPath while SAX events pass
 * through to the handler given to the constructor, and reports parse errors with that context. A
 * stack of TagIndex entries holds one entry per open ancestor plus the most recent child at the
 * deepest level. Each entry records the element's position among its element siblings and whether
 * it is still open. startElement updates the stack before delegating and endElement after, so the
 * delegate always sees the path of the element it is handling. Every warning, error or fatal error
 * is printed to standard error and rethrown, which ends the parse.
 */
package ilog.odm.utils;

import java.net.URL;
import java.util.Iterator;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * A default handler used to define the content handler for content handlers.
 * <p>
 * It keeps track of the current element as an XPath expression.
 */
public
class	IloXPathLocatorHandler
extends IloAbstractHandlerHolder
implements IloHandlerHolder, ContentHandler, ErrorHandler {

    public
    IloXPathLocatorHandler(	IloDefaultRecursiveHandler handler,
				URL 	 url,
				String 	 desc)
    {
	super(handler, url, desc);
    } // IloXPathLocatorHandler()



	// The goal of these methods is to generate XPath expression to
	// localize elements in the document even if there is no extra
	// descriptor given.

	private void newLevel(String qName)
	{
	    // A first child starts counting at zero; the XPath index written later is this value plus
	    // one.
	    TagIndex tagIdx = new TagIndex(qName);
	    _xPathStack.push(tagIdx);
	    _top = tagIdx;
	}

	private void returnFromLevel(String qName)
	{
	    _xPathStack.pop();
	    // After the finished child is popped, its parent becomes top and is marked closed, because
	    // the parent's own end tag is being processed now.
	    _top = (TagIndex)_xPathStack.peek();
	    _top.setStatus(TagIndex.CLOSE);
	}

	private void newBrother(String qName)
	{
	    // Reached only when the previous sibling is closed; the index counts every element sibling
	    // whatever its name, since the path uses child::* rather than the tag name.
	    if (qName.equals(_top.getTagName())) {
		_top.incrIndex();
                _top.setStatus(TagIndex.OPEN);
	    } else {
		TagIndex old = (TagIndex)_xPathStack.pop();
		// Example: under root a, after <b/> at index 0, starting <c> replaces b with c at index 1,
		// giving /child::*[1]/child::*[2].
		_top = new TagIndex(qName, old.getIndex() + 1);
		_xPathStack.push(_top);
	    }
	}

	private StringBuffer getCurrentXPath()
	{
	    StringBuffer buff = new StringBuffer();
	    for (Iterator it = _xPathStack.iterator(); it.hasNext();) {
		TagIndex tagIdx = (TagIndex)it.next();
		// Stack iterates bottom to top; a closed entry is a finished sibling, so the path stops
		// before it.
		if (tagIdx.getStatus() == TagIndex.CLOSE) {
		    break;
		}
		buff.append("/");
		buff.append("child::*");
		buff.append("[");
		buff.append(tagIdx.getIndex() + 1);
		buff.append("]");
	    }
	    return buff;
	}

	private String getLocationAsXPathForAttribute(String attr)
	{
	    StringBuffer buff = getCurrentXPath();
	    buff.append("/@");
	    buff.append(attr);
	    return buff.toString();
	}

	    //--------------------------------------------------//
	    //			Content Handling		//
	    //--------------------------------------------------//

	public void	    startElement(String 	 uri,
				 	 String 	 localName,
				 	 String 	 qName,
				 	 Attributes attributes)
	    throws SAXException {

		// For local xpath expression.
		if (_top == null) {
		    newLevel(qName);
		} else if (_top.getStatus() == TagIndex.OPEN) {
		    // An open top is the parent of the new element, so a new depth starts.
		    newLevel(qName);
		} else {
		    newBrother(qName);
		}


		// The path is updated first so the delegate can ask for the new element's location.
		super.startElement(uri,
				   localName,
				   qName,
				   attributes);
	    } // startElement()

	public void     endElement(String uri,
				   String 	 localName,
				   String 	 qName)
	    throws SAXException {
		// Delegated before the stack changes so the delegate still sees the ending element's path.
		super.endElement(uri, localName, qName);

		// For local xpath expression.
		if (_top != null) {
		    // A closed top is the last child of the element now ending; an open top is the ending
		    // element itself, which had no element children.
		    if (_top.getStatus() == TagIndex.CLOSE) {
			 returnFromLevel(qName);
		    } else {
		       _top.setStatus(TagIndex.CLOSE);
		    }
		} // end if

	    } // endElement()


	    //--------------------------------------------------//
	    //			ErrorHandling		//
	    //--------------------------------------------------//

	    public void error(SAXParseException e)
		throws SAXException {
		printError("Error", e);
		// Rethrowing stops the parse instead of letting it continue.
		throw e;
	    } // error()

	    public void fatalError(SAXParseException e)
		throws SAXException {
		printError("Fatal Error", e);
		throw e;
	    } // fatalError()

	    public void warning(SAXParseException e)
		throws SAXException {
		printError("Warning", e);
		throw e;
	    } // warning()

	private void printError(String errorType, SAXParseException e) {
	    	String locDesc = getLocDescription();
		if (locDesc == null) {
		    // When no description was given, the URL's text is used in the message.
		    locDesc = getURL().toExternalForm();
		} // end if
	    	System.err.println("Parsing " + errorType + 
				   " at Line : " + e.getLineNumber() + " / " +
				   "Column : " + e.getColumnNumber() + 
				   " in " + locDesc);
	    	System.err.println("Msg : " + e.getLocalizedMessage());
		System.err.println();
	} // printError()


	    /**
	     * TagIndex implementation.
	     */
	static	    
	private final class TagIndex {

	    /**
	     * Only compared for equality; a new entry always starts as OPEN.
	     */
	    public final static int OPEN  = 1;
    	    public final static int CLOSE = 0;

	    private final String _qName;
	    private int		 _index;
	    private int		 _status;


	    public TagIndex(String qName) {
		this(qName, 0);
	    } // TagIndex()

	    public TagIndex(String qName, int index) {
		_qName = qName;
		_index = index;
		_status = OPEN;
	    } // TagIndex()

	    public String getTagName() { return _qName; }

	    public int getIndex() { return _index; }

	    public int incrIndex() { 
		_index++;
		return _index;
	    } // incrIndex()

	    public int decrIndex() {
		_index--;
		return _index;
	    } // decrIndex()

	    public int getStatus() { return _status; }

	    public void setStatus(int status) { _status = status; }

	} // end of TagIndex classs



	    //--------------------------------------------------//
	    //				Fields			//
	    //--------------------------------------------------//

	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	/**
	 * Shared by the start and end handlers and the location queries; the bottom entry is the root
	 * element.
	 */
	private final Stack _xPathStack = new Stack();
	private TagIndex    _top  = null;;


	/** 
	 * {@inheritDoc}
	 * IloXPathLocatorHandler works on xPath.
	 */
	public
	IloXMLLocation  getCurrentLocation() {
	    // The path comes from the stack, while line and column come from the parser's document
	    // locator.
	    return new IloXMLLocation(getCurrentXPath().toString(), 
				      getDocumentLocator().getLineNumber(), 
				      getDocumentLocator().getColumnNumber(), 
				      getURL(), getLocDescription());
	}

	/** 
	 * {@inheritDoc}
	 * IloXPathLocatorHandler works on xPath.
	 */
	public
	IloXMLLocation  getCurrentLocationForAttribute(String attr) {
	    return new IloXMLLocation(getLocationAsXPathForAttribute(attr), 
				      getDocumentLocator().getLineNumber(), 
				      getDocumentLocator().getColumnNumber(), 
				      getURL(), getLocDescription());
	}



} // end of IloXPathLocatorHandler classs
