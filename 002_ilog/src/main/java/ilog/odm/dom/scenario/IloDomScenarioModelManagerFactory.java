package ilog.odm.dom.scenario;

import ilog.odm.dom.IloDomCollector;
import ilog.odm.dom.IloDomFactory;
import ilog.odm.dom.scenario.impl.IloDomScenarioModelManagerImpl;

/**
 *
 * A factory for <i>IloDomScenarioModelManager</i>
 * @see {@link IloDomScenarioModelManager}
 * @see {@link IloDomScenarioModelManagerImpl}
 */
public final class IloDomScenarioModelManagerFactory {

	/**
	 * Copyright Statement
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * Creates a new <i>IloDomScenarioModelManager</i> for the specified 
	 * model ID 
	 * @param <Collector> the Collector implementation
	 * @param modelId a non-empty string representing an unique ID for a model 
	 * @return {@link IloDomScenarioModelManager}
	 */
	public static <Collector extends IloDomCollector> IloDomScenarioModelManager<Collector> createModelManager(
			String modelId) {
		// Same as the two-argument form with a null factory.
		return createModelManager(modelId, null);
	}

	/**
	 * Creates a new <i>IloDomScenarioModelManager</i> for the specified 
	 * model ID 
	 * @param <Collector> the Collector implementation
	 * @param modelId a non-empty string representing an unique ID for a model 
	 * @param factory the factory that will be used by the model
	 * @return {@link IloDomScenarioModelManager}
	 */
	public static <Collector extends IloDomCollector> IloDomScenarioModelManager<Collector> createModelManager(
			String modelId, IloDomFactory factory) {
		// The manager is built first because its configuration is reached through the manager's
		// own resource.
		final IloDomScenarioModelManagerImpl<Collector>	modelManager = new IloDomScenarioModelManagerImpl<Collector>(modelId, factory);
		// The configuration is optional. When present, it initializes the model before the manager
		// is returned to the caller.
		if (modelManager.getResource().getConfiguration() != null) {
			modelManager.getResource().getConfiguration().initialzeModel(modelManager);
		}
		return modelManager;
	}

}
