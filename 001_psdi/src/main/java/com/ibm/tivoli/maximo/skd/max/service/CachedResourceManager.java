/*
 * Wraps another IResourceManager and memoizes its answers: the resource list for the most recent
 * date range only, and reservations per resource ID until clearCaches empties everything.
 * getResourceForId searches the last fetched resource list first and falls back to the wrapped
 * manager, so it only gains from the cache after getResources has run.
 */
package com.ibm.tivoli.maximo.skd.max.service;

import com.ibm.tivoli.maximo.skd.max.model.Schedule;
import com.ibm.tivoli.maximo.skd.model.IMXReservation;
import com.ibm.tivoli.maximo.skd.model.IMXResource;
import com.ibm.tivoli.maximo.skd.util.Log;
import com.ibm.tivoli.maximo.util.Range;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import psdi.util.MXException;

public class CachedResourceManager implements IResourceManager {
    /**
     * Every cache miss is delegated to this manager.
     */
    IResourceManager parent;

    Range<Date> lastRange = null;
    Collection<IMXResource> lastResources = null;

    Map<String, Collection<IMXReservation>> cachedReservation = new HashMap<String, Collection<IMXReservation>>();;

    public CachedResourceManager(IResourceManager parent) {
        this.parent = parent;
    }

    @Override
    public Collection<IMXResource> getResources(Schedule schedule, Range<Date> range) throws RemoteException, MXException {
        // Only one range is remembered, so asking for a different range replaces both lastRange
        // and lastResources.
        if (this.lastRange == null || !this.lastRange.equals(range)) {
            this.lastRange = range;
            this.lastResources = parent.getResources(schedule, range);
        }
        return lastResources;
    }

    @Override
    public Collection<IMXReservation> getReservations(Schedule schedule, IMXResource resource) throws RemoteException, MXException {
        if (resource == null) {
            return null;
        }
        // Keyed by resource ID. A null returned by the parent is stored as a null value, which get
        // cannot tell from a missing key, so such resources go back to the parent on every call.
        Collection<IMXReservation> resv = this.cachedReservation.get(resource.getID());
        if (resv == null) {
            resv = parent.getReservations(schedule, resource);
            this.cachedReservation.put(resource.getID(), resv);
        }
        else {
            Log.debug("Using Cached Reservations for Resource {}", resource);
        }
        return resv;
    }

    @Override
    public IMXResource getResourceForId(String id) {
        if (this.lastResources != null) {
            for (IMXResource res : this.lastResources) {
                // id must not be null here, since equals is called on it.
                if (id.equals(res.getID())) {
                    return res;
                }
            }
            Log.debug("Failed to get Resource for {}; Will dump resources", id);
            for (IMXResource res : this.lastResources) {
                Log.debug("RESOURCE: {}", res.getID());
            }
        }
        return this.parent.getResourceForId(id);
    }

    public void clearCaches() {
        Log.debug("Clearing Resource Data Cache");
        cachedReservation.clear();;
        // Resetting lastRange forces the next getResources call to reach the parent even for the
        // same range.
        this.lastRange = null;
        this.lastResources = null;
    
    }

}
