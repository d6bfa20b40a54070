package ilog.odm.studio.extensions;

import ilog.odm.config.extensions.IloMenuDefinition;

/**
 * A menu that an extension configuration defines: a popup menu, or a menu or tool bar.
 */
public class IloMenuDefinitionExtension implements IloConfigurableExtension<IloMenuDefinition> {
	private IloMenuDefinition _definition;

	public void readConfiguration(IloMenuDefinition definition) {
		_definition = definition;
	}

	public IloMenuDefinition getMenuDefinition() {
		return _definition;
	}

	public boolean isPopupMenu() {
		return _definition != null && "popupMenu".equalsIgnoreCase(_definition.getType());
	}
}
