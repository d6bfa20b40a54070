package psdi.common.xpath;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;

/**
 * Gives each namespace that the elements of a document use a prefix of its own, so that an XPath
 * expression can name them: ns0 for the first namespace met in document order, ns1 for the next,
 * and so on.
 */
public class NamespaceEvaluator {
    private Document doc;

    public NamespaceEvaluator(Document doc) {
        this.doc = doc;
    }

    /**
     * @return the prefix-to-URI map, in the order the namespaces are first used
     */
    public Map<String,String> createPrefixNsMap() {
        Map<String,String> nsPrefixMap = new LinkedHashMap<String,String>();
        Iterator<?> itr = doc.getDescendants();
        while (itr.hasNext()) {
            Object node = itr.next();
            if (node instanceof Element) {
                String uri = ((Element)node).getNamespaceURI();
                if (uri.length() > 0 && !nsPrefixMap.containsValue(uri)) {
                    nsPrefixMap.put("ns" + nsPrefixMap.size(), uri);
                }
            }
        }
        return nsPrefixMap;
    }
}
