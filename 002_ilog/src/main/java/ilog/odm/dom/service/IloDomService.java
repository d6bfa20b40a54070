/*
 * Gives access to model managers grouped by scope and keyed by a source object. Each scope can
 * register model initializers and one controller. Clients activate, passivate or dispose model
 * managers per scope and source, and the state of each scope and source pair can be read back as
 * service entries.
 */
package ilog.odm.dom.service;

import ilog.odm.dom.IloDomModelManager;
import ilog.odm.service.IloService;

import java.util.Collection;
import java.util.List;

/**
 * Main interface used to access {@link IloDomModelManager} instances for a
 * given service host.
 */
public interface IloDomService extends IloService {
    static public final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

    static public final String DEFAULT_SCOPE = "__shared__";

    void registerModelInitializer(String scope,
            IloDomServiceModelInitializer initializer);

    void unregisterModelInitializer(String scope,
            IloDomServiceModelInitializer initializer);

    List<IloDomServiceModelInitializer> getModelInitializers(String scope);

    void registerController(String scope, IloDomServiceController controller);

    void unregisterController(String scope);

    IloDomServiceController getController(String scope);

    IloDomModelManager<?> activate(String scope, Object source,
            IloDomServiceClient client);

    void passivate(String scope, Object source, IloDomServiceClient client);

    void passivate(String scope, IloDomServiceClient client);

    void dispose(String scope);

    void dispose(String scope, IloDomServiceClient client);

    void dispose(String scope, Object source, IloDomServiceClient client);

    void close(String scope, Object source);

    IloDomServiceEntry getEntry(String scope, Object source);

    Collection<IloDomServiceEntry> getEntries(String scope);
}
