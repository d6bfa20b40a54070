/*
 * A single location description cache, shared by the whole process and registered with the server
 * under the name LOCDATA. Its lookups are delegated to the LocationCacheImpl unit that
 * getCachedUnit supplies.
 */
package psdi.app.location;

import java.rmi.RemoteException;

import psdi.iface.mic.MicUtil;
import psdi.mbo.AbstractMaximoMTEnabledCache;
import psdi.mbo.MaximoCache;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

public class LocationCache extends AbstractMaximoMTEnabledCache {

    private static LocationCache oslcCache = null;
    static {
        try {
            oslcCache = new LocationCache();
        }
        catch(Exception e) {
            // If construction fails, the error is only logged, and getInstance then returns null.
            MicUtil.INTEGRATIONLOGGER.error(e.getMessage(), e);
        }
    }
    
    public final static LocationCache getInstance() { return oslcCache; }
    
    @Override
    protected MaximoCache getCachedUnit() {
        return new LocationCacheImpl();
    }

    private LocationCache() throws MXException, RemoteException {
        init();
        MXServer.getMXServer().addToMaximoCache(getName(), this);
    }

    private LocationCacheImpl getTypedCache() {
        // The cast relies on getCachedUnit always building a LocationCacheImpl.
        return (LocationCacheImpl) getCache();
    }

    public String getDescForLocSite(String siteid, String location, UserInfo userInfo) throws MXException {
        return getTypedCache().getDescForLocSite(siteid, location, userInfo);
    }

    @Override
    public String getName() {
        return "LOCDATA";
    }
}
