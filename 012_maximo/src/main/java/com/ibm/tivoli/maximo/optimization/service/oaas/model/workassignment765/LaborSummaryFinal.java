/*
 * Holds a labor summary row of a work-assignment solution: resource type, shift, craft, zone and
 * lvl, with available and used minutes. Jackson reads each field from the key in its annotation,
 * so the Java field shiftname is filled from the JSON key shiftName.
 */
package com.ibm.tivoli.maximo.optimization.service.oaas.model.workassignment765;

import com.fasterxml.jackson.annotation.JsonProperty;

public class LaborSummaryFinal {
        
    @JsonProperty("resourceType")
    private String resourceType;

    @JsonProperty("shiftName")
    private String shiftname;

    @JsonProperty("craft")
    private String craft;

    @JsonProperty("zoneId")
    private String zoneId;

    @JsonProperty("lvl")
    private int lvl;

    @JsonProperty("availableMin")
    private int availableMin;

    @JsonProperty("usedMin")
    private int usedMin;

    public String getShiftName() {
        return shiftname;
    }

    public void setShiftName(String shiftname) {
        this.shiftname = shiftname;
    }

    public String getResourceType() {
            return resourceType;
        }
    
    public void setResourceType(String resourceType) {
            this.resourceType = resourceType;
        }

    public String getCraft() {
        return craft;
    }

    public void setCraft(String craft) {
        this.craft = craft;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public int getLvl() {
        return lvl;
    }

    public void setLvl(int lvl) {
        this.lvl = lvl;
    }

    public int getAvailableMin() {
        return availableMin;
    }

    /**
     * Sets availableMin, the value getAvailableMin returns; code that writes available minutes
     * must call this method.
     */
    public void setCapmin(int availableMin) {
        this.availableMin = availableMin;
    }

    public int getUsedMin() {
        return usedMin;
    }

    /**
     * Sets usedMin, the value getUsedMin returns.
     */
    public void setUusedMin(int usedMin) {
        this.usedMin = usedMin;
    }

}
