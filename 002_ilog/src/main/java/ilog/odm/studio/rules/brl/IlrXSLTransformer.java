/*
 * Applies an XSL stylesheet read from a stream to XML text and writes the result to a Writer.
 * initialize must run before transform. It makes one XML reader from IlrXsdSchemaReader, parses
 * the stylesheet through it and compiles a Transformer. transform then parses each input through
 * the same reader.
 */
package ilog.odm.studio.rules.brl;

import ilog.odm.studio.rules.xml.IlrXmlErrorException;
import ilog.odm.studio.rules.xml.schema.IlrXsdSchemaReader;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.Writer;

import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamResult;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class IlrXSLTransformer {
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	private InputStream xslInput;

	private Transformer transformer;

	private XMLReader xmlReader;

	/**
	 * Set at the start of initialize, so it reads true even if a later step of initialize throws.
	 */
	private boolean initialized = false;

	public IlrXSLTransformer(InputStream xslInput) {
		this.xslInput = xslInput;
	}

	public void initialize() throws FileNotFoundException, IOException, TransformerException, IlrXmlErrorException {
		initialized = true;
		xmlReader = makeXMLReader();
		Source xslSource = makeXSLSource();
		transformer = makeTransformer(xslSource);
	}

	public boolean isInitialized() {
		return initialized;
	}

	public void transform(Reader xmlInput, Writer output) throws TransformerException {
		// Needs initialize first, since transformer is null until then.
		transformer.transform(getXMLSource(xmlInput), new StreamResult(output));
	}

	private XMLReader makeXMLReader() throws IlrXmlErrorException {
		IlrXsdSchemaReader schemaReader = new IlrXsdSchemaReader();
		return schemaReader.getParser();
	}

	private Transformer makeTransformer(Source xslSource) throws TransformerException, TransformerConfigurationException, FileNotFoundException,
	        IOException {
		TransformerFactory tFactory = TransformerFactory.newInstance();
		// Uses the default JAXP factory; the stylesheet stream is read during this call.
		return tFactory.newTransformer(xslSource);
	}

	private Source makeXSLSource() {
		return new SAXSource(xmlReader, new InputSource(xslInput));
	}

	/**
	 * Every input is parsed with the reader made in initialize.
	 */
	private Source getXMLSource(Reader xmlInput) {
		InputSource xmlSource = new InputSource(xmlInput);
		return new SAXSource(xmlReader, xmlSource);
	}
}
