/*
 * Holds one allocation row of a work-assignment solution: which task slice goes to which laborcode
 * and craft, under which requirement and resource type, and when it starts and ends. Jackson fills
 * every field from the key named in its annotation. The class has no logic beyond accessors, and
 * WorkAssignmentSolution.processSolution reads only the task name and slice id.
 */
package com.ibm.tivoli.maximo.optimization.service.oaas.model.workassignment765;

import com.fasterxml.jackson.annotation.JsonProperty;

public class AllocationOutputFinal {

    @JsonProperty("taskname")
    private String taskname;

    @JsonProperty("laborcode")
    private String laborcode;

    @JsonProperty("craft")
    private String craft;

    /**
     * A missing taskSliceId key leaves the int at 0, so a real slice 0 cannot be told apart from
     * an absent value.
     */
    @JsonProperty("taskSliceId")
    private int taskSliceId;

    @JsonProperty("requirementId")
    private String requirementId;

    @JsonProperty("resourceType")
    private String resourceType;

    /**
     * Each time is carried twice, as an int seconds value and as a date string; nothing in this
     * class keeps the two in step, so whoever sets one must set the other too.
     */
    @JsonProperty("startTimeSec")
    private int startTimeSec;

    @JsonProperty("startTimeDate")
    private String startTimeDate;

    @JsonProperty("endTimeSec")
    private int endTimeSec;

    @JsonProperty("endTimeDate")
    private String endTimeDate;

    public String getTaskname() {
        return taskname;
    }

    public void setTaskname(String taskname) {
        this.taskname = taskname;
    }

    public int getTaskSliceId() {
        return taskSliceId;
    }

    public void setTaskSliceId(int taskSliceId) {
        this.taskSliceId = taskSliceId;
    }

    public String getLaborcode() {
        return laborcode;
    }

    public void setLaborcode(String laborcode) {
        this.laborcode = laborcode;
    }

    public void setCraft(String craft) {
        this.craft = craft;
    }

    public String getCraft() {
        return craft;
    }

    public String getRequirementId() {
        return requirementId;
    }

    public void setRequirementId(String requirementId) {
        this.requirementId = requirementId;
    }

    public String getResourceType() {
        return resourceType;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public int getStartTimeSec() {
        return startTimeSec;
    }

    public void setStartTimeSec(int startTimeSec) {
        this.startTimeSec = startTimeSec;
    }

    public String getStartTimeDate() {
        return startTimeDate;
    }

    public void setStartTimeDate(String startTimeDate) {
        this.startTimeDate = startTimeDate;
    }

    public String getEndTimeDate() {
        return endTimeDate;
    }

    public void setEndTimeDate(String endTimeDate) {
        this.endTimeDate = endTimeDate;
    }

    public int getEndTimeSec() {
        return endTimeSec;
    }

    public void setEndTimeSec(int endTimeSec) {
        this.endTimeSec = endTimeSec;
    }

}
