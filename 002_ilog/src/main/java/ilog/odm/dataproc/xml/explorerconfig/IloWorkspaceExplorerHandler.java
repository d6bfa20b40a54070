/*
 * Reads the children of a workspaceExplorer element into an IloWorkspaceExplorerConfig. Each
 * child's enabled and visible attributes set flags, and toolbar and treetable also start nested
 * handlers for their contents. On the workspaceExplorer end tag, the config's defaults are
 * completed before control returns to the previous handler.
 */
package ilog.odm.dataproc.xml.explorerconfig;

import ilog.odm.utils.IloDefaultRecursiveHandler;
import ilog.odm.viewconfig.IloWorkspaceExplorerConfig;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * This SAX handler is in charge of parsing the elements mapped into
 * IloWorkspaceExplorerConfig.
 *
 */
public class IloWorkspaceExplorerHandler extends IloDefaultRecursiveHandler {

	static final public String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	// output
	private final IloWorkspaceExplorerConfig _weConfig;

	public IloWorkspaceExplorerHandler(IloDefaultRecursiveHandler previous,
		IloWorkspaceExplorerConfig weConfig) {
		super(previous);
		_weConfig = weConfig;
	}

	@Override
	public void startElement(String namespaceURI, String localName, String qName,
		Attributes attrs) throws SAXException {
		// Parsed for every start tag, even ones that do not use them; a missing value or any value
		// other than true gives false.
		boolean enabled = Boolean.parseBoolean(attrs.getValue("enabled"));
		boolean visible = Boolean.parseBoolean(attrs.getValue("visible"));

		if (qName.equals("filters")) {
			_weConfig.setFiltersEnabled(enabled);
			_weConfig.setFiltersVisible(visible);
		}
		else if (qName.equals("toolbar")) {
			_weConfig.setToolbarEnabled(enabled);
			_weConfig.setToolbarVisible(visible);
			new IloWorkspaceExplorerToolbarHandler(this, _weConfig);
		}
		else if (qName.equals("treetable")) {
			String mode = attrs.getValue("mode");
			// The value is upper-cased before the enum lookup, so its case in the XML does not
			// matter; a name with no matching constant makes valueOf throw
			// IllegalArgumentException.
			_weConfig.setMode(IloWorkspaceExplorerConfig.WorkspaceExplorerMode.valueOf(mode.toUpperCase()));
			String modelClass = attrs.getValue("modelClass");
			// An empty or missing modelClass leaves the config's model class as it was.
			if (modelClass != null && modelClass.length() > 0)
				_weConfig.setModelClass(modelClass);
			new IloWorkspaceExplorerTreeTableHandler(this, _weConfig);
		}
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		if (qName.equals("workspaceExplorer")) {
			_weConfig.completeDefaults();
			backToPreviousHandler();
		}
	}
}
