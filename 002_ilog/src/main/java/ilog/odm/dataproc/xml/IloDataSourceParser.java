package ilog.odm.dataproc.xml;

import ilog.odm.dataproc.datasource.IloScenarioSourceProvider;
import ilog.odm.dataproc.xml.datasources.IloDataSourcesHandler;
import ilog.odm.datasvc.IloSchemaCatalog;
import ilog.odm.utils.SAXHelper;

import java.io.IOException;
import java.net.URL;

import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Parses a deployment settings (data sources) file.
 */
public class IloDataSourceParser {
	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

	/**
	 * Schema files are looked up relative to the package of this class.
	 */
	private static final String SCHEMA_FILE_NAME_35 = "odm-deploymentsettings.xsd";
	private static final String SCHEMA_FILE_NAME_34 = "odm-deploymentsettings-3.4.xsd";
	
	/**
	 * Parses the file against the current schema, falling back to the 3.4
	 * schema if validation fails.
	 *
	 * @param dataSourceURL
	 * @param schemaCatalog
	 * @param parseOnlyTags
	 * @return
	 * @throws IOException
	 * @throws SAXException 
	 */
	public static IloScenarioSourceProvider parse(URL dataSourceURL, IloSchemaCatalog schemaCatalog, String... parseOnlyTags) throws IOException, SAXException
	{ 
		IloScenarioSourceProvider result = new IloScenarioSourceProvider();
		// Validation against the current schema is tried first. A SAXParseException triggers a
		// second full parse with the 3.4 schema into a fresh result. Other
		// exceptions from the first pass, and any failure in the second pass, propagate.
		try {
			URL schemaURL = IloDataSourceParser.class.getResource(SCHEMA_FILE_NAME_35);
			SAXHelper.saxParseRecursive(new IloDataSourcesHandler(null, schemaCatalog, result, parseOnlyTags), dataSourceURL, schemaURL);
		} catch (SAXParseException e) {
			result = new IloScenarioSourceProvider();
			URL schemaURL = IloDataSourceParser.class.getResource(SCHEMA_FILE_NAME_34);
			SAXHelper.saxParseRecursive(new IloDataSourcesHandler(null, schemaCatalog, result, parseOnlyTags), dataSourceURL, schemaURL);
		}
		return result;
	}	

}
