/*
 * Handles the content of a resourceList element. The value attribute of each resourceName element
 * is added as a property file to the bundle shared with the messagesFiles handler. The closing
 * resourceList tag returns parsing to that handler.
 */
package ilog.odm.dataproc.xml;

import ilog.odm.resource.IloResourceBundle;
import ilog.odm.utils.IloDefaultRecursiveHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class IloMessageFilesResourcesHandler extends IloDefaultRecursiveHandler {

	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

	private final IloResourceBundle _bundle;

	public IloMessageFilesResourcesHandler(IloDefaultRecursiveHandler previous, IloResourceBundle bundle) {
		super(previous);
		_bundle = bundle;
	}

	public void startElement(String namespaceURI, String localName, String qName, Attributes attrs) throws SAXException {
		if (qName.equals(IloMessageFilesHandler.RESOURCE_NAME_TAG)) {

			// A missing value attribute yields null, which is passed to the bundle unchanged.
			String resourceName = attrs.getValue("value"); //$NON-NLS-1$
			_bundle.addResourcePropertyFile(resourceName);

		}
	}

	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		if (qName.equals(IloMessageFilesHandler.RESOURCE_LIST_TAG)) {
			backToPreviousHandler();
		}
	}
}
