/*
 * Caches location descriptions per site, location and language. Each location is loaded from the
 * database on its first request, and the user's language is served with a fallback to the base
 * description. descMap nests siteid, then location, then language code, with the null key holding
 * the base text. getDescForLocSite, reload(key) and init share the instance lock, so loadLocML and
 * removeFromCache only run while it is held. reload(key) lets change events drop one location and,
 * unless the key marks a delete, read it back at once.
 */
package psdi.app.location;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;

import psdi.iface.mic.MicUtil;
import psdi.iface.util.LRUCache;
import psdi.mbo.MaximoCache;
import psdi.mbo.MboSetInfo;
import psdi.security.SecurityService;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class LocationCacheImpl implements MaximoCache
{
    /**
     * The LRU capacity of 1000 counts site entries, since the outer map is keyed by siteid. The
     * locations inside each site map have no limit here.
     */
    private Map<String, Map<String, Map<String, String>>> descMap = new LRUCache<String, Map<String, Map<String, String>>>(1000);
    public LocationCacheImpl() {
    }

    public synchronized void init() throws psdi.util.MXException {
        descMap.clear();
    }

    /**
     * Loads the location descriptions (per language when L_LOCATIONS exists) into the cache
     * 
     */
    private void loadLocML(String siteid, String location) throws MXException {
        // In this case nothing is ever put into descMap, so getDescForLocSite finds it empty and
        // returns null on every call.
        if(MXServer.isBotcInstalled()) {
            return;
        }

        PreparedStatement s = null;
        UserInfo systemUserInfo = null;
        try {
            String baseLang = MXServer.getMXServer().getBaseLang();
            
            MboSetInfo mlLocations = MXServer.getMXServer().getMaximoDD().getMboSetInfo("L_LOCATIONS");
            SecurityService secServ = (SecurityService)MXServer.getMXServer().lookup("SECURITY");
            // The query runs on a connection taken with the system user's key, which the finally
            // block frees.
            systemUserInfo = secServ.getSystemUserInfo();
            Connection connection = MXServer.getMXServer().getDBManager().getConnection(systemUserInfo.getConnectionKey());
            ResultSet rs = null;
            // Without L_LOCATIONS, the single description is stored under the base language code and the null key.
            // With it, the base description goes under the null key and each translation under its
            // own langcode.
            if(mlLocations == null) {
                s = connection.prepareStatement("select description from locations where location=? and siteid=?");
                s.setString(1, location);
                s.setString(2, siteid);
            } else {
                // The left outer join returns at least one row for a matching location even when
                // it has no translations; that row has a null langcode and a null translated
                // description.
                s = connection.prepareStatement("select l.description, ll.description, ll.langcode from locations l left outer join l_locations ll on l.locationsid=ll.ownerid where l.location=? and l.siteid=?");
                s.setString(1, location);
                s.setString(2, siteid);
            }
            rs = s.executeQuery();
            
            if(mlLocations == null) {
                // When no row matches, the cache is left untouched, so the next lookup for the
                // same site and location queries the database again.
                while(rs.next()) {
                    String desc = rs.getString(1);
                    Map<String, Map<String, String>> locDescMap = descMap.get(siteid);
                    if (locDescMap == null) {
                        locDescMap = new HashMap<String,Map<String,String>>();
                        descMap.put(siteid, locDescMap);
                    }
                    Map<String, String> mlmap = locDescMap.get(location);
                    if (mlmap == null) {
                        mlmap = new HashMap<String, String>();
                        locDescMap.put(location, mlmap);
                    }
                    mlmap.put(baseLang, desc);
                    mlmap.put(null, desc);
                }
            } else {
        while(rs.next()) {
            String desc = rs.getString(1), ldesc=rs.getString(2);
            String langCode = rs.getString(3);
            Map<String, Map<String, String>> locDescMap = descMap.get(siteid);
            if (locDescMap == null) {
            locDescMap = new HashMap<String,Map<String,String>>();
            descMap.put(siteid, locDescMap);
            }
            Map<String, String> mlmap = locDescMap.get(location);
            if (mlmap == null) {
                mlmap = new HashMap<String, String>();
                // The base description is written only when the location's map is first created,
                // that is, from the first row. Later rows add translations only.
                mlmap.put(null, desc);
                locDescMap.put(location, mlmap);
            }
            // Rows with a null or empty langcode, such as the single row of an untranslated
            // location, add no language key.
            if (langCode != null && !langCode.isEmpty()) {
                mlmap.put(langCode, ldesc);
            }
        }
            }
        } catch (Exception e) {
            // Application errors pass through unchanged. Any other failure, such as an
            // SQLException, is wrapped as the iface oslcloaderr error with the cause attached.
            if(e instanceof MXException) {
                throw (MXException) e;
            } else {
                throw new MXApplicationException("iface", "oslcloaderr", e);
            }
        } finally {
            if (systemUserInfo!=null){
            try {
                // A failure to free the connection or to close the statement is logged and not
                // thrown, so it cannot hide an exception raised in the try block.
                MXServer.getMXServer().getDBManager().freeConnection(systemUserInfo.getConnectionKey());
            } catch(RemoteException re) {
                MicUtil.INTEGRATIONLOGGER.error(re.getMessage(), re);
            }
            }
            try {
                if (s!=null)
                s.close();
            }catch (Exception e) {
                MicUtil.INTEGRATIONLOGGER.error(e);
            }
            
        }


    }

    @Override
    public void reload() throws MXException {
        // A full reload only empties the map; entries are read back lazily by later lookups.
        init();
    }

    @Override
    public synchronized void reload(String key) throws MXException {
        // The key is split on dots into siteid, location and an optional marker. For "S1.L100" the
        // entry is dropped and reloaded; for "S1.L100.delete" it is only dropped.
        String[] locsite = key.split("\\.");
        removeFromCache(locsite[0], locsite[1]);
        if (locsite.length < 3) {
            // means it was not just a delete
            loadLocML(locsite[0], locsite[1]);
        }

    }

    public String getName() {
        return "LOCDATA";
    }

    /**
     * Gets description from the location cache
     */
    public synchronized String getDescForLocSite(String siteid, String location,UserInfo userInfo) throws MXException
    {
        if (!descMap.containsKey(siteid)) {
            loadLocML(siteid, location);
        } else {
            // load only the requested location if it is not cached for this site yet
            Map<String, Map<String, String>> locMap = descMap.get(siteid);
            if (locMap == null || !locMap.containsKey(location)) {
                loadLocML(siteid, location);
            }
        }
        
        // An empty map means nothing could be loaded for any site so far.
        if (descMap.size() == 0) {
            return null;
        }
        // now we see if we can find the descr
        Map<String, Map<String, String>> locDescMap = descMap.get(siteid);
        if (locDescMap != null) {
            Map<String, String> mlmap = locDescMap.get(location);
            if (mlmap != null) {
                String langCode = userInfo.getLangCode();
                // The user's langcode is tried first, then the null key. For example, a user with
                // language FR asking for a location translated only into DE gets the base
                // description. When neither entry exists, the result is null.
                String desc = mlmap.get(langCode);
                if (desc == null) {
                    desc = mlmap.get(null);
                    if (desc != null) {
                        return desc;
                    }
                } else {
                    return desc;
                }
            }
        }
        return null;
    }


    /**
     * Removes the location from cache of descmap
     * 
     */
    private void removeFromCache(String siteid, String location) {
        Map map = descMap.get(siteid);
        if (map != null) {
            // The site map stays in place even when it becomes empty, so a later lookup for that
            // site takes the per-location load path.
            map.remove(location);
        }
        
    }
}
