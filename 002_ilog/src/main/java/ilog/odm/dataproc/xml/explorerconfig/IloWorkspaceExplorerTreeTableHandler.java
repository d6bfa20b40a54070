/*
 * Adds one column to the workspace explorer config for each column element inside treetable, then
 * returns control to the workspaceExplorer handler at the treetable end tag.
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
public class IloWorkspaceExplorerTreeTableHandler extends IloDefaultRecursiveHandler {

	static final public String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	// output
	private final IloWorkspaceExplorerConfig _weConfig;

	public IloWorkspaceExplorerTreeTableHandler(IloWorkspaceExplorerHandler wxhandler,
		IloWorkspaceExplorerConfig weConfig) {
		super(wxhandler);
		_weConfig = weConfig;
	}

	@Override
	public void startElement(String namespaceURI, String localName, String qName,
		Attributes attrs) throws SAXException {
		if (qName.equals("column")) {
			String columnId = attrs.getValue("columnId");
			String name = attrs.getValue("displayName");
			String renderer = attrs.getValue("rendererClass");
			// columnId is passed as read, while an empty display name or renderer class is turned
			// into null, so an attribute written as an empty value is treated like a missing one.
			_weConfig.addColumn(columnId, getNonEmptyString(name), getNonEmptyString(renderer));
		}
	}

	private String getNonEmptyString(String text) {
		// For example, null gives null, an empty string gives null, and Name gives Name.
		return text == null || text.length() == 0 ? null : text;
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		if (qName.equals("treetable")) {
			backToPreviousHandler();
		}
	}
}
