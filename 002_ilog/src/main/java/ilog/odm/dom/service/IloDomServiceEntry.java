package ilog.odm.dom.service;

import ilog.odm.dom.IloDomModelManager;

import java.util.Date;
import java.util.Map;
import java.util.Set;

/**
 * Interface to be implemented by entry within a {@link IloDomService}
 * instance.This interface should be associated to a unique scope, source
 * instance and model manager instance,
 */
public interface IloDomServiceEntry {
    static public final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

    /**
     * Lifecycle states an entry reports through getState.
     */
    static public enum EntryState {
        CLOSED, ACTIVATED, PASSIVATED, DISPOSED
    }

    String getScope();

    Object getSource();

    IloDomModelManager<?> getModelManager();

    /**
     * Clients are tracked in separate sets depending on whether they are active or passivated.
     */
    Set<IloDomServiceClient> getActiveClients();

    Set<IloDomServiceClient> getPassiveClients();

    Date getLastUpdateTimestamp();

    EntryState getState();

    Map<Object, Object> getProperties();
}
