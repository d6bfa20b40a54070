/*
 * Holds a deserialized work-plan solution with allocation rows, unscheduled tasks and resource
 * summaries, read from all-lowercase JSON keys. It inherits the conflict list and separator from
 * Solution. processSolution prints each allocation to standard output.
 */
package com.ibm.tivoli.maximo.optimization.service.oaas.model.workplan765;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.ibm.tivoli.maximo.optimization.service.oaas.model.Solution;
import com.ibm.tivoli.maximo.optimization.service.oaas.model.UnscheduledTasksFinal;

import java.util.ArrayList;
import java.util.List;

public class WorkPlanSolution extends Solution {

    @JsonProperty("allocationoutputfinal")
    private List<AllocationOutputFinal> allocationOutputFinal = new ArrayList<AllocationOutputFinal>();

    public List<AllocationOutputFinal> getAllocationOutputFinal() {
        return allocationOutputFinal;
    }

    @JsonProperty("unscheduledtasksfinal")
    private List<UnscheduledTasksFinal> unscheduledTasksFinal = new ArrayList<UnscheduledTasksFinal>();

    public List<UnscheduledTasksFinal> getUnscheduledTasksFinal() {
        return unscheduledTasksFinal;
    }

    @JsonProperty("resourcesummaryfinal")
    private List<ResourceSummaryFinal> resourceSummaryFinal = new ArrayList<ResourceSummaryFinal>();

    public List<ResourceSummaryFinal> getResourceSummaryFinal() {
        return resourceSummaryFinal;
    }

    public void processSolution() {

        // For a row with task T1 and shiftlength 480, this prints "Process task: T1 Shiftlength:
        // 480" and then the dashed separator; an empty list prints nothing.
        for (AllocationOutputFinal alloutput : getAllocationOutputFinal() ) {
            System.out.println("Process task: " + alloutput.getTaskName() + " Shiftlength: " + alloutput.getShiftLength());
            displaySeparatorLine();
        }

    }

}
