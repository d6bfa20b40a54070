package ilog.odm.dom;

/**
 * Configures a DOM model: supplies the default factory and initializes
 * the model of a model manager.
 * 
 * @see IloDomModelManager#getProperties()
 */
public interface IloDomConfiguration {

    /**
     * IloDomModelManagerFactory calls initialzeModel right after constructing a manager, and only
     * when the manager's resource returns a non-null configuration.
     */
    static public final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012"; //$NON-NLS-1$

    /**
     * Returns the default factory used to create DOM objects.
     *
     * @return The default factory.
     */
    IloDomFactory getDefaultFactory();

    /**
     * Initializes the model of the specified model manager. This method is invoked
     * when a model manager is created by {@link IloDomModelManagerFactory}.
     * 
     * @param modelManager The model manager whose model is to be
     *     initialized.
     */
    void initialzeModel(IloDomModelManager<?> modelManager);
}
