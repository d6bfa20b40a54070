/*
 * Holds one unscheduled task from a solution payload, used by both solution subclasses; Jackson
 * fills taskname, parenttaskname and reasoncode from the lowercase keys named in the annotations.
 */
package com.ibm.tivoli.maximo.optimization.service.oaas.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class UnscheduledTasksFinal {

    @JsonProperty("taskname")
    private String taskname;

    @JsonProperty("parenttaskname")
    private String parenttaskname;

    /**
     * Any of the three keys missing from the payload leaves its String field null.
     */
    @JsonProperty("reasoncode")
    private String reasoncode;

    public String getTaskName() {
        return taskname;
    }

    public void setTaskName(String taskname) {
        this.taskname = taskname;
    }

    public String getParentTaskName() {
        return parenttaskname;
    }

    public void setParentTaskName(String parenttaskname) {
        this.parenttaskname = parenttaskname;
    }

    public String getReasonCode() {
        return reasoncode;
    }

    public void setReasonCode(String reasoncode) {
        this.reasoncode = reasoncode;
    }

}
