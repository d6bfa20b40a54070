/*
 * Caches UI label text per application, read from the maxlabels table left-joined to its
 * translations in l_maxlabels. The cache is a four-level map: app, then property, then id, then
 * language code, ending in the text. Within that last map, the null key holds the base text. Each
 * getter first loads its app if it is absent, then resolves every label to the caller's language,
 * falling back to the base text. reload() re-reads every app already cached, and reload(key) drops
 * and re-reads one id. Lookups, loads and reloads synchronize on this instance.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import psdi.iface.mic.MicUtil;
import psdi.mbo.MaximoCache;
import psdi.security.SecurityService;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class OslcUITextCacheImpl implements MaximoCache {

    /**
     * Nesting is app -> property -> id -> (language code -> text), and the null language key holds
     * the untranslated base value.
     */
    private Map<String, Map<String, Map<String, Map<String, String>>>> uitextMap = new HashMap<String, Map<String, Map<String, Map<String, String>>>>();

    /**
     * Emptying the map is enough, because each getter reloads an absent app on its next call.
     */
    public void init() throws MXException {
        uitextMap.clear();
    }

    /**
     * Runs one query for every label of the app and merges each row into the nested maps. Because
     * the join is outer, a label with no translation still yields one row, with a null language
     * code. If the app has no labels, nothing is put, so the app stays absent and every later
     * lookup queries again.
     */
    private synchronized void loadUITextML(String app) throws MXException {

        if (uitextMap.containsKey(app)) {
            return;

        }

        PreparedStatement statement = null;

        UserInfo systemUserInfo = null;
        try {
            // The labels are read over a connection held by the system user
            SecurityService secServ = (SecurityService) MXServer.getMXServer().lookup("SECURITY");
            systemUserInfo = secServ.getSystemUserInfo();

            Connection connection = MXServer.getMXServer().getDBManager()
                    .getConnection(systemUserInfo.getConnectionKey());

            statement = connection
                    .prepareStatement("select m.property, m.id, m.value, lm.value, lm.langcode from maxlabels m left outer join l_maxlabels lm on m.maxlabelsid = lm.ownerid where m.app=?");

            statement.setString(1, app);

            ResultSet rs = statement.executeQuery();
            while (rs.next()) {
                String property = rs.getString(1);
                String id = rs.getString(2);
                String uitext = rs.getString(3);
                String luitext = rs.getString(4);
                String langCode = rs.getString(5);
                // For example, rows (title, lbl1, "Name", "Nom", "FR") and (title, lbl1, "Name",
                // "Nombre", "ES") end as title -> lbl1 -> {null: "Name", FR: "Nom", ES: "Nombre"}.
                Map<String, Map<String, Map<String, String>>> appuitextMap = uitextMap.get(app);

                if (appuitextMap == null) {
                    appuitextMap = new HashMap<String, Map<String, Map<String, String>>>();
                    uitextMap.put(app, appuitextMap);
                }

                Map<String, Map<String, String>> propertyuitextMap = appuitextMap.get(property);
                if (propertyuitextMap == null) {
                    propertyuitextMap = new HashMap<String, Map<String, String>>();
                    appuitextMap.put(property, propertyuitextMap);
                }

                Map<String, String> mlMap = propertyuitextMap.get(id);

                // The base text is stored only when the id map is first created. Later rows for
                // the same id carry the same base column and only add translations.
                if (mlMap == null) {
                    mlMap = new HashMap<String, String>();
                    mlMap.put(null, uitext);
                    propertyuitextMap.put(id, mlMap);
                }

                // A row with a null or empty language code adds no translation, leaving just the
                // base text.
                if (langCode != null && !langCode.isEmpty()) {
                    mlMap.put(langCode, luitext);
                }

            }
        } catch (Exception e) {
            // MXExceptions pass through unchanged, and any other failure is wrapped as the
            // "oslcloaderr" message.
            if (e instanceof MXException) {
                throw (MXException) e;
            } else {
                throw new MXApplicationException("iface", "oslcloaderr", e);
            }
        } finally {

            // systemUserInfo stays null if the security lookup failed, in which case no connection
            // was taken and none is freed.
            if (systemUserInfo != null) {
                try {
                    MXServer.getMXServer().getDBManager().freeConnection(systemUserInfo.getConnectionKey());
                } catch (RemoteException re) {
                    // Log only - still need to close the db statement below
                    MicUtil.INTEGRATIONLOGGER.error(re.getMessage(), re);
                }
            }

            try {
                if (statement != null) {
                    statement.close();
                }
            } catch (Exception e) {
                MicUtil.INTEGRATIONLOGGER.error(e);
            }
        }
    }

    /**
     * Reloads a single label. If the app is not cached at all, it loads the whole app instead,
     * which also covers this id. Otherwise it queries only the given app, property and id and
     * merges the rows into the existing maps.
     */
    private synchronized void loadUITextML(String app, String property, String id) throws MXException {

        if (!uitextMap.containsKey(app)) {
            loadUITextML(app);
            return;

        }

        PreparedStatement statement = null;

        UserInfo systemUserInfo = null;
        try {
            // The labels are read over a connection held by the system user
            SecurityService secServ = (SecurityService) MXServer.getMXServer().lookup("SECURITY");
            systemUserInfo = secServ.getSystemUserInfo();

            Connection connection = MXServer.getMXServer().getDBManager()
                    .getConnection(systemUserInfo.getConnectionKey());
            ResultSet rs = null;

            statement = connection
                    .prepareStatement("select m.value, lm.value, lm.langcode from maxlabels m left outer join l_maxlabels lm on m.maxlabelsid=lm.ownerid where m.app =? and m.property=? and m.id=?");
            statement.setString(1, app);
            statement.setString(2, property);
            statement.setString(3, id);

            rs = statement.executeQuery();

            while (rs.next()) {

                String uitext = rs.getString(1);
                String luitext = rs.getString(2);
                String langCode = rs.getString(3);

                Map<String, Map<String, Map<String, String>>> appuitextMap = uitextMap.get(app);

                if (appuitextMap == null) {
                    appuitextMap = new HashMap<String, Map<String, Map<String, String>>>();
                    uitextMap.put(app, appuitextMap);
                }

                Map<String, Map<String, String>> propertyuitextMap = appuitextMap.get(property);
                if (propertyuitextMap == null) {
                    propertyuitextMap = new HashMap<String, Map<String, String>>();
                    appuitextMap.put(property, propertyuitextMap);
                }

                Map<String, String> mlMap = propertyuitextMap.get(id);

                // When called from reload(key), the id was just removed, so a fresh map is built
                // here and the base text is replaced with the current value.
                if (mlMap == null) {
                    mlMap = new HashMap<String, String>();
                    mlMap.put(null, uitext);
                    propertyuitextMap.put(id, mlMap);
                }
                if (langCode != null && !langCode.isEmpty()) {
                    mlMap.put(langCode, luitext);
                }

            }

        } catch (Exception e) {
            if (e instanceof MXException) {
                throw (MXException) e;
            } else {
                throw new MXApplicationException("iface", "oslcloaderr", e);
            }
        } finally {

            if (systemUserInfo != null) {
                try {
                    MXServer.getMXServer().getDBManager().freeConnection(systemUserInfo.getConnectionKey());
                } catch (RemoteException re) {
                    // Log only - still need to close the db statement below
                    MicUtil.INTEGRATIONLOGGER.error(re.getMessage(), re);
                }
            }

            try {
                if (statement != null) {
                    statement.close();
                }
            } catch (Exception e) {
                MicUtil.INTEGRATIONLOGGER.error(e);
            }
        }
    }

    /**
     * Copies the keys before clearing, because clearing the map also empties the entry set being
     * read. Apps that now have no labels drop out of the cache.
     */
    public synchronized void reload() throws MXException {

        List<String> appList = new ArrayList<String>();
        Set<Entry<String, Map<String, Map<String, Map<String, String>>>>> entries = uitextMap.entrySet();
        for (Entry<String, Map<String, Map<String, Map<String, String>>>> entry : entries) {

            appList.add(entry.getKey());
        }

        uitextMap.clear();

        for (String app : appList) {
            loadUITextML(app);
        }
    }

    /**
     * The key is split on dots as app.property.id, for example "WOTRACK.title.lbl1" gives
     * ["WOTRACK", "title", "lbl1"]. The key is ignored if the app is not cached. With fewer than
     * four parts the id is removed and re-read, and with four or more parts it is only removed.
     */
    @Override
    public synchronized void reload(String key) throws MXException {

        String[] keySet = key.split("\\.");

        if (!uitextMap.containsKey(keySet[0])) {
            return;
        }

        removeFromCache(keySet[0], keySet[1], keySet[2]);

        if (keySet.length < 4) {
            loadUITextML(keySet[0], keySet[1], keySet[2]);
        }

    }

    public String getName() {
        return "UITEXTDATA";
    }

    public synchronized String getUITextForAppPropertyID(String app, String property, String id, UserInfo userInfo)
            throws MXException {

        if (!uitextMap.containsKey(app)) {
            loadUITextML(app);
        }
        // If the app is still absent after loading, it has no labels, so null is returned.
        if ((uitextMap.size() == 0) || !uitextMap.containsKey(app)) {
            return null;
        }

        Map<String, Map<String, Map<String, String>>> appuitextMap = uitextMap.get(app);

        if (appuitextMap != null) {
            Map<String, Map<String, String>> propertyuitextMap = appuitextMap.get(property);
            if (propertyuitextMap != null) {
                Map<String, String> mlMap = propertyuitextMap.get(id);
                if (mlMap != null) {

                    // Resolves the user's language with a fallback. With {null: "Name", FR:
                    // "Nom"}, a user with FR gets "Nom" and a user with DE gets "Name".
                    String langCode = userInfo.getLangCode();
                    String uitext = mlMap.get(langCode);
                    if (uitext == null) {
                        return mlMap.get(null);
                    }
                    return uitext;
                }
            }
        }
        return null;
    }

    /**
     * Returns a new map of id to resolved text for one property. It returns null when the app or
     * the property has no labels.
     */
    public synchronized Map<String, String> getUITextForAppProperty(String app, String property, UserInfo userInfo)
            throws MXException {

        if (!uitextMap.containsKey(app)) {
            loadUITextML(app);
        }
        if ((uitextMap.size() == 0) || !uitextMap.containsKey(app)) {
            return null;
        }

        Map<String, Map<String, Map<String, String>>> appuitextMap = uitextMap.get(app);

        if (appuitextMap != null) {
            Map<String, Map<String, String>> propertyuitextMap = appuitextMap.get(property);
            // The result is a fresh map of plain strings, so callers never hold the cache's inner
            // maps.
            Map<String, String> propertyuitextMapLang = new HashMap<String, String>();

            if (propertyuitextMap == null) {
                return null;
            }

            Set<Entry<String, Map<String, String>>> set = propertyuitextMap.entrySet();

            for (Entry<String, Map<String, String>> entry : set) {

                Map<String, String> mlMap = entry.getValue();

                String langCode = userInfo.getLangCode();
                String uitext = mlMap.get(langCode);
                if (uitext == null) {
                    uitext = mlMap.get(null);
                }
                propertyuitextMapLang.put(entry.getKey(), uitext);

            }
            if (propertyuitextMapLang != null) {
                return propertyuitextMapLang;
            }
        }
        return null;

    }

    /**
     * Returns a new map of property to (id to resolved text) covering every label of the app, with
     * each text resolved as in the single-id lookup.
     */
    public synchronized Map<String, Map<String, String>> getUITextForApp(String app, UserInfo userInfo) throws MXException {

        if (!uitextMap.containsKey(app)) {
            loadUITextML(app);
        }
        if ((uitextMap.size() == 0) || !uitextMap.containsKey(app)) {
            return null;
        }

        Map<String, Map<String, Map<String, String>>> appuitextMap = uitextMap.get(app);
        Map<String, Map<String, String>> appuitextMapLang = new HashMap<String, Map<String, String>>();

        if (appuitextMap != null) {

            Set<Entry<String, Map<String, Map<String, String>>>> set = appuitextMap.entrySet();

            for (Entry<String, Map<String, Map<String, String>>> entry : set) {

                // Property keys are distinct, so this is null on the first id of each property and
                // the map is created below.
                Map<String, String> propertyMap = appuitextMapLang.get(entry.getKey());
                Set<Entry<String, Map<String, String>>> subSet = entry.getValue().entrySet();

                for (Entry<String, Map<String, String>> subEntry : subSet) {

                    Map<String, String> mlMap = subEntry.getValue();

                    String langCode = userInfo.getLangCode();
                    String uitext = mlMap.get(langCode);
                    if (uitext == null) {
                        uitext = mlMap.get(null);
                    }
                    if (propertyMap == null) {
                        propertyMap = new HashMap<String, String>();
                        propertyMap.put(subEntry.getKey(), uitext);
                        appuitextMapLang.put(entry.getKey(), propertyMap);
                    } else {
                        propertyMap.put(subEntry.getKey(), uitext);
                    }

                }
            }
            if (appuitextMapLang != null) {
                return appuitextMapLang;
            }

        }
        return null;
    }

    /**
     * Drops only the id's language map, and a missing app or property is silently ignored. Its
     * only caller, reload(key), holds the lock.
     */
    private void removeFromCache(String app, String property, String id) {

        Map map = uitextMap.get(app);
        if (map != null) {
            Map subMap = (Map) map.get(property);
            if (subMap != null) {
                subMap.remove(id);
            }
        }
    }
}
