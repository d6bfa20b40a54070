/*
 * Reads a scenario explorer configuration from XML and returns the IloScenarioExplorerConfig built
 * by an IloViewsConfigurationHandler. Both public entry points follow the same order. Each
 * supplies an empty model description when none is given, loads the built-in shared view
 * definitions, parses the caller's shared definitions into that same container, falls back to the
 * bundled schema, and then runs a recursive SAX parse. The URL entry point goes through
 * parseInternal and can also attach studio default settings. The stream entry point repeats the
 * steps inline, passes no extended views, and hands the location descriptions to the parsers along
 * with the streams.
 */
package ilog.odm.dataproc.xml.explorerconfig;

import ilog.odm.config.views.IloViewDescriptionSet;
import ilog.odm.dataproc.xml.IloCommonParserUtils;
import ilog.odm.datasvc.IloSchemaCatalog;
import ilog.odm.scenario.template.optim.IloOptimDesc;
import ilog.odm.utils.SAXHelper;
import ilog.odm.viewconfig.IloScenarioExplorerConfig;
import ilog.odm.viewconfig.IloViewDefaultsContainer;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.xml.sax.SAXException;

public class IloExplorerConfigParser {

	public static final String COPYRIGHT_NOTICE = 
		"Copyright Example Vendor 2005,2012";
	
	/**
	 * The leading slash makes Class.getResource look up this path from the classpath root.
	 */
	static String ODM_VIEW_SHARED_DEFS = 
		"/ilog/odm/viewconfig/viewdefs.xml";

	/**
	 * This name has no leading slash, so getResource resolves it inside the package of
	 * IloCommonParserUtils.
	 */
	private static String ODM_EXPLORER_CONFIG = "odm-explorerconfig.xsd";
		
		
	      
	private static IloScenarioExplorerConfig parseInternal(
			IloSchemaCatalog schemaProvider,
			IloOptimDesc modelDescription,  
			URL sharedDefsXML, 
			IloViewDefaultsContainer sharedDefs,
			URL explorerConfigXML, 
			URL explorerConfigXmlSchema,
			IloViewDescriptionSet extendedViews)
	throws IOException, SAXException {

		if (modelDescription==null)
			modelDescription = new IloOptimDesc(null);

		// When no container is passed, a new one is filled from the built-in definitions before
		// any caller file is parsed into it.
		if (sharedDefs == null) {
			sharedDefs = new IloViewDefaultsContainer();
			IloViewsSharedDescriptionsParser.parse(sharedDefs,
				IloCommonParserUtils.class.getResource(ODM_VIEW_SHARED_DEFS));
		}
		if (sharedDefsXML!=null)
			IloViewsSharedDescriptionsParser.parse(sharedDefs,
				sharedDefsXML);      
		if (explorerConfigXmlSchema==null)
			explorerConfigXmlSchema = 
				IloCommonParserUtils.class.getResource(ODM_EXPLORER_CONFIG);
		
		IloViewsConfigurationHandler handler = 
			new IloViewsConfigurationHandler(null, 
				schemaProvider, sharedDefs, 
				modelDescription, 
				extendedViews); 
		
		SAXHelper.saxParseRecursive(handler, 
			explorerConfigXML, explorerConfigXmlSchema);
		return handler.getScenarioExplorerConfig(); 
	}
	  
	public static IloScenarioExplorerConfig parse(IloSchemaCatalog schemaProvider, 
			IloOptimDesc modelDescription,  
			URL sharedDefsXML, 
			URL explorerConfigXML, 
			URL xmlSchema, 
			URL studioDefaultSettings, 
			IloViewDescriptionSet extendedViews)
	throws IOException, SAXException {		
		// Passing null for the container makes parseInternal load the built-in shared definitions
		// first.
		IloScenarioExplorerConfig config = parseInternal(schemaProvider, 
			modelDescription, 
			sharedDefsXML, 
			null, 
			explorerConfigXML, 
			xmlSchema, 
			extendedViews);

		// Studio default settings are stored only when a URL is given, and a null URL leaves the
		// config's setting untouched.
		if (studioDefaultSettings!=null)
			config.setStudioDefaultSettings(studioDefaultSettings);
		return config;
	}      
        
	public static IloScenarioExplorerConfig parse(IloSchemaCatalog schemaProvider, 
			IloOptimDesc modelDescription,
			InputStream sharedDefsXML, 
			String sharedDefsStreanLocDesc, 
			InputStream explorerConfigXML, 
			String explorerConfigStreamLocDesc, 
			URL xmlSchema)
	throws IOException, SAXException {
		if (modelDescription == null)
			modelDescription = new IloOptimDesc(null);

		IloViewDefaultsContainer sharedDefs = new IloViewDefaultsContainer();
		IloViewsSharedDescriptionsParser.parse(sharedDefs, 
			IloCommonParserUtils.class.getResource(ODM_VIEW_SHARED_DEFS));
		if (sharedDefsXML!=null)
			IloViewsSharedDescriptionsParser.parse(sharedDefs, 
				sharedDefsXML, sharedDefsStreanLocDesc); 

		if (xmlSchema==null)
			xmlSchema = 
				IloCommonParserUtils.class.getResource(ODM_EXPLORER_CONFIG);

		IloViewsConfigurationHandler handler = new IloViewsConfigurationHandler(
			null, schemaProvider, sharedDefs, modelDescription, 
			null); 

		SAXHelper.saxParseRecursive(handler, explorerConfigXML, 
			explorerConfigStreamLocDesc, xmlSchema);

		return handler.getScenarioExplorerConfig();
	}	          
}
