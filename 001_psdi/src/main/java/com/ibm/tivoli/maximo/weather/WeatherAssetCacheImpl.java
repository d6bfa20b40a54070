/*
 * Loads asset weather subscriptions, per-organization weather settings and geo coordinate settings
 * from database tables, and answers lookups against them in memory. init() first rebuilds the
 * subscription index from weatherassetsub and then pushes latitude/longitude attribute paths from
 * geoobjectcfg into the data dictionary. loadRegistryInfo() builds a fresh map on each call by
 * grouping subscribed assets by organization, then hands it to loadWeatherOrg() to merge in client
 * settings and groups. Each load borrows the system user's connection, wraps non-Maximo failures
 * as MXApplicationException, and frees the connection and statement in finally. reload(key)
 * applies one subscription add or remove without a database read.
 */
package com.ibm.tivoli.maximo.weather;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import psdi.iface.mic.MicUtil;
import psdi.mbo.MaximoCache;
import psdi.mbo.MboSetInfo;
import psdi.security.SecurityService;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class WeatherAssetCacheImpl implements MaximoCache
{
    /**
     * Nested index of product code to the key "osName,objectId" to the set of subscribed person
     * IDs; for example, row (MXASSET, 42, P1, PERSON1) ends up as astSubsMap["P1"]["MXASSET,42"] =
     * {PERSON1}.
     */
    private Map<String, Map<String, Set<String>>> astSubsMap = new HashMap<String, Map<String, Set<String>>>();
    /**
     * Filled by loadWeatherOrg() with one entry per organization found in the
     * weatherorg/weathergroup join.
     */
    private Map<String, WeatherOrgInfo> weatherOrgs = new HashMap<String, WeatherOrgInfo>();
    /**
     * Keyed by group name alone, so if two organizations use the same group name, the row read
     * last replaces the earlier one.
     */
    private Map<String, WeatherGroupInfo> weatherGroups = new HashMap<String, WeatherGroupInfo>();
		
    @Override
    public void init() throws MXException
    {
        // Clearing first means rows deleted from weatherassetsub since the last load do not linger
        // in the index.
        astSubsMap.clear();
        loadAstSub();
        loadLatLong();
    }
    
    private void loadAstSub() throws MXException
    {
        Statement s = null;
        UserInfo systemUserInfo = null;

        try 
        {
            SecurityService secServ = (SecurityService) MXServer.getMXServer().lookup("SECURITY");
            systemUserInfo = secServ.getSystemUserInfo();

            Connection connection = MXServer.getMXServer().getDBManager().getConnection(systemUserInfo.getConnectionKey());
            s = connection.createStatement();
            // Several rows with the same product and asset add their owners to one shared set, and
            // a repeated owner is stored only once.
            s.execute("select intobjectname, objectid, productcode, ownerid from weatherassetsub");
            ResultSet rs = s.getResultSet();

            while (rs.next()) 
            {
               String osName = rs.getString(1);
               long objectId = rs.getLong(2);
               String productCode = rs.getString(3);
               String personId = rs.getString(4);

                Map<String, Set<String>> astMap = astSubsMap.get(productCode);
                if (astMap == null) {
                    astMap = new HashMap<String, Set<String>>();
                    astSubsMap.put(productCode, astMap);                    
                }

                // The comma-joined key must be built the same way in addAstSub, removeAstSub,
                // exists and loadRegistryInfo, or the lookups miss.
                String refId = osName + "," + objectId;
                Set<String> personids = astMap.get(refId);
                if (personids == null) {
                    personids = new HashSet<String>();
                    astMap.put(refId, personids);
                }
                personids.add(personId);
            }
        } 
        catch (Exception e) 
        {
            // Maximo exceptions pass through unchanged; anything else, such as an SQLException, is
            // wrapped under the iface/oslcloaderr message.
            if (e instanceof MXException) 
            {
                throw ((MXException) e);
            }
            throw new MXApplicationException("iface", "oslcloaderr", e);    
        } 
        finally 
        {
            // The connection is released before the statement is closed, and a failure in either
            // is only logged, so the exception from the try block is what reaches the caller.
            if (systemUserInfo != null) 
            {
                try {
                	MXServer.getMXServer().getDBManager().freeConnection(systemUserInfo.getConnectionKey());
                } catch (RemoteException re) {
                    MicUtil.INTEGRATIONLOGGER.error(re.getMessage(), re);
                }
            }
            try {
                if (s != null) 
                    s.close();
            } catch (Exception e) {
                MicUtil.INTEGRATIONLOGGER.error(e);
            }
        }         
    }
    
    /**
     * Builds the same nested path as loadAstSub, creating each missing level on the way.
     */
    private void addAstSub(String productCode, String osName, long objectId, String personId) throws MXException
    {
        Map<String, Set<String>> astMap = astSubsMap.get(productCode);
        if (astMap == null) {
            astMap = new HashMap<String, Set<String>>();
            astSubsMap.put(productCode, astMap);                    
        }

        String refId = osName + "," + objectId;
        Set<String> personids = astMap.get(refId);
        if (personids == null) {
            personids = new HashSet<String>();
            astMap.put(refId, personids);
        }
        personids.add(personId);
    }
    
    private void removeAstSub(String productCode, String osName, long objectId, String personId) throws MXException
    {
    	// Only the person ID is removed; the asset entry stays in the cache
        Map<String, Set<String>> astMap = astSubsMap.get(productCode);
        if (astMap == null) {
        	return;
        }

        // When the last person is removed, an empty set stays under this key, so exists() still
        // finds the key and returns false because the set is empty.
        String refId = osName + "," + objectId;
        Set<String> personids = astMap.get(refId);
        if (personids == null) {
            return;
        }
        personids.remove(personId);
    }


    /**
     * Returns a new map on every call, built from the database and never stored in a field of this
     * cache, so callers may change it without touching the cache.
     */
    public Map<String, WeatherOrgInfo> loadRegistryInfo() throws MXException
    {
        Statement s = null;
        UserInfo systemUserInfo = null;
        Map<String, WeatherOrgInfo> weatherOrgSub = new HashMap<String, WeatherOrgInfo>();
        try 
        {
            SecurityService secServ = (SecurityService) MXServer.getMXServer().lookup("SECURITY");
            systemUserInfo = secServ.getSystemUserInfo();

            Connection connection = MXServer.getMXServer().getDBManager().getConnection(systemUserInfo.getConnectionKey());
            s = connection.createStatement();
            // Because of distinct, one asset can still come back more than once if its org,
            // latitude or longitude differ between rows; the checks below keep only the first row
            // seen for each asset within an organization.
            s.execute("select distinct org, intobjectname, objectid, latitudey, longitudex from weatherassetsub");
            ResultSet rs = s.getResultSet();

            while (rs.next()) 
            {
                String org = rs.getString(1);
                String osName = rs.getString(2);
                long objectId = rs.getLong(3);
                String refId = osName + "," + objectId;
                WeatherOrgInfo orgInfo = weatherOrgSub.get(org);
                if(orgInfo == null)
                {
                    orgInfo = new WeatherOrgInfo(org);
                    weatherOrgSub.put(org, orgInfo);
                    
                }
                Map<String, WeatherAssetInfo> assets = orgInfo.getAssetMap();
                if(assets == null)
                {
                    assets = new HashMap<String, WeatherAssetInfo>();
                    // JDBC getDouble gives 0 for a SQL NULL, so an asset with no stored
                    // coordinates is recorded at 0,0. New entries carry no wsiId and the ADD
                    // action.
                    WeatherAssetInfo assetInfo = new WeatherAssetInfo(refId, osName, objectId, null, WeatherAssetInfo.ADD,rs.getDouble(4), rs.getDouble(5));
                    assets.put(refId, assetInfo);
                    orgInfo.setAssetMap(assets);
                }
                else
                {
                    WeatherAssetInfo assetInfo = assets.get(refId);
                    if(assetInfo == null)
                    {
                        assetInfo = new WeatherAssetInfo(refId, osName, objectId, null, WeatherAssetInfo.ADD,rs.getDouble(4), rs.getDouble(5));
                        assets.put(refId, assetInfo);                        
                    }
                }
                
            }
            // Must run after the grouping loop, because it copies each organization's collected
            // asset map onto the fully loaded organization object.
            loadWeatherOrg(weatherOrgSub);
            return weatherOrgSub;
        } 
        catch (Exception e) 
        {
            if (e instanceof MXException) 
            {
                throw ((MXException) e);
            }
            throw new MXApplicationException("iface", "oslcloaderr", e);    
        }   
        finally 
        {
            if (systemUserInfo != null) 
            {
                try {
                	MXServer.getMXServer().getDBManager().freeConnection(systemUserInfo.getConnectionKey());
                } catch (RemoteException re) {
                    MicUtil.INTEGRATIONLOGGER.error(re.getMessage(), re);
                }
            }
            try {
                if (s != null) 
                    s.close();
            } catch (Exception e) {
                MicUtil.INTEGRATIONLOGGER.error(e);
            }
        }         
        
    }
    
    private void loadWeatherOrg(Map<String, WeatherOrgInfo> weatherOrgSub) throws MXException
    {
        Statement s = null;
        UserInfo systemUserInfo = null;
        try 
        {
            SecurityService secServ = (SecurityService) MXServer.getMXServer().lookup("SECURITY");
            systemUserInfo = secServ.getSystemUserInfo();

            Connection connection = MXServer.getMXServer().getDBManager().getConnection(systemUserInfo.getConnectionKey());
            s = connection.createStatement();
            // The inner join drops any organization that has no weathergroup row, so such an
            // organization keeps only the bare name-only object in the map returned by
            // loadRegistryInfo. Each group of an organization produces its own row.
            s.execute("select wo.org, wo.clientid, wo.clientsecret, wo.serverurl, wg.groupname from weatherorg wo join weathergroup wg on wo.org = wg.org");
            ResultSet rs = s.getResultSet();
            Map<String, WeatherOrgInfo> loadedOrgs = new HashMap<String, WeatherOrgInfo>();

            while (rs.next()) 
            {
                String org = rs.getString(1);
                // Only the first row of each organization builds its info object; later rows for
                // that organization only add groups.
                WeatherOrgInfo orgInfo = loadedOrgs.get(org);
                if(orgInfo == null)
                {
                	String clientSecret = null;
                	byte[] encryptedValue = rs.getBytes(3);
        			// wasNull refers to column 3, read just above, so a missing secret stays null
        			// and is never passed to decData.
        			if(!rs.wasNull())
        			{
        				clientSecret = MXServer.getMXServer().getMXCipher().decData(encryptedValue); 	
        			}
        			else
        			{
        				clientSecret = null;
        			}        			
                    orgInfo = new WeatherOrgInfo(org, rs.getString(2), clientSecret, 
                    				rs.getString(4));
                    WeatherOrgInfo subInfo = weatherOrgSub.get(org);
                    // Replaces the name-only entry from loadRegistryInfo with the configured one,
                    // keeping the assets. Organizations that have settings but no subscribed
                    // assets are stored in weatherOrgs only, not in the returned map.
                    if(subInfo != null)
                    {
                        orgInfo.setAssetMap(subInfo.getAssetMap());
                        weatherOrgSub.put(org, orgInfo);
                    }
                    loadedOrgs.put(org, orgInfo);
                    weatherOrgs.put(org, orgInfo);
                }
                // Every group shares its organization's single info object, so a group lookup sees
                // the same assets and credentials as the organization.
                WeatherGroupInfo groupInfo = new WeatherGroupInfo(org, rs.getString(5), orgInfo);
                weatherGroups.put(rs.getString(5), groupInfo);
            }
        } 
        catch (Exception e) 
        {
            if (e instanceof MXException) 
            {
                throw ((MXException) e);
            }
            throw new MXApplicationException("iface", "oslcloaderr", e);    
        }   
        finally 
        {
            if (systemUserInfo != null) 
            {
                try {
                	MXServer.getMXServer().getDBManager().freeConnection(systemUserInfo.getConnectionKey());
                } catch (RemoteException re) {
                    MicUtil.INTEGRATIONLOGGER.error(re.getMessage(), re);
                }
            }
            try {
                if (s != null) 
                    s.close();
            } catch (Exception e) {
                MicUtil.INTEGRATIONLOGGER.error(e);
            }
        }
    }

    public void loadLatLong() throws MXException
    {
        Statement s = null;
        UserInfo systemUserInfo = null;
        try 
        {
            SecurityService secServ = (SecurityService) MXServer.getMXServer().lookup("SECURITY");
            systemUserInfo = secServ.getSystemUserInfo();

            Connection connection = MXServer.getMXServer().getDBManager().getConnection(systemUserInfo.getConnectionKey());
            s = connection.createStatement();
            // Configures, for each listed object, the attributes that supply its coordinates; a
            // relation, when present, points them at a related object.
            s.execute("select objectname, relation, latcfg, loncfg from geoobjectcfg");
            ResultSet rs = s.getResultSet();

            while (rs.next()) 
            {
                String objectName = rs.getString(1);
                MboSetInfo msi = MXServer.getMXServer().getMaximoDD().getMboSetInfo(objectName);
                String rel = rs.getString(2);
                // Here wasNull checks the relation column read just before. For example, relation
                // ASSET with latcfg LAT yields the path "ASSET.LAT", while a null relation yields
                // just "LAT".
                if(rs.wasNull())
                {
                    msi.setLatitude(rs.getString(3));
                    msi.setLongtitude(rs.getString(4));
                }
                else
                {
                    msi.setLatitude(rel + "." + rs.getString(3) );
                    msi.setLongtitude(rel + "." + rs.getString(4));
                }
            }
        } 
        catch (Exception e) 
        {
            if (e instanceof MXException) 
            {
                throw ((MXException) e);
            }
            throw new MXApplicationException("iface", "oslcloaderr", e);    
        } 
        finally 
        {
            if (systemUserInfo != null) 
            {
                try {
                    MXServer.getMXServer().getDBManager().freeConnection(systemUserInfo.getConnectionKey());
                } catch (RemoteException re) {
                    MicUtil.INTEGRATIONLOGGER.error(re.getMessage(), re);
                }
            }
            try {
                if (s != null) 
                    s.close();
            } catch (Exception e) {
                MicUtil.INTEGRATIONLOGGER.error(e);
            }
        }         
    }

    /**
     * A full reload runs init(), so it rebuilds the subscription index and reapplies the
     * coordinate settings.
     */
    @Override
    public void reload() throws MXException 
    {
        init();   
    }

    @Override
    public void reload(String key) throws MXException 
    {
        // four parts add a subscription, five parts remove one
        String [] locsite = key.split(",");
        if(locsite.length==4)
        {
        	addAstSub(locsite[0], locsite[1], Long.parseLong(locsite[2]), locsite[3]);
        }
        else if(locsite.length==5)
        {
        	removeAstSub(locsite[0], locsite[1], Long.parseLong(locsite[2]), locsite[3]);
        }
    }

    @Override
    public String getName() 
    {
        return "WETHAST";
    }

    /**
     * Returns false whenever either map level is missing, so an unknown product or asset is never
     * an error.
     */
    public boolean exists(String productCode, String osName, long objectId, String personId) throws MXException
    {
        Map<String, Set<String>> astMap = astSubsMap.get(productCode);
        if (astMap == null) {
            return false;
        }

        String refId = osName + "," + objectId;
        Set<String> personids = astMap.get(refId);
        if (personids == null) {
            return false;
        }

        return personids.contains(personId);
    }
    
    /**
     * Returns the live internal map rather than a copy, so changes made by the caller show up in
     * the cache itself.
     */
    public Map<String, Map<String, Set<String>>> getAllSubscriptions()
    {
        return this.astSubsMap;
    }
  
}
