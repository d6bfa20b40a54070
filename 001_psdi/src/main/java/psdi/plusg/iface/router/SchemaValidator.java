package psdi.plusg.iface.router;

import java.io.IOException;
import java.net.URL;

import javax.xml.XMLConstants;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.sax.SAXSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import psdi.util.StringStream;

public class SchemaValidator {

	public static void validateXML(String responsestring, URL schemaurl) throws SAXException, IOException {

		// WRAP THE RESPONSE STRING, REJECTING DOCTYPE DECLARATIONS SO NO EXTERNAL ENTITIES ARE RESOLVED
		SAXSource responseStream;
		try {
			SAXParserFactory parserFactory = SAXParserFactory.newInstance();
			parserFactory.setNamespaceAware(true);
			parserFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			responseStream = new SAXSource(parserFactory.newSAXParser().getXMLReader(), new InputSource(new StringStream(responsestring)));
		} catch (ParserConfigurationException e) {
			throw new SAXException(e);
		}

		SchemaFactory schemaFactory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);

		// LOAD THE SCHEMA FILE BASED ON THE URL
		Schema schema = schemaFactory.newSchema(schemaurl);

		// CREATE THE VALIDATOR BASED ON THE SCHEMA FILE
		Validator validator = schema.newValidator();

		validator.validate(responseStream);
	}
}
