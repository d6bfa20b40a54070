/*
 * Handles the scenarioExplorer element of an explorer configuration during a SAX parse and fills a
 * given IloScenarioExplorerConfig. The constructor reads the element's attributes and records the
 * start-up view id. Each folder element that startElement receives gets an
 * IloExplorerFolderHandler with no parent, and that handler's folder becomes the root folder. The
 * folder handler also receives one view-id map created here, along with the schema catalog, shared
 * defaults, model description, annotation and extended views. The closing scenarioExplorer tag
 * returns control through backToPreviousHandler.
 */
package ilog.odm.dataproc.xml.explorerconfig;

import ilog.odm.config.views.IloViewDescriptionSet;
import ilog.odm.datasvc.IloSchemaCatalog;
import ilog.odm.scenario.template.optim.IloOptimDesc;
import ilog.odm.utils.IloDefaultRecursiveHandler;
import ilog.odm.viewconfig.IloExplorerFolder;
import ilog.odm.viewconfig.IloScenarioExplorerConfig;
import ilog.odm.viewconfig.IloViewDefaultsContainer;
import ilog.odm.viewconfig.handler.IloRMAnnotation;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class IloExplorerConfigHandler extends IloDefaultRecursiveHandler {

	public static final String COPYRIGHT_NOTICE = 
		"Copyright Example Vendor 2005,2012";

	private final IloSchemaCatalog _schemaProvider;
	private final IloViewDefaultsContainer _sharedDefs;
	private final IloScenarioExplorerConfig _explorerConfig;
	/**
	 * One map is created per scenario explorer, and every folder handler built here gets this
	 * instance, which the folder handler passes on to nested folders and views.
	 */
	private final HashMap _viewIds;
	private final IloRMAnnotation _rmAnnotation;
	private final IloOptimDesc _modelDescription;
	private final IloViewDescriptionSet _extendedViews;
	
	public IloExplorerConfigHandler(IloDefaultRecursiveHandler previous,
									IloScenarioExplorerConfig scenarioExplorerConfig, 
									IloSchemaCatalog schemaProvider,
									IloViewDefaultsContainer sharedDefs,
									IloRMAnnotation rmAnnotation,
									IloOptimDesc modelDescription,
									IloViewDescriptionSet extendedViews,
									Attributes attrs) {
		
		super(previous);
		_schemaProvider = schemaProvider;
		_sharedDefs = sharedDefs;
		_explorerConfig = scenarioExplorerConfig;
		_viewIds = new HashMap();
		_rmAnnotation = rmAnnotation;
		_modelDescription = modelDescription;
		_extendedViews = extendedViews;
		
		String startUpViewId = attrs.getValue(
			IloExplorerConfigTags.SCENARIO_EXPLORER_DEFAULT_VIEW_ATTR);
		// SAX returns null for an absent attribute, so a missing startUpViewId leaves the config's
		// start-up view as it was.
		if (startUpViewId != null) {
			_explorerConfig.setStartUpViewId(startUpViewId);
		}
	}

	public void startElement(String namespaceURI, String localName, String qName,
			Attributes attrs) throws SAXException {

		if (qName.equals(IloExplorerConfigTags.EXPLORER_FOLDER_TAG)) {
			IloExplorerFolderHandler handler = new IloExplorerFolderHandler(
				this, _schemaProvider, _sharedDefs, _modelDescription, 
				_rmAnnotation,
                _viewIds, null,
				_extendedViews,
				attrs.getValue("id"),
				attrs.getValue("display"), 
				attrs.getValue(IloExplorerConfigTags.EXPLORER_ITEM_ICON_ATTR));
			// The folder is set as root right away, and the folder handler keeps adding children
			// to this same object as nested elements arrive. A second top-level folder seen here
			// would replace the first as root.
			_explorerConfig.setRootFolder(handler.getExplorerFolder());
		}
	}

	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		if (qName.equals(IloExplorerConfigTags.SCENARIO_EXPLORER_TAG)) {
			backToPreviousHandler();
		}
	}
	
	void connectRootFolder(IloExplorerFolder rootFolder) {
		_explorerConfig.setRootFolder(rootFolder);
	}
	
}
