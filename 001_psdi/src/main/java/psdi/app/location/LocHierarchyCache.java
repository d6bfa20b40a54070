package psdi.app.location;

import java.rmi.RemoteException;
import java.util.Set;

import psdi.iface.mic.MicUtil;
import psdi.mbo.AbstractMaximoMTEnabledCache;
import psdi.mbo.MaximoCache;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * Cache of the location hierarchies (LOCHIERARCHY) by site: the systems a location is in, and its
 * paths from the top of a system. Registered as "LOCHIERARCHY".
 */
public class LocHierarchyCache extends AbstractMaximoMTEnabledCache {

    private static LocHierarchyCache locHierCache = null;

    static {
        try {
            locHierCache = new LocHierarchyCache();
        }
        catch(Exception e) {
            MicUtil.INTEGRATIONLOGGER.error(e.getMessage(), e);
        }
    }

    public final static LocHierarchyCache getInstance() { return locHierCache; }

    private LocHierarchyCache() throws MXException, RemoteException {
        init();
        MXServer.getMXServer().addToMaximoCache(getName(), this);
    }

    @Override
    protected MaximoCache getCachedUnit() {
        return new LocHierarchyCacheImpl();
    }

    @Override
    public String getName() {
        return "LOCHIERARCHY";
    }

    private LocHierarchyCacheImpl getTypedCache() {
        return (LocHierarchyCacheImpl) getCache();
    }

    public Set<String> getSystemsForLocSite(String siteid, String location) throws MXException {
        return getTypedCache().getSystemsForLocSite(siteid, location);
    }

    public LocationInfo getLocationHierarchyPathInfo(String siteid, String systemid, String location) throws MXException {
        return getTypedCache().getLocationHierarchyPathInfo(siteid, systemid, location);
    }
}
