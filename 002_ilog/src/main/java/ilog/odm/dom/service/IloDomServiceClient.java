package ilog.odm.dom.service;

import ilog.odm.dom.IloDomModelManager;

/**
 * Interface to be implemented by client objects wanting to reference a already
 * instantiated {@link IloDomModelManager}
 */
public interface IloDomServiceClient {
    static public final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

    /**
     * Callbacks for the model manager the client references, one per state change.
     */
    void activate(IloDomModelManager<?> modelManager);

    void passivate(IloDomModelManager<?> modelManager);

    void dispose(IloDomModelManager<?> modelManager);
}
