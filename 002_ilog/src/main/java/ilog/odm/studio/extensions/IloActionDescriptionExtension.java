package ilog.odm.studio.extensions;

import ilog.odm.config.extensions.IloActionDescription;

/**
 * An action that an extension configuration describes (name, tooltip, icons, accelerator).
 */
public class IloActionDescriptionExtension implements IloConfigurableExtension<IloActionDescription> {
	private IloActionDescription _description;

	public void readConfiguration(IloActionDescription description) {
		_description = description;
	}

	public IloActionDescription getActionDescription() {
		return _description;
	}
}
