package ilog.odm.studio.extensions;

import ilog.odm.config.extensions.IloExtensionConfiguration;
import ilog.odm.service.IloApplicationContext;
import ilog.odm.service.internal.IloService;

import java.util.List;

/**
 * The studio's extensions, by extension point.
 */
public interface IloExtensionService extends IloService {
	/** The extensions registered at the point of the class, an empty list when it has none. */
	<T extends IloExtension> List<T> getExtensions(Class<T> extensionClass);

	/** Makes and registers the extensions that the configuration declares. */
	void readExtensionConfig(IloExtensionConfiguration config);

	<T extends IloExtension> void addExtension(Class<T> extensionClass, T extension);

	<T extends IloExtension> boolean removeExtension(Class<T> extensionClass, T extension);

	IloApplicationContext getApplicationContext();
}
