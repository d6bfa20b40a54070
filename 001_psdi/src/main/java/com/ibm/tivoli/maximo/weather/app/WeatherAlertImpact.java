/*
 * Weather alert impact record that also acts as a map location. Its position and accuracy come
 * from the WEATHERZONE row named by its OBJECTID, which holds a zone and an org joined by a colon.
 * init copies the zone and its description onto fetched records. add fills the alert key and
 * product code from a CURRENTALERTS owner. Every location getter goes through getWeatherZone, and
 * because the location data is read-only, the save methods ignore their input and unsupported
 * values return null.
 */
package com.ibm.tivoli.maximo.weather.app;

import com.ibm.tivoli.maximo.map.interfaces.LBS;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class WeatherAlertImpact extends Mbo implements MboRemote,LBS {
    
    public WeatherAlertImpact(MboSet ms) throws MXException, RemoteException {
        super(ms);
    }

    @Override
    public void init() throws MXException {
        super.init();
        // Records being added skip the zone lookup, so only fetched records get ZONE and
        // ZONEDESCRIPTION filled.
        if(toBeAdded()){
            return;
        }
        try{
            MboRemote weatherZone = getWeatherZone();
            if (weatherZone != null) {
                setValue("ZONE", weatherZone.getString("ZONE"), 11L);
                setValue("ZONEDESCRIPTION", weatherZone.getString("DESCRIPTION"), 11L);
            }
        } catch(RemoteException e){
            // init cannot throw RemoteException, so a remote failure is wrapped as a system
            // MXException.
            throw new MXSystemException("system", "remoteexception", e);
        }
    }

    @Override
    public void add() throws MXException, RemoteException {
        // Only an impact created under the CURRENTALERTS relationship inherits the owner's alert
        // key and product code; under any other owner, nothing is set here.
        if (getOwner() != null && getOwner().getName().equals("CURRENTALERTS")) {
            this.setValue("alertkey", getOwner().getString("alertkey"));
            this.setValue("productcode", getOwner().getString("productcode"));
        }
    }

    ///////////////////////////////////////////////////////////////////////
    //////////// LBS Implementation //////////////////////////////////////
    /////////////////////////////////////////////////////////////////////
    @Override
    public Double getLatitudeY() throws MXException, RemoteException {
        // Returns the zone's LATITUDEY, or null when no zone row matches the OBJECTID.
        MboRemote weatherZone = getWeatherZone();
        if (weatherZone != null) {
            return weatherZone.getDouble("LATITUDEY");
        } else {
            return null;
        }
    }

    @Override
    public Double getLongitudeX() throws MXException, RemoteException {
        MboRemote weatherZone = getWeatherZone();
        if (weatherZone != null) {
            return weatherZone.getDouble("LONGITUDEX");
        } else {
            return null;
        }
    }

    @Override
    public String getAddressString() throws MXException, RemoteException {
        // Impacts have no street address; their position comes only from the zone coordinates.
        return null;
    }

    @Override
    public boolean isGISDataReadonly() throws MXException, RemoteException {
        // Always read-only, which matches saveGISData and saveLBSData ignoring what they are
        // given.
        return true;
    }

    @Override
    public void saveGISData(String address, String lat, String lng) throws MXException, RemoteException {
    }

    @Override
    public Boolean hasCoords() throws MXException, RemoteException {
        // Coordinates count as present whenever a zone row is found, because getLatitudeY returns
        // null only when the lookup finds nothing.
        return getLatitudeY() != null;
    }

    @Override
    public Double getLocationAccuracy() throws MXException, RemoteException {
        MboRemote weatherZone = getWeatherZone();
        if (weatherZone != null) {
            // The zone's RADIUS serves as the location accuracy.
            return weatherZone.getDouble("RADIUS");
        } else {
            return null;
        }
    }

    @Override
    public Double getAltitudeAccuracy() throws MXException, RemoteException {
        return null;
    }

    @Override
    public Double getAltitude() throws MXException, RemoteException {
        return null;
    }
    
    @Override
    public Double getHeading() throws MXException, RemoteException {
        return null;
    }
    
    @Override
    public Double getSpeed() throws MXException, RemoteException {
        return null;
    }
    
    @Override
    public Date getLastUpdate() throws MXException, RemoteException {
        return null;
    }
    
    @Override
    public void saveLBSData(Double lat, Double lng, Double locationAccuracy, Double altitudeAccuracy, Double altitude, Double heading, Double speed) throws MXException, RemoteException {
    }
    
    /**
     * Splits OBJECTID at its first colon into zone and org, so Z1:ORG1 queries zone='Z1' and
     * orgid='ORG1', and A:B:C gives zone A and org B:C. OBJECTID must contain a colon; otherwise
     * substring throws. Returns null when no row matches.
     */
    protected MboRemote getWeatherZone() throws RemoteException, MXException {
        String zoneOrgStr = getString("OBJECTID");
        String zone = zoneOrgStr.substring(0, zoneOrgStr.indexOf(":"));
        String orgId = zoneOrgStr.substring(zoneOrgStr.indexOf(":") + 1);
        SqlFormat sqf = new SqlFormat("zone=:1 and orgid=:2");
        sqf.setObject(1, "WEATHERZONE", "ZONE", zone);
        sqf.setObject(2, "WEATHERZONE", "ORGID", orgId);
        // The related set's name joins both parts, for example WEATHERZONEZ1ORG1, so each zone and
        // org pair gets its own set on this record.
        MboSetRemote weatherZoneSet = getMboSet("WEATHERZONE" + zone + orgId, "WEATHERZONE", sqf.format());
        MboRemote weatherZone = weatherZoneSet.getMbo(0);
        return weatherZone;
    }
}
