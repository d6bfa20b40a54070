package ilog.odm.studio.extensions;

import ilog.odm.config.extensions.IloExtensionDefinition;

/**
 * An extension that reads its configuration from the definition that declares it.
 */
public interface IloConfigurableExtension<T extends IloExtensionDefinition> extends IloExtension {
	void readConfiguration(T definition);
}
