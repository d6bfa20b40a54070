package ilog.odm.dom.transaction;

import ilog.odm.dom.IloDomCollector;
import ilog.odm.dom.IloDomFactory;
import ilog.odm.dom.transaction.impl.IloDomTransactionalModelManagerImpl;

/**
 * 
 * A factory class in charge of creating
 * {@link IloDomTransactionalModelManager model managers}.
 * 
 */
public final class IloDomTransactionalModelManagerFactory {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * Creates the transactional model manager for the given model identifier.
	 * 
	 * @param modelId
	 *            The desired model identifier.
	 * @param <Collector>
	 *            The generic collector type.
	 * @return the associated transactional model manager.
	 */
	public static <Collector extends IloDomCollector> IloDomTransactionalModelManager<Collector> createModelManager(
			String modelId) {
		// Passes a null factory through to IloDomTransactionalModelManagerImpl.
		return createModelManager(modelId, null);
	}

	/**
	 * 
	 * Creates the {@link IloDomTransactionalModelManager transactional model
	 * manager} for the given model identifier and uses the given generated
	 * {@link IloDomFactory factory} instance to create DOM model elements.
	 * 
	 * @param modelId
	 *            Resource identifier.
	 * @param genFactory
	 *            Generated factory used to produce new DOM objects.
	 * @param <Collector>
	 *            The generic collector type.
	 * @return the associated transactional model manager.
	 */
	public static <Collector extends IloDomCollector> IloDomTransactionalModelManager<Collector> createModelManager(
			String modelId, IloDomFactory genFactory) {
		IloDomTransactionalModelManagerImpl<Collector> modelManager = new IloDomTransactionalModelManagerImpl<>(
				modelId, genFactory);
		// initialzeModel runs only when the resource has a configuration. Without one, the manager
		// is returned exactly as constructed.
		if (modelManager.getResource().getConfiguration() != null) {
			// Receives the manager after its constructor has finished, so the configuration works
			// on a built instance.
			modelManager.getResource()
					.getConfiguration().initialzeModel(modelManager);
		}
		return modelManager;
	}

}
