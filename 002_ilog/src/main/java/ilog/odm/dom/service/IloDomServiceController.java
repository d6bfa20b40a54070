package ilog.odm.dom.service;

import ilog.odm.dom.IloDomModelManager;

/**
 * Interface to be implemented by the objects responsible of creating and
 * disposing {@link IloDomModelManager} instances for a given {@link IloService}
 * instance.
 */
public interface IloDomServiceController {
    static public final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

    /**
     * Creates the model manager held by the given entry.
     */
    IloDomModelManager<?> create(IloDomService service, IloDomServiceEntry entry);

    /**
     * Called as a client moves an entry between active, passive and disposed use.
     */
    void activate(IloDomService service, IloDomServiceEntry entry,
            IloDomServiceClient client);

    void passivate(IloDomService service, IloDomServiceEntry entry,
            IloDomServiceClient client);

    void dispose(IloDomService service, IloDomServiceEntry entry,
            IloDomServiceClient client);

    /**
     * Receives the model manager itself rather than a client.
     */
    void close(IloDomService service, IloDomServiceEntry entry,
            IloDomModelManager<?> modelManager);
}
