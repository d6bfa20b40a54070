/*
 * Reads the odmViews root of a view configuration document into one IloScenarioExplorerConfig.
 * startElement handles each recognized child in one of two ways: it calls a setter directly, or it
 * creates a nested handler with this handler as its previous one. Those nested handlers write into
 * the shared config, the shared view defaults or the relational model annotation. The odmViews end
 * tag hands control back to the previous handler. startDocument records a location so that
 * endDocument can report a document that never opened odmViews.
 */
package ilog.odm.dataproc.xml.explorerconfig;

import ilog.odm.config.views.IloViewDescriptionSet;
import ilog.odm.datasvc.IloSchemaCatalog;
import ilog.odm.scenario.template.optim.IloOptimDesc;
import ilog.odm.utils.IloDefaultRecursiveHandler;
import ilog.odm.utils.IloXMLLocation;
import ilog.odm.utils.IloXmlParsingException;
import ilog.odm.viewconfig.IloScenarioExplorerConfig;
import ilog.odm.viewconfig.IloStudioConfigException;
import ilog.odm.viewconfig.IloViewDefaultsContainer;
import ilog.odm.viewconfig.handler.IloRMAnnotation;
import ilog.odm.viewconfig.handler.IloRelationalModelAnnotationHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * SAX handler for root element "odmViews" of view configuration XML file.
 * 
 */
public class IloViewsConfigurationHandler extends IloDefaultRecursiveHandler {

	static final public String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * Captured in startDocument and used only to locate the error raised when no odmViews start
	 * tag was seen.
	 */
	private IloXMLLocation _startLoc;
	private boolean _startTagSeen = false;

	// input
	private final IloSchemaCatalog _schemaProvider;
	private final IloViewDefaultsContainer _sharedDefs;
	// input/output
	private final IloScenarioExplorerConfig _scenarioExplorerConfig;
	/**
	 * Built from the schema catalog and shared by the explorer config, the
	 * relationalModelAnnotation handler and the scenarioExplorer handler, so all three work on the
	 * same annotation.
	 */
	private final IloRMAnnotation _rmAnnotation;
	// input/output
	private final IloOptimDesc _modelDescription;
	private final IloViewDescriptionSet _extendedViews;


	/**
	 * Filled in while parsing runs, so it is complete only after the odmViews end tag has been
	 * handled.
	 */
	public IloScenarioExplorerConfig getScenarioExplorerConfig() {
		return _scenarioExplorerConfig;
	}

	public IloViewsConfigurationHandler(
		IloDefaultRecursiveHandler previous,
		IloSchemaCatalog schemaProvider,
		IloViewDefaultsContainer sharedDefs,
		IloOptimDesc modelDescription,
		IloViewDescriptionSet extendedViews) {
		super(previous);
		_schemaProvider = schemaProvider;
		_sharedDefs = sharedDefs;
		_modelDescription = modelDescription;
		_extendedViews = extendedViews;
		_rmAnnotation = new IloRMAnnotation(schemaProvider);
		_scenarioExplorerConfig = new IloScenarioExplorerConfig(_rmAnnotation);
	}

	@Override
	public void startDocument() throws SAXException {
		_startLoc = getCurrentLocation();
	}

	@Override
	public void endDocument() throws SAXException {
		// assume we have a valid XML schema, but just in case
		if (_startLoc != null && !_startTagSeen) {
			// Raised only when a start location was recorded and no odmViews start tag arrived
			// before the document ended.
			throw new IloXmlParsingException("Document does not start with element odmViews", _startLoc);
		}
	}

	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes attrs)
		throws SAXException {
		if (qName.equals("odmViews")) {
			_startTagSeen = true;
			_scenarioExplorerConfig.setAppTitle(attrs.getValue("appTitle"));
		}
		else if (qName.equals("workspaceExplorer")) {
			new IloWorkspaceExplorerHandler(this, _scenarioExplorerConfig.getWorkspaceExplorerConfig());
		}
		else if (qName.equals("scenarioExplorer")) {
			try {
				// Runs as scenarioExplorer opens, after any earlier relationalModelAnnotation
				// content has filled _rmAnnotation, so the explorer handler receives the completed
				// annotation; a configuration failure is rethrown as a parsing exception.
				_rmAnnotation.addMissingTables();
			}
			catch (IloStudioConfigException e) {
				throw new IloXmlParsingException(this, e.getMessage(), true);
			}

			new IloExplorerConfigHandler(this, _scenarioExplorerConfig, _schemaProvider, _sharedDefs,
				_rmAnnotation, _modelDescription, _extendedViews, attrs);
		}
		else if (qName.equals("defaultDataDisplay")) {
			new IloDefaultDataDisplayHandler(this, _scenarioExplorerConfig, _schemaProvider);
		}
		else if (qName.equals("studioInitHook")) {
			new IloStudioInitHookHandler(this, _scenarioExplorerConfig);
		}
		else if (qName.equals("relationalModelAnnotation")) {
			new IloRelationalModelAnnotationHandler(this, _rmAnnotation);
		}
		else if (qName.equals("studioCustomizationHook")) {
			new IloStudioCustomizationHookHandler(this, _scenarioExplorerConfig);
		}
		else if (qName.equals("actionHandlers")) {
			new IloXMLActionHandler(this, _scenarioExplorerConfig, _schemaProvider);
		}
		else if (qName.equals("login")) {
			// Defaults to true: a missing attribute gives null, and only a value equal to false
			// ignoring case, such as FALSE, turns it off.
			boolean rememberPassword = !"false".equalsIgnoreCase(attrs.getValue("rememberPassword"));
			new IloLoginHandler(this, _scenarioExplorerConfig.getLoginDescription(), rememberPassword);
		}
		else if (qName.equals("viewSummaryHelper")) {
			// Set straight from the attribute with no nested handler, so a missing attribute
			// stores null.
			_scenarioExplorerConfig.setViewSummaryHelperImplementationClassname(attrs
				.getValue("implementationClassName"));
		}
		else if (qName.equals("viewDefaults")) {
			new IloViewDefaultsHandler(this, _sharedDefs);
		}
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		// End tags other than odmViews are ignored here.
		if (qName.equals("odmViews")) {
			backToPreviousHandler();
		}
	}

}
