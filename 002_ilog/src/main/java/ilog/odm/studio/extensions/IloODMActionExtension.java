package ilog.odm.studio.extensions;

import ilog.odm.config.extensions.IloActionHandlerDefinition;

/**
 * The handler class of an action command, from an extension configuration.
 */
public class IloODMActionExtension implements IloConfigurableExtension<IloActionHandlerDefinition> {
	private String _actionCommand;
	private String _odmActionClassname;

	public void readConfiguration(IloActionHandlerDefinition definition) {
		_actionCommand = definition.getActionId();
		_odmActionClassname = definition.getActionHandlerClass();
	}

	public String getActionCommand() {
		return _actionCommand;
	}

	public String getODMActionClassname() {
		return _odmActionClassname;
	}
}
