/*
 * Parses an actionHandlers element into action descriptions on the scenario explorer config. Each
 * actionHandler child starts an inner ActionHandler, which adds a new IloActionDescription at once
 * and hands an arguments child to an IloArgumentsHandler. On its end tag, ActionHandler attaches
 * the property accessor built from those arguments. The actionHandlers end tag then returns
 * control to the previous handler.
 */
package ilog.odm.dataproc.xml.explorerconfig;

import ilog.odm.datasvc.IloSchemaCatalog;
import ilog.odm.utils.IloDefaultRecursiveHandler;
import ilog.odm.viewconfig.IloActionDescription;
import ilog.odm.viewconfig.IloScenarioExplorerConfig;
import ilog.odm.viewconfig.handler.IloArgumentsHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * parse action handler
 *
 */
public class IloXMLActionHandler extends IloDefaultRecursiveHandler {

	static final public String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	// input
	private final IloSchemaCatalog _schemaProvider;
	// output
	private final IloScenarioExplorerConfig _config;

	/**
	 * Package-private; within these files it is created by IloViewsConfigurationHandler for the
	 * actionHandlers element.
	 */
	IloXMLActionHandler(IloDefaultRecursiveHandler previous, IloScenarioExplorerConfig config,
		IloSchemaCatalog provider) {
		super(previous);
		_config = config;
		_schemaProvider = provider;
	}

	@Override
	public void startElement(String namespaceURI, String localName, String qName,
		Attributes attrs) throws SAXException {
		if (qName.equals("actionHandler")) {
			new ActionHandler(this, attrs);
		}
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		if ("actionHandlers".equals(qName)) {
			backToPreviousHandler();
		}
	}

	/**
	 * An inner, non-static class, so it can add to the enclosing handler's _config.
	 */
	class ActionHandler extends IloDefaultRecursiveHandler {

		private final IloActionDescription _actionDescription;
		private IloArgumentsHandler _arguments;

		public ActionHandler(IloDefaultRecursiveHandler previous, Attributes attrs) {
			super(previous);
			String value = attrs.getValue("implementationClassName");
			// Added at the start tag, so the description is in the config even when the element
			// has no arguments.
			_actionDescription = new IloActionDescription(value);
			_config.getActionDescriptions().addActionDescription(_actionDescription);
		}

		@Override
		public void startElement(String namespaceURI, String localName, String qName, Attributes attrs)
			throws SAXException {
			if (qName.equals("arguments")) {
				_arguments = new IloArgumentsHandler(this);
			}
		}

		@Override
		public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
			if ("actionHandler".equals(qName)) {
				// With no arguments child no property accessor is set; if several arguments
				// children appear, only the last handler is used.
				if (_arguments != null)
					_actionDescription.setPropertiesAccessor(_arguments.makePropertyAccessor());
				backToPreviousHandler();
			}
		}
	}
}
