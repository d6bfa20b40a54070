package psdi.plusg.iface.router;

import java.util.Collections;
import java.util.Iterator;

import javax.xml.XMLConstants;
import javax.xml.namespace.NamespaceContext;

/**
 * The prefix of the XPath expressions that read web service responses: "mimosa", the namespace of
 * the MIMOSA messages (the schemas of psdi/plusg/iface/router).
 */
public class PlusGMaximoNamespaceContext implements NamespaceContext
{
	public static final String MIMOSA_NAMESPACE = "http://www.mimosa.org/osa-eai/v3-2/xml";

	public String getNamespaceURI(String prefix)
	{
		return "mimosa".equals(prefix) ? MIMOSA_NAMESPACE : XMLConstants.NULL_NS_URI;
	}

	public String getPrefix(String namespaceURI)
	{
		return MIMOSA_NAMESPACE.equals(namespaceURI) ? "mimosa" : null;
	}

	public Iterator<String> getPrefixes(String namespaceURI)
	{
		String prefix = getPrefix(namespaceURI);
		return prefix == null ? Collections.<String>emptyIterator() : Collections.singleton(prefix).iterator();
	}
}
