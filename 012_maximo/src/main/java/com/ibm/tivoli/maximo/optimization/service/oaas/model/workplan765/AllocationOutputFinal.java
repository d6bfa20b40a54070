/*
 * Holds one allocation row of a work-plan solution: a task name, start and end date strings and a
 * shift length. Jackson reads each field from its lowercase key.
 */
package com.ibm.tivoli.maximo.optimization.service.oaas.model.workplan765;

import com.fasterxml.jackson.annotation.JsonProperty;

public class AllocationOutputFinal {
    
    @JsonProperty("taskname")
    private String taskname;

    @JsonProperty("starttimedate")
    private String starttimedate;

    @JsonProperty("endtimedate")
    private String endtimedate;

    /**
     * An int, so a missing shiftlength key reads back as 0 from getShiftLength.
     */
    @JsonProperty("shiftlength")
    private int shiftlength;

    public String getTaskName() {
        return taskname;
    }

    public void setTaskName(String taskname) {
        this.taskname = taskname;
    }

    public int getShiftLength() {
        return shiftlength;
    }

    public void setShiftlength(int shiftlength) {
        this.shiftlength = shiftlength;
    }

    public String getStartTimeDate() {
        return starttimedate;
    }

    public void setStartTimeDate(String starttimedate) {
        this.starttimedate = starttimedate;
    }

    public String getEndTimeDate(){
        return endtimedate;
    }
    
    public void setEndTimeDate(String endtimedate) {
        this.endtimedate = endtimedate;
    }

}
