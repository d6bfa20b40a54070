package ilog.odm.dataproc.xml;

import ilog.odm.utils.IloClassUtils;
import ilog.odm.utils.IloDefaultRecursiveHandler;
import ilog.odm.utils.IloXMLLocation;
import ilog.odm.utils.IloXmlParsingException;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * A collection of {@link IloURLLocation} items detected during the parsing. This class gives information
 * from URLs declared with "url", "link" or with "javaLocation", a particular XML element that signals
 * that a file has to be loaded from the classloader.
 * <hr>
 * 
 * 
 */
public class IloURLLocatedItemHandler extends IloURLResolverHandler {
	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";
	/**
	 * The element name for a URL tag
	 */
	public final static String URL_TAG    = "url";
	/**
	 * The element name for a java location tag
	 */
	public final static String JAVA_LOCATION_TAG    = "javaLocation";
	/**
	 * The element name for a link tag
	 */
	public final static String LINK_TAG   = "link";
	/**
	 * The attribute name to represent the name of the class to be used as a reference for a javaLocation tag
	 */
	public final static String CLASS_ATTR = "class";
	/**
	 * The attribute name to represent the name of the resource for a javaLocation tag
	 */
	public final static String RESOURCE_NAME_ATTR = "resourceName";
	/**
	 * The attribute name to represent the URL for a link tag
	 */
	public final static String HREF_ATTR  = "href";

	/**
	 * Locations in document order. Several url, link or javaLocation children can each add one
	 * entry to the same item.
	 */
	private final List<IloURLLocation>  _urls;
	private final String _startTag; // Name of the tag to detect completion

	/**
	 * Constructor of the URL located item handler, to be invoked with
	 * the previous handler on the SAX stack
	 * 
	 * @param previous Previous handler on the stack
	 * 
	 * @param startTag It has to be the tag that started the parsing of this item, to
	 *                 detect the completion event.
	 * 
	 */
	public IloURLLocatedItemHandler(final IloDefaultRecursiveHandler previous,
	                               final String startTag) {
		super(previous);
		_startTag   = startTag;
		_urls     = new ArrayList<IloURLLocation>();
	}

	/**
	 * 
	 * @param localName The local name (without prefix), or the empty string
	 *                  if Namespace processing is not being performed.
	 * 
	 * @param qName     The qualified name (with prefix), or the empty string
	 *                  if qualified names are not available.
	 * 
	 * @param attrs     The attributes attached to the element. If
	 *                  there are no attributes, it shall be an empty Attributes object.  
	 * 
	 */
	public void startElement(final String namespaceURI, final String localName, final String qName,
	                         final Attributes attrs) throws SAXException {
		if (qName.equals(URL_TAG)) {
			String  valueAttr = "value";
			String  urlStr    = attrs.getValue(valueAttr);
			// The location points at the value attribute, so errors name the attribute rather than
			// just the element.
			IloXMLLocation loc       = getCurrentLocationForAttribute(valueAttr);
			URL  url;

			try {
				url = new URL(urlStr);
			} catch (MalformedURLException e) {
				throw new IloXmlParsingException(this, "URL is malformed : "+e.getLocalizedMessage(), true, e);
			} 
			
			try {
				// Opening the stream makes parsing fail early on a URL that cannot be reached, at
				// the cost of one connection for each url element.
				InputStream is = url.openStream();
				is.close(); // just checking that the URL can be opened
			} catch (IOException e) {
				throw new  IloXmlParsingException(this, 
					"Cannot connect to url \""+url.toExternalForm()+"\" : "+e.getLocalizedMessage(),
					true,e);
			}
			// The arguments record the attribute name and the raw string as written in the
			// document.
			_urls.add(new IloURLLocation(url,loc,URL_TAG,valueAttr,urlStr));
		} else if (qName.equals(JAVA_LOCATION_TAG)) {
			String  className    = attrs.getValue(CLASS_ATTR);
			String  resourceName = attrs.getValue(RESOURCE_NAME_ATTR);
			IloXMLLocation loc          = getCurrentLocation();
			Class<?>    clazz        = null;

			try {
				clazz = IloClassUtils.forName(className);
			} catch (ClassNotFoundException e) {
				throw new IloXmlParsingException(this, 
					"Cannot find resource \""+resourceName+"\" because : class \""+e.getLocalizedMessage()+"\" cannot be found",
					true,e);
			}
			
			// Class.getResource resolves a relative name against the class's package, and a name
			// starting with '/' from the classpath root. Null means the resource was not found.
			URL     url  = clazz.getResource(resourceName);
			if (url == null) {
				throw new IloXmlParsingException(this, 
					"Cannot find resource \""+resourceName+"\"",
					true);
			    
			}
			_urls.add(new IloURLLocation(url,loc,JAVA_LOCATION_TAG,className,resourceName));
		} else if (qName.equals(LINK_TAG)) {
		  String      attr = HREF_ATTR;
		  IloXMLLocation loc  = getCurrentLocation();
		  String      href = attrs.getValue(attr);
		  // A link is resolved against the URL of the document being parsed, so a relative href
		  // follows the file's own location. Unlike url, it is not checked for reachability.
		  URL         url  = resolveURL(loc.getSourceURL(),href);
		  IloURLLocation location = new IloURLLocation(url,loc,LINK_TAG,href);
		  
		  _urls.add(location);
		} 
	} 

	// -----------------------------------------------------------------

	/**
	 * End of an XML Element
	 * 
	 * @param qName     Name of the XML element that is finishing
	 */

	public void endElement(final String namespaceURI, final String localName, final String qName)
			throws SAXException {

		// --- Detection of the end of the start tag confirms that the
		// data has been parsed.

		if (qName.equals(_startTag)) {
			// Only the end of the tag this handler was created for hands control back. Other end
			// tags inside the item are ignored.
			backToPreviousHandler(); // Done here
		} 
	}

	// -----------------------------------------------------------------

	/**
	 * Gives access to all the detected locations, as an iterator on a list of
	 * IloURLLocation objects.
	 * 
	 * @return An iterator on the detected locations
	 */
	public Iterator urlLocations() {
		return _urls.iterator();
	}
	
	/**
	 * Gets the number of items in the list of IloURLLocations
	 * 
	 * @return the number of items in the list of IloURLLocations
	 */
	public int urlLocationCount() {
		return _urls.size();
	}
	
	/**
	 * Gets the first IloURLLocation in the list
	 * 
	 * @return The first IloURLLocation in the list
	 */
	public IloURLLocation getFirstURLLocation() {
		// Throws IndexOutOfBoundsException when no location was collected.
		return _urls.get(0);
	}
}
