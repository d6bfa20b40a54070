/*
 * Tracks the position of the current element as a positional XPath while forwarding every SAX
 * event to a DefaultRecursiveHandler. A stack holds one TagIndex per open depth, and each entry
 * records the sibling position and whether the element there is still open. startElement and
 * endElement update this stack around the forwarded call, so the delegate can ask getLocationXPath
 * for the element it is handling. Parse errors are printed to standard error and then rethrown.
 */
package ilog.odm.utils;

import java.net.URL;
import java.util.Iterator;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that tracks the XPath location of the current element and
 * delegates all events to a recursive handler.
 */
@Deprecated
public class XPathLocatorHandler extends DefaultHandler {
	
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	
	/**
	 * Registers itself with the delegate so the delegate can call getLocationXPath and getURL from
	 * its callbacks. The stack starts empty and _top stays null until the first element starts.
	 */
	public XPathLocatorHandler(DefaultRecursiveHandler currentHandler, URL url){
		setContentHandler(currentHandler);
		currentHandler.setXPathLocatorHandler(this);
		_url = url;
		_xPathStack = new Stack();
		_top = null;
	}
	
    /**
     * Sets the content handler for the xPath Locator Handler.
     * @param currentHandler The new content handler.
     */
    public void setContentHandler(DefaultRecursiveHandler currentHandler){
        _currentHandler = currentHandler;
    }
    
	/**
	 * Entered when the element at the top is still open, so the new element is its first child, at
	 * position 0 and OPEN.
	 */
	private void newLevel(String qName){
		TagIndex tagIdx = new TagIndex(qName);
		_xPathStack.push(tagIdx);
		_top = tagIdx;
	}
	
	/**
	 * Called when the top level is already CLOSE, which means the element now ending is the parent
	 * of that level. The child level is popped, and the parent becomes the top and is marked
	 * CLOSE, so the next start at that depth counts as its sibling.
	 */
	private void returnFromLevel(String qName){
		_xPathStack.pop();
		_top = (TagIndex)_xPathStack.peek();
		_top.setStatus(TagIndex.CLOSE);
	}
	
	/**
	 * The position counts every earlier sibling whatever its name, so both branches give the old
	 * index plus one. Example: after <b/> closes at index 0, <c> replaces it as c at index 1, and
	 * a second <b> would be at index 1 too.
	 */
	private void newBrother(String qName){
		if (qName.equals(_top.getTagName())){
			_top.incrIndex();
			_top.setStatus(TagIndex.OPEN);
		} else {
			TagIndex old = (TagIndex)_xPathStack.pop();
			_top = new TagIndex(qName, old.getIndex() + 1);
			_xPathStack.push(_top);
		}
	}
	
	/**
	 * Walks the stack from the bottom and stops at the first closed entry. Example: with entries
	 * a(0,OPEN) and c(1,OPEN), it returns "/child::*[1]/child::*[2]", because positions are
	 * shifted to XPath's 1-based form.
	 */
	public String getLocationXPath(){
		StringBuffer buff = new StringBuffer();
		for (Iterator it = _xPathStack.iterator(); it.hasNext();){
			TagIndex tagIdx = (TagIndex)it.next();
			if (tagIdx.getStatus() == TagIndex.CLOSE) break;
			buff.append("/");
			buff.append("child::*");
			buff.append("[");
			buff.append(tagIdx.getIndex() + 1);
			buff.append("]");
		}
		
		return buff.toString();
	}
	
	public URL getURL(){
		return _url;
	}
	
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		if (_top == null){
			newLevel(qName);
		} else {
			if (_top.getStatus() == TagIndex.OPEN){
				newLevel(qName);
			} else {
				newBrother(qName);
			}
		}
		// The stack is updated before forwarding, so the delegate sees the path of the element
		// that just started.
		_currentHandler.startElement(uri, localName, qName, attributes);
	}

	public void characters(char[] ch, int start, int length) throws SAXException {
		_currentHandler.characters(ch, start, length);
	}
	
	public void endElement(String uri, String localName, String qName) throws SAXException {
		// The call is forwarded before the stack changes, so the delegate still sees the path of
		// the element that is ending.
		_currentHandler.endElement(uri, localName, qName);
		if (_top != null){
			if (_top.getStatus() == TagIndex.CLOSE){
				returnFromLevel(qName);
			} else {
				_top.setStatus(TagIndex.CLOSE);
			} 
		}
	}

	public void endDocument() throws SAXException {
		_currentHandler.endDocument();
	}

	public void startDocument() throws SAXException {
		_currentHandler.startDocument();
	}

	public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
		_currentHandler.ignorableWhitespace(ch, start, length);
	}

	public void endPrefixMapping(String prefix) throws SAXException {
		_currentHandler.endPrefixMapping(prefix);
	}

	public void skippedEntity(String name) throws SAXException {
		_currentHandler.skippedEntity(name);
	}

	public void processingInstruction(String target, String data) throws SAXException {
		_currentHandler.processingInstruction(target, data);
	}

	public void startPrefixMapping(String prefix, String uri) throws SAXException {
		_currentHandler.startPrefixMapping(prefix, uri);
	}

	public void setDocumentLocator(Locator locator) {
		// A null locator is rejected before it can reach the delegate.
		if (locator == null) throw new IllegalArgumentException("Locator is null"); //$NON-NLS-1$
		_locator = locator;
		_currentHandler.setDocumentLocator(_locator);
	}

    @Override
    public void error(SAXParseException e) throws SAXException{
        printError("Error", e);
        throw e;
    }

    @Override
    public void fatalError(SAXParseException e) throws SAXException{
        printError("Fatal Error", e);
        throw e;
    }

    @Override
    public void warning(SAXParseException e) throws SAXException{
        printError("Warning", e);
        // Because the exception is rethrown, a warning also stops the parse.
        throw e;
    }
    
    private void printError(String errorType, SAXParseException e){
        System.err.println("Parsing "+errorType+" at Line : "+e.getLineNumber()+" / "+
                "Column : "+e.getColumnNumber());
        System.err.println("Msg : "+e.getLocalizedMessage());
        System.err.println();
    }
	
	private DefaultRecursiveHandler _currentHandler;
	private Locator _locator;
	private final URL _url;
    private final Stack _xPathStack;
    /**
     * Mirrors the top of _xPathStack, and is null only before the first element.
     */
    private XPathLocatorHandler.TagIndex _top;
	
    /**
     * One stack entry per depth. The index is the zero-based position among siblings, and the
     * status is OPEN while the element at that position has not ended.
     */
    private static class TagIndex {
        public static final int CLOSE = 0;
        public static final int OPEN = 1;
        
        private final String _qName;
        private int _index;
        private int _status;
        
        public TagIndex(String qName){
            this(qName, 0);
        }
        public TagIndex(String qName, int index){
            _qName = qName;
            _index = index;
            _status = OPEN;
        }
        
        public String getTagName(){
            return _qName;
        }
        public int getIndex(){
            return _index;
        }
        public int incrIndex(){
            _index++;
            return _index;
        }
        public int decrIndex(){
            _index--;
            return _index;
        }

        public int getStatus(){
            return _status;
        }
        public void setStatus(int status){
            _status = status;
        }
    }
}
