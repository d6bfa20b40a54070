/*
 * Holds one resource summary row of a work-plan solution: shift, skill and lvl with three minute
 * counts, capmin, usagemin and extraminreq. Jackson fills each field from the lowercase key named
 * in its annotation. The class only stores and returns these values and derives none of them.
 */
package com.ibm.tivoli.maximo.optimization.service.oaas.model.workplan765;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ResourceSummaryFinal {
      
    @JsonProperty("shiftname")
    private String shiftname;

    @JsonProperty("skillname")
    private String skillname;

    @JsonProperty("lvl")
    private int lvl;

    /**
     * All three minute counts are ints; an absent key leaves 0, which the getters return as is.
     */
    @JsonProperty("capmin")
    private int capmin;

    @JsonProperty("usagemin")
    private int usagemin;

    @JsonProperty("extraminreq")
    private int extraminreq;

    public String getShiftName() {
        return shiftname;
    }

    public void setShiftName(String shiftname) {
        this.shiftname = shiftname;
    }

    public String getSkillName() {
            return skillname;
        }
    
    public void setSkillName(String skillname) {
            this.skillname = skillname;
        }

    public int getLvl() {
        return lvl;
    }

    public void setLvl(int lvl) {
        this.lvl = lvl;
    }

    public int getCapmin() {
        return capmin;
    }

    public void setCapmin(int capmin) {
        this.capmin = capmin;
    }

    public int getUsagemin() {
        return usagemin;
    }

    public void setUsagemin(int usagemin) {
        this.usagemin = usagemin;
    }

    public int getExtraminreq() {
        return extraminreq;
    }

    public void setExtraminreq(int extraminreq) {
        this.extraminreq = extraminreq;
    }
}
