/*
 * Abstract dom4j factory that parses XML into IloXmlDocument and IloXmlModelElement trees and
 * writes them back as indented text. Parsing goes through a SAXReader with external entities and
 * external DTD loading turned off that builds its nodes with this factory, so elements come from
 * createElement and documents from createDocument, carrying the constructor's reporter. The static
 * helpers serialize a node and compare two nodes by their string form.
 */
package ilog.odm.profile;

import ilog.odm.utils.IloIssueReporter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import org.dom4j.Document;
import org.dom4j.DocumentFactory;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.QName;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.xml.sax.SAXException;

public abstract class IloXmlFactory extends DocumentFactory {

    private static final long serialVersionUID = 1L;

    private final IloIssueReporter _reportHandler;

    public IloXmlFactory(IloIssueReporter reportHandler) {
        _reportHandler = reportHandler;
    }

    protected IloIssueReporter getReportHandler() {
        return _reportHandler;
    }

    public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

    private SAXReader createReader() throws SAXException {
        SAXReader reader = new SAXReader();
        reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
        reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        // Without this the reader would build plain dom4j nodes, and the casts to
        // IloXmlModelElement and IloXmlDocument elsewhere would fail.
        reader.setDocumentFactory(this);
        return reader;
    }

    public Document readXml(InputStream inputReader) throws Exception {
        SAXReader reader = createReader();
        Document xml = reader.read(inputReader);
        return xml;
    }
    public Document readXml(URL xmlD) throws Exception {
        SAXReader reader = createReader();
        Document xml = reader.read(xmlD);
        return xml;
    }

    @Override
    public Element createElement(QName qname) {
        return new IloXmlModelElement(qname);
    }

    @Override
    public Document createDocument() {
        IloXmlDocument res = new IloXmlDocument(_reportHandler);
        // Elements added to this document later are then created by this same factory.
        res.setDocumentFactory(this);
        return res;
    }

    public static void writeXml(Node node, OutputStream writer) throws IOException {
        OutputFormat format = new OutputFormat();
        format.setIndentSize(2);
        format.setNewlines(true);
        format.setTrimText(true);
        format.setPadText(false);
        format.setLineSeparator(System.getProperty("line.separator"));
        XMLWriter w = new XMLWriter(writer, format);
        w.write(node);
    }

    public static boolean isEqualXml(Node n1, Node n2) {
        // A null node counts as the empty string, so null equals any node whose string form is
        // empty; for IloXmlModelElement that form is the writeXml output.
        String n1s = n1 == null ? "" : n1.toString();
        String n2s = n2 == null ? "" : n2.toString();
        return n1s.equals(n2s);
    }

}
