/*
 * Holds a deserialized work-assignment solution: allocation rows, labor summaries, unscheduled
 * tasks and its own conflict list. Each list starts empty, so absent keys leave empty lists.
 * processSolution walks the allocations and prints one line plus a separator per row to standard
 * output.
 */
package com.ibm.tivoli.maximo.optimization.service.oaas.model.workassignment765;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.ibm.tivoli.maximo.optimization.service.oaas.model.ConflictMessagesFinal;
import com.ibm.tivoli.maximo.optimization.service.oaas.model.Solution;
import com.ibm.tivoli.maximo.optimization.service.oaas.model.UnscheduledTasksFinal;

import java.util.ArrayList;
import java.util.List;

public class WorkAssignmentSolution extends Solution {

    @JsonProperty("allocationOutputFinal")
    private List<AllocationOutputFinal> allocationOutputFinal = new ArrayList<AllocationOutputFinal>();

    public List<AllocationOutputFinal> getAllocationOutputFinal() {
        return allocationOutputFinal;
    }

    @JsonProperty("laborSummaryFinal")
    private List<LaborSummaryFinal> laborSummaryFinal = new ArrayList<LaborSummaryFinal>();

    public List<LaborSummaryFinal> getLaborSummaryFinal() {
        return laborSummaryFinal;
    }

    @JsonProperty("unscheduledTasksFinal")
    private List<UnscheduledTasksFinal> unscheduledTasksFinal = new ArrayList<UnscheduledTasksFinal>();

    public List<UnscheduledTasksFinal> getUnscheduledTasksFinal() {
        return unscheduledTasksFinal;
    }

    /**
     * Declares its own conflict list, separate from the one in Solution; the override below
     * returns this one, so the base field is not reached through the getter.
     */
    @JsonProperty("conflictMessagesFinal")
    private List<ConflictMessagesFinal> conflictMessagesFinal = new ArrayList<ConflictMessagesFinal>();

    @Override
    public List<ConflictMessagesFinal> getConflictMessagesFinal() {
            return conflictMessagesFinal;
    };


    public void processSolution() {

        for (AllocationOutputFinal alloutput : getAllocationOutputFinal()) {
            System.out.println("Process task: " + alloutput.getTaskname() + " slice: " + alloutput.getTaskSliceId() );
            displaySeparatorLine();
        }
    }

}
