package ilog.odm.dom.ui.edit;

import ilog.odm.dom.IloDomCollector;
import ilog.odm.dom.IloDomFactory;
import ilog.odm.dom.ui.edit.impl.IloDomEditModelManagerImpl;

/**
 * Static entry point only. The class is final and has no instance state.
 */
public final class IloDomEditModelManagerFactory {

	public final static String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";
	
	/**
	 * Creates an edit model manager for the given model.
	 * @param modelId The model name
	 * @return The model manager
	 */
	public static <Collector extends IloDomCollector> IloDomEditModelManager<Collector> createModelManager(String modelId) {
		// Delegates to the two-argument variant with a null factory.
		return createModelManager(modelId, null);
	}
	/**
	 * Creates an edit model manager for the given model.
	 * @param modelId The model name
	 * @param factory a custom factory for creating the DOM data model
	 * @return The model manager
	 */
	public static <Collector extends IloDomCollector> IloDomEditModelManager<Collector> createModelManager(String modelId, IloDomFactory factory) {
		// If the resource has a configuration, it initializes the model before the manager is
		// returned. A null configuration leaves the manager as constructed.
		IloDomEditModelManagerImpl<Collector> modelManager = new IloDomEditModelManagerImpl<Collector>(modelId, factory);
		if(modelManager.getResource().getConfiguration() != null) {
			modelManager.getResource().getConfiguration().initialzeModel(modelManager);
		}
		return modelManager;
	}
}
