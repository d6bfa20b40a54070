package ilog.odm.studio.extensions;

import ilog.odm.config.extensions.IloDashboardConfigurationDefinition;

/**
 * The dashboards that an extension configuration defines.
 */
public class IloDashboardConfigurationExtension implements IloConfigurableExtension<IloDashboardConfigurationDefinition> {
	private IloDashboardConfigurationDefinition _definition;

	public void readConfiguration(IloDashboardConfigurationDefinition definition) {
		_definition = definition;
	}

	public IloDashboardConfigurationDefinition getConfigurationDef() {
		return _definition;
	}
}
