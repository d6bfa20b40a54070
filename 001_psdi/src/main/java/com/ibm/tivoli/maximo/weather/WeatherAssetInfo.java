/*
 * Holds one subscribed asset's identity, coordinates and the action to report for it;
 * loadRegistryInfo creates these with the ADD action and no WSI ID. All fields except the WSI ID
 * are set only by the constructor.
 */
package com.ibm.tivoli.maximo.weather;

import java.io.Serializable;

public final class WeatherAssetInfo implements Serializable {

    private String refId;
    private String osName;
    private long   objectId;
    private double lat;
    private double longt;
    /**
     * Holds one of the ADD, DELETE or UPDATE constants below.
     */
    private String action = null;

    
     /**
      * The only field that can change after construction, through setWsiId.
      */
     private String wsiId = null;
    public static final String ADD = "Add";
    public static final String DELETE = "Delete";
    public static final String UPDATE = "Update";

    /**
     * The refId passed in should match the "osName,objectId" key the asset caches build.
     */
    public WeatherAssetInfo(String refId, String osName, long objectId, String wsiId, String action, double lat, double longt)
    {
        this.refId = refId;
        this.osName = osName;
        this.objectId = objectId;
        this.lat = lat;
        this.longt = longt;
        this.wsiId = wsiId;
        this.action = action;
    }
    
    public String getRefId()
    {
        return refId;   
    }
    
    public double getLatitude()
    {
        return lat;   
    }

    public double getLongtitude()
    {
        return longt;   
    }
    
    public void setWsiId(String id)
    {
        wsiId = id;   
    }

    public String getWsiId()
    {
        return wsiId;   
    }
    
    public String getAction()
    {
        return action;   
    }
    
    public String getIntObjectName()
    {
        return osName;
    }

    public long getObjectId()
    {
        return objectId;
    }
}
