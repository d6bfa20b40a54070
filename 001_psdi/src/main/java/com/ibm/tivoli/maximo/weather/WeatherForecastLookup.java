/*
 * Holds the inputs of a weather forecast request: a time window, the forecast type and a location.
 * A lookup is usable only when it has an address that reports location data.
 */
package com.ibm.tivoli.maximo.weather;

import java.util.Date;

public class WeatherForecastLookup
{
    
    private Date start;
    private Date end;
    
    private WeatherForecastType type;
    
    /**
     * Package-private, unlike the other fields, so classes in this package can read it without the
     * getter.
     */
    WeatherAddress address;
    
    /**
     * Leaves every field null, so hasLookupData() returns false until an address is set.
     */
    public WeatherForecastLookup()
    {
        super();
    }
    
    public WeatherForecastLookup(Date start, Date end, WeatherForecastType type,
            WeatherAddress addr)
    {
        this.start =  start;
        this.end = end;
        this.type = type;
        this.address = addr;
    }
    
    public Date getStart()
    {
        return start;
    }
    public void setStart(Date start)
    {
        this.start = start;
    }
    public Date getEnd()
    {
        return end;
    }
    public void setEnd(Date end)
    {
        this.end = end;
    }
    public WeatherForecastType getType()
    {
        return type;
    }
    public void setType(WeatherForecastType type)
    {
        this.type = type;
    }
    public WeatherAddress getAddress()
    {
        return address;
    }
    public void setAddress(WeatherAddress address)
    {
        this.address = address;
    }
    
    /**
     * Returns false for a null address, so callers don't need to check for null first.
     */
    public boolean hasLookupData()
    {
        return address != null && address.hasLocationData();
    }

}
