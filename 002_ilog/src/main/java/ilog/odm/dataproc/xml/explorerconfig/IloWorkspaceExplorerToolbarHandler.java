/*
 * Collects the workspace explorer toolbar's action commands: each button's actionCommand is added,
 * in document order, to the shared IloWorkspaceExplorerConfig, and the toolbar end tag returns
 * control to the workspaceExplorer handler.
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
public class IloWorkspaceExplorerToolbarHandler extends IloDefaultRecursiveHandler {

	static final public String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	// output
	private final IloWorkspaceExplorerConfig _weConfig;

	public IloWorkspaceExplorerToolbarHandler(IloWorkspaceExplorerHandler wxhandler,
		IloWorkspaceExplorerConfig weConfig) {
		super(wxhandler);
		_weConfig = weConfig;
	}

	@Override
	public void startElement(String namespaceURI, String localName, String qName,
		Attributes attrs) throws SAXException {
		if (qName.equals("button")) {
			// A button without actionCommand passes null to addActionCommand.
			String action = attrs.getValue("actionCommand");
			_weConfig.addActionCommand(action);
		}
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		// Only the toolbar end tag ends this handler; button end tags are ignored.
		if (qName.equals("toolbar")) {
			backToPreviousHandler();
		}
	}
}
