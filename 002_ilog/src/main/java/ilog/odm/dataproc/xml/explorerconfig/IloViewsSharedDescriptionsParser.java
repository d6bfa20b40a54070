/*
 * Parses a shared view definitions file into an IloViewDefaultsContainer, using the
 * odm-viewdefs.xsd schema resource; the URL and stream overloads differ only in how the input is
 * supplied.
 */
package ilog.odm.dataproc.xml.explorerconfig;

import ilog.odm.dataproc.xml.IloCommonParserUtils;
import ilog.odm.dataproc.xml.viewshareddefs.IloViewDefinitionsHandler;
import ilog.odm.utils.SAXHelper;
import ilog.odm.viewconfig.IloViewDefaultsContainer;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.xml.sax.SAXException;

/**
 * Parser of shared view definitions file.
 * 
 */

public class IloViewsSharedDescriptionsParser {

	static final public String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	private static final String SCHEMA_FILE_NAME = "odm-viewdefs.xsd";

	/** Parses shared view definition file */
	public static void parse(IloViewDefaultsContainer sharedDefs, URL sharedDefsXML)
		throws IOException, SAXException {
		// The schema is found as a resource relative to IloCommonParserUtils, not this class; if
		// it is absent, parsing stops with an unchecked exception before the input is read.
		URL sharedDefsSchemaURL = IloCommonParserUtils.class.getResource(SCHEMA_FILE_NAME);
		if (sharedDefsSchemaURL == null) {
			throw new RuntimeException();
		}

		// No previous handler is given because this handler starts the parse; the parsed
		// definitions end up in sharedDefs.
		IloViewDefinitionsHandler handler = new IloViewDefinitionsHandler(null, sharedDefs);
		SAXHelper.saxParseRecursive(handler, sharedDefsXML, sharedDefsSchemaURL);
	}

	/** Parses shared view definition file */
	public static void parse(IloViewDefaultsContainer sharedDefs, InputStream sharedDefsStream,
		String streamLocationDesc) throws IOException, SAXException {
		URL sharedDefsSchemaURL = IloCommonParserUtils.class.getResource(SCHEMA_FILE_NAME);
		if (sharedDefsSchemaURL == null) {
			throw new RuntimeException();
		}

		IloViewDefinitionsHandler handler = new IloViewDefinitionsHandler(null, sharedDefs);
		// A stream has no URL of its own, so streamLocationDesc is passed along with it to
		// describe where it came from.
		SAXHelper.saxParseRecursive(handler, sharedDefsStream, streamLocationDesc, sharedDefsSchemaURL);
	}

}
