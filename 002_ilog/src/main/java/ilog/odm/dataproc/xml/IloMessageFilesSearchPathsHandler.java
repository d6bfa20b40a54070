/*
 * Handles the content of a searchPath element. For each javaClass or url entry it adds a resolver
 * to the shared bundle's URL resolver manager, in document order. A bad class name or a malformed
 * URL aborts parsing with an IloXmlParsingException that carries the cause. The closing searchPath
 * tag returns parsing to the messagesFiles handler.
 */
package ilog.odm.dataproc.xml;

import ilog.odm.resource.IloResourceBundle;
import ilog.odm.resource.IloResourceClassResolver;
import ilog.odm.resource.IloUrlUrlResolver;
import ilog.odm.utils.IloClassUtils;
import ilog.odm.utils.IloDefaultRecursiveHandler;
import ilog.odm.utils.IloXmlParsingException;

import java.net.MalformedURLException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class IloMessageFilesSearchPathsHandler extends IloDefaultRecursiveHandler {

	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

	private final IloResourceBundle _bundle;

	public IloMessageFilesSearchPathsHandler(IloDefaultRecursiveHandler previous, IloResourceBundle bundle) {
		super(previous);
		_bundle = bundle;
	}

	public void startElement(String namespaceURI, String localName, String qName, Attributes attrs) throws SAXException {
		if (qName.equals(IloMessageFilesHandler.JAVA_CLASS_SEARCH_PATH_TAG)) {

			String className = attrs.getValue("value"); //$NON-NLS-1$
			Class clazz = null;
			try {
				// The class named in the value attribute must be loadable here, because the
				// resolver resolves resources relative to that class.
				clazz = IloClassUtils.forName(className);
			} catch (ClassNotFoundException e) {
                throw new IloXmlParsingException(this, "Cannot find class : " //$NON-NLS-1$
						+ e.getMessage(), true, e);
			}
			_bundle.getUrlResolverManager().addResolver(new IloResourceClassResolver(clazz));

		} else if (qName.equals(IloMessageFilesHandler.URL_SEARCH_PATH_TAG)) {
			String urlStr = attrs.getValue("value"); //$NON-NLS-1$
			try {
				// The URL string is parsed when the resolver is created, so a malformed value
				// fails at this element and the message quotes the bad string.
				_bundle.getUrlResolverManager().addResolver(new IloUrlUrlResolver(urlStr));
			} catch (MalformedURLException e) {
                throw new IloXmlParsingException(this, "Malformed url : \"" + urlStr //$NON-NLS-1$
						+ "\"\n" + e.getLocalizedMessage(), true, e); //$NON-NLS-1$
			}
		}
	}

	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		if (qName.equals(IloMessageFilesHandler.SEARCH_PATH_TAG)) {
			backToPreviousHandler();
		}
	}
}
