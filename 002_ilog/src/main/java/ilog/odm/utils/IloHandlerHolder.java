package ilog.odm.utils;

import org.xml.sax.ContentHandler;

/**
 * The class IloHandlerHolder. This interface allows to hold and manage
 * SaxHandler
 */
public interface IloHandlerHolder extends ContentHandler {

	/**
	 * The copyright string for IloHandlerHolder.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	/**
	 * Set a new content handler
	 * 
	 * @param h
	 *          the new content handler
	 */
	public void setNewContentHandler(IloDefaultRecursiveHandler h);

	/**
	 * set back the previous handler.
	 */
	public void backToPreviousContentHandler();

	
	/** 
	 * @return  the current locator
	 */
	public IloXMLLocation getCurrentLocation();

	/** 
	 * @param attributeName the current locator ~ XML context + 
	 *                      attributeValue
	 * @return  the current locator
	 */
	public IloXMLLocation getCurrentLocationForAttribute(
			String attributeName);
}
