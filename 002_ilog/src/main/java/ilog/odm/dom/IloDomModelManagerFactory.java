package ilog.odm.dom;

import ilog.odm.dom.impl.IloDomModelManagerImpl;

/**
 * Creates <code>IloDomModelManager</code> instances.
 * 
 * @see IloDomModelManager
 * 
 */
public final class IloDomModelManagerFactory {

    static public final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012"; //$NON-NLS-1$

	/**
     * Creates a model manager with the default factory.
     *
     * @param <Collector> 
     *     The collector type of the model manager.
     *     
     * @param modelId
     *     The identifier of the model.
     * 
     * @return A model manager.
     * 
     */   
	static public <Collector extends IloDomCollector> IloDomModelManager<Collector> createModelManager(String modelId) {
		// A null factory is passed on to the manager constructor unchanged.
		return createModelManager(modelId, null);
    }
    
	/**
     * Creates a model manager.
     * <p>
     * If the model has a configuration, the configuration initializes the model
     * of the created model manager.
     * </p>
     * @param <Collector> 
     *     The collector type of the model manager.
     *     
     * @param modelId
     *     The identifier of the model.
	 * @param factory  The object factory that must be used to create DOM Objects.
     * 
     * @return A model manager.
     */   
	@SuppressWarnings("unchecked")  
    static public <Collector extends IloDomCollector> IloDomModelManager<Collector> createModelManager(String modelId, IloDomFactory factory) {		
		final IloDomModelManagerImpl<Collector> mm = new IloDomModelManagerImpl<Collector>(modelId, factory);
		// Without a configuration, the manager is returned with its model exactly as the
		// constructor left it.
		if (mm.getResource().getConfiguration() != null) {
			// This runs before the manager is returned, so callers never receive a manager whose
			// configured model has not yet been initialized.
			mm.getResource().getConfiguration().initialzeModel(mm);
		}
		return mm;
	}
}
