package ilog.odm.utils;

import org.xml.sax.helpers.DefaultHandler;

/**
 * The SAX base handler of the earlier parsers, fed by an {@link XPathLocatorHandler}, which
 * registers itself with the handler so that the handler can ask where the parser is.
 */
@Deprecated
public class DefaultRecursiveHandler extends DefaultHandler {

	private XPathLocatorHandler _xPathLocatorHandler;

	public void setXPathLocatorHandler(XPathLocatorHandler xPathLocatorHandler) {
		_xPathLocatorHandler = xPathLocatorHandler;
	}
}
