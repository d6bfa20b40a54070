package ilog.odm.dom.scenario.transaction;

import ilog.odm.dom.IloDomCollector;
import ilog.odm.dom.IloDomFactory;
import ilog.odm.dom.scenario.transaction.impl.IloDomSynchronizedModelManagerImpl;

/**
 * Helper class that creates an instance of
 * {@link IloDomSynchronizedModelManager} for the scenario service.
 *
 */
public final class IloDomSynchronizedModelManagerFactory {

	/**
	 * The copyright notice.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * Creates an instance of {@link IloDomSynchronizedModelManager} that
	 * monitor the specified model. By default the fields are not synchronized,
	 * use {@link IloDomSynchronizedModelManager#synchronize(Class)} in order to
	 * declare which field need a synchronization.
	 *
	 * @param modelId
	 *            The id of the model, it is used to identify saved data among
	 *            all the models.
	 * @return An instance of {@link IloDomSynchronizedModelManager}
	 */
	@SuppressWarnings("unchecked")
	public static <Collector extends IloDomCollector> IloDomSynchronizedModelManager<Collector> createModelManager(
			String modelId) {
		// The null is cast to IloDomFactory to select the two-argument overload. The unchecked
		// cast only rebinds the Collector type argument.
		return (IloDomSynchronizedModelManager<Collector>) createModelManager(
				modelId, (IloDomFactory) null);
	}

	/**
	 * Creates an instance of {@link IloDomSynchronizedModelManager} that
	 * monitor the specified model. By default the fields are not synchronized,
	 * use {@link IloDomSynchronizedModelManager#synchronize(Class)} in order to
	 * declare which field need a synchronization.
	 *
	 * @param modelId
	 *            The id of the model, it is used to identify saved data among
	 *            all the models.
	 * @param factory
	 *            The factory used in the creation of resources.
	 * @return An instance of {@link IloDomSynchronizedModelManager}
	 */
	public static <Collector extends IloDomCollector> IloDomSynchronizedModelManager<Collector> createModelManager(
			String modelId, IloDomFactory factory) {
		final IloDomSynchronizedModelManagerImpl<Collector> modelManager = new IloDomSynchronizedModelManagerImpl<Collector>(
				modelId, factory);

		// If the resource has no configuration, the manager is returned uninitialized. Otherwise
		// the configuration initializes the manager before it is returned.
		if (modelManager.getResource().getConfiguration() != null) {
			modelManager.getResource().getConfiguration()
					.initialzeModel(modelManager);
		}

		return modelManager;
	}

}
