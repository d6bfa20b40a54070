package ilog.odm.dom.service;

import ilog.odm.dom.IloDomModelManager;

/**
 * {@link IloDomServiceModelInitializer} instances are responsible of
 * initializing instances of {@link IloDomModelManager} used in a given
 * {@link IloDomService} scope.
 */
public interface IloDomServiceModelInitializer {
    /**
     * Registered per scope through IloDomService; a scope may hold several initializers.
     */
    static public final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

    /** Initialize the given model manager */
    void initialize(IloDomModelManager<?> modelManager);
}
