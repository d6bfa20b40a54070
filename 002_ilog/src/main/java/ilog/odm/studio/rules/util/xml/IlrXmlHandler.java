package ilog.odm.studio.rules.util.xml;

import java.io.IOException;

import org.xml.sax.ContentHandler;
import org.xml.sax.DTDHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;

/**
 * The parsing part of the reading mechanism is performed by a set an handlers,
 * organized in a stack. The IlrXmlReader tries to follow the lifecycle of
 * handlers before, during and after reading individual elements.
 * <p>
 * In general, a handler is activated when the tag first encountered is the one
 * for which the handler is associated, and deactivated as soon as the handler
 * matching the closing tag (that is, the one just below in the stack) has been
 * registered in the stack.
 * <p>
 * For instance if A1 is the handler associated to the tag t1 and A2 is
 * associated to t2
 * 
 * <pre>
 *  &lt;t1&gt;
 *   [A1 activated]
 *   &lt;t2&gt;
 *     [A2 activated]
 *     &lt;t1&gt; some stuff &lt;/t1&gt;
 *     . . (the sequence t1-stuff-/t1 is considered as data of A2)
 *     &lt;t1&gt; more stuff &lt;/t1&gt;
 *     [A2 deactivated]
 *   &lt;/t2&gt;
 *   [A1 deactivated]
 *  &lt;/t1&gt;
 *  </pre>
 * 
 */

public interface IlrXmlHandler extends EntityResolver, DTDHandler, ContentHandler, ErrorHandler {

	/**
	 * Handlers are stacked by the reader. activate and deactivate receive the parent handler,
	 * while childProcessed and childError let a parent react to a child finishing or failing.
	 * childError may rethrow the exception to pass the failure upward, as IlrXmlHandlerBase does.
	 * Parse events arrive through the SAX interfaces extended here, so a DOM tree can also be fed
	 * through IlrXmlDomSaxConverter.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * access the storage manager.
	 */
	public IlrXmlStorageManager getStorageManager();

	/**
	 * set the storage manager.
	 */
	public void setStorageManager(IlrXmlStorageManager sm);

	/**
	 * write an object.
	 */
	public void writeObject(IlrXmlWriter w, Object obj, IlrXmlStorageManager sm)
			throws IlrXmlWriteException, IOException;

	/**
	 * reset any possible internal state.
	 */
	public void reset();

	/**
	 * called by the reader each time the handler is created.
	 */
	public void activate(IlrXmlHandler parent) throws SAXException;

	/**
	 * called by the reader each time the handler is destroyed.
	 */
	public void deactivate(IlrXmlHandler parent) throws SAXException;

	/**
	 * Called when a child document finished processing.
	 */
	public void childProcessed(IlrXmlHandler child) throws SAXException;

	/**
	 * Called when an error occur at this handler or at one of its childs.
	 */
	public void childError(IlrXmlHandler child, SAXException exc) throws SAXException;

	/**
	 * get current version. the result should be non null.
	 */
	public String getVersion();

	/**
	 * access to the (deserialized) data parsed from the xml document.
	 * <p>
	 * This function may return null if any error occurred during parsing.
	 */
	public Object getData();
}
