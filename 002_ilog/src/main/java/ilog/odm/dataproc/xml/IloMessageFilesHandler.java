/*
 * SAX handler for a messagesFiles element. Its searchPath and resourceList children are handed to
 * sub-handlers that fill one private resource bundle. When messagesFiles closes, that bundle is
 * added to the global resource provider and parsing returns to the previous handler.
 */
package ilog.odm.dataproc.xml;

import ilog.odm.resource.IloOdmResourceProvider;
import ilog.odm.resource.IloResourceBundle;
import ilog.odm.resource.IloUrlResolverManager;
import ilog.odm.utils.IloDefaultRecursiveHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class IloMessageFilesHandler extends IloDefaultRecursiveHandler {

	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

	/**
	 * XML tag used in message files configuration file.
	 */
	public static final String MESSAGE_FILES_TAG = "messagesFiles";
	public static final String SEARCH_PATH_TAG = "searchPath";
	public static final String RESOURCE_LIST_TAG = "resourceList";
	public static final String JAVA_CLASS_SEARCH_PATH_TAG = "javaClass";
	public static final String URL_SEARCH_PATH_TAG = "url";
	public static final String RESOURCE_NAME_TAG = "resourceName";

	/**
	 * Shared with both sub-handlers, which add resolvers and property files to it while their
	 * elements are parsed.
	 */
	private final IloResourceBundle _bundle = new IloResourceBundle();

	public IloMessageFilesHandler(IloDefaultRecursiveHandler previous) {
		super(previous);
		_bundle.setUrlResolverManager(IloUrlResolverManager.INSTANCE);
	}

	public void startElement(String namespaceURI, String localName, String qName, Attributes attrs) throws SAXException {
		if (qName.equals(SEARCH_PATH_TAG)) {
			// Only these two child tags start a sub-handler; any other start tag inside
			// messagesFiles is ignored here.
			new IloMessageFilesSearchPathsHandler(this, _bundle);
		} else if (qName.equals(RESOURCE_LIST_TAG)) {
			new IloMessageFilesResourcesHandler(this, _bundle);
		}
	}

	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		if (qName.equals(MESSAGE_FILES_TAG)) {
			// The bundle is registered before control returns, so the previous handler already
			// sees the loaded messages.
			makeResourceBundle();
			backToPreviousHandler();
		}
	}

	private void makeResourceBundle() {
		IloResourceBundle rootBundle = IloOdmResourceProvider.getResourceProvider();
		rootBundle.addResourceBundle(_bundle);
	}
}
