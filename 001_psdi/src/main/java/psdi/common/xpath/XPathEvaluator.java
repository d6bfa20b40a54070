/*
 * Evaluates XPath expressions over JDOM content through Jaxen, with namespace prefixes bound from
 * a map that defaults to "max" mapped to the mxe.int.xmlnamespace server property. The first
 * constructor compiles one expression for repeated node-list queries with getMatchingContents. The
 * second keeps a source element, and each getContentValue call compiles a new expression, selects
 * one node and converts its text. getMatchingContents needs a compiled expression, which the first
 * constructor or an earlier getContentValue call provides.
 */
package psdi.common.xpath;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jaxen.XPath;
import org.jaxen.jdom.JDOMXPath;
import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

import psdi.iface.mos.ConversionUtil;
import psdi.server.MXServer;
import psdi.util.MXException;

public class XPathEvaluator {

    private String xpathExpression;
    private Map<String,String> nsPrefixMap;
    /**
     * Compiled form of xpathExpression; rebuilt whenever the expression is replaced so the two
     * stay in step.
     */
    private XPath tagXpath;
    /**
     * Stays null with the first constructor; getContentValue evaluates against it.
     */
    private Element sourceElem = null;

    public XPathEvaluator(String xpathExpression, Map<String,String> nsPrefixMap) throws Exception{
        this.xpathExpression = xpathExpression;
        this.nsPrefixMap = nsPrefixMap;
        // A null map gets a single "max" binding; a map passed in is stored by reference.
        if ( this.nsPrefixMap == null ) {
            this.nsPrefixMap = new HashMap<String,String>();
            this.nsPrefixMap.put("max", MXServer.getMXServer().getProperty("mxe.int.xmlnamespace"));
        }
        this.tagXpath = this.getXPath();
    }

    public XPathEvaluator(Map<String,String> nsPrefixMap, Element sourceElem)throws Exception {
        this.nsPrefixMap = nsPrefixMap;
        this.sourceElem = sourceElem;

        if ( this.nsPrefixMap == null ) {
            this.nsPrefixMap = new HashMap<String,String>();
            this.nsPrefixMap.put("max", MXServer.getMXServer().getProperty("mxe.int.xmlnamespace"));
        }
    }

    public List getMatchingContents(Document doc) throws Exception{
        return this.tagXpath.selectNodes(doc);
    }

    public List getMatchingContents(Element sourceElem) throws Exception{
        return this.tagXpath.selectNodes(sourceElem);
    }

    /**
     * Replaces the stored expression and compiled XPath, so later getMatchingContents calls use
     * the last expression given here.
     */
    public Object getContentValue(String xpathExpression, String type) throws Exception{
        this.xpathExpression = xpathExpression;
        this.tagXpath = this.getXPath();
        Object o = this.tagXpath.selectSingleNode(this.sourceElem);
        // An Element match yields its text and an Attribute match its value; anything else yields null.
        if ( o instanceof Element ) {
            return convertToType(((Element)o).getText(), type);
        } else if ( o instanceof Attribute ) {
            return convertToType(((Attribute)o).getValue(), type);
        }
        return null;
    }

    /**
     * Type names match exactly and case-sensitively; any other name returns the string unchanged,
     * e.g. "42" with "int" gives Integer 42 but with "text" gives "42". A non-numeric value for a
     * number type throws NumberFormatException.
     */
    private Object convertToType(String val, String type)throws MXException {
        if ( val == null ) return null;

        if ( type.equals("int")) {
            return Integer.parseInt(val);
        } else if ( type.equals("long")) {
            return Long.parseLong(val);
        } else if ( type.equals("double")) {
            return Double.parseDouble(val);
        } else if ( type.equals("date")) {
            return ConversionUtil.stringToDate(val);
        } else if ( type.equals("boolean")) {
            return ConversionUtil.stringToBoolean(val);
        }
        return val;
    }

    /**
     * Registers every prefix in the map on the new expression, so prefixed steps such as
     * ns0:INVOICE resolve.
     */
    private XPath getXPath() throws Exception{
        XPath xpath = new JDOMXPath(xpathExpression);
        if ( nsPrefixMap != null ) {
            Iterator<String> nsItr = nsPrefixMap.keySet().iterator();
            while (nsItr.hasNext()) {
                String nsPrefix = nsItr.next();
                xpath.addNamespace(nsPrefix, nsPrefixMap.get(nsPrefix));
            }
        }
        return xpath;
    }

    /**
     * Builds a prefix map from a sample document's own declarations and runs the same query four
     * times, printing each match count.
     */
    public static void main(String arsg[]) throws Exception{
        File f = new File("c:\\merlin\\iv.xml");
        byte[] data = new byte[(int)f.length()];
        FileInputStream fin = new FileInputStream(f);
        fin.read(data);
        fin.close();
        SAXBuilder builder = new SAXBuilder();
        Document doc = builder.build(new ByteArrayInputStream(data));
        NamespaceEvaluator nsEvaluator = new NamespaceEvaluator(doc);
        Map<String,String> prefixNsMap = nsEvaluator.createPrefixNsMap();
        for ( int i=0;i<4;i++) {
            XPathEvaluator evaluator = new XPathEvaluator("/ns0:MXINVOICEInterface/ns0:Content/ns0:MXINVOICE/ns0:INVOICE/ns0:SOURCESYSID", prefixNsMap);
            List list = evaluator.getMatchingContents(doc);
            System.out.println("size==="+list.size());
        }
    }

}
