/*
 * Builds one IloExplorerFolder per folder element and handles whatever nests inside it during a
 * recursive SAX parse. The constructor checks the id, creates the folder, applies the optional
 * display name and icon, and attaches the folder to its parent when there is one. Inside the
 * folder, a nested folder element starts another handler with this folder as parent, and a view
 * element starts an IloExploreViewHandler bound to this folder. Each nested handler built here
 * gets the same view-id map and the same context objects. A closing folder or scenarioExplorer tag
 * returns control to the previous handler.
 */
package ilog.odm.dataproc.xml.explorerconfig;

import ilog.odm.config.views.IloViewDescriptionSet;
import ilog.odm.datasvc.IloSchemaCatalog;
import ilog.odm.scenario.template.optim.IloOptimDesc;
import ilog.odm.utils.IloDefaultRecursiveHandler;
import ilog.odm.utils.IloXmlParsingException;
import ilog.odm.viewconfig.IloExplorerFolder;
import ilog.odm.viewconfig.IloStudioConfigException;
import ilog.odm.viewconfig.IloViewDefaultsContainer;
import ilog.odm.viewconfig.handler.IloRMAnnotation;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class IloExplorerFolderHandler extends IloDefaultRecursiveHandler {

	public static final String COPYRIGHT_NOTICE = 
		"Copyright Example Vendor 2005,2012";
	
	/**
	 * Same map instance as the one created by the scenario explorer handler, and this field is
	 * never replaced.
	 */
	private final HashMap _viewIds;
	private final IloExplorerFolder _parent;
	private final IloExplorerFolder _current;
	private final IloSchemaCatalog _schemaProvider;
	private final IloViewDefaultsContainer _sharedDefs;
	private final IloOptimDesc _modelDescription;
	private final IloRMAnnotation _rmAnnotation;
	private final IloViewDescriptionSet _extendedViews;

	public IloExplorerFolderHandler(IloDefaultRecursiveHandler previous,
									IloSchemaCatalog schemaProvider,
									IloViewDefaultsContainer sharedDefs,
									IloOptimDesc modelDescription,
									IloRMAnnotation rmAnnotations, 
									HashMap viewIds, IloExplorerFolder parent,
									IloViewDescriptionSet extendedViews,
									String id,
									String displayName, String icon) 
			throws IloXmlParsingException {
		super(previous);
		_schemaProvider = schemaProvider;
		_sharedDefs = sharedDefs;
		_viewIds = viewIds;
		_parent = parent;
		_modelDescription = modelDescription;
		_rmAnnotation = rmAnnotations;
		_extendedViews = extendedViews;
		// A folder without an id stops parsing before any folder is built or attached.
		if (id == null)
			throw new IloXmlParsingException(this, "id is null", true);
		// initialize the folder
		_current = new IloExplorerFolder(id);
		if (displayName != null)
			_current.setDisplayName(displayName);
		if (icon != null)
			_current.setIconName(icon);
		// The root folder has no parent, so it is not attached here and its caller fetches it with
		// getExplorerFolder.
		if (_parent != null) {
			try {
				_parent.addChild(_current);
            } catch (IloStudioConfigException e) {
            	// Wraps the config error so that the SAX caller sees the folder id, for example
            	// "cannot add folder f1: " followed by the original message.
            	throw new IloXmlParsingException(this, "cannot add folder " + id + ": " + e.getMessage(), true);
            }
		}
	}

	public void startElement(String namespaceURI, String localName, String qName,
			Attributes attrs) throws SAXException {
		if (qName.equals(IloExplorerConfigTags.EXPLORER_FOLDER_TAG)) {
			// The new handler is not kept; it is built with this handler as previous and this
			// folder as its parent.
			new IloExplorerFolderHandler(this, _schemaProvider, _sharedDefs, 
				_modelDescription, _rmAnnotation,
                _viewIds, _current, _extendedViews, 
				attrs.getValue("id"),
				attrs.getValue("display"),
				attrs.getValue(IloExplorerConfigTags.EXPLORER_ITEM_ICON_ATTR));

		} else if (qName.equals(IloExplorerConfigTags.EXPLORER_VIEW_TAG)) {
			new IloExploreViewHandler(this, _schemaProvider, _sharedDefs, 
				_modelDescription, _rmAnnotation, _current, _viewIds, _extendedViews,
				attrs);
		}
	}

	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		if (qName.equals(IloExplorerConfigTags.EXPLORER_FOLDER_TAG)) {
			backToPreviousHandler();
		} else if (qName.equals(IloExplorerConfigTags.SCENARIO_EXPLORER_TAG)) {
			backToPreviousHandler();
		}
	}
	
	public IloExplorerFolder getExplorerFolder() {
		return _current;
	}
}
