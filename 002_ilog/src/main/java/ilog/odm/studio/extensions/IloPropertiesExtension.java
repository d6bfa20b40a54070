/*
 * Holds the property file name copied from its configuration definition by readConfiguration;
 * getFile returns null until that has run.
 */
package ilog.odm.studio.extensions;

import ilog.odm.config.extensions.IloPropertiesExtensionDefinition;

public class IloPropertiesExtension implements IloExtension, IloConfigurableExtension<IloPropertiesExtensionDefinition> {

	public String getFile() { return _file; }

	public void readConfiguration(IloPropertiesExtensionDefinition config) {
		_file = config.getPropertyFile();
	}

    private String _file;

}
